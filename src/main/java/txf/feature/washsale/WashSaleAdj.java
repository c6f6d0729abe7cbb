package txf.feature.washsale;

import java.util.Date;

import txf.GainTerm;

/**
 * A wash-sale adjustment reported by a broker: a disallowed loss amount
 * (and, when known, the quantity it covers) still to be applied to matches.
 * The current amount and quantity drop as parts of it are applied.
 */
public class WashSaleAdj implements Cloneable {

  public enum Type {
    Wash_Sale_Adj
  }

  /**
   * @return the wash-sale type named by the text, or null if the text names none
   */
  public static Type parseType(String text) {
    // Case-insensitive, with optional leading spaces and any spaces or underscores between the
    // words: "Wash Sale Adj", "WASH_SALE" and "washsale" all match, but "Wash" alone does not.
    if (text != null && text.matches("(?i)^\\s*wash[\\s_]*sale.*$"))
      return Type.Wash_Sale_Adj;
    return null;
  }

  private Type type;
  private String symbol;
  private Date washSaleDate;
  private Date repurchaseDate;
  private Date openingDate;
  private Date closingDate;
  private GainTerm term;
  private double originalWashSaleAmount = 0.0;
  private double washSaleAmount = 0.0;
  private double originalWashSaleQty = 0.0;
  private double washSaleQty = 0.0;

  public void setType(Type type) { this.type = type; }

  public String getSymbol() { return symbol; }
  public void setSymbol(String symbol) { this.symbol = symbol; }

  /** Date of the loss sale the adjustment belongs to */
  public Date getWashSaleDate() { return washSaleDate; }
  public void setWashSaleDate(Date d) { this.washSaleDate = d; }

  public Date getRepurchaseDate() { return repurchaseDate; }
  public void setRepurchaseDate(Date d) { this.repurchaseDate = d; }

  public Date getOpeningDate() { return openingDate; }
  public void setOpeningDate(Date d) { this.openingDate = d; }

  public Date getClosingDate() { return closingDate; }
  public void setClosingDate(Date d) { this.closingDate = d; }

  public GainTerm getTerm() { return term; }
  public void setTerm(GainTerm term) { this.term = term; }
  public boolean hasTerm() { return term != null; }

  /** Sets both the original and the current amount */
  public void initWashSaleAmount(double amount) {
    this.originalWashSaleAmount = amount;
    this.washSaleAmount = amount;
  }
  public double getOriginalWashSaleAmount() { return originalWashSaleAmount; }
  public double getWashSaleAmount() { return washSaleAmount; }
  public void setWashSaleAmount(double amount) { this.washSaleAmount = amount; }
  public void subtractWashSaleAmount(double amount) {
    // The amount may go negative; isEmpty() treats a negative amount as nothing left.
    this.washSaleAmount -= amount;
  }

  /** Sets both the original and the current quantity; 0 means unknown */
  public void initWashSaleQty(double qty) {
    this.originalWashSaleQty = qty;
    this.washSaleQty = qty;
  }
  public double getWashSaleQty() { return washSaleQty; }
  public void setWashSaleQty(double qty) { this.washSaleQty = qty; }
  public void subtractWashSaleQty(double qty) {
    // An unknown quantity stays 0 and is never reduced.
    if (isWashSaleQtyIgnored())
      return;
    // Clamped at zero: taking 30 from 20 leaves 0.
    this.washSaleQty = Math.max(0.0, this.washSaleQty - qty);
  }

  /**
   * @return true when the broker gave no quantity
   */
  public boolean isWashSaleQtyIgnored() {
    // Checks the original quantity, so a quantity used down to 0 is still not counted as ignored.
    return originalWashSaleQty == 0.0;
  }

  /**
   * @return true when no amount is left to apply
   */
  public boolean isEmpty() {
    // Less than half a cent rounds to zero cents, so it counts as spent.
    return washSaleAmount < 0.005;
  }

  /**
   * A quantity of 0 (unknown) is still valid; the amount and every date except the wash-sale date
   * are not checked.
   */
  public boolean isValid() {
    return type != null && symbol != null && symbol.length() > 0
      && washSaleDate != null && originalWashSaleQty >= 0.0;
  }

  @Override
  public WashSaleAdj clone() {
    try {
      // A shallow copy: the numbers are copied, so subtracting on the clone leaves this object
      // alone, but the Date objects are shared with the copy.
      return (WashSaleAdj) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen, since the class implements Cloneable.
      throw new InternalError(e);
    }
  }

  @Override
  public String toString() {
    return "WashSaleAdj[" + type + " " + symbol
      + " washSaleDate=" + washSaleDate + " repurchaseDate=" + repurchaseDate
      + " openingDate=" + openingDate + " closingDate=" + closingDate + " term=" + term
      + " amount=" + washSaleAmount + "/" + originalWashSaleAmount
      + " qty=" + washSaleQty + "/" + originalWashSaleQty + "]";
  }
}
