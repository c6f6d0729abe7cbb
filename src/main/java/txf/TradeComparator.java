/*
 * Base type for orderings of Trade objects; subclasses must supply the comparison itself.
 */
package txf;

import java.util.Comparator;

/**
 * Compare 2 Trades
 */
public abstract class TradeComparator implements Comparator<Trade>
{
	abstract public int compare(Trade t1, Trade t2);
}
