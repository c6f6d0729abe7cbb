/*
 * Parses a capital gain/loss statement CSV into TradePair matches through the mutable match
 * parser, using the fixed column positions set in the constructor. Each row goes through a
 * CompositeDataHandler: TransTypeHandler records the transaction type in the parser context, and
 * WashSaleHandler applies wash-sale rows as adjustments to the match parsed just before them.
 * After parsing, lines that were ignored are parsed again with a temporary handler. That handler
 * replaces a "Various" acquisition date with one derived from the gain term of the first long- or
 * short-term match.
 */
package txf.parser.broker.fidelity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import txf.GainTerm;
import txf.TradePair;
import txf.TransType;
import txf.feature.washsale.WashSaleAdjHandler;
import txf.parser.mutable.CompositeDataHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.DateParser;
import txf.express.util.DateUtility;
import txf.util.Description;
import txf.util.ValueParser;

/**
 * 2009 Fidelity Capital Gain/Loss Statement CSV Match Parser
 */
public class Fidelity2009MatchCSVParser extends MutableMatchCSVParser {
	public Fidelity2009MatchCSVParser() {
		setIndexForSymbol(1);
		setIndexForQuantity(0);
		setIndexForDateAcquired(3);
		setIndexForCostBasis(6);
		setIndexForDateSold(4);
		setIndexForProceeds(5);
		setIndexForGainLoss(7);
		
		// WashSaleHandler is given this parser so that it can reach the matches built so far.
		setDataHandler(
			new CompositeDataHandler()
				.add(new TransTypeHandler())
				.add(new WashSaleHandler(this))
			);
	}

	@Override
	public void afterParsing() {
		// Runs after the base class finishes, so the full match list is available when the term is
		// chosen.
		super.afterParsing();
		
		fixDateAcquiredVarious();
	}
	
	/**
	 * Takes the term of the first long- or short-term match and applies it to every ignored line;
	 * it returns early when no such match exists or no line was ignored.
	 */
	protected void fixDateAcquiredVarious() {
		GainTerm term = null;
		
		for (TradePair m : getMatchList()) {
			if ((m.getGainTerm() == GainTerm.LONG_TERM) ||
				(m.getGainTerm() == GainTerm.SHORT_TERM)) {
				term = m.getGainTerm();
				break;
			}
		}
		
		if (term == null) {
			return;

		}
		if (getIgnoredLines().size() == 0) {
			return;
		}

		// Create the array.
		
		ArrayList<String> ignoredLines =
			new ArrayList<String>(getIgnoredLines().size());
		
		// Copied before clearIgnoredLines, because the retry loop adds still-failing lines back
		// into the same list.
		ignoredLines.addAll(getIgnoredLines());
		
		// Reset and fill ignored lines with new content.
		
		clearIgnoredLines();
		
		// Replace the data handler temporarily.
		
		MutableDataHandler originalHandler = getDataHandler();
		
		// The finally block puts the original handler back even if a retry throws.
		try {
			DateAcquiredVariousHandler temporaryHandler =
				new DateAcquiredVariousHandler(term);
			
			setDataHandler(temporaryHandler);
			
			// During this retry only the temporary handler is set, so TransTypeHandler and
			// WashSaleHandler do not run on these lines.
			for (String line : ignoredLines) {
				try {
					parseLine(line);
				} catch (Exception e) {
					// A line that still fails goes back into the ignored list, and the loop
					// carries on with the next one.
					getIgnoredLines().add(line); // still ignored.
				}
			}
		} finally {
			setDataHandler(originalHandler);
		}
	}
	
	/**
	 * Rewrites a "Various" date in the fourth cell to a date far enough before the sale to fall in
	 * the given term: three months back for short term, and one year plus one day back otherwise.
	 */
	static class DateAcquiredVariousHandler implements MutableDataHandler {
		private GainTerm term;
		
		public DateAcquiredVariousHandler(GainTerm term) {
			this.term = term;
		}
		
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			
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
					
					// The row array is changed in place, and the same array is returned.
					data[3] = DateUtility.dateFormat.format(c.getTime());
				} catch (Exception e) {
					// Ignored.
				}
			}
			
			return object;
		}
	}
	
	/**
	 * Stores the transaction type under key.match.trans.type, using the fourth (acquired) and
	 * sixth (sold) cells plus the description prefix. It returns null when a date cell holds its
	 * own column title, and it leaves the type unset when a date is blank or "Various".
	 */
	static class TransTypeHandler implements MutableDataHandler {
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;

			try {
				String dateText = data[3]; // Date Acquired
				
				if (dateText.length() == 0 ||
				    dateText.equalsIgnoreCase("Various")) {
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
				
				// An acquired date on or before the sold date counts as open-then-close; an
				// acquired date after the sold date means the position was closed first. For
				// example, an acquired date after the sold date with the description "PUT ..."
				// gives COVERED_PUT.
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
				// On an unreadable date the trace is printed and the row continues with no type
				// stored.
				e.printStackTrace();
			}
			
			return object;
		}
	}
	
	/**
	 * Holds the parser rather than a list, so each call sees the current match list.
	 */
	static class WashSaleHandler implements MutableDataHandler {
		private MutableMatchCSVParser parser;
		
		public WashSaleHandler(MutableMatchCSVParser parser) {
			this.parser = parser;
		}
		
		public List<TradePair> getMatchList() {
			return parser.getMatchList();
		}
		
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			
			// The first cell is normalised in place for every row, whether or not it is a
			// wash-sale row.
			data[0] = Description.process(data[0]);
			
			String text;
			
			text = data[5]; // term
			
			// A row whose sixth cell equals the wash-sale term text adjusts the last match's
			// symbol by the row's gain/loss, and only when that value is positive.
			if (text.equals(GainTerm.WASH_SALE_TERM.toString())) {
				// Last item should be a Wash Sale match.
			
				if (getMatchList().size() == 0) {
					return object;
				}
				
				TradePair match = getMatchList().get(getMatchList().size() - 1);
				
				try {
					text = ValueParser.parse(data[7]); // Gain/Loss
					
					double amount;
					
					if (text.length() == 0) {
						amount = 0;
					} else {
						amount = Double.parseDouble(text);
					}
					
					if (amount > 0.0) {
						WashSaleAdjHandler washSaleAdj =
							new WashSaleAdjHandler(getMatchList());
					
						washSaleAdj.processWashSaleAdj(
							match.openingTrade.getSymbol(),
							amount);
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
			} else if (text.length() == 0) {
				// Check if Gain/Loss == Proceeds
				
				double proceeds = 0.0;
				// Each value is parsed in its own try block, so one unreadable cell leaves only
				// that value at 0.0.
				double costBasis = 0.0;
				double gainLoss = 0.0;
				
				try {
					text = ValueParser.parse(data[6]); // Proceeds
					
					if (text.length() == 0) {
						proceeds = 0;
					} else {
						proceeds = Double.parseDouble(text);
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
				
				try {
					text = ValueParser.parse(data[4]); // Cost Basis
					
					if (text.length() == 0) {
						costBasis = 0;
					} else {
						costBasis = Double.parseDouble(text);
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
				
				try {
					text = ValueParser.parse(data[7]); // Gain/Loss
					
					if (text.length() == 0) {
						gainLoss = 0;
					} else {
						gainLoss = Double.parseDouble(text);
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
				
				// An empty term cell counts as a wash-sale row when proceeds are positive, cost
				// basis is zero and gain/loss equals proceeds; for example, proceeds of 120.00, a
				// cost of 0 and a gain of 120.00 apply 120.00 to the last match's symbol.
				if (proceeds > 0.0 && costBasis == 0.0 && proceeds == gainLoss) {
					// Looks likes a Wash Sale match.

					if (getMatchList().size() == 0) {
						return object;
					}
					
					TradePair match = getMatchList().get(getMatchList().size() - 1);
					
					if (gainLoss > 0.0) {
						try {
							WashSaleAdjHandler washSaleAdj =
								new WashSaleAdjHandler(getMatchList());
						
							washSaleAdj.processWashSaleAdj(
								match.openingTrade.getSymbol(),
								gainLoss);
						} catch (Exception e) {
							e.printStackTrace(System.err);
						}
					}
				}
			}
			
			return object;
		}
	}
}
