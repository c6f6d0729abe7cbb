/*
 * Checks TradeReport.adjustExpiredOptions on a report whose four trades all start unmatched. Only
 * the expired buy-to-open call is paired, with a generated sell-to-close trade on its expiry date
 * that has the same quantity and zero price and net. The match therefore loses the whole 310 paid,
 * and the other three trades stay unmatched in their original order.
 */
package txf.feature.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.TradeReport;

public class ExpiredOptionTest {

  /**
   * Every trade carries the same amounts, 2 at 1.5 with a net of 310, so the expected loss is
   * −310.
   */
  private static Trade trade(String date, Order order, String description) throws Exception {
    Trade t = new Trade();
    t.date = new SimpleDateFormat("MM/dd/yyyy").parse(date);
    t.order = order;
    t.symbol = "XYZ";
    t.description = description;
    t.qty = 2;
    t.price = 1.5;
    t.commission = 10;
    t.netAmount = 310;
    return t;
  }

  @Test
  public void reportClosesOnlyExpiredOpeningOptions() throws Exception {
    Trade expired = trade("10/01/2010", Order.BUY_TO_OPEN, "CALL XYZ EXP 11/20/10 CALL @ 30.000000");
    // These two trades are not paired here, even though one has the same expiry date as the
    // expired trade.
    Trade later = trade("10/01/2010", Order.SELL_TO_OPEN, "CALL XYZ EXP 01/22/11 CALL @ 35.000000");
    Trade closing = trade("10/01/2010", Order.SELL_TO_CLOSE, "CALL XYZ EXP 11/20/10 CALL @ 25.000000");
    Trade stock = trade("11/01/2010", Order.BUY, "XYZ CORP");
    List<Trade> all = Arrays.asList(expired, later, closing, stock);
    TradeReport report = new TradeReport(all, new ArrayList<Trade>(all), new ArrayList<TradePair>());

    report.adjustExpiredOptions();

    assertEquals(Arrays.asList(later, closing, stock), report.getUnmatchedTrades());
    assertEquals(1, report.getMatch().size());
    TradePair match = report.getMatch().get(0);
    assertSame(expired, match.openingTrade);
    Trade e = match.closingTrade;
    assertEquals(Order.SELL_TO_CLOSE, e.getOrder());
    assertEquals("11/20/2010", new SimpleDateFormat("MM/dd/yyyy").format(e.getDate()));
    assertEquals("XYZ", e.getSymbol());
    assertEquals(expired.getDescription(), e.getDescription());
    assertEquals(2, e.getQty(), 0);
    assertEquals(0, e.getPrice(), 0);
    assertEquals(0, e.getNetAmount(), 0);
    // The gain is 0 received minus 310 paid, which is −310.
    assertEquals(-310, match.getGain(), 0.001);
  }
}
