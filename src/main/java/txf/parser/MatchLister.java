/*
 * Contract for a source that exposes its list of matched trade pairs.
 */
package txf.parser;

import java.util.List;

import txf.TradePair;

public interface MatchLister {

	public List<TradePair> getMatchList();

}
