/*
 * Parses trade exports whose header carries TradeDate, SettlementDate, ExecutionTime and
 * TradeNumber columns. parseHeader locates columns either from one of two known full headers or by
 * scanning column names. The data handler maps buy/sell codes to Order texts and normalizes
 * descriptions, and afterParsing hands the finished trade list to TradeUtility for
 * option-expiration adjustment.
 */
package txf.parser.mutable;

import txf.Order;
import txf.TradeUtility;
import txf.parser.ParsingException;
import txf.util.Description;

public class ExportDataTradeCSVParser extends MutableTradeCSVParser 
{
	public ExportDataTradeCSVParser()
	{
		// eliminate the previous header
		headerParsed = false;
		setDataHandler(new ExportDataHandler());
	}

	@Override
	public void afterParsing()
	{
		super.afterParsing();
		TradeUtility.adjustOrderOptionExpiration(getTradeList());
	}
	
	private static class ExportDataHandler implements MutableDataHandler
	{
		public Object handle(Object object, ParserContext ctx)
		{
			String[] data = (String[])object;
			String text = data[MutableDataFormat.Transaction.colAction];

			// Exact codes are tested before the prefix fallbacks, so "BTO" is never taken as a buy
			// to cover; exact tests ignore case but the prefix tests do not, so "sx" stays as it
			// is while "SX" becomes a short sale.
			if (text.equalsIgnoreCase("B")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY.getText();
			} else if (text.equalsIgnoreCase("S")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL.getText();
			} else if (text.equalsIgnoreCase("BTO")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY_TO_OPEN.getText();
			} else if (text.equalsIgnoreCase("STC")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL_TO_CLOSE.getText();
			} else if (text.equalsIgnoreCase("STO")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL_TO_OPEN.getText();
			} else if (text.equalsIgnoreCase("BTC")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY_TO_CLOSE.getText();
			} else if (text.startsWith("S")) {
				data[MutableDataFormat.Transaction.colAction] = Order.SELL_SHORT.getText();
			} else if (text.startsWith("B")) {
				data[MutableDataFormat.Transaction.colAction] = Order.BUY_TO_COVER.getText();
			} else {
				data[MutableDataFormat.Transaction.colAction] = text;
			}

			data[MutableDataFormat.Transaction.colDescription] = Description.process(data[MutableDataFormat.Transaction.colDescription]);
			return object;
		}
	}

	/**
	 * Lets callers test a later header line without handling ParsingException: a parse failure
	 * reads as an unrecognized header.
	 */
	public boolean reinitHeader(String header)
	{
		try {
			return parseHeader(header);
		} catch (ParsingException e) {
			return false;
		}
	}
	
	private static String csvExportDataHeader = "TradeDate,SettlementDate,ExecutionTime,TradeNumber,CUSIPSymbol,ISIN,ShortDescription,BuySellCode,Quantity,Price,PrincipalAmount,CommissionGrossCalculated,OtherCommission,NetAmount";
	
	@Override
	protected boolean parseHeader(String line) throws ParsingException
	{
		// Whitespace and double quotes are stripped first, so "Trade Date","Settlement Date"
		// compares as TradeDate,SettlementDate.
		line = line.replaceAll("[\\s\"]+", "");
		// Only lines containing these four names in a row count as a header; anything else returns
		// false with indexes unchanged.
		if (line.indexOf("TradeDate,SettlementDate,ExecutionTime,TradeNumber") >= 0) {

			if (line.startsWith(csvExportDataHeader)) {
				setIndexForDate(0);
				setIndexForAction(7);
				setIndexForSymbol(4);
				setIndexForDescription(6);
				setIndexForQuantity(8);
				setIndexForPrice(9);
				setIndexForCommission(11);
				setIndexForFees(12);
				setIndexForNetAmount(13);
			} else {
				// A leading AccountTypeDescription column shifts every position one to the right
				// of the plain layout.
				if (line.startsWith("AccountTypeDescription," + csvExportDataHeader)) {
					setIndexForDate(1);
					setIndexForAction(8);
					setIndexForSymbol(5);
					setIndexForDescription(7);
					setIndexForQuantity(9);
					setIndexForPrice(10);
					setIndexForCommission(12);
					setIndexForFees(13);
					setIndexForNetAmount(14);
				} else {
					// For other column orders, positions come from the names themselves; a column
					// whose name never appears keeps whatever index it had before.
					String[] array = line.split(",");
					for (int i = 0; i < array.length; ++i) {
						String s = array[i].trim();
						if (s.equalsIgnoreCase("TradeDate")) {
							setIndexForDate(i);
						} else if (s.equalsIgnoreCase("BuySellCode")) {
							setIndexForAction(i);
						} else if (s.equalsIgnoreCase("Symbol") || s.equalsIgnoreCase("CUSIPSymbol")) {
							setIndexForSymbol(i);
						} else if (s.equalsIgnoreCase("Description") || s.equalsIgnoreCase("ShortDescription")) {
							setIndexForDescription(i);
						} else if (s.equalsIgnoreCase("Quantity")) {
							setIndexForQuantity(i);
						} else if (s.equalsIgnoreCase("Price")) {
							setIndexForPrice(i);
						} else if (s.equalsIgnoreCase("CommissionGrossCalculated")) {
							setIndexForCommission(i);
						} else if (s.equalsIgnoreCase("OtherCommission")) {
							setIndexForFees(i);
						} else if (s.equalsIgnoreCase("NetAmount")) {
							setIndexForNetAmount(i);
						}
					}
				}
			}

			return true;
		}
		return false;
	}
}
