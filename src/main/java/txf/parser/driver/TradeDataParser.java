/*
 * Exposes trades and matched pairs from whichever sub-parser is the inherited workingParser.
 * Callers can query the driver without knowing which layout was detected.
 */
package txf.parser.driver;

import java.util.ArrayList;
import java.util.List;

import txf.Trade;
import txf.TradePair;
import txf.parser.MatchLister;
import txf.parser.TradeLister;

public abstract class TradeDataParser extends DriverParser implements TradeLister, MatchLister {

	@Override
	public List<Trade> getTradeList() {
		if ( workingParser instanceof TradeLister ) {
			return ((TradeLister)workingParser).getTradeList();
		}
		
		// This returns a fresh empty list when the working parser cannot list trades. That
		// includes a null parser, because instanceof is false for null.
		return new ArrayList<Trade>();
	}
	
	@Override
	public List<TradePair> getMatchList() {
		if ( workingParser instanceof MatchLister ) {
			return ((MatchLister)workingParser).getMatchList();
		}
		
		return new ArrayList<TradePair>();
	}	
}
