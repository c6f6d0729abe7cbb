package txf.parser.broker.ameritrade;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * This parser class is designated for parsing gain/loss comma delimited file
 * format from Ameritrade site
 *
 * <pre>
 * Q
 * Symbol,Quantity,Date Acquired,Date Sold,$ Proceeds,Cost Basis,$ Gain Loss,Shares Transferred
 * AXP,150,"01/11/2007","08/29/2008",$7771.20,$8070.23,$ (299.03),0
 * FRX,5,"01/23/2008","08/29/2008",$400.50,$493.37,$ (92.87),0
 * MRVL,200,"12/18/2007","08/29/2008",$5169.00,$5965.89,$ (796.89),0
 * </pre>
 */
public class AmeritradeGainsCSVParser extends MutableMatchCSVParser {

	/**
	 * Cost basis (5) follows proceeds (4), and date sold (3) comes before both, as in the header
	 * in the class notes.
	 */
	public AmeritradeGainsCSVParser() {
		super();

		setIndexForSymbol( 0 );
		setIndexForQuantity( 1 );
		setIndexForDateAcquired( 2 );
		setIndexForCostBasis( 5 );
		setIndexForDateSold( 3 );
		setIndexForProceeds( 4 );
		setIndexForGainLoss( 6 );
	}
	
	
}
