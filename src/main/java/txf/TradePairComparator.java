/*
 * Lets subclasses define sort orders for TradePair objects by implementing compare.
 */
package txf;

import java.util.Comparator;

public abstract class TradePairComparator implements Comparator<TradePair>
{
   @Override
   public abstract int compare(TradePair t1, TradePair t2);
}
