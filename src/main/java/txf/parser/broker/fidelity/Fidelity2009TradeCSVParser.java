/*
 * Reads trade-details CSV rows through the mutable trade parser using fixed column positions, plus
 * a handler that rewrites the action cell into an order text.
 */
package txf.parser.broker.fidelity;

import txf.Order;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;

/**
 * 2009 Fidelity Trade Details CSV Parser
 */
public class Fidelity2009TradeCSVParser extends MutableTradeCSVParser {
	public Fidelity2009TradeCSVParser() {
		setIndexForDate(0);
		setIndexForAction(1);
		setIndexForSymbol(2);
		setIndexForDescription(3);
		setIndexForQuantity(5);
		setIndexForPrice(6);
		setIndexForCommission(7);
		setIndexForFees(8);
		setIndexForNetAmount(10);
		
		setDataHandler(new ActionDataHandler());
	}
	
	static class ActionDataHandler implements MutableDataHandler {
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			// The text is lowercased, every "you" is dropped and whitespace is collapsed, so "YOU
			// SOLD SHORT SALE" becomes "sold short sale" and is replaced by SELL_SHORT's text,
			// while a plain "bought" stays as it is.
			String action = data[1].toLowerCase().replaceAll("you", "").trim();
			action = action.replaceAll("\\s+", " ");
			
			if (action.indexOf("bought") >= 0 &&
			    action.indexOf("short cover") > 0) {
				action = Order.BUY_TO_COVER.getText();
			} else if (action.indexOf("sold") >= 0 &&
			           action.indexOf("short sale") > 0) {
				action = Order.SELL_SHORT.getText();
			}
			
			data[1] = action;
			
			return object;
		}
	}
}
