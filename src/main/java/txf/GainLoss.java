/*
 * Holds one gain/loss row: symbol, quantity, acquisition and sale dates, sale price, cost basis,
 * gain, term, covered status and wash-sale details. Nearly all members just store and return
 * values; the derived outputs are the property description built from qty, symbol and flags, the
 * adjustment code that defaults to W only in the wash-sale term, and a CSV line. New rows start
 * covered, buy/sell, not short and not a wash-sale adjustment.
 */
package txf;

import java.util.Date;

import txf.express.util.DateUtility;

public class GainLoss {

    private String  symbol;
    private double	qty;
    private Date    dateAcquired;
    private Date    dateSold;
    private double	sales;
    private double	costBasis;
    private double	gain;

    private GainTerm    gainTerm;
    /**
     * Defaults to COVERED, the same value Covered.parse falls back to.
     */
    private Covered     covered = Covered.COVERED;
    private String      description = null;
    private TransType   transType = TransType.BUY_SELL;
    private boolean     isShortSale = false;
    private boolean     isWashSaleAdj = false;
    
    private double    gainAdjustment = 0.0;   // (gain adjustment amount)
    private String    gainAdjustmentCode = null;  // (code W for wash sale)
    
    /**
     * Stored only; no other member here reads it.
     */
    private Date    dateSharesRepurchased = null;

    public GainLoss(String symbol) {
        this.symbol = symbol;
    }
    
    /**
     * Null symbol yields null. Wash-sale adjustment rows omit the symbol; otherwise qty 100.0,
     * symbol ABC and a short sale give "100.0 sh. ABC (Short Sale)".
     */
    public String getDescriptionOfProperty() {
        if (symbol == null) {
            return null;
        }
        return 
            (isWashSaleAdj 
             ? ("Wash Sale Adj - " + qty + " sh.")
             : (qty 
                + " sh. " 
                + symbol 
                + (isShortSale ? " (Short Sale)" : "")));
    }
    
    public final Date getDateAcquired() {
        return dateAcquired;
    }

    public final Date getDateSold() {
        return dateSold;
    }

    public final double getSalesPrice() {
        return sales;
    }

    public final double getCostOrOtherBasis() {
        return costBasis;
    }

    public final double getGain() {
        return gain;
    }
    
    public final GainTerm getGainTerm() {
        return gainTerm;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final double getQty() {
        return qty;
    }

    public final void setSymbol(String s) {
        symbol = s;
    }

    /**
     * Unboxes, so a null argument throws NullPointerException.
     */
    public final void setQty(Double qty) {
        this.qty = qty.doubleValue();
    }

    public final void setDateAcquired(Date d) {
        dateAcquired = d;
    }

    public final void setDateSold(Date d) {
        dateSold = d;
    }

    public final void setSales(double sales) {
        this.sales = sales;
    }

    public final void setCostBasis(double costBasis) {
        this.costBasis = costBasis;
    }

    /**
     * Stored as given; nothing here derives gain from sales and cost basis.
     */
    public final void setGain(double gain) {
        this.gain = gain;
    }

    public final void setGainTerm(GainTerm term) {
        gainTerm = term;
    }

    /**
     * Depends only on the gain term, not on the isWashSaleAdj flag.
     */
    public final boolean isWashSale() {
        if (gainTerm == GainTerm.WASH_SALE_TERM) {
            return true;
        }
        return false;
    }
    
    public final boolean isWashSaleAdj() {
    	return isWashSaleAdj;
    }
    
    public final void setWashSaleAdj(boolean b) {
    	isWashSaleAdj = b;
    }
    
    public final boolean isShortSale() {
    	return isShortSale;
    }
    
    public final void setShortSale(boolean b) {
    	isShortSale = b;
    }
    
    /**
     * An explicit description overrides the generated one; setting it back to null restores the
     * generated text.
     */
    public final String getDescription() {
        return (description == null ? getDescriptionOfProperty() : description);
    }
    
    public final void setDescription(String description) {
        this.description = description;
    }
    
    public final TransType getTransType() {
        return transType;
    }
    
    public final void setTransType(TransType transType) {
        this.transType = transType;
    }
    
    public final void setDateSharesRepurchased(Date dateSharesRepurchased) {
        this.dateSharesRepurchased = dateSharesRepurchased;
    }
    
    public final Date getDateSharesRepurchased() {
        return this.dateSharesRepurchased;
    }
    
    /**
     * Uses the generated description, so setDescription doesn't change this line; missing dates
     * become empty fields and amounts are printed unrounded.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getDescriptionOfProperty());
        buf.append(',');
        buf.append(getDateAcquired() == null ? "" : DateUtility.dateFormat.format(getDateAcquired()));
        buf.append(',');
        buf.append(getDateSold() == null ? "" : DateUtility.dateFormat.format(getDateSold()));
        buf.append(',');
        buf.append(getSalesPrice());
        buf.append(',');
        buf.append(getCostOrOtherBasis());
        buf.append(',');
        buf.append(getGain());
        return buf.toString();
    }
    
    public void setCovered(Covered covered) {
        this.covered = covered;
    }
    
    public Covered getCovered() {
        return this.covered;
    }
    
    /**
     * OTHER is neither covered nor noncovered, so both tests return false for it.
     */
    public boolean isCovered() {
        if (this.covered == Covered.COVERED) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isNonCovered() {
        if (this.covered == Covered.NONCOVERED) {
            return true;
        }
        else {
            return false;
        }
    }

    public final void setGainAdjustment(double adjustment) {
        this.gainAdjustment = adjustment;
    }
    
    public final double getGainAdjustment() {
        return gainAdjustment;
    }
    
    public final void setGainAdjustmentCode(String gainAdjustmentCode) {
        this.gainAdjustmentCode = gainAdjustmentCode;
    }
    
    /**
     * Outside the wash-sale term this is always empty even if a code was set; inside it an unset
     * code becomes W.
     */
    public final String getGainAdjustmentCode() {
        return (this.getGainTerm() == GainTerm.WASH_SALE_TERM
                ? (this.gainAdjustmentCode == null ? "W" : this.gainAdjustmentCode)
                : "");
    }
}
