/*
 * Configures a trade-history CSV parser whose handler rewrites each row in place. The lowercased
 * activity text in column 3 chooses an Order whose text goes into column 1, and option orders get
 * a normalized symbol in column 2. Column 3 then loses its first number. After parsing, option
 * trades are adjusted once for each open/close order pair.
 */
package txf.parser.broker.scottrade;

import txf.Order;
import txf.TradeUtility;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

public class Scottrade2010TradeCSVParser extends MutableTradeCSVParser {
	public Scottrade2010TradeCSVParser() {
		setIndexForDate(4);
		setIndexForAction(3);
		setIndexForDescription(11);
		setIndexForSymbol(0);
		setIndexForQuantity(1);
		setIndexForPrice(2);
		setIndexForCommission(8);
		setIndexForFees(9);
		setIndexForNetAmount(7);

		setDataHandler(new ActionHandler());
	}
	
	static class ActionHandler implements MutableDataHandler {
		/**
		 * Drops every run of non-word characters and prefixes a dot, so "XYZ Jan 50 Call" becomes
		 * ".XYZJan50Call".
		 */
		private String processOptionSymbol(String symbol) {
			return new StringBuilder(".").append(symbol.replaceAll("[^\\w]+", "")).toString();
		}
		
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			
			String desc = data[3].toLowerCase();
			
			desc = Description.process(desc);
			
			// Prefixes are tested in this order and only the first match applies. Text matching
			// none leaves columns 1 and 2 as they are.
			if (desc.startsWith("option expired")) { // option expired
				data[1] = Order.OPTION_CLOSE.getText();
				
				// Empty cells in columns 5 to 7 become "0" for expired options.
				if (data[5].length() == 0) {
					data[5] = "0";
				}
				if (data[6].length() == 0) {
					data[6] = "0";
				}
				if (data[7].length() == 0) {
					data[7] = "0";
				}
				
				data[2] = processOptionSymbol(data[2]); // option
			} else if (desc.startsWith("dividend reinvestment")) { // dividend reinvestment
				data[1] = Order.BUY.getText();
			} else if (desc.startsWith("sold short")) { // sold short
				data[1] = Order.SELL_SHORT.getText();
			} else if (desc.startsWith("bought to cover")) { // bought to cover
				data[1] = Order.BUY_TO_COVER.getText();
			} else if (desc.startsWith("bought to open")) { // bought to open
				data[1] = Order.BUY_TO_OPEN.getText();
				data[2] = processOptionSymbol(data[2]);
			} else if (desc.startsWith("sold to close")) { // sold to close
				data[1] = Order.SELL_TO_CLOSE.getText();
				data[2] = processOptionSymbol(data[2]);
			} else if (desc.startsWith("sold to open")) { // sold to open
				data[1] = Order.SELL_TO_OPEN.getText();
				data[2] = processOptionSymbol(data[2]);
			} else if (desc.startsWith("bought to close")) { // bought to close
				data[1] = Order.BUY_TO_CLOSE.getText();
				data[2] = processOptionSymbol(data[2]);
			}
			
			// description
			desc = data[3];
			
			if (desc != null) {
				// Removes the first run of digits and dots wherever it appears, plus any following
				// spaces, from the original-case text. For example, "10 CALL XYZ" becomes "CALL
				// XYZ".
				String newDesc = desc.replaceFirst("[0-9.]+\\s*", "");
				data[3] = Description.process(newDesc);
			}
			
			return object;
		}
	}

	@Override
	public void afterParsing() {
		super.afterParsing();
		
		// Runs after the base class step, once for long option positions and once for short ones.
		TradeUtility.adjustOrderOptionClose(getTradeList(), Order.BUY_TO_OPEN, Order.SELL_TO_CLOSE);
		TradeUtility.adjustOrderOptionClose(getTradeList(), Order.SELL_TO_OPEN, Order.BUY_TO_CLOSE);
	}
}
