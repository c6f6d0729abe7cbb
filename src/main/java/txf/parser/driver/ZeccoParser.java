/*
 * Chooses a Zecco parser from a header line. Export-data headers are handed on to an
 * ExportDataParser, and every other line gets the realized-gain CSV parser, reset before return.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.RealizedCSVParser;

public class ZeccoParser extends TradeDataParser {
	private RealizedCSVParser realizedParser   = new RealizedCSVParser();
	private ExportDataParser exportDataParser = new ExportDataParser();

	@Override
	public void reinit() {
		realizedParser.reinit();
		exportDataParser.reinit();
	}

	@Override
	protected FileParser findParser(String line) throws ParsingException {
		// The normalized text is kept apart from line, so the untouched original can be passed on
		// to ExportDataParser.
		String text = line.toLowerCase();
		text = text.replaceAll("\\s+","");
		text = text.replaceAll("\\\"","");
		
		// Column names are accepted either run together or comma-separated once whitespace and
		// quotes are gone. Here a match at position 0 counts.
		if ( text.indexOf("TradeDateSettlementDateExecutionTime".toLowerCase()) >=0 
				|| text.indexOf("TradeDate,SettlementDate,ExecutionTime".toLowerCase()) >=0) {
			// ExportDataParser's own findParser picks the parser, and its result is returned as
			// is.
			return exportDataParser.findParser(line);
		}
		
		realizedParser.reinit();
		return realizedParser;
	}
}
