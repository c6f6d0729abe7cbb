/*
 * Orders trade pairs by closing trade symbol ignoring case, then date, order and price; the first
 * nonzero result wins.
 */
package txf;

public class TradePairComparatorBySymbolClosingDate extends TradePairComparator
{
   @Override
   public int compare(TradePair t1, TradePair t2) 
   {
      // Both pairs need a non-null closing trade with non-null symbol, date and order, or a
      // NullPointerException follows.
      Trade cls1 = t1.closingTrade;
      Trade cls2 = t2.closingTrade;
      int   cmp = 0;
      
      cmp = cls1.symbol.compareToIgnoreCase(cls2.symbol);
      
      if (cmp != 0)
      {
         return (cmp);
      }
      
      cmp = cls1.date.compareTo(cls2.date);
      
      if (cmp != 0)
      {
         return (cmp);
      }

      cmp = cls1.order.compareTo(cls2.order);
      
      if (cmp != 0)
      {
         return (cmp);
      }

      cmp = (cls1.price == cls2.price) ? 0 : ((cls1.price < cls2.price) ? -1 : 1);
      
      if (cmp != 0)
      {
         return (cmp);
      }
      
      return 0;
   }
}
