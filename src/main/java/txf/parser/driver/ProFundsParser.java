/*
 * Accepts any line: findParser resets the 2009 funds parser and returns it, so detection never
 * yields null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.ProFunds2009FundsCSVParser;

public class ProFundsParser extends TradeDataParser {
	ProFunds2009FundsCSVParser _2009FundsParser = new ProFunds2009FundsCSVParser();

	public void reinit() {
		_2009FundsParser.reinit();
	}
	
	protected FileParser findParser(String line) throws ParsingException {
		_2009FundsParser.reinit();
		return _2009FundsParser;
	}
}
