/*
 * Reads one row of split columns at the indexes given to the constructor. When the type column
 * names a wash sale, it builds a WashSaleAdj from the amount, dates and quantity and passes it to
 * the manager.
 */
package txf.feature.washsale;

import txf.util.DateParser;
import txf.util.Log;
import txf.util.ValueParser;

/**
 * Column layout of a wash-sale adjustment row in a realized gain/loss file
 * (symbol in column 0), as Scottrade reports it.
 */
public class WashSaleAdjFormat {
  private static final Log log = Log.createLog(WashSaleAdjFormat.class);

  private final int typeIdx;
  private final int washSaleDateIdx;
  private final int repurchaseDateIdx;
  private final int amountIdx;
  private final int qtyIdx;

  public WashSaleAdjFormat(int typeIdx, int washSaleDateIdx, int repurchaseDateIdx, int amountIdx, int qtyIdx) {
    this.typeIdx = typeIdx;
    this.washSaleDateIdx = washSaleDateIdx;
    this.repurchaseDateIdx = repurchaseDateIdx;
    this.amountIdx = amountIdx;
    this.qtyIdx = qtyIdx;
  }

  /**
   * Hands the adjustment of a wash-sale row to the manager.
   * @return true if the row is a wash-sale row and was taken
   */
  public boolean processWashSaleAdj(WashSaleAdjManager adjManager, String[] data) {
    String text = data[typeIdx];
    // A null type cell is treated as empty text, which is no wash-sale row.
    text = (text == null) ? "" : text.trim();

    WashSaleAdj.Type washSaleType;
    // The bare word "Wash" is accepted as well as what parseType matches.
    if (text.equalsIgnoreCase("Wash"))
      washSaleType = WashSaleAdj.Type.Wash_Sale_Adj;
    else
      washSaleType = WashSaleAdj.parseType(text);

    if (washSaleType == null)
      return false;

    try {
      text = ValueParser.parse(data[amountIdx]);
      // Empty amount text gives 0, and the sign is dropped, so "-12.50" gives 12.5.
      double amount = (text.length() == 0) ? 0.0 : Math.abs(Double.parseDouble(text));
      // A zero amount still returns true, so the row counts as taken, but nothing reaches the
      // manager.
      if (amount == 0.0) {
        log.warn("Wash Sale Adj. $0.0");
        return true;
      }

      WashSaleAdj adj = new WashSaleAdj();
      adj.setType(washSaleType);
      adj.setSymbol(data[0]);
      adj.initWashSaleAmount(amount);
      // An unreadable wash-sale date is not caught here: it goes to the outer catch, which logs it
      // and returns false.
      adj.setWashSaleDate(DateParser.extractDate(data[washSaleDateIdx]));

      // The repurchase date is optional and stays null when it cannot be read.
      try {
        adj.setRepurchaseDate(DateParser.extractDate(data[repurchaseDateIdx]));
      } catch (Exception e) {
        log.warn("Wash Sale Adj. without repurchase date: %s", data[repurchaseDateIdx]);
      }

      // A missing or unreadable quantity becomes 0, which WashSaleAdj treats as unknown.
      try {
        adj.initWashSaleQty(Math.abs(Double.parseDouble(ValueParser.parse(data[qtyIdx]))));
      } catch (Exception e) {
        adj.initWashSaleQty(0.0);
      }

      adjManager.process(adj);
      return true;
    } catch (Exception e) {
      log.error("Wash Sale Adj. not read: %s", e.getMessage());
      return false;
    }
  }
}
