/*
 * Handles a single Wells Fargo layout. Every line given to findParser gets the one trade parser,
 * reset first, and null is never returned.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.broker.wellsfargo.WellsFargo2010TradeCSVParser;

public class WellsFargoParser extends TradeDataParser {
	private WellsFargo2010TradeCSVParser _2010TradeParser = new WellsFargo2010TradeCSVParser();

	@Override
	public void reinit() {
		_2010TradeParser.reinit();
	}

	@Override
	protected FileParser findParser(String line) throws ParsingException {
		_2010TradeParser.reinit();
		
		return _2010TradeParser;
	}
}
