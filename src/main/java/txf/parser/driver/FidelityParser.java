/*
 * Picks one of four Fidelity parsers from a line with whitespace runs collapsed and the text
 * lowercased. Lines naming acquired, sold and proceeds columns are gain/loss match files. Lines
 * naming trade date, action and symbol are trade files. A line that fits neither returns null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.broker.fidelity.Fidelity2008TradeCSVParser;
import txf.parser.broker.fidelity.Fidelity2009MatchCSVParser;
import txf.parser.broker.fidelity.Fidelity2009TradeCSVParser;
import txf.parser.broker.fidelity.Fidelity2010MatchCSVParser;

/**
 * Parser for 2008, 2009 and 2010 Fidelity files
 */
public class FidelityParser extends TradeDataParser {

	private Fidelity2008TradeCSVParser _2008TradeParser = new Fidelity2008TradeCSVParser();
	private Fidelity2009TradeCSVParser _2009TradeParser = new Fidelity2009TradeCSVParser();
	private Fidelity2009MatchCSVParser _2009MatchParser = new Fidelity2009MatchCSVParser();
	private Fidelity2010MatchCSVParser _2010MatchParser = new Fidelity2010MatchCSVParser();

	public void reinit() {
		_2008TradeParser.reinit();
		_2009TradeParser.reinit();
		_2009MatchParser.reinit();
		_2010MatchParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		line = line.replaceAll("\\s+", " ").toLowerCase();

		if (((line.indexOf("acquired") >= 0) || (line.indexOf("date acquired") >= 0))
				&& ((line.indexOf("sold") >= 0) || (line.indexOf("date sold") >= 0))
				&& (line.indexOf("proceeds") >= 0)) {

			// Both phrases must appear after the start of the line; a header with both gets the
			// 2010 match parser, otherwise the 2009 one is used.
			if ((line.indexOf("short term") > 0) && (line.indexOf("long term") > 0)) {
				_2010MatchParser.reinit();
				return _2010MatchParser;
			}
			
			_2009MatchParser.reinit();
			return _2009MatchParser;
		}

		// The 2009 test runs first and needs "security type"; a header with "security description"
		// but no "security type" falls through to the 2008 parser, since "description" also
		// matches inside "security description".
		if ((line.indexOf("trade date") >= 0)
				&& (line.indexOf("description") >= 0)
				&& (line.indexOf("action") >= 0)
				&& (line.indexOf("symbol") >= 0)
				&& (line.indexOf("security type") >= 0)) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		} else if ((line.indexOf("trade date") >= 0)
				&& (line.indexOf("security description") >= 0)
				&& (line.indexOf("action") >= 0)
				&& (line.indexOf("symbol") >= 0)) {
			_2008TradeParser.reinit();
			return _2008TradeParser;
		}
		return null;
	}
}
