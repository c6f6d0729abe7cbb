/*
 * Orders trades by symbol ignoring case, then by date within the same symbol.
 */
package txf;

public class TradeDateComparator extends TradeComparator
{
	public int compare(Trade t1, Trade t2)
	{	    
		int cmp = 0;
		
		cmp = t1.symbol.compareToIgnoreCase(t2.symbol);
		if (cmp != 0) {
			return cmp;
		}
		cmp = t1.date.compareTo(t2.date);
		return cmp;
	}
}
