/*
 * Orders trade pairs by opening trade symbol ignoring case, then date, order and price; the first
 * nonzero result wins.
 */
package txf;

public class TradePairComparatorBySymbolOpeningDate extends TradePairComparator
{
   @Override
   public int compare(TradePair t1, TradePair t2) 
   {
      // Both pairs need a non-null opening trade with non-null symbol, date and order, or a
      // NullPointerException follows.
      Trade opn1 = t1.openingTrade;
      Trade opn2 = t2.openingTrade;
      int   cmp = 0;
      
      cmp = opn1.symbol.compareToIgnoreCase(opn2.symbol);
      
      if (cmp != 0)
      {
         return (cmp);
      }
      
      cmp = opn1.date.compareTo(opn2.date);
      
      if (cmp != 0)
      {
         return (cmp);
      }
      
      cmp = opn1.order.compareTo(opn2.order);
      
      if (cmp != 0)
      {
         return (cmp);
      }

      cmp = (opn1.price == opn2.price) ? 0 : ((opn1.price < opn2.price) ? -1 : 1);
      
      if (cmp != 0)
      {
         return (cmp);
      }
      
      return 0;
   }
}
