/*
 * Orders matched pairs by their opening trade (symbol ignoring case, date, order, exact price),
 * then by their closing trade's date, order and price, and last by adjusted wash-sale amount; it
 * returns 0 only when every one of these keys ties.
 */
package txf;

public class DefaultTradePairComparator extends TradePairComparator {
    public int compare(TradePair t1, TradePair t2) {
        Trade opn1 = t1.openingTrade;
        Trade cls1 = t1.closingTrade;
        Trade opn2 = t2.openingTrade;
        Trade cls2 = t2.closingTrade;
        
        int cmp = 0;
        cmp = opn1.symbol.compareToIgnoreCase(opn2.symbol);
        if (cmp != 0) {
            return cmp;
        }
        cmp = opn1.date.compareTo(opn2.date);
        if (cmp != 0) {
            return cmp;
        }
        cmp = opn1.order.compareTo(opn2.order);
        if (cmp != 0) {
            return cmp;
        }
        // Prices compare exactly here, with no rounding option as in DefaultTradeComparator.
        cmp = (opn1.price == opn2.price ? 0 : (opn1.price < opn2.price ? -1 : 1));
        if (cmp != 0) {
            return cmp;
        }
        
        // The closing trade's symbol is not a key; only the opening symbol is compared.
        cmp = cls1.date.compareTo(cls2.date);
        if (cmp != 0) {
            return cmp;
        }
        cmp = cls1.order.compareTo(cls2.order);
        if (cmp != 0) {
            return cmp;
        }
        cmp = (cls1.price == cls2.price ? 0 : (cls1.price < cls2.price ? -1 : 1));
        if (cmp != 0) {
            return cmp;
        }
        
        cmp = (t1.getAdjustedWashSaleAmount() == t2.getAdjustedWashSaleAmount() ? 0 : (t1.getAdjustedWashSaleAmount() < t2.getAdjustedWashSaleAmount() ? -1 : 1));
        if (cmp != 0) {
            return cmp;
        }
        return 0;
    }
}
