package txf.express.form;

import java.util.List;

import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.GainTerm;
import txf.TradeReport;
import txf.express.util.DateUtility;
import txf.express.util.NumberUtility;
import txf.util.Precision;

/**
 * 2011 年 Schedule D 的表單 8949
 * 
 */

class FY2011Form8949 implements GainLossTaxForm {

	/**
	 * Seven columns, (a) through (g). csvLine and csvArray must produce them in this order and
	 * number.
	 */
	@Override
	public String csvHeader() {
		return "\"(a) Description of property (Example: 100 sh. XYZ Co.)\","
				+ "\"(b) Code, if any, for column (g)*\","
				+ "\"(c) Date acquired (Mo., day, yr.)\","
				+ "\"(d) Date sold (Mo., day, yr.)\","
				+ "\"(e) Sales price (see instructions)\","
				+ "\"(f) Cost or other basis (see instructions)\","
				+ "\"(g) Adjustments to gain or loss, if any*\"";
	}

	@Override
	public String csvLine(GainLoss gl) {
		StringBuffer buf = new StringBuffer();
		// (a) Description of property (Example: 100 sh. XYZ Co.)
		buf.append('"').append(gl.getDescriptionOfProperty()).append('"');
		buf.append(',');
		// (b) Code, if any, for column (g)*
		buf.append('"').append(gl.getGainAdjustmentCode()).append('"');
		buf.append(',');
		// (c) Date acquired (Mo., day, yr.)
		buf.append('"').append(gl.getDateAcquired() == null ? "" : DateUtility.dateFormat.format(gl.getDateAcquired()))
				.append('"');
		buf.append(',');

		// Wash-sale adjustment rows leave (d) and (e) empty. The two bare commas keep the later
		// columns aligned.
		if (gl.isWashSaleAdj()) {
			// (d) Date sold (Mo., day, yr.)
			buf.append(',');
			// (e) Sales price (see instructions)
			buf.append(',');
		} else {
			// (d) Date sold (Mo., day, yr.)
			buf.append('"').append(gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold()))
					.append('"');
			buf.append(',');
			// (e) Sales price (see instructions)
			buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getSalesPrice()))).append('"');
			buf.append(',');
		}

		// (f) Cost or other basis (see instructions)
		buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getCostOrOtherBasis()))).append('"');
		buf.append(',');
		buf.append('"');
		// (g) Adjustments to gain or loss
		if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
			buf.append(NumberUtility.formatDollarValue(Precision.round(gl.getGainAdjustment())));			
		}
		buf.append('"');
		return buf.toString();
	}

	@Override
	public String[] csvArray(GainLoss gl) {
		// Indexes 0 to 6 hold columns (a) to (g), unquoted, with the same blanking rules as
		// csvLine.
		String[] array = new String[7];
		// (a) Description of property (Example: 100 sh. XYZ Co.)
		array[0] = gl.getDescriptionOfProperty();
		// (b) Code, if any, for column (g)*
		array[1] = gl.getGainAdjustmentCode();
		// (c) Date acquired (Mo., day, yr.)
		array[2] = gl.getDateAcquired() == null ? "" : DateUtility.dateFormat.format(gl.getDateAcquired());

		if (gl.isWashSaleAdj()) {
			// (d) Date sold (Mo., day, yr.)
			array[3] = "";
			// (e) Sales price (see instructions)
			array[4] = "";
		} else {
			// (d) Date sold (Mo., day, yr.)
			array[3] = gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold());
			// (e) Sales price (see instructions)
			array[4] = NumberUtility.formatDollarValue(Precision.round(gl.getSalesPrice()));
		}

		// (f) Cost or other basis (see instructions)
		array[5] = NumberUtility.formatDollarValue(Precision.round(gl.getCostOrOtherBasis()));
				
		// (g) Adjustments to gain or loss
		if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
			array[6] = NumberUtility.formatDollarValue(Precision.round(gl.getGainAdjustment()));			
		} else {
			array[6] = "";
		}
		
		return array;
	}

	@Override
	public String toString(GainLoss gl) {
		// Unlike the CSV output, amounts here are unrounded and unformatted, and the code and
		// adjustment are left out.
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
	 * All report variants use Form8949GainLossReport. The flag selects long term (true) or short
	 * term (false).
	 */
	@Override
	public GainLossReport createGainLossReport(List<GainLoss> gainLossList) {
		return new Form8949GainLossReport(gainLossList);
	}

	@Override
	public GainLossReport createGainLossReport(TradeReport tradeReport) {
		return new Form8949GainLossReport(tradeReport);
	}

	@Override
	public GainLossReport createShortTermGainLossReport(TradeReport tradeReport) {
		return new Form8949GainLossReport(tradeReport, false); // not long term
	}

	@Override
	public GainLossReport createLongTermGainLossReport(TradeReport tradeReport) {
		return new Form8949GainLossReport(tradeReport, true); // long term
	}

}
