/*
 * Orders trades by symbol ignoring case, then date, then order, then price, with an option to
 * compare prices after Precision.round so that near-equal prices tie.
 */
package txf;

import txf.util.Precision;

public class DefaultTradeComparator extends TradeComparator {

    /**
     * Set by the constructor; chooses between rounded and exact price comparison.
     */
    boolean roundPrice = false;

    public DefaultTradeComparator(boolean roundPrice) {
        this.roundPrice = roundPrice;
    }

    /** compares as symbol, date, order, price */

    public int compare(Trade t1, Trade t2) {
        int cmp = 0;
        cmp = t1.symbol.compareToIgnoreCase(t2.symbol);
        if (cmp != 0) {
            return cmp;
        }
        cmp = t1.date.compareTo(t2.date);
        if (cmp != 0) {
            return cmp;
        }
        cmp = t1.order.compareTo(t2.order);
        if (cmp != 0) {
            return cmp;
        }
        // With rounding, two prices that round to the same value compare as 0, so trades differing
        // only below that precision sort as equal.
        if (roundPrice) {
            double p1 = Precision.round(t1.price);
            double p2 = Precision.round(t2.price);
            cmp = (p1 == p2 ? 0 : (p1 < p2 ? -1 : 1));
        }
        else {
            cmp = (t1.price == t2.price ? 0 : (t1.price < t2.price ? -1 : 1));
        }
        return cmp;
    }
}
