/*
 * Accepts a trade only when every filter accepts it. Its description joins the filters'
 * descriptions with commas.
 */
package txf.feature.filter;

import txf.Trade;

/**
 * Accepts a trade when all of its filters accept it, asked in order.
 */
public class TradeCompositeFilter implements TradeFilter {
  private final TradeFilter[] filters;

  public TradeCompositeFilter(TradeFilter... filters) {
    this.filters = filters;
  }

  @Override
  public boolean accept(Trade trade) {
    // Stops at the first rejection, so later filters are not asked about that trade and a counting
    // filter placed after it does not count it.
    for (TradeFilter f : filters) {
      if (!f.accept(trade))
        return false;
    }
    return true;
  }

  @Override
  public String info() {
    // With no filters, accept returns true for every trade.
    if (filters.length == 0)
      return "No limit";
    StringBuilder buf = new StringBuilder();
    for (TradeFilter f : filters) {
      if (buf.length() > 0)
        buf.append(", ");
      buf.append(f.info());
    }
    return buf.toString();
  }
}
