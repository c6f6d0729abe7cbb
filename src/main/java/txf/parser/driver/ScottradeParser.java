/*
 * Picks one of three Scottrade parsers from a lowercased line with all whitespace and the first
 * "=" removed. A header with symbol, trade date and commission is a trade file. Both
 * realized-gains layouts need quantity, cost, proceeds, gain, loss and covered columns. A header
 * without "realized" that also has "event" selects the 2011 layout, and one with "realized"
 * selects 2010. Anything else returns null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.broker.scottrade.Scottrade2010RealizedCSVParser;
import txf.parser.broker.scottrade.Scottrade2010TradeCSVParser;
import txf.parser.broker.scottrade.Scottrade2011RealizedCSVParser;

public class ScottradeParser extends TradeDataParser {

	private Scottrade2010TradeCSVParser _2010TradeParser = new Scottrade2010TradeCSVParser();
	private Scottrade2010RealizedCSVParser _2010MatchParser = new Scottrade2010RealizedCSVParser();
	private Scottrade2011RealizedCSVParser _2011MatchParser = new Scottrade2011RealizedCSVParser();

	public void reinit() {
		_2010TradeParser.reinit();
		_2010MatchParser.reinit();
		_2011MatchParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		String header = line.toLowerCase().replaceAll("\\s+", "").replaceFirst("=", "");
		
		if (header.indexOf("symbol") >= 0
				&& header.indexOf("tradedate") >= 0
				&& header.indexOf("commission") >= 0) {
			_2010TradeParser.reinit();
			return _2010TradeParser;
		} else if ((header.indexOf("realized") < 0)
						&& (header.indexOf("symbol") >= 0)
						&& (header.indexOf("event") > 0)
						&& (header.indexOf("quantity") > 0)
						&& (header.indexOf("cost") > 0)
						&& (header.indexOf("proceeds") > 0)
						&& (header.indexOf("gain") > 0)
						&& (header.indexOf("loss") > 0)
						&& (header.indexOf("covered") > 0) ) {
			_2011MatchParser.reinit();
			return _2011MatchParser;
		} else if ((header.indexOf("realized") > 0)
				&& (header.indexOf("symbol") >= 0)
				&& (header.indexOf("quantity") > 0)
				&& (header.indexOf("cost") > 0)
				&& (header.indexOf("proceeds") > 0)
				&& (header.indexOf("gain") > 0)
				&& (header.indexOf("loss") > 0)
				&& (header.indexOf("covered") > 0) ) {
			_2010MatchParser.reinit();
			return _2010MatchParser;
		}
		return null;
	}
}
