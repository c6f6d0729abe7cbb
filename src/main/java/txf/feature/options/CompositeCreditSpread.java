package txf.feature.options;

import java.util.Date;

import txf.Order;
import txf.Trade;
import txf.TradeUtility;
import txf.util.Log;
import txf.util.OptionExpireParser;

/**
 * Closes opening option trades left unmatched that expired worthless.
 */
public class CompositeCreditSpread implements CreditSpread {
  private static final Log log = Log.createLog(CompositeCreditSpread.class);

  private Date endTime;

  @Override
  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  @Override
  public Trade getExpiredOption(Trade t) {
    // Closing trades never expire on their own and return null.
    if (t.order != Order.BUY_TO_OPEN && t.order != Order.SELL_TO_OPEN)
      return null;

    Date expiry;
    // Any parse failure is logged, and the option is treated as not expired.
    try {
      expiry = OptionExpireParser.extractDate(t.description);
    } catch (Exception e) {
      log.warn("No expiration date in option: %s", t.description);
      return null;
    }

    // an expiration read before the opening date is moved to the year the option can expire in
    expiry = TradeUtility.adjustOptionExpiration(expiry, t.date);

    // setEndTime must be called first; Date.after(null) throws. An expiry exactly at the end time
    // counts as expired.
    if (expiry.after(endTime))
      return null;

    Trade e = new Trade();
    e.date = expiry;
    // The trade takes the order that closes the opening order; zero price and amounts record an
    // option that expired worthless.
    e.order = Order.getMatchOrder(t.order);
    e.symbol = t.symbol;
    e.description = t.description;
    e.qty = t.qty;
    e.price = 0;
    e.commission = 0;
    e.netAmount = 0;
    return e;
  }
}
