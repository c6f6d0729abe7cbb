/*
 * Picks one of five Ameritrade CSV parsers by looking for column-name keywords in a line. The line
 * is first normalised by a LinePreparer, then whitespace runs are collapsed to one space and the
 * text is lowercased. Tests run in a fixed order and the first match wins, so the two specific
 * 2009 gains layouts are checked before the general gains and 2010 trade layouts. Whichever parser
 * is chosen is reset before it is returned, and reinit resets all five.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.broker.ameritrade.Ameritrade2009GainsCSVParserA;
import txf.parser.broker.ameritrade.Ameritrade2009GainsCSVParserB;
import txf.parser.broker.ameritrade.Ameritrade2009TradeCSVParser;
import txf.parser.broker.ameritrade.Ameritrade2010TradeCSVParser;
import txf.parser.broker.ameritrade.AmeritradeGainsCSVParser;

/**
 * Parser for Ameritrade files
 */
public class AmeritradeParser extends TradeDataParser {
	private LinePreparer linePrep = new LinePreparer();

	private AmeritradeGainsCSVParser gainsParser;
	private Ameritrade2009GainsCSVParserA gains2009ParserA;
	private Ameritrade2009GainsCSVParserB gains2009ParserB;
	private Ameritrade2009TradeCSVParser trade2009Parser = new Ameritrade2009TradeCSVParser();
	private Ameritrade2010TradeCSVParser trade2010Parser = new Ameritrade2010TradeCSVParser();

	public AmeritradeParser() {
		gainsParser = new AmeritradeGainsCSVParser();
		gains2009ParserA = new Ameritrade2009GainsCSVParserA();
		gains2009ParserB = new Ameritrade2009GainsCSVParserB();
	}

	public void reinit() {
		gains2009ParserA.reinit();
		gains2009ParserB.reinit();
		gainsParser.reinit();
		trade2009Parser.reinit();
		trade2010Parser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		line = linePrep.process(line);
		line = line.replaceAll("\\s+", " ");
		line = line.toLowerCase();

		// The "> 0" tests need each keyword after the start of the line, so a line that begins
		// with "trans type" matches neither 2009 gains test. A line with "adj st" and "adj lt"
		// goes to parser A; one with only "adj gain" falls through to parser B.
		if ((line.indexOf("trans type") > 0)
				&& (line.indexOf("adj st") > 0)
				&& (line.indexOf("adj lt") > 0)) {
			gains2009ParserA.reinit();
			return gains2009ParserA;
		}
		if ((line.indexOf("trans type") > 0) && (line.indexOf("adj gain") > 0)) {
			gains2009ParserB.reinit();
			return gains2009ParserB;
		}
		if (line.indexOf("capital gains") >= 0) {
			gainsParser.reinit();
			return gainsParser;
		}
		if (line.indexOf("net cash balance") >= 0) {
			trade2010Parser.reinit();
			return trade2010Parser;
		}

		// There is no null branch, so any line that matches no earlier test, even one that is not
		// a header, selects the 2009 trade parser.
		trade2009Parser.reinit();
		return trade2009Parser;
	}
}
