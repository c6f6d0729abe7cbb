package txf.feature.options;

import java.util.Date;

import txf.Trade;

/**
 * Supplies the closing trade for option positions still open when the matching ends.
 */
public interface CreditSpread {

  /**
   * Options expiring after this time are still open.
   */
  void setEndTime(Date endTime);

  /**
   * @return the trade closing the given unmatched option trade at its
   *   expiration, or null if it is no opening option trade expired by the end time
   */
  Trade getExpiredOption(Trade unmatched);
}
