/*
 * Collects gain/loss pairs from E*TRADE HTML. Each text chunk delivered by the HTML parser is
 * passed to the CSV gain/loss line parser, and each non-null result is appended to the match list.
 */
package txf.parser.html;

import txf.TradePair;
import txf.parser.broker.etrade.ETrade2010GainLossCSVParser;

public class ETradeHtmlParser extends MatchHtmlParser {

	@Override
	public void handleText(char[] data, int pos) {
		String line = new String(data);
		
		try {
			TradePair match = ETrade2010GainLossCSVParser.parseGainLoss(line);
			if ( match != null ) {
				getMatchList().add(match);
			}
		} catch (Exception e) {
			if ( isExceptionPrintingEnabled() ) {
				System.out.println("parse: " + line);
				e.printStackTrace(System.out);
			}
		}
	}
}
