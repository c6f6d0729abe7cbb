/*
 * Reuses a private ExportDataParser for detection, so these files are recognised by the same CSV
 * and tab export headers, with null for anything else.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;

public class MBTradingParser extends TradeDataParser {
	private ExportDataParser exportDataParser = new ExportDataParser();

	public void reinit() {
		exportDataParser.reinit();
	}

	protected FileParser findParser(String line) throws ParsingException {
		return exportDataParser.findParser(line);
	}
}
