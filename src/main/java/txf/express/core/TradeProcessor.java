/*
 * Contract that takes one Trade and returns a Trade.
 */
package txf.express.core;

import txf.Trade;

public interface TradeProcessor {
	public Trade process(Trade trade);
}
