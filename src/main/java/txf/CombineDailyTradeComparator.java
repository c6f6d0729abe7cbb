package txf;

/**
 * Compares Trades for combining trades into daily aggregate. 
 */
public class CombineDailyTradeComparator extends TradeComparator {
	
	/**
	 * All other fields are ignored, so trades matching on symbol, date and order compare equal.
	 */
	@Override
	public int compare(Trade t1, Trade t2) {
		
		int cmp = 0;
		
		cmp = t1.symbol.compareToIgnoreCase(t2.symbol);
		if (cmp != 0)
			return cmp;
		
		cmp = t1.date.compareTo(t2.date);
		if (cmp != 0)
			return cmp;
		
		cmp = t1.order.compareTo(t2.order);
		
		return cmp;
	}
}
