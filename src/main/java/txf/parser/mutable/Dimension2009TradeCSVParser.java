/*
 * Configures the trade CSV parser with fixed source positions for one broker layout and installs a
 * handler that turns abbreviated action codes into Order texts. reinitHeader picks between two
 * layouts by header prefix; in the second, a leading Account field shifts every position one
 * column right.
 */
package txf.parser.mutable;

import txf.Order;

public class Dimension2009TradeCSVParser extends MutableTradeCSVParser
{
	public Dimension2009TradeCSVParser()
	{
		setIndexForDate(0);
		setIndexForAction(3);
		setIndexForSymbol(5);
		setIndexForQuantity(4);
		setIndexForPrice(6);
		setIndexForCommission(12);
		setDataHandler(new ActionDataHandler());
	}

	static class ActionDataHandler implements MutableDataHandler
	{
		@Override
		public Object handle(Object object, ParserContext ctx)
		{
			String[] data = (String[])object;
			
			// Whitespace runs collapse to one space and case is folded, so "sld  shrt" matches
			// "SLD SHRT"; the row is read by Transaction positions, not source positions.
			String action = data[MutableDataFormat.Transaction.colAction].replaceAll("\\s+", " ").toUpperCase();
			if (action.equals("BOT")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY.getText();
			} else if (action.equals("SLD")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL.getText();
			} else if (action.equals("SLD SHRT")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL_SHORT.getText();
			} else if (action.startsWith("BOT")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY_TO_COVER.getText();
			} else if (action.startsWith("BTO")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY_TO_OPEN.getText();
			} else if (action.startsWith("STC")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL_TO_CLOSE.getText();
			} else if (action.startsWith("STO")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL_TO_OPEN.getText();
			} else if (action.startsWith("BTC")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY_TO_CLOSE.getText();
			}

			return object;
		}
	}

	/**
	 * Returns false for any other header, leaving the current indexes in place.
	 */
	public boolean reinitHeader(String header)
	{
		if (header.startsWith("Date,Order")) {
			setIndexForDate(0);
			setIndexForAction(3);
			setIndexForSymbol(5);
			setIndexForQuantity(4);
			setIndexForPrice(6);
			setIndexForCommission(12);
			
			return true;
		}
		
		if (header.startsWith("Account,Date,Order")) {
			setIndexForDate(1);
			setIndexForAction(4);
			setIndexForSymbol(6);
			setIndexForQuantity(5);
			setIndexForPrice(7);
			setIndexForCommission(13);
			
			return true;
		}
		
		return false;
	}

}
