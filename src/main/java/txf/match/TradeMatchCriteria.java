/*
 * Contract for a test of whether a closing trade may be matched against a given opening trade.
 */
package txf.match;

import txf.Trade;

public interface TradeMatchCriteria {
	
	public boolean canMatch(Trade openingTrade, Trade closingTrade);

}
