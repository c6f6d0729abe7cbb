/*
 * There is no header test: findParser resets and returns the single 2009 trade parser for any
 * line, so detection never yields null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.OptionsHouse2009TradeCSVParser;

public class OptionsHouseParser extends TradeDataParser {
	private OptionsHouse2009TradeCSVParser _2009TradeParser = new OptionsHouse2009TradeCSVParser();

	public void reinit() {
		_2009TradeParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		_2009TradeParser.reinit();
		return _2009TradeParser;
	}
}
