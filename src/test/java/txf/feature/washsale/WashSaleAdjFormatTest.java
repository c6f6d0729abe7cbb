/*
 * Feeds CSV rows to WashSaleAdjFormat, whose constructor takes the column indices for type, sale
 * date, repurchase date, amount and quantity. A wash-sale row for 4 of the 10 shares in a $100
 * loss splits the match in two and puts the $40 adjustment on the 4-share part. A row of any other
 * type is refused and leaves the manager and its match untouched.
 */
package txf.feature.washsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.TradePair;

public class WashSaleAdjFormatTest {

  // RealizedCSVParser's layout: type 9, sale date 5, repurchase date 3, amount 7, qty 2
  private final WashSaleAdjFormat format = new WashSaleAdjFormat(9, 5, 3, 7, 2);

  private static Trade trade(Order order, String date, double net) throws Exception {
    Trade t = new Trade();
    t.order = order;
    t.symbol = "XYZ";
    t.date = new SimpleDateFormat("MM/dd/yyyy").parse(date);
    t.qty = 10;
    t.price = net / 10;
    t.netAmount = net;
    return t;
  }

  private static List<TradePair> lossMatch() throws Exception {
    // Bought for 500 and sold for 400, a loss of 100; calculateGain fills in that gain before any
    // adjustment is applied.
    TradePair loss = new TradePair(trade(Order.BUY, "01/04/2010", 500), trade(Order.SELL, "03/01/2010", 400));
    loss.calculateGain();
    List<TradePair> matches = new ArrayList<TradePair>();
    matches.add(loss);
    return matches;
  }

  @Test
  public void washRowAdjustsLossOfItsShares() throws Exception {
    WashSaleAdjManager manager = new WashSaleAdjManager(lossMatch());
    String[] row = {"XYZ", "", "4", "03/15/2010", "", "03/01/2010", "", "($40.00)", "", "Wash Sale"};

    assertTrue(format.processWashSaleAdj(manager, row));

    assertEquals(1, manager.getWashSaleAdjList().size());
    assertTrue(manager.getWashSaleAdjList().get(0).isEmpty());
    List<TradePair> matches = manager.getMatchList();
    assertEquals(2, matches.size());
    // 4 of 10 shares get the $40 adjustment, and the remaining 6 shares keep 6/10 of the loss,
    // which is −60.
    assertEquals(4, matches.get(0).openingTrade.getQty(), 0);
    assertEquals(40, matches.get(0).getAdjustedWashSaleAmount(), 0.001);
    assertEquals(0, matches.get(1).getAdjustedWashSaleAmount(), 0.001);
    assertEquals(-60, matches.get(1).getGain(), 0.001);
  }

  @Test
  public void otherRowIsLeftToTheParser() throws Exception {
    WashSaleAdjManager manager = new WashSaleAdjManager(lossMatch());
    // Column 9 holds Short rather than Wash Sale, so the row is left to the CSV parser.
    String[] row = {"XYZ", "", "10", "01/04/2010", "", "03/01/2010", "", "(100.00)", "", "Short"};

    assertFalse(format.processWashSaleAdj(manager, row));
    assertTrue(manager.isEmpty());
    assertEquals(0, manager.getMatchList().get(0).getAdjustedWashSaleAmount(), 0);
  }
}
