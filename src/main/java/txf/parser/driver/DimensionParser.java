/*
 * Lets the 2009 Dimension trade parser decide for itself: if its reinitHeader accepts the line,
 * the parser is then reset and returned, otherwise null means no match.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.Dimension2009TradeCSVParser;

public class DimensionParser extends TradeDataParser {
	private Dimension2009TradeCSVParser _2009TradeParser = new Dimension2009TradeCSVParser();
	
	public void reinit() {
		_2009TradeParser.reinit();
	}
	
	protected FileParser findParser(String line) throws ParsingException {
		if (_2009TradeParser.reinitHeader(line)) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		}
		return null;
	}
}
