/*
 * Chooses between Vanguard trade and fund CSV parsers from a header line, returning null when
 * neither matches. The line is lowercased and stripped of whitespace and double quotes before the
 * column names are searched.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.Vanguard2009FundCSVParser;
import txf.parser.mutable.Vanguard2009TradeCSVParser;

public class VanguardParser extends TradeDataParser {
	private Vanguard2009FundCSVParser _2009FundParser	= new Vanguard2009FundCSVParser();
	private Vanguard2009TradeCSVParser _2009TradeParser	= new Vanguard2009TradeCSVParser();

	@Override
	public void reinit() {
		_2009FundParser.reinit();
		_2009TradeParser.reinit();
	}

	@Override
	protected FileParser findParser(String line) throws ParsingException {
		line = line.toLowerCase();
		line = line.replaceAll("\\s+", "");
		// Dropping quotes, together with the whitespace removal above, turns "\"Settlement Date\""
		// into "settlementdate".
		line = line.replaceAll("\\\"", "");
		
		// The trade layout needs all four columns and is tested before the fund layout.
		if (line.indexOf("symbol") > 0 
				&& line.indexOf("settlementdate") > 0 
				&& line.indexOf("principalamount") > 0
				&& line.indexOf("commissionfee") > 0) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		}
		
		if (line.indexOf("processdate") > 0 && line.indexOf("investmentname") > 0) {
			_2009FundParser.reinit();
			return _2009FundParser;
		}
		
		return null;
	}

}
