/*
 * Tells whether one trade can close another under strict rules, and hands out one shared instance
 * through instance(); the private constructor stops other instances from being made.
 */
package txf.match;

import txf.Order;
import txf.Trade;

public final class StrictMatchCriteria implements TradeMatchCriteria {
	
	/**
	 * Each entry pairs an opening order with the closing order accepted for it, and the orders are
	 * compared with ==.
	 */
	protected final OrderEntry[] entries = new OrderEntry[] {
		new OrderEntry(Order.BUY, Order.SELL),
		new OrderEntry(Order.SELL_SHORT, Order.BUY_TO_COVER),
		new OrderEntry(Order.BUY_TO_OPEN, Order.SELL_TO_CLOSE),
		new OrderEntry(Order.SELL_TO_OPEN, Order.BUY_TO_CLOSE),
	};
	
	private StrictMatchCriteria(){}
	
	public boolean canMatch(Trade openingTrade, Trade closingTrade) {
		if(openingTrade == closingTrade) {
			return false;
		}		
		if(!(openingTrade.qty > 0) || !(closingTrade.qty > 0)) {
			return false;
		}
		// Only an opening trade dated strictly after the closing one is rejected, so a same-day
		// open and close can still match.
		if(openingTrade.date.after(closingTrade.date)) {
			return false;
		}
		if(!openingTrade.symbol.equalsIgnoreCase(closingTrade.symbol)) {
			return false;
		}
		
		for(OrderEntry e : entries) {
			if(e.getOpeningOrder() == openingTrade.getOrder()
					&& e.getClosingOrder() == closingTrade.getOrder()) {
				return true;
			}
		}
		
		return false;
	}
	
	static final StrictMatchCriteria singleton = new StrictMatchCriteria();

	public static final StrictMatchCriteria instance() {
		return singleton;
	}

}
