/*
 * Configures a realized-gain CSV parser whose single handler rewrites each row in place. It sets
 * the gain term from column 8 and overrides it with the wash-sale term when column 1 mentions
 * "yes". It then copies the symbol over column 1, sets a near-zero or unparseable column 7 to "0",
 * and records the absolute column 9 value as a gain adjustment.
 */
package txf.parser.broker.schwab;

import txf.GainTerm;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.ValueParser;

public class Schwab2011RealizedCSVParser extends MutableMatchCSVParser {
	public Schwab2011RealizedCSVParser() {
		setIndexForSymbol(0);
		setIndexForQuantity(4);
		setIndexForDateAcquired(3);
		setIndexForCostBasis(8);
		setIndexForDateSold(2);
		setIndexForProceeds(7);
		setIndexForGainLoss(9);
		setIndexForDescription(15);
		setIndexForData1(13);
		setIndexForData2(16);

		setDataHandler(new SchwabDataHandler());
	}
	
	static class SchwabDataHandler implements MutableDataHandler {
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;

			String termText = data[8];
			
			if (termText != null) {
				termText = termText.toLowerCase();
				if (termText.equals("short") || termText.indexOf("short") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.SHORT_TERM);
				} else if (termText.equals("long") || termText.indexOf("long") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.LONG_TERM);
				}
			}

			// This check comes after the term so a wash-sale flag replaces any short or long term
			// already put. Column 1 must be read here, before the line below overwrites it with
			// the symbol.
			String text = data[1];
			if (text != null) {
				text = text.trim().toLowerCase();
				if (text.startsWith("yes") || text.indexOf("yes") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.WASH_SALE_TERM);
				}
			}
			
			data[1] = data[0];

			text = data[7];
			
			try {
				double d = Double.parseDouble(ValueParser.parse(text));
				// Values within 0.001 of zero, such as 0.0004, become "0"; parse failures also
				// become "0".
				if (Math.abs(d) <= 0.001) {
					data[7] = "0";
				}
			} catch (Exception e) {
				data[7] = "0";
			}

			text = data[9];
			
			try {
				// A parsed -3.2 is stored as 3.2, and magnitudes of 0.001 or less store nothing.
				double d = Math.abs(Double.parseDouble(ValueParser.parse(text)));
				if (d > 0.001) {
					ctx.put("key.match.gain.adjustment", d);
				}
			} catch (Exception e) {
			}
			
			return object;
		}

	}

}
