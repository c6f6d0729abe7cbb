/*
 * Configures a realized-gain CSV parser with fixed column positions and two row handlers. One
 * handler derives the gain term from column 8 text. The other compares the cost basis in column 4
 * with the unadjusted cost basis in column 9 and prints both when they differ. Neither handler
 * changes the row array; both return it as received.
 */
package txf.parser.broker.schwab;

import txf.GainTerm;
import txf.parser.mutable.CompositeDataHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.ValueParser;

public class Schwab2010RealizedCSVParser extends MutableMatchCSVParser {
	public Schwab2010RealizedCSVParser() {
		setIndexForSymbol(0);
		setIndexForDescription(1);
		setIndexForQuantity(4);
		setIndexForDateAcquired(3);
		setIndexForCostBasis(8);
		setIndexForDateSold(2);
		setIndexForProceeds(7);
		setIndexForGainLoss(9);
		setIndexForData1(13);
		setIndexForData2(15);
		
		setDataHandler(new CompositeDataHandler()
		.add(new TermHandler())
		.add(new CostBasisHandler())
		);
	}
	
	static class TermHandler implements MutableDataHandler  {
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;

			String termText = data[8];
			
			if (termText != null) {
				termText = termText.toLowerCase();
				// Matching is by substring after lowercasing, and "short" is tested first, so
				// "Short-Term" gives SHORT_TERM. Text containing neither word leaves the context
				// untouched.
				if (termText.equals("short") || termText.indexOf("short") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.SHORT_TERM);
				} else if (termText.equals("long") || termText.indexOf("long") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.LONG_TERM);
				}
			}

			return object;
		}
	}
	
	static class CostBasisHandler implements MutableDataHandler {
		public CostBasisHandler() {
		}
		
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			
			String currentCostBasisText = data[4];
			String unadjustedCostBasisText = data[9];
			
			try {
				double d1 = Double.parseDouble(ValueParser.parse(currentCostBasisText));
				double d2 = Double.parseDouble(ValueParser.parse(unadjustedCostBasisText));
				
				// The comparison is exact, so 100.00 against 100.001 prints. A parse failure of
				// either value is swallowed below with no output.
				if (d1 != d2) {
					System.out.printf("Cost Basis=%f Unadjusted Cost Basis=%f%n", d1,d2);
				}
			} catch (Exception e) {
			}
			
			return object;
		}
	}
}
