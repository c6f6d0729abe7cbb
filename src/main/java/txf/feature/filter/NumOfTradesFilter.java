/*
 * Accepts the first max trades it is asked about and rejects all later ones. The count is kept
 * across calls and never reset.
 */
package txf.feature.filter;

import txf.Trade;

/**
 * Accepts at most max trades.
 */
public class NumOfTradesFilter implements TradeFilter {
  private final int max;
  private int count = 0;

  public NumOfTradesFilter(int max) {
    this.max = max;
  }

  @Override
  public boolean accept(Trade trade) {
    if (count < max) {
      count++;
      return true;
    }
    return false;
  }

  @Override
  public String info() {
    return "Maximum " + max + " trades";
  }
}
