package txf.match;

import java.util.List;

import txf.Trade;
import txf.TradeReport;

/**
 * The interface for matching trades.
 */
public interface TradeMatcher {
	
	/**
	 * The matching method this matcher applies.
	 */
	public MatchMethod getMethod();
	
	/**
	 * The rule for which trades may pair.
	 */
	public TradeMatchCriteria getCriteria();
	
	/**
	 * Matches the given trade list and returns the resulting report.
   * @param trades the list of trades
   */
	public TradeReport match(List<Trade> trades);

}
