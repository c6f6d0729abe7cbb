/*
 * Checks that the demo edition's filter counts trades already in the portfolio: with three AAA
 * trades held, BBB is accepted as the second symbol and CCC is refused as a third. Six AAA trades
 * bring the total to 10, so the seventh AAA, the 11th trade, is refused. That gives 7 accepted and
 * 2 ignored, in input order.
 */
package txf.feature.filter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.express.core.Portfolio;
import txf.express.core.SoftwareEdition;

public class EditionFilterTest {

  private static Trade trade(String symbol) {
    Trade t = new Trade();
    t.order = Order.BUY;
    t.symbol = symbol;
    t.qty = 1;
    return t;
  }

  @Test
  public void demoLimitsCountTradesAlreadyInPortfolio() {
    Portfolio portfolio = new Portfolio("p");
    for (int i = 0; i < 3; i++)
      portfolio.getTradeList().add(trade("AAA"));
    PortfolioFilter filter = portfolio.createFilter(SoftwareEdition.DEMO);

    List<Trade> in = new ArrayList<Trade>();
    in.add(trade("BBB"));  // second symbol
    in.add(trade("CCC"));  // third symbol: refused
    for (int i = 0; i < 7; i++)
      in.add(trade("AAA")); // known symbol: the last is the 11th trade
    List<Trade> accept = new ArrayList<Trade>();
    List<Trade> ignore = new ArrayList<Trade>();
    filter.filter(in, accept, ignore);

    assertEquals(7, accept.size());
    assertEquals("BBB", accept.get(0).getSymbol());
    assertEquals(2, ignore.size());
    assertEquals("CCC", ignore.get(0).getSymbol());
    assertEquals("AAA", ignore.get(1).getSymbol()); // the 11th trade
  }
}
