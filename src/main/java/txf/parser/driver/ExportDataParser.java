/*
 * Recognises two export layouts by the column run Trade Date, Settlement Date, Execution Time,
 * Trade Number in lowercased text with whitespace and quotes removed. A comma-separated run
 * selects the CSV parser. Removing whitespace joins tab-separated names into one word, and that
 * form selects the TAB parser. Anything else returns null.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.ExportDataTradeCSVParser;
import txf.parser.mutable.ExportDataTradeTABParser;

public class ExportDataParser extends TradeDataParser {
	private ExportDataTradeCSVParser csvParser = new ExportDataTradeCSVParser();
	private ExportDataTradeTABParser tabParser = new ExportDataTradeTABParser();

	public void reinit() {
		csvParser.reinit();
		tabParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		String text = line.toLowerCase().replaceAll("\\s+", "").replaceAll("\"","");
		
		if (text.indexOf("TradeDate,SettlementDate,ExecutionTime,TradeNumber".toLowerCase()) >= 0) {
			csvParser.reinit();
			// reinitHeader receives the original line, not the stripped text used for matching.
			csvParser.reinitHeader(line);
			return csvParser;
		}
		if (text.indexOf("TradeDateSettlementDateExecutionTimeTradeNumber".toLowerCase()) >= 0) {
			tabParser.reinit();
			tabParser.reinitHeader(line);
			return tabParser;
		}
		
		return null;
	}
}
