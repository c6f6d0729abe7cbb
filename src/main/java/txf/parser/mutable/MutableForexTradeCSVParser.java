/*
 * Turns forex trade lines into ForexTrade objects through a MutableDataFormat.ForexTrade that
 * holds every column position and the data handler, so subclasses only set positions in their
 * constructors. prepareLine passes a line through a LinePreparer. parseTrade then lets the format
 * split and map it, skips it when the handler returns null, converts each field and rounds the
 * money amounts with Precision.roundAmount.
 */
package txf.parser.mutable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import txf.Action;
import txf.ForexTrade;
import txf.Trade;
import txf.parser.ForexParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.csv.TradeCSVParser;
import txf.util.DateParser;
import txf.util.Precision;
import txf.util.ValueParser;

public class MutableForexTradeCSVParser extends TradeCSVParser implements MutableParser, ForexParser
{
	/**
	 * Created with debug output off; reinit turns it off again after the superclass reset.
	 */
	private LinePreparer linePrep = null;
	
	protected MutableDataFormat.ForexTrade forexFormat = null;
	
	public MutableForexTradeCSVParser()
	{
		linePrep = new LinePreparer();
		linePrep.setDebugEnabled(false);
		forexFormat = new MutableDataFormat.ForexTrade();
	}
	
	/**
	 * Each getter and setter below reads or writes the source position of one ForexTrade column in
	 * forexFormat, -1 meaning unset; setters also invalidate its reverse map.
	 */
	public int getIndexForDate()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colDate);
	}

	public int getIndexForAction()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colAction);
	}
	
	public int getIndexForSymbol()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colSymbol);
	}
	
	public int getIndexForQuantity()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colQuantity);
	}
	
	public int getIndexForPrice()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colPrice);
	}

	public int getIndexForProfitLoss()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colProfitLoss);
	}

	public int getIndexForCommission()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colCommission);
	}

	public int getIndexForFees()
	{
		return forexFormat.getColumnIndex(MutableDataFormat.ForexTrade.colFees);
	}

	public void setIndexForDate(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colDate, ind);
	}
	
	public void setIndexForAction(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colAction, ind);
	}
	
	public void setIndexForSymbol(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colSymbol, ind);
	}
	
	public void setIndexForProfitLoss(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colProfitLoss, ind);
	}

	public void setIndexForQuantity(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colQuantity, ind);
	}
	
	public void setIndexForPrice(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colPrice, ind);
	}
	
	public void setIndexForCommission(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colCommission, ind);
	}

	public void setIndexForFees(int ind)
	{
		forexFormat.setColumnIndex(MutableDataFormat.ForexTrade.colFees, ind);
	}

	@Override
	public void reinit() 
	{
		super.reinit();
		linePrep.setDebugEnabled(false);
	}
	
	/**
	 * Generic forms taking a MutableDataFormat.ForexTrade column constant.
	 */
	public int getColumnIndex(int col)
	{
		return forexFormat.getColumnIndex(col);
	}
	
	public void setColumnIndex(int col, int ind)
	{
		forexFormat.setColumnIndex(col, ind);
	}
	
	public void validateColumnIndexes() throws IllegalColumnIndexException
	{
		forexFormat.validateColumnIndexes();
	}
	
	@Override
	public MutableDataHandler getDataHandler()
	{
		return forexFormat.getDataHandler();
	}

	@Override
	public void setDataHandler(MutableDataHandler handler)
	{
		forexFormat.setDataHandler(handler);
	}
	
	public String prepareLine(String line) throws ParsingException
	{
		return linePrep.process(line);
	}
	
	/**
	 * This method parses a line and returns a ForexTrade.
	 * Daughter classes with different formats may override this method.
	 * @param line - the line to parse
	 * @return ForexTrade instance or null
	 * @throws ParsingException 
	 */
	@Override
	protected Trade parseTrade(String line) throws ParsingException
	{
		// A fresh context per line; the data handler receives it along with the row.
		ParserContext ctx = new ParserContext();
		// split by comma
		String[] data = forexFormat.parse(line, ctx);
		// The data handler returned null, so the line produces no trade.
		if (data == null) {
			// skip line!
			return null;
		}
		
		try {
			ForexTrade trade = new ForexTrade();

			String text = data[MutableDataFormat.ForexTrade.colDate];
			
			// Text in the 12-hour pattern with an AM/PM marker is parsed first; anything else
			// falls back to DateParser.extractDate.
			try {
				trade.date = MutableForexTradeCSVParser.forexDateFormat.parse(text);
			} catch (ParseException e) {
				trade.date = DateParser.extractDate(text);
			}
	
			text = data[MutableDataFormat.ForexTrade.colAction];
			
			// An unrecognized action throws, and the outer catch rewraps it keeping only its
			// message.
			trade.order = Action.parseOrder(text);
			if (trade.order == null) {
				throw new ParsingException("Unknown action: "+text);
			}
			
			text = data[MutableDataFormat.ForexTrade.colSymbol];
	
			// The symbol also serves as the description.
			trade.symbol = text;
			trade.description = text;
			
			text = data[MutableDataFormat.ForexTrade.colQuantity];
			
			// Quantity and price lose their sign, so "-10000" becomes 10000, while the P&L below
			// keeps its sign.
			trade.qty = Math.abs(Double.parseDouble(ValueParser.parse(text)));

			text = data[MutableDataFormat.ForexTrade.colPrice];
			
			trade.price = Math.abs(Double.parseDouble(ValueParser.parse(text)));
			
			text = data[MutableDataFormat.ForexTrade.colProfitLoss];
			
			trade.forexProfitLoss = Double.parseDouble(ValueParser.parse(text));
			
			double commission = 0.0D;
			
			try {
				text = data[MutableDataFormat.ForexTrade.colCommission];
				// An empty field counts as zero; parse returns "" for an unset or missing column,
				// so an unmapped commission or fees column adds nothing.
				commission = (text.length() == 0) ? 0.0D : Math.abs(Double.parseDouble(ValueParser.parse(text)));
			} catch(Exception e) {
				throw new ParsingException("Invalid commission: " + text);
			}
	
			double fees = 0.0D;
			
			try {
				text = data[MutableDataFormat.ForexTrade.colFees];
				fees = (text.length() == 0) ? 0.0D : Math.abs(Double.parseDouble(ValueParser.parse(text)));
			} catch(Exception e) {
				throw new ParsingException("Invalid fees: " + text);
			}
			
			// Net amount is derived, not read: quantity 10000 at price 1.2345 gives 12345.0 before
			// rounding.
			trade.netAmount = trade.qty * trade.price;
			trade.netAmount = Precision.roundAmount(trade.netAmount);
			
			trade.forexProfitLoss = trade.forexProfitLoss;
			trade.forexProfitLoss = Precision.roundAmount(trade.forexProfitLoss);
			
			// Commission and fees, both already non-negative, are summed into one figure, e.g. 2.5
			// + 0.5 = 3.0.
			trade.forexCommission = commission + fees;
			trade.forexCommission = Precision.roundAmount(trade.forexCommission);
			
			return trade;
		} catch (Exception e) {
			if (isExceptionPrintingEnabled()) {
				for (int i = 0; i < data.length; ++i) {
					System.out.println("\t" + i + " " + data[i]);
				}
			}

			throw new ParsingException(e.getMessage());
		}
	}

	/**
	 * Static, so one instance serves every parser; hh with a is the 12-hour clock with an AM/PM
	 * marker.
	 */
	protected static final DateFormat forexDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
}
