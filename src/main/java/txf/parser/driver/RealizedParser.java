/*
 * Recognises one fixed realized-gains header in two forms, space-separated and comma-separated,
 * and returns the tab or CSV parser for it, or null otherwise.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.RealizedCSVParser;
import txf.parser.mutable.RealizedTabParser;

public class RealizedParser extends TradeDataParser {
	private RealizedTabParser tabParser = new RealizedTabParser();
	private RealizedCSVParser csvParser = new RealizedCSVParser();

	public void reinit() {
		tabParser.reinit();
		csvParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		line = line.trim().replaceAll("\\s+", " ").replaceAll("\"","");
		line = line.replaceAll("\\s+,", ",");
		
		if (line.equalsIgnoreCase("Close Date Rec type Open Date Security Shares Sold Sales Cost ST Gain/Loss LT Gain/Loss")) {
			tabParser.reinit();
			return tabParser;
		} else if (line.startsWith("Close Date Rec type Open Date Security Shares Sold Sales Cost ST Gain/Loss LT Gain/Loss")) {
			tabParser.reinit();
			return tabParser;
		} else if (line.equalsIgnoreCase("Close Date,Rec type,Open Date,Security,Shares Sold,Sales,Cost,ST Gain/Loss,LT Gain/Loss")) {
			csvParser.reinit();
			return csvParser;
		} else if (line.startsWith("Close Date,Rec type,Open Date,Security,Shares Sold,Sales,Cost,ST Gain/Loss,LT Gain/Loss")) {
			csvParser.reinit();
			return csvParser;
		}
		return null;
	}
}
