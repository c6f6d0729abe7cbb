/*
 * Configures a realized-gain CSV parser whose handler fills blank symbol and description cells
 * from the most recent row marked "hide" in column 3.
 */
package txf.parser.broker.schwab;

import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;

public class Schwab2012RealizedCSVParser extends MutableMatchCSVParser {
	public Schwab2012RealizedCSVParser() {
		setIndexForSymbol(0);
		setIndexForDescription(1);
		setIndexForQuantity(4);
		setIndexForDateAcquired(3);
		setIndexForCostBasis(6);
		setIndexForDateSold(2);
		setIndexForProceeds(5);
		setIndexForGainLoss(9);

		setDataHandler(new SchwabDataHandler());
	}
	
	static class SchwabDataHandler implements MutableDataHandler {
		/**
		 * These fields carry over between calls, so rows must arrive in file order. Until a "hide"
		 * row is seen, blank rows get a null symbol and description.
		 */
		private String symbol;
		private String description;
		
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;

			String dateAcquiredText = data[3];
			
			if (dateAcquiredText.toLowerCase().contains("hide")) {
				symbol = data[0];
				description = data[1];
			}
			
			String symbolText = data[0];
			
			if (symbolText == null || symbolText.length() == 0) {
				data[0] = symbol;
				data[1] = description;
			}
			
			return object;
		}
	}
}
