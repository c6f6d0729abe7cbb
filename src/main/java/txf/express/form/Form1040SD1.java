package txf.express.form;

import java.util.List;

import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.TradeReport;
import txf.express.util.DateUtility;
import txf.express.util.NumberUtility;
import txf.util.Precision;

/**
 * Form 1040 Schedule D.
 * 
 */

public class Form1040SD1 implements GainLossTaxForm {

	/**
	 * Six columns, with no adjustment code or adjustment amount.
	 */
	@Override
	public String csvHeader() {
		return "\"(a) Description of property (Example: 100 sh. XYZ Co.)\","
				+ "\"(b) Date acquired (Mo., day, yr.)\","
				+ "\"(c) Date sold (Mo., day, yr.)\","
				+ "\"(d) Sales price\","
				+ "\"(e) Cost or other basis\","
				+ "\"(f) Gain or (loss)\"";
	}

	@Override
	public String csvLine(GainLoss gl) {
		StringBuffer buf = new StringBuffer();
		// (a) Description of property (Example: 100 sh. XYZ Co.)
		buf.append('"').append(gl.getDescriptionOfProperty()).append('"');
		buf.append(',');
		// (b) Date acquired (Mo., day, yr.)
		buf.append('"').append(gl.getDateAcquired() == null ? "" : DateUtility.dateFormat.format(gl.getDateAcquired()))
				.append('"');
		buf.append(',');

		// Wash-sale adjustment rows leave (c) and (d) empty. The two bare commas keep (e) and (f)
		// in place.
		if (gl.isWashSaleAdj()) {
			// (c) Date sold (Mo., day, yr.)
			buf.append(',');
			// (d) Sales price
			buf.append(',');
		} else {
			// (c) Date sold (Mo., day, yr.)
			buf.append('"').append(gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold()))
					.append('"');
			buf.append(',');
			// (d) Sales price
			buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getSalesPrice()))).append('"');
			buf.append(',');
		}

		// (e) Cost or other basis
		buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getCostOrOtherBasis()))).append('"');
		buf.append(',');
		// (f) Gain or (loss)
		buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getGain()))).append('"');

		return buf.toString();
	}

	@Override
	public String[] csvArray(GainLoss gl) {
		// Indexes 0 to 5 hold columns (a) to (f), unquoted, with the same blanking rules as
		// csvLine.
		String[] array = new String[6];
		// (a) Description of property (Example: 100 sh. XYZ Co.)
		array[0] = gl.getDescriptionOfProperty();
		// (b) Date acquired (Mo., day, yr.)
		array[1] = gl.getDateAcquired() == null ? "" : DateUtility.dateFormat.format(gl.getDateAcquired());
		

		if (gl.isWashSaleAdj()) {
			// (c) Date sold (Mo., day, yr.)
			array[2] = "";
			// (d) Sales price 
			array[3] = "";
		} else {
			// (c) Date sold (Mo., day, yr.)
			array[2] = gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold());
			// (d) Sales price 
			array[3] = NumberUtility.formatDollarValue(Precision.round(gl.getSalesPrice()));
		}

		// (e) Cost or other basis
		array[4] = NumberUtility.formatDollarValue(Precision.round(gl.getCostOrOtherBasis()));
		
		// (f) Gain or (loss)
		array[5] = NumberUtility.formatDollarValue(Precision.round(gl.getGain()));
		
		return array;
	}
	
	@Override
	public String toString(GainLoss gl) {
		// Amounts here are unrounded and unformatted, and both dates are written even for
		// wash-sale rows.
		StringBuffer buf = new StringBuffer();
		buf.append(gl.getDescriptionOfProperty());
		buf.append(',');
		buf.append(gl.getDateAcquired() == null ? "" : DateUtility.dateFormat.format(gl.getDateAcquired()));
		buf.append(',');
		buf.append(gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold()));
		buf.append(',');
		buf.append(gl.getSalesPrice());
		buf.append(',');
		buf.append(gl.getCostOrOtherBasis());
		buf.append(',');
		buf.append(gl.getGain());
		return buf.toString();
	}

	/**
	 * All report variants use Form1040SD1GainLossReport. The flag selects long term (true) or
	 * short term (false).
	 */
	@Override
	public GainLossReport createGainLossReport(List<GainLoss> gainLossList) {
		return new Form1040SD1GainLossReport(gainLossList);
	}

	@Override
	public GainLossReport createGainLossReport(TradeReport tradeReport) {
		return new Form1040SD1GainLossReport(tradeReport);
	}

	@Override
	public GainLossReport createShortTermGainLossReport(TradeReport tradeReport) {
		return new Form1040SD1GainLossReport(tradeReport, false); // not long term
	}

	@Override
	public GainLossReport createLongTermGainLossReport(TradeReport tradeReport) {
		return new Form1040SD1GainLossReport(tradeReport, true); // long term
	}

}
