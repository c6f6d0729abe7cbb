/*
 * Trade subtype that also carries forex profit/loss and commission. merge, clone, copyOf and
 * exchange each move those two fields along with the shared trade fields, and toString writes one
 * CSV row whose columns follow csvHeader. Forex.convert sums and then zeroes the two fields.
 */
package txf;

import txf.util.Precision;

public class ForexTrade extends Trade {
    
    public double   forexProfitLoss = 0.0;
    public double   forexCommission = 0.0;
    
    
    public ForexTrade() {
        super();
    }
    
    /**
     * Only a ForexTrade may be passed; any other Trade fails the cast. Returns false, changing
     * nothing, when canMerge rejects it.
     */
    public boolean merge(Trade trade) {
        ForexTrade t = (ForexTrade)trade;
        if (canMerge(t)) {
            // Qty-weighted average computed before qty is updated below: 100 at 1.10 plus 300 at
            // 1.20 gives 1.175. Quantities summing to 0 give NaN or infinity.
            this.price = (this.qty*this.price + t.getQty()*t.getPrice())/(this.qty + t.getQty());
            price = Precision.roundPrice(price);
            this.netAmount += t.getNetAmount();
            this.netAmount = Precision.roundAmount(this.netAmount);
            this.qty += t.getQty();
            this.qty = Precision.roundQty(this.qty);
            // P&L and commission are summed without rounding, unlike price, amount and qty.
            this.forexProfitLoss += t.forexProfitLoss;
            this.forexCommission += t.forexCommission;
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Field-by-field copy; references such as date are shared with the original rather than
     * copied.
     */
    public Object clone() {
        ForexTrade t = new ForexTrade();
        t.date = this.date;
        t.order = this.order;
        t.symbol = this.symbol;
        t.description = this.description;
        t.qty = this.qty;
        t.price = this.price;
        t.netAmount = this.netAmount;
        t.commission = this.commission;
        t.forexProfitLoss = this.forexProfitLoss;
        t.forexCommission = this.forexCommission;
        return t;
    }
    
    public static String csvHeader() {
        // Seven columns, matching the order toString writes them; qty is written unrounded.
        return "Date,Action,Volume,Currency Pair,Price,P&L,Commission";
    }
    
    public String toStringHeader() {
        return ForexTrade.csvHeader();
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(TradeUtility.getDate(this));
        buf.append(',');
        buf.append(this.order.getText());
        buf.append(',');
        buf.append(this.qty);
        buf.append(',');
        buf.append(this.symbol);
        buf.append(',');
        buf.append(Precision.roundPrice(this.price));
        buf.append(',');
        buf.append(Precision.roundAmount(this.forexProfitLoss));
        buf.append(',');
        buf.append(Precision.roundAmount(this.forexCommission));
        return buf.toString();
    }

    /**
     * Accepts any Trade; a non-forex source leaves both forex fields at 0.0.
     */
    public static ForexTrade copyOf(Trade trade) {
        ForexTrade t = new ForexTrade();
        t.date = trade.date;
        t.order = trade.order;
        t.symbol = trade.symbol;
        t.description = trade.description;
        t.qty = trade.qty;
        t.price = trade.price;
        t.netAmount = trade.netAmount;
        t.commission = trade.commission;
        if (trade instanceof ForexTrade) {
            t.forexProfitLoss = ((ForexTrade)trade).forexProfitLoss;
            t.forexCommission = ((ForexTrade)trade).forexCommission;
        }
        return t;
    }

    /** Swaps the contents of the two trades. */
    public static void exchange(ForexTrade t1, ForexTrade t2) {
        // Swaps through a scratch object field by field, so each object keeps its identity and
        // anything holding t1 now sees t2's former data.
        ForexTrade t = new ForexTrade();
        t.date = t1.date;
        t.order = t1.order;
        t.symbol = t1.symbol;
        t.description = t1.description;
        t.price = t1.price;
        t.qty = t1.qty;
        t.netAmount = t1.netAmount;
        t.commission = t1.commission;
        t.forexProfitLoss = t1.forexProfitLoss;
        t.forexCommission = t1.forexCommission;
        
        t1.date = t2.date;
        t1.order = t2.order;
        t1.symbol = t2.symbol;
        t1.description = t2.description;
        t1.price = t2.price;
        t1.qty = t2.qty;
        t1.netAmount = t2.netAmount;
        t1.commission = t2.commission;
        t1.forexProfitLoss = t2.forexProfitLoss;
        t1.forexCommission = t2.forexCommission;
        
        t2.date = t.date;
        t2.order = t.order;
        t2.symbol = t.symbol;
        t2.description = t.description;
        t2.price = t.price;
        t2.qty = t.qty;
        t2.netAmount = t.netAmount;
        t2.commission = t.commission;
        t2.forexProfitLoss = t.forexProfitLoss;
        t2.forexCommission = t.forexCommission;
    }
}
