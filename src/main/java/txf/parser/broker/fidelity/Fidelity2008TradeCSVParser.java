/*
 * Turns the lines of a broker's trade-details CSV export into Trade objects. Each line is first
 * checked for a header row, and parseTrade returns null for it until one line matches all nine
 * column names; from then on colIndexArray gives each field's position in a row. Each later line
 * is split on commas and has its quotes removed. Its cells are then read by those positions into
 * an order type, date, symbol, description, quantity, price and net amount, and any failure while
 * reading fields is rethrown as a ParsingException.
 */
package txf.parser.broker.fidelity;

import java.io.StringReader;
import java.util.Scanner;

import txf.Order;
import txf.Trade;
import txf.parser.ParsingException;
import txf.parser.csv.TradeCSVParser;
import txf.util.DateParser;
import txf.util.Precision;

/**
 * 2008 Fidelity Trade Details CSV Parser
 */
public class Fidelity2008TradeCSVParser extends TradeCSVParser {
	/**
	 * Logical column slots: each indexes columnNames and colIndexArray rather than a position in
	 * the CSV row, and totalCount is the number of slots.
	 */
	static final int colDate = 0;
	static final int colAction = 1;
	static final int colSymbol = 2;
	static final int colDescription = 3;
	static final int colQuantity = 4;
	static final int colPrice = 5;
	static final int colCommission = 6;
	static final int colFees = 7;
	static final int colAmount = 8;
	static final int totalCount = 9;

	/**
	 * Header texts tried against each header cell, kept in the same order as the col* slots.
	 */
	private static String[] columnNames = {
		"Trade Date",
		"Action",
		"Symbol",
		"Security Description",
		"Quantity",
		"Price ($)",
		"Commission ($)",
		"Fees ($)",
		"Amount ($)"
	};
	
	private static String sellAction = "YOU SOLD";
	private static String buyAction = "YOU BOUGHT";
	
	/**
	 * Maps each col* slot to its column's position in the data rows; it is filled while the header
	 * is read and only trusted once colRecognized is true.
	 */
	private int[] colIndexArray = new int[totalCount];
	/**
	 * Stays false, so every line is treated as a possible header, until one line matches all
	 * slots.
	 */
	private boolean colRecognized = false;
	
	@Override
    protected Trade parseTrade(String line) throws ParsingException {
		
		if (isExceptionPrintingEnabled()) {
			System.out.println(line);
		}

		if (!colRecognized) {
			int count = 0;
			int colIndex = 0;
			String text;
			
			Scanner scan = new Scanner(new StringReader(line)).useDelimiter(",");
			
			while (scan.hasNext()) {
				text = scan.next().trim();
				
				for (int i = 0; i < totalCount; i++) {
					// A cell matches if it contains the name anywhere (case-sensitive) or equals
					// it ignoring case, and the first matching name records the cell's position;
					// for example, a ninth cell of "Amount ($)" sets colIndexArray[colAmount] to
					// 8.
					if (text.equalsIgnoreCase(columnNames[i]) ||
						text.indexOf(columnNames[i]) >= 0 ||
						text.startsWith(columnNames[i])) {
						colIndexArray[i] = colIndex;
						count++;
						break;
					}
				}
				
				colIndex++;
			}
			
			// Only a line with as many matching cells as slots is taken as the header; otherwise
			// detection repeats on the next line, and either way this line yields no trade.
			if (count == totalCount) {
				if (isExceptionPrintingEnabled()) {
					for (int i = 0; i < totalCount; i++) {
						System.out.println("  " + columnNames[i] + " : " + colIndexArray[i]);
					}
				}
				
				colRecognized = true;
			}
			
			return null;
		}
		
		String[] data = line.split(",");
		
		for (int i = 0; i < data.length; i++) {
			data[i] = data[i].replaceAll("\"", "").trim();
		}
		
		if (isExceptionPrintingEnabled()) {
			for (int i = 0; i < data.length; i++) {
				System.out.println("  " + i + " " + data[i]);
			}
		}
		
		Trade trade = new Trade();
		// Default order, replaced below once the action cell is read.
		trade.order = Order.BUY;
		
		try {
			String text = data[colIndexArray[colAction]].trim();
			
			if (text.equalsIgnoreCase(buyAction) ||
				text.startsWith(buyAction)) {
				trade.order = Order.BUY;
			} else if (text.equalsIgnoreCase(sellAction) ||
				text.startsWith(sellAction)) {
				trade.order = Order.SELL;
			}  else if (text.startsWith("YOU ")) {
				text = data[colIndexArray[colAmount]].trim();
				
				double d;
				
				if (text.length() == 0) {
					d = 0;
				} else {
					d = Double.parseDouble(text);
				}
				
				if (d > 0) {
					trade.order = Order.SELL_SHORT;
				} else {
					trade.order = Order.BUY_TO_COVER;
				}
			} else {
				// Rows with any other action, such as non-trade activity, produce no trade.
				return null;
			}
			
			text = data[colIndexArray[colDate]];
			
			trade.date = DateParser.parseDate(text);
			
			text = data[colIndexArray[colSymbol]].trim();
			
			trade.symbol = text;
			
			text = data[colIndexArray[colDescription]].trim();
			
			trade.description = text;
			
			text = data[colIndexArray[colQuantity]].trim();
			
			double d;
			
			d = Double.parseDouble(text);
			
			// Quantity, price and amount are kept as magnitudes, because the order type already
			// carries the direction.
			trade.qty = Math.abs(d);
			
			text = data[colIndexArray[colPrice]].trim();
			
			d = Double.parseDouble(text);
			
			trade.price = Math.abs(d);
			
			text = data[colIndexArray[colAmount]].trim();
			
			if (text.length() == 0) {
				d = 0;
			} else {
				d = Double.parseDouble(text);
			}
			
			trade.netAmount = Math.abs(d);
			trade.netAmount = Precision.roundAmount(trade.netAmount);
			
			return trade;
		} catch (Exception e) {
			throw new ParsingException(e.getMessage());
		}
	}
}
