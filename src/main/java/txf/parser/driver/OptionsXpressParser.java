/*
 * Tells two OptionsXpress trade layouts apart by their column sequence in a lowercased line with
 * all whitespace removed, and returns null for anything else.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.broker.optionsxpress.OptionsXpressTradeCSVParser2008;
import txf.parser.broker.optionsxpress.OptionsXpressTradeCSVParser2009;

public class OptionsXpressParser extends TradeDataParser {
	private OptionsXpressTradeCSVParser2009 _2009tradeParser = new OptionsXpressTradeCSVParser2009();
	private OptionsXpressTradeCSVParser2008 _2008tradeParser = new OptionsXpressTradeCSVParser2008();
	
	public void reinit() {
		_2009tradeParser.reinit();
		_2008tradeParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		String text = line.toLowerCase().replaceAll("\\s+", "");
		// "quantity,description" is not a substring of "quantity,symbol,description", so each
		// header passes only one test; for example "Quantity, Symbol, Description" becomes
		// "quantity,symbol,description" and picks the 2008 parser.
		if (text.indexOf("Quantity,Description".toLowerCase()) >= 0) {
			_2009tradeParser.reinit();
			return _2009tradeParser;
		}
		if (text.indexOf("Quantity,Symbol,Description".toLowerCase()) >= 0) {
			_2008tradeParser.reinit();
			return _2008tradeParser;
		}
		return null;
	}
}
