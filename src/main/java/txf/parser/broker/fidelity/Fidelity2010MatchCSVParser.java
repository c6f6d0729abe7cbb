/*
 * Parses a realized gain/loss CSV into TradePair matches through the mutable match parser. Four
 * handlers are added in order. SymbolHandler cleans the symbol and description, and
 * DateAcquiredVariousHandler stores the gain term in the context and fills in a "Various"
 * acquisition date. TransTypeHandler stores the transaction type, and WashSaleHandler turns
 * wash-sale rows into WashSaleAdj records for the parser's WashSaleAdjManager. The handlers change
 * the row array in place and share their results through ParserContext keys.
 */
package txf.parser.broker.fidelity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import txf.GainTerm;
import txf.TradePair;
import txf.TransType;
import txf.feature.washsale.WashSaleAdj;
import txf.feature.washsale.WashSaleAdjManager;
import txf.parser.mutable.CompositeDataHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.DateParser;
import txf.express.util.DateUtility;
import txf.util.Description;
import txf.express.util.StringUtility;
import txf.util.ValueParser;

/**
 * 2010 Fidelity Realized Gain/Loss CSV Parser
 */
public class Fidelity2010MatchCSVParser extends MutableMatchCSVParser {
	public Fidelity2010MatchCSVParser() {
		setIndexForSymbol(0);
		setIndexForDescription(1);
		setIndexForQuantity(2);
		setIndexForDateAcquired(3);
		setIndexForCostBasis(6);
		setIndexForDateSold(4);
		setIndexForProceeds(5);
		setIndexForData1(7);
		setIndexForData2(8);
		
		// DateAcquiredVariousHandler is added before TransTypeHandler, which has no "Various" case
		// and relies on the date already being replaced.
		setDataHandler(
			new CompositeDataHandler()
				.add(new SymbolHandler())
				.add(new DateAcquiredVariousHandler())
				.add(new TransTypeHandler())
				.add(new WashSaleHandler(getWashSaleAdjManager()))
			);
	}

	/**
	 * Cuts the symbol cell at the first "(" if it is not at the start, so "ABC (X)" becomes "ABC",
	 * then normalises both the symbol and the description.
	 */
	static class SymbolHandler implements MutableDataHandler {
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			
			String text = data[0];
			int index = text.indexOf('(');
			
			if (index > 0) {
				data[0] = text.substring(0, index).trim();
			}
			
			data[0] = Description.process(data[0]); // Symbol
			data[1] = Description.process(data[1]); // Description

			return object;
		}
	}
	
	/**
	 * Acquired on or before sold gives CALL, PUT or BUY_SELL based on the description prefix, and
	 * acquired after sold gives the covered or short-cover types; it returns null when a date cell
	 * holds its column title.
	 */
	static class TransTypeHandler implements MutableDataHandler {
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;

			try {
				String dateText = data[3]; // Date Acquired
				
				if (dateText.length() == 0) {
					return object;
				} else if (dateText.equalsIgnoreCase("Date Acquired")) {
					return null;
				}
				
				Date dateAcquired = DateParser.extractDate(dateText);
				
				dateText = data[5]; // Date Sold
				
				if (dateText.length() == 0) {
					return object;
				} else if (dateText.equalsIgnoreCase("Date Sold")) {
					return null;
				}
				
				Date dateSold = DateParser.extractDate(dateText);
				String upperDesc = data[1].toUpperCase();
				
				if (!dateAcquired.after(dateSold)) {
					if (upperDesc.startsWith("CALL")) {
						ctx.put("key.match.trans.type", TransType.CALL);
					} else if (upperDesc.startsWith("PUT")) {
						ctx.put("key.match.trans.type", TransType.PUT);
					} else {
						ctx.put("key.match.trans.type", TransType.BUY_SELL);
					}
				} else {
					if (upperDesc.startsWith("CALL")) {
						ctx.put("key.match.trans.type", TransType.COVERED_CALL);
					} else if (upperDesc.startsWith("PUT")) {
						ctx.put("key.match.trans.type", TransType.COVERED_PUT);
					} else {
						ctx.put("key.match.trans.type", TransType.COVER_SHORT);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return object;
		}
	}
	
	/**
	 * Picks the gain term from the ninth and tenth cells, stores it in the context, and moves a
	 * "Various" acquisition date back from the sale date: three months for short term, or one year
	 * plus one day for long term.
	 */
	static class DateAcquiredVariousHandler implements MutableDataHandler {
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			
			// Find short-term or long-term.
			
			GainTerm term = GainTerm.SHORT_TERM;
			
			String shortTermGL = data[8];
			
			if (shortTermGL != null) {
				shortTermGL = ValueParser.parse(shortTermGL);
			}
			
			String longTermGL = data[9];
			
			if (longTermGL != null) {
				longTermGL = ValueParser.parse(longTermGL);
			}
			
			if (shortTermGL != null && longTermGL != null) {
				// If long-term gain/loss is not 0.00,
				// the term will be long-term.
				term =
					!longTermGL.matches("-?[0.]*") ?
					GainTerm.LONG_TERM : GainTerm.SHORT_TERM;
			} else if (longTermGL != null) {
				// With only the tenth cell present, the term is long-term whatever its value.
				term = GainTerm.LONG_TERM;
			}
			
			ctx.put("key.match.gain.term", term);
			
			// Temporary Date Acquired
			
			String dateAcquiredText = data[3];
			
			if (dateAcquiredText.equalsIgnoreCase("Various")) {
				String dateSoldText = data[5];
				
				try {
					Date d = DateParser.extractDate(dateSoldText);
					Calendar c = Calendar.getInstance();
					
					c.setTime(d);
					
					if (term == GainTerm.SHORT_TERM) {
						c.add(Calendar.MONTH, -3);
					} else {
						c.add(Calendar.YEAR, -1);
						c.add(Calendar.DAY_OF_MONTH, -1);
					}
					
					data[3] = DateUtility.dateFormat.format(c.getTime());
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
			}
			
			return object;
		}
	}
	
	/**
	 * Applies wash-sale rows to the last match through the adjustment manager, and rows seen
	 * before any match has been built pass through untouched.
	 */
	static class WashSaleHandler implements MutableDataHandler {
		private final WashSaleAdjManager adjManager;
		
		public WashSaleHandler(WashSaleAdjManager adjManager) {
			this.adjManager = adjManager;
		}
		
		public List<TradePair> getMatchList() {
			return adjManager.getMatchList();
		}
		
		public Object handle(Object object, ParserContext ctx) {
			if (getMatchList().size() == 0) {
				return object;
			}
			
			String[] data = (String[])object;
			String text;
			
			text = data[5]; // term
			// Whitespace is collapsed so that parseType sees single spaces; a null type means the
			// row is not a wash-sale row.
			text = (text == null ? "" : text.trim().replaceAll("\\s+", " "));
			
			WashSaleAdj.Type washSaleType = WashSaleAdj.parseType(text);
			
			if (washSaleType != null) {
				// The last item in the list should be the one to adjust.
				
				TradePair match = getMatchList().get(getMatchList().size() - 1);
				
				try {
					// The amount is the first nonzero magnitude found in the fifth, seventh, ninth
					// and tenth cells, in that order; for example, a blank fifth cell and a
					// seventh cell of "-250.00" give 250.00.
					text = ValueParser.parse(data[4]); // Cost Basis
					
					double amount;
					
					if (text.length() == 0) {
						amount = 0;
					} else {
						amount = Double.parseDouble(text);
					}
					
					amount = Math.abs(amount);
					
					if (amount == 0) {
						// Proceeds
						
						text = ValueParser.parse(data[6]);
						
						if (text.length() == 0) {
							amount = 0;
						} else {
							amount = Double.parseDouble(text);
						}
						
						amount = Math.abs(amount);
					}
					
					if (amount == 0) {
						// Wash Sale Amount?
						
						text = ValueParser.parse(data[8]);
						
						if (text.length() == 0) {
							amount = 0;
						} else {
							amount = Double.parseDouble(text);
						}
						
						amount = Math.abs(amount);
					}
					
					if (amount == 0) {
						// Disallowed Loss?
						
						text = ValueParser.parse(data[9]);
						
						if (text.length() == 0) {
							amount = 0;
						} else {
							amount = Double.parseDouble(text);
						}
						
						amount = Math.abs(amount);
					}
					
					// The adjustment takes the last match's symbol, term and dates, uses the
					// closing date as the wash-sale date, and has a quantity of 0.
					if (amount > 0.0) {
						// Looks likes a Wash Sale match.
						
						WashSaleAdj adj = new WashSaleAdj();
						
						adj.setType(washSaleType);
						adj.setSymbol(match.getSymbol());
						adj.initWashSaleAmount(amount);
						adj.initWashSaleQty(0.0);
						adj.setWashSaleDate(match.closingTrade.getDate());
						adj.setTerm(match.getGainTerm());
						adj.setOpeningDate(match.openingTrade.getDate());
						adj.setClosingDate(match.closingTrade.getDate());
						adjManager.process(adj);
					} else {
						System.err.println(StringUtility.concatenate(',', data));
						System.err.println("Wash Sale Adj. $0.0");
					}
					
					// Once it is recognised as a wash sale, the row returns null even when its
					// amount was zero and only logged.
					return null;
				} catch (Exception e) {
					// A parse failure prints the trace, and the row is then returned unchanged.
					e.printStackTrace(System.err);
				}
			}
			
			return object;
		}
	}
}
