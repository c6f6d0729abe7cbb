/*
 * Normalises the line like the other broker drivers, then always resets and returns the 2011
 * realized parser. The Form 8949 title test and the fallback return the same parser, so every line
 * selects it.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.broker.interactivebrokers.IB2011RealizedCSVParser;

/**
 * Parser for InteractiveBrokers files
 */
public class InteractiveBrokersParser extends TradeDataParser {
	private LinePreparer linePrep = new LinePreparer();
	private IB2011RealizedCSVParser _2011MatchParser = new IB2011RealizedCSVParser();

	public void reinit() {
		_2011MatchParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		line = linePrep.process(line);
		line = line.replaceAll("\\s+", " ");
		line = line.toLowerCase();

		if ((line.indexOf("title") >= 0) && (line.indexOf("form 8949") >= 0)) {
			_2011MatchParser.reinit();
			return _2011MatchParser;
		} 
		
		_2011MatchParser.reinit();
		return _2011MatchParser;
	}
}
