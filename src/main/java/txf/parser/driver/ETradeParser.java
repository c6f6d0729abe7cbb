/*
 * Picks an ETrade 2010 parser from a line normalised by LinePreparer, with whitespace collapsed
 * and the text lowercased. A line with "executed price" and "order type" after its start is a
 * trade export. Any other line selects the gain/loss parser, so null is never returned.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.broker.etrade.ETrade2010GainLossCSVParser;
import txf.parser.broker.etrade.ETrade2010TradeCSVParserA;
import txf.parser.broker.etrade.ETrade2010TradeCSVParserB;

/**
 * Parser for ETrade files
 */
public class ETradeParser extends TradeDataParser {
	private LinePreparer linePrep = new LinePreparer();
	private ETrade2010GainLossCSVParser _2010MatchParser = new ETrade2010GainLossCSVParser();
	private ETrade2010TradeCSVParserA _2010TradeParserA = new ETrade2010TradeCSVParserA();
	private ETrade2010TradeCSVParserB _2010TradeParserB = new ETrade2010TradeCSVParserB();

	public void reinit() {
		_2010MatchParser.reinit();
		_2010TradeParserA.reinit();
		_2010TradeParserB.reinit();
	}

	protected FileParser findParser(String line)
			throws ParsingException {
		line = linePrep.process(line);
		line = line.replaceAll("\\s+", " ");
		line = line.toLowerCase();

		if ((line.indexOf("executed price") > 0)
				&& (line.indexOf("order type") > 0)) {
			// For example, a header with all three phrases goes to parser A, while one with only
			// "executed price" and "order type" goes to parser B.
			if (line.indexOf("transaction description") > 0) {
				_2010TradeParserA.reinit();
				return _2010TradeParserA;
			} else {
				_2010TradeParserB.reinit();
				return _2010TradeParserB;
			}
		}
			
		_2010MatchParser.reinit();
		return _2010MatchParser;
	}

}
