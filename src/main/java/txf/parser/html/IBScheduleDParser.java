package txf.parser.html;

import java.util.Date;

import txf.Covered;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.feature.washsale.WashSaleAdjHandler;
import txf.util.DateParser;
import txf.express.util.DateUtility;
import txf.util.ValueParser;

/**
 * Reads a Schedule D table one text cell at a time. Each state expects the next column, from
 * description to gain/loss. A filled row becomes a TradePair or a wash sale adjustment when the
 * following text arrives.
 */
public class IBScheduleDParser extends MatchHtmlParser {
	static final int INITIAL_STATE = 0;
	/**
	 * SUCCESS_STATE is also the column count, sizing stateTextArray and matching stateNameArray.
	 */
	static final int SUCCESS_STATE = 6;

	static final int DESCRIPTION_STATE		= 0;
	static final int DATE_ACQUIRED_STATE	= 1;
	static final int DATE_SOLD_STATE		= 2;
	static final int SALES_PRICE_STATE		= 3;
	static final int COST_STATE				= 4;
	static final int GAIN_STATE				= 5;

	final static String[] stateNameArray = {
		"Description", "Date Acquired", "Date Sold", "Sales Price", "Cost Basis", "Gain/Loss"	
	};
	
	private int state					= INITIAL_STATE;
	private boolean isStockOption		= false;
	private boolean isWashSaleAdj		= false;
	private String stateTextArray[] 	= new String[SUCCESS_STATE];
	private boolean exceptionWarned		= false;
	
	/**
	 * A row that stops between the first and last column prints the columns collected so far to
	 * stderr. Everything is then cleared for the next row.
	 */
	private void resetState() {
		if ( exceptionWarned ) {
			exceptionWarned = false;
		}

		if ( state != INITIAL_STATE && state != SUCCESS_STATE ) {
			exceptionWarned = true;
			System.out.flush();
			System.err.println("-- Exception -- ");
			for(int s = 0; s < state; ++s) {
				System.err.println(stateNameArray[s] + "=" + stateTextArray[s]);
			}
			System.err.flush();
		}

		state = INITIAL_STATE;
		isStockOption = false;
		isWashSaleAdj = false;
		for(int i = 0; i < SUCCESS_STATE; ++i) {
			stateTextArray[i] = null;
		}
	}
	
	public void handleText(char[] data, int pos) {
		String text = new String(data).trim();
		
		// A row completed by the previous cell is handled before this text is examined. The text
		// then starts a new row at DESCRIPTION_STATE.
		if ( state == SUCCESS_STATE ) {
			try {
				if ( isWashSaleAdj ) {
					processWashSaleAdj();
				}
				else {
					processStateTextArray();
				}
			} catch (Exception e) {
				System.out.println("-- Exception -- " + e.getMessage());
				for(String s : stateTextArray) {
					System.err.println(s);
				}
			}
			resetState();
		}
		
		// each state has to be matched up with html table contents of IB Schedule D
		switch ( state ) {
		// match description and detect whether it is a wash sale adjustment
		case DESCRIPTION_STATE:
			// A leading quantity and a trailing C or P mark an option row.
			if ( text.matches("^[0-9][,0-9\\.]*.*\\s+[CP]$") ) {
				stateTextArray[state++] 	= text;
				isStockOption 	= true;
				isWashSaleAdj 	= false;
			}
			else if ( text.matches ("^[0-9][,0-9\\.]*\\s+\\S+.*") || text.matches("^[0-9][,0-9\\.]*\\s+sh\\..*") ) {
				stateTextArray[state++] 	= text;
				isStockOption 	= false;
				isWashSaleAdj 	= false;
			}
			else {
				// html gets completely rewrote stripping out non-alphanumeric characters
				text = text.replaceAll("\\W+", " ");
				
				if ( text.matches("^\\s*Wash\\s+Sale\\s+Adj.*$") || text.matches("^\\s*Wash\\s+Sale.*$") ) {
					stateTextArray[state++] = text.trim();
					isStockOption 	= false;
					isWashSaleAdj 	= true;
				}
			}
			break;
		case DATE_ACQUIRED_STATE:
			// wash sale descriptions may continue in the next cell with the
			// quantity and symbol being sold; append it to the description
			if ( isWashSaleAdj ) {
				String tmp = text.replaceAll("[^\\w/,]+", " ").trim();
				// A continuation such as "100 XYZ on 1/2/2010" is appended. The state stays, so
				// the acquired date may still follow.
				if ( tmp.matches("\\s*[0-9][,0-9]*\\s+\\w+\\s+on.*") ) {
					stateTextArray[DESCRIPTION_STATE] = stateTextArray[DESCRIPTION_STATE]
							+ " " + tmp;
					stateTextArray[DESCRIPTION_STATE] 
							= stateTextArray[DESCRIPTION_STATE].replaceAll("\\s+", " ");

					break; // don't increment state
				}
			}

			if ( text.matches("[0-9]+/[0-9]+/[0-9][0-9][0-9][0-9]") ) {
				stateTextArray[state++] = text;
			}
			break;
		case DATE_SOLD_STATE:
			if ( text.matches("[0-9]+/[0-9]+/[0-9][0-9][0-9][0-9]") ) {
				stateTextArray[state++] = text;
			}
			else {
				// reset state if date sold not the next state
				stateTextArray[state++] = text;
				resetState();
			}
			break;
		case SALES_PRICE_STATE:
			// Empty text matches too, so a blank cell later counts as 0.
			if ( text.matches("[,0-9]*\\.?[0-9]*") ) {
				stateTextArray[state++] = text;
			}
			else if ( isWashSaleAdj  ) {
				stateTextArray[state++] = "0"; // sales price is not reported on Wash Sale Adjustment entries
			}
			else {
				// reset state if sales price not the next state
				stateTextArray[state++] = text;
				resetState();
			}
			break;
		case COST_STATE:
			if ( text.matches("[,0-9]*\\.?[0-9]*") ) {
				stateTextArray[state++] = text;
			}
			else if ( isWashSaleAdj  ) {
				stateTextArray[state++] = "0"; // cost is not reported on Wash Sale Adjustment entries
			}
			else {
				// reset state if cost not the next state
				stateTextArray[state++] = text;
				resetState();
			}
			break;
		case GAIN_STATE:
			// A plain or minus-signed number is kept as is.
			if ( text.matches("[,0-9]*\\.?[0-9]*") || text.matches("-[,0-9]*\\.?[0-9]*") ) {
				stateTextArray[state++] = text;
			}
			else if ( text.matches("\\([,0-9]*\\.?[0-9]*\\)") ) {
				// fixup negative values that shows up as (100.00) instead of -100.00 
				text = "-"+text.substring(1, text.length()-1);
				stateTextArray[state++] = text;
			}
			else {
				// reset state if gain/loss not the next state
				stateTextArray[state++] = text;
				resetState();
			}
			break;
		}
	}

	// process wash sale adjustment items that are along with gains in the
	// schedule output
	protected void processWashSaleAdj() throws Exception {
		// need at least one reported gain to make an adjustment to
		if ( getMatchList().size() == 0 ) {
			return;
		}
		
		WashSaleAdjHandler washSaleAdj = new WashSaleAdjHandler(getMatchList());
		
		try {
			String symbol	= null;
			String textQty	= null;
			String textDate	= null;

			// parse out some useful pieces of info from description
			String desc = stateTextArray[DESCRIPTION_STATE];

			// html output gets completely rewrote stripping out non-alphanumeric characters
			String[] parts = desc.replaceAll("[^\\w/]+", " ").split("\\s+");
			// The description must split into exactly seven words. "Wash Sale Adj 100 XYZ on
			// 1/2/2010" gives quantity 100, symbol XYZ and date 1/2/2010. Any other count leaves
			// all three null.
			if ( parts != null && parts.length == 7 ) {
				symbol		= parts[4];
				textQty		= parts[3];
				textDate	= parts[6];
			}
			
			// A missing or unparsable quantity becomes 0 instead of aborting the adjustment.
			double washSaleQty = 0;
			try {
				washSaleQty = Double.parseDouble(textQty);
			}
			catch (Exception e) {
				washSaleQty = 0;
			}

			Date repurchaseDate = null;
			try {
				repurchaseDate = DateUtility.dateFormat.parse(textDate);
			} catch (Exception e) {
				repurchaseDate = null;
			}

			String textWashSaleAmount = ValueParser.parse(stateTextArray[GAIN_STATE]);
			// An empty gain cell counts as an amount of 0.
			double washSaleAmount = textWashSaleAmount.length() == 0 ? 0
					: Double.parseDouble(textWashSaleAmount);

			washSaleAdj.processWashSaleAdj(desc, symbol, washSaleQty, washSaleAmount, repurchaseDate);
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	// process contents of state array into matching trade information
	protected void processStateTextArray() throws Exception {
		String text = null;
		
		Trade openingTrade		= new Trade();
		Trade closingTrade		= new Trade();
		openingTrade.order		= Order.BUY;
		closingTrade.order		= Order.SELL;
		
		// parse out some useful pieces of info from description first
		text = stateTextArray[DESCRIPTION_STATE];
		// strip out possible commas to ease parsing
		text = text.replaceAll(",", ""); 
		
		// get quantity being traded if any from beginning of description
		int ind = text.indexOf(' ');
		// Quantity is the text before the first space. With no space, substring throws and
		// handleText reports the row.
		openingTrade.qty = Double.parseDouble(text.substring(0, ind));
		closingTrade.qty = openingTrade.qty;
		
		if ( isStockOption ) {
			text = text.replaceFirst("[0-9][0-9]*\\s*", "");
		}
		else {
			// beginning of description has quantity followed by sh.
			text = text.replaceFirst(".*\\ssh\\.\\s*", "");
		}
		
		ind = text.indexOf('-');
		// The symbol stops one character before the first '-', dropping the space. "XYZ - Name"
		// gives symbol XYZ and description Name.
		openingTrade.symbol = text.substring(0, ind - 1);
		closingTrade.symbol = openingTrade.symbol;
		text = text.replaceFirst(".*\\s-\\s*", "");
		openingTrade.description = text;
		closingTrade.description = text;

		openingTrade.date 	= DateParser.parseDate(stateTextArray[DATE_ACQUIRED_STATE]);
		closingTrade.date 	= DateParser.parseDate(stateTextArray[DATE_SOLD_STATE]);
		
		// cleanup values of possible commas again
		text = stateTextArray[SALES_PRICE_STATE].replaceAll(",", "");
		closingTrade.netAmount = (text.length() == 0) ? 0 : Double.parseDouble(text);
		// Price per unit from the total, e.g. 1500.00 over 100 shares gives 15.00.
		closingTrade.price = closingTrade.netAmount / closingTrade.qty;

		// cleanup values of possible commas again
		text = stateTextArray[COST_STATE].replaceAll(",", "");
		openingTrade.netAmount = (text.length() == 0) ? 0 : Double.parseDouble(text);
		openingTrade.price = openingTrade.netAmount / openingTrade.qty;

		// a closing trade dated before the opening trade is treated
		// as a short sale
		if ( closingTrade.date.before(openingTrade.date) ) {
			Trade.exchange(openingTrade, closingTrade);
			// The orders are set after the exchange, so they apply to the trades as swapped.
			openingTrade.order = Order.SELL_SHORT;
			closingTrade.order = Order.BUY_TO_COVER;
		}
		
		TradePair pair = new TradePair(openingTrade, closingTrade);
		// cleanup values of possible commas again
		text = stateTextArray[GAIN_STATE].replaceAll(",", "");
		// The gain is taken from the report, not computed from the amounts.
		pair.setGain((text.length() == 0) ? 0 : Double.parseDouble(text));
		pair.calculateGainTerm(); // have to manually initiate as no TxF row reading first
		// Every row from this report is marked covered.
		pair.setCovered(Covered.COVERED);
		
		getMatchList().add(pair);
	}
}
