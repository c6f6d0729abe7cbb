/*
 * Combines several criteria with a logical OR: a pair matches when any member accepts it, with
 * members tried in order.
 */
package txf.match;

import java.util.List;

import txf.Trade;

public final class TradeMatchCriteriaChain implements TradeMatchCriteria {

	private final TradeMatchCriteria[] chain;

	public TradeMatchCriteriaChain(TradeMatchCriteria... criteria) {
		// The given array is stored, not copied, so later changes to it by the caller change this
		// chain.
		chain = criteria;
	}

	public TradeMatchCriteriaChain(List<TradeMatchCriteria> criteriaList) {
		chain = new TradeMatchCriteria[criteriaList.size()];
		criteriaList.toArray(chain);
	}

	public boolean canMatch(Trade openingTrade, Trade closingTrade) {
		for(TradeMatchCriteria c : chain) {
			// Null members are skipped instead of failing.
			if(c != null) {
				boolean b = c.canMatch(openingTrade, closingTrade);
				if(b) {
					return b;
				}
			}
		}
		
		// An empty chain, or one holding only nulls, matches nothing.
		return false;
	}

}
