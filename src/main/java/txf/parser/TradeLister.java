package txf.parser;

import java.util.List;

import txf.Trade;

/**
 * Contract for a source that exposes its list of trades.
 */
public interface TradeLister {

	public List<Trade> getTradeList();

}
