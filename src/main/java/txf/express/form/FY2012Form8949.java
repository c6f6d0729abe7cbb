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
 * Form 8949 for tax year 2012.
 *
 */

class FY2012Form8949 implements GainLossTaxForm {

	/**
	 * Eight columns. The adjustment code moves to (f), the amount goes to (g), and gain is added
	 * as (h).
	 */
	@Override
	public String csvHeader() {
		return "\"(a) Description of property (Example: 100 sh. XYZ Co.)\","
				+ "\"(b) Date acquired (Mo., day, yr.)\","
				+ "\"(c) Date sold or disposed (Mo., day, yr.)\","
				+ "\"(d) Proceeds (sales price) (see instructions)\","
				+ "\"(e) Cost or other basis (see instructions)\","
				+ "\"(f) Code(s) from instructions\","
				+ "\"(g) Amount of adjustment\","
				+ "\"(h) Gain or (loss)\"";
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

		// Wash-sale adjustment rows leave (c) and (d) empty. The two bare commas keep the later
		// columns aligned.
		if (gl.isWashSaleAdj()) {
			// (c) Date sold or disposed (Mo., day, yr.)
			buf.append(',');
			// (d) Proceeds (sales price) (see instructions)
			buf.append(',');
		} else {
			// (c) Date sold or disposed (Mo., day, yr.)
			buf.append('"').append(gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold()))
					.append('"');
			buf.append(',');
			// (d) Proceeds (sales price) (see instructions)
			buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getSalesPrice()))).append('"');
			buf.append(',');
		}

		// (e) Cost or other basis (see instructions)
		buf.append('"').append(NumberUtility.formatDollarValue(Precision.round(gl.getCostOrOtherBasis()))).append('"');
		buf.append(',');
		buf.append('"');
		// (f) Code(s) from instructions
		buf.append(gl.getGainAdjustmentCode());
		buf.append('"');
		buf.append(',');
		// (g) Amount of adjustment
		buf.append('"');
		// The amount appears only for WASH_SALE_TERM rows; otherwise the quoted field stays empty.
		if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
			buf.append(NumberUtility.formatDollarValue(Precision.round(gl.getGainAdjustment())));			
		}
		buf.append('"');
		buf.append(',');

		buf.append('"');
		// (h) gain
		buf.append(NumberUtility.formatDollarValue(Precision.round(gl.getGain() + gl.getGainAdjustment())));
		buf.append('"');
		
		return buf.toString();
	}

	@Override
	public String[] csvArray(GainLoss gl) {
		// Indexes 0 to 7 hold columns (a) to (h), unquoted, with the same blanking rules and the
		// same (h) sum as csvLine.
		String[] array = new String[8];
		// (a) Description of property (Example: 100 sh. XYZ Co.)
		array[0] = gl.getDescriptionOfProperty();
		// (b) Date acquired (Mo., day, yr.)
		array[1] = gl.getDateAcquired() == null ? "" : DateUtility.dateFormat.format(gl.getDateAcquired());

		if (gl.isWashSaleAdj()) {
			// (c) Date sold or disposed (Mo., day, yr.)
			array[2] = "";
			// (d) Proceeds (sales price) (see instructions)
			array[3] = "";
		} else {
			// (c) Date sold or disposed (Mo., day, yr.)
			array[2] = gl.getDateSold() == null ? "" : DateUtility.dateFormat.format(gl.getDateSold());
			// (d) Proceeds (sales price) (see instructions)
			array[3] = NumberUtility.formatDollarValue(Precision.round(gl.getSalesPrice()));
		}

		// (e) Cost or other basis (see instructions)
		array[4] = NumberUtility.formatDollarValue(Precision.round(gl.getCostOrOtherBasis()));
				
		// (f) Code(s) from instructions
		array[5] = gl.getGainAdjustmentCode();
		
		// (g) Amount of adjustment
		if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
			array[6] = NumberUtility.formatDollarValue(Precision.round(gl.getGainAdjustment()));			
		} else {
			array[6] = "";
		}
		
		// (h) gain
		array[7] = NumberUtility.formatDollarValue(Precision.round(gl.getGain() + gl.getGainAdjustment()));
		
		return array;
	}

	@Override
	public String toString(GainLoss gl) {
		// Amounts here are unrounded and unformatted; the code, the adjustment and the adjusted
		// gain are left out.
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
