/*
 * Chooses among seven Schwab parsers from a line cleaned by LinePreparer, with all whitespace
 * removed, the text lowercased and "proceeeds" rewritten to "proceeds". Wide realized headers with
 * 15 or more comma fields are told apart by fixed column positions, and narrower layouts by exact
 * header prefixes. The constructor calls reinit so every child parser starts reset, and each
 * chosen parser is reset again before it is returned. Unrecognised lines return null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.broker.schwab.Schwab2008MatchCSVParser;
import txf.parser.broker.schwab.Schwab2009RealizedCSVParser;
import txf.parser.broker.schwab.Schwab2009RealizedPerformanceCSVParser;
import txf.parser.broker.schwab.Schwab2009TradeCSVParser;
import txf.parser.broker.schwab.Schwab2010RealizedCSVParser;
import txf.parser.broker.schwab.Schwab2011RealizedCSVParser;
import txf.parser.broker.schwab.Schwab2012RealizedCSVParser;

/**
 * Parser for Schwab files
 */
public class SchwabParser extends TradeDataParser {
	private LinePreparer linePrep = new LinePreparer();

	private Schwab2008MatchCSVParser _2008MatchParser = new Schwab2008MatchCSVParser();
	private Schwab2009TradeCSVParser _2009TradeParser = new Schwab2009TradeCSVParser();
	private Schwab2009RealizedCSVParser _2009RealizedParser = new Schwab2009RealizedCSVParser();
	private Schwab2009RealizedPerformanceCSVParser _2009PerformanceParser = new Schwab2009RealizedPerformanceCSVParser();
	private Schwab2010RealizedCSVParser _2010RealizedParser = new Schwab2010RealizedCSVParser();
	private Schwab2011RealizedCSVParser _2011RealizedParser = new Schwab2011RealizedCSVParser();
	private Schwab2012RealizedCSVParser _2012RealizedParser = new Schwab2012RealizedCSVParser();

	public SchwabParser() {
		reinit();
	}

	public void reinit() {
		// Clears inherited state as well as the seven child parsers.
		super.reinit();
		
		_2008MatchParser.reinit();
		_2009TradeParser.reinit();
		_2009RealizedParser.reinit();
		_2009PerformanceParser.reinit();
		_2010RealizedParser.reinit();
		_2011RealizedParser.reinit();
		_2012RealizedParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		line = linePrep.process(line);
		// Whitespace is removed rather than collapsed, which is why the prefix tests below compare
		// against joined forms such as "closeddate" and "totalgain/loss".
		line = line.replaceAll("\\s+", "");
		line = line.toLowerCase();
		// Rewriting the misspelling lets headers with either spelling pass the "proceeds" checks.
		line = line.replace("proceeeds", "proceeds");
		
		String[] parts = line.split(",");
		// The wide-layout gate needs "symbol" in field 0, "name" or "description" in field 1,
		// closed and opened dates in fields 2 and 3, and "gain" in field 9.
		if ((parts.length >= 15)
				&& parts[0].equals("symbol")
				&& ((parts[1].equals("name")) || (parts[1].equals("description")))
				&& parts[2].contains("closed")
				&& parts[3].contains("opened")
				&& parts[9].indexOf("gain") >= 0) {
			
			// With proceeds, cost, short, long and gain in fields 5 to 9, the 2012 layout wins.
			// Otherwise at least 17 fields plus "wash" and "disallow" select 2011, and any other
			// wide header falls back to 2010.
			if (parts[5].contains("proceeds")
					&& parts[6].contains("cost")
					&& parts[7].contains("short")
					&& parts[8].contains("long")
					&& parts[9].contains("gain")) {
				_2012RealizedParser.reinit();
				return _2012RealizedParser;
			} else if ((parts.length >= 17) && (line.indexOf("wash") > 0) && (line.indexOf("disallow") > 0)) {
				_2011RealizedParser.reinit();
				return _2011RealizedParser;
			} else {
				_2010RealizedParser.reinit();
				return _2010RealizedParser;
			}
		}
		
		if (line.startsWith("date,action,quantity,symbol,description,price,amount,")) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		}

		if (line.startsWith("symbol,name,quantity,closeddate,proceeds,cost,gain/loss")
				|| line.startsWith("symbol,description,quantity,closeddate,proceeds,costbasis,gain/loss")) {
			_2008MatchParser.reinit();
			return _2008MatchParser;
		}

		if (line.startsWith("symbol,name,closeddate,quantity,proceeds,costbasis,totalgain/loss")
				|| line.startsWith("symbol,description,closeddate,quantity,proceeds,costbasis,totalgain/loss")) {
			_2009RealizedParser.reinit();
			return _2009RealizedParser;
		}

		if (line.startsWith("symbol,name,quantity,openingdate,closingdate,proceeds,cost,gain/loss") 
				|| line.startsWith("symbol,description,quantity,openingdate,closingdate,proceeds,cost,gain/loss")) {
			_2009PerformanceParser.reinit();
			return _2009PerformanceParser;
		}

		return null;
	}
}
