/*
 * Adds a list of matched trade pairs to the HTML parser base. Subclasses append to it while
 * parsing, and reinit clears it along with the base state.
 */
package txf.parser.html;

import java.util.ArrayList;
import java.util.List;

import txf.TradePair;
import txf.parser.MatchLister;

public class MatchHtmlParser extends HtmlParser implements MatchLister {
	protected List<TradePair> matchList = new ArrayList<TradePair>(100);
	
	public void reinit() {
		super.reinit();
		this.matchList.clear();
	}

	/**
	 * The live list is returned, not a copy, so subclasses add to it directly.
	 */
	public List<TradePair> getMatchList() {
		return matchList;
	}
}
