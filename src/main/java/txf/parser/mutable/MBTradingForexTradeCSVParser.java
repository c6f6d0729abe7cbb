/*
 * Forex CSV parser preset with fixed source positions for every column except fees, which stays
 * unset.
 */
package txf.parser.mutable;

public class MBTradingForexTradeCSVParser extends MutableForexTradeCSVParser 
{
	public MBTradingForexTradeCSVParser() 
	{
		setIndexForDate(0);
		setIndexForAction(1);
		setIndexForSymbol(3);
		setIndexForQuantity(2);
		setIndexForPrice(4);
		setIndexForProfitLoss(6);
		setIndexForCommission(7);
	}
}
