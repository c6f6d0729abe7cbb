/*
 * Selects a Firstrade parser from a line cleaned by LinePreparer, with whitespace collapsed and
 * the text lowercased. A line with "cost" and "proceeds" after its start is a realized-gains
 * header: if it also contains "held" the 2009 layout is chosen, otherwise the 2011 one. A line
 * with "price" and "action" selects the 2009 trade parser, and anything else yields null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.broker.firstrade.Firstrade2009RealizedCSVParser;
import txf.parser.broker.firstrade.Firstrade2009TradeCSVParser;
import txf.parser.broker.firstrade.Firstrade2011RealizedCSVParser;

/**
 * Parser for Firstrade files
 */
public class FirstradeParser extends TradeDataParser {
	private LinePreparer linePrep = new LinePreparer();
	private Firstrade2009TradeCSVParser _2009TradeParser = new Firstrade2009TradeCSVParser();
	private Firstrade2009RealizedCSVParser _2009RealizedParser = new Firstrade2009RealizedCSVParser();
	private Firstrade2011RealizedCSVParser _2011RealizedParser = new Firstrade2011RealizedCSVParser();

	public void reinit() {
		_2009TradeParser.reinit();
		_2009RealizedParser.reinit();
		_2011RealizedParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {

		line = linePrep.process(line);
		line = line.replaceAll("\\s+", " ");
		line = line.toLowerCase();

		// Realized checks come first, so a line containing cost, proceeds, price and action is
		// treated as realized, not as a trade header.
		if ((line.indexOf("cost") > 0) && (line.indexOf("proceeds") > 0)) {
			
			if (line.indexOf("held") > 0) {
				_2009RealizedParser.reinit();
				return _2009RealizedParser;
			} 
			
			_2011RealizedParser.reinit();
			return _2011RealizedParser;
		} 
			
		if ((line.indexOf("price") > 0) && (line.indexOf("action") > 0)) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		}
		
		return null;
	}
}
