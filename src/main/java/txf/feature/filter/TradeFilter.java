package txf.feature.filter;

import txf.Trade;

/**
 * Filters may keep state between calls, so the order and number of accept calls can change later
 * answers.
 */
public interface TradeFilter {

  /**
   * @return true if the trade passes the filter
   */
  boolean accept(Trade trade);

  /**
   * @return a description of the filter for the user
   */
  String info();
}
