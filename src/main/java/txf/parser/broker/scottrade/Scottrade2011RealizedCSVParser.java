/*
 * Configures a realized-gain CSV parser with three handlers added in order. One strips "=" from
 * columns 0, 1, 8 and 9, and one puts the gain term and covered status into the parser context.
 * The third turns wash-sale rows flagged in column 1 into WashSaleAdj records for the parser's
 * WashSaleAdjManager. Once the manager has matches, ordinary rows leave the wash handler with
 * column 1 replaced by the symbol, while wash rows return null.
 */
package txf.parser.broker.scottrade;

import java.util.Date;
import java.util.List;

import txf.Covered;
import txf.GainTerm;
import txf.TradePair;
import txf.feature.washsale.WashSaleAdj;
import txf.feature.washsale.WashSaleAdjManager;
import txf.parser.mutable.CompositeDataHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.DateParser;
import txf.util.ValueParser;

public class Scottrade2011RealizedCSVParser extends MutableMatchCSVParser {
	public Scottrade2011RealizedCSVParser() {
		setIndexForSymbol(0);
		setIndexForDescription(2);
		setIndexForQuantity(5);
		setIndexForDateAcquired(3);
		setIndexForCostBasis(7);
		setIndexForDateSold(4);
		setIndexForProceeds(6);
		setIndexForGainLoss(8);
		setIndexForData1(10);
		setIndexForData2(11);
		
		setDataHandler(new CompositeDataHandler()
		.add(new CleanUpHandler())
		.add(new TermCoveredHandler())
		.add(new WashSaleHandler(getWashSaleAdjManager()))
		);
	}
	
	static class CleanUpHandler implements MutableDataHandler {
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;
			String text;
			
			text = data[0];
			// Removes every "=", so a cell such as =ABC becomes ABC.
			data[0] = text.replaceAll("=", "");
			
			text = data[1];
			data[1] = text.replaceAll("=", "");
			
			text = data[8];
			data[8] = text.replaceAll("=", "");

			text = data[9];
			data[9] = text.replaceAll("=", "");			

			// Returns the same array it changed in place.
			return data;
		}
	}
	
	
	static class TermCoveredHandler implements MutableDataHandler {
		@Override
		public Object handle(Object object, ParserContext ctx) {
			String[] data = (String[])object;

			String termText = data[8];
			
			if (termText != null) {
				termText = termText.toLowerCase();
				if (termText.equals("short") || termText.indexOf("short") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.SHORT_TERM);
				} else if (termText.equals("long") || termText.indexOf("long") >= 0) {
					ctx.put("key.match.gain.term", GainTerm.LONG_TERM);
				} else {
					// Non-null text naming neither term, empty text included, defaults to
					// SHORT_TERM.
					ctx.put("key.match.gain.term", GainTerm.SHORT_TERM);
				}
			}

			String coveredText = data[9];
			
			if (coveredText != null) {
				// Status starts as COVERED, so an empty cell stays covered. "non-covered" is
				// tested first because it also contains "covered", so " Non-Covered" trims and
				// maps to NONCOVERED. Other non-empty text is warned about and becomes OTHER, and
				// a null cell puts no covered value.
				Covered covered = Covered.COVERED;
				
				coveredText = coveredText.toLowerCase().trim();
				
				if (coveredText.equals("non-covered") || coveredText.indexOf("non-covered") >= 0) {
					covered = Covered.NONCOVERED;
				} else if (coveredText.equals("covered") || coveredText.indexOf("covered") >= 0) {
					covered = Covered.COVERED;
				} else if (coveredText.length() > 0) {
					System.out.println(new StringBuilder("WARN: ").append(coveredText).append(" -> ").append(Covered.OTHER).toString());
					covered = Covered.OTHER;
				}
				
				ctx.put("key.match.gain.covered", covered);
			}

			return object;
		}
	}
	
	static class WashSaleHandler implements MutableDataHandler {
		private final WashSaleAdjManager adjManager;

		public WashSaleHandler(WashSaleAdjManager adjManager) {
			this.adjManager = adjManager;
		}
		
		public List<TradePair> getMatchList() {
			return adjManager.getMatchList();
		}
		
		@Override
		public Object handle(Object object, ParserContext ctx) {
			// While the manager has no matches, there is no wash handling and no column 1 rewrite.
			if (getMatchList().size() == 0) {
				return object;
			}

			String[] data = (String[])object;
			String text = data[1];
			text = (text == null) ? "" : text.trim();
			
			WashSaleAdj.Type washSaleType = null;
			
			if (text.equalsIgnoreCase("Wash")) {
				washSaleType = WashSaleAdj.Type.Wash_Sale_Adj;
			} else {
				washSaleType = WashSaleAdj.parseType(text);
			}
			
			// Any exception in this block is printed and null is returned, so a flagged row never
			// reaches the row return below.
			if (washSaleType != null) {
				// wash adj.
				try {
					text = ValueParser.parse(data[7]);
					
					// The amount is the absolute value of column 7, or of column 4 when that is
					// zero or empty. For example, a value parsing to -40 gives 40.0.
					double amount = (text.length() == 0) ? 0.0 : Double.parseDouble(text);
					amount = Math.abs(amount);
					
					if (amount == 0.0) {
						text = ValueParser.parse(data[4]);
						amount = (text.length() == 0) ? 0.0 : Double.parseDouble(text);
						amount = Math.abs(amount);
					}
					
					if (amount > 0.0) {
						WashSaleAdj adj = new WashSaleAdj();
						adj.setType(washSaleType);
						adj.setSymbol(data[0]);
						adj.initWashSaleAmount(amount);
						
						// A sale date that fails to parse aborts the adjustment through the outer
						// catch. Repurchase date, quantity and term failures below are only
						// printed, with quantity set to 0.0.
						Date washSaleDate = DateParser.extractDate(data[5]); // sale date
						adj.setWashSaleDate(washSaleDate);
						
						try {
							Date repurchaseDate = DateParser.extractDate(data[3]); // repurchase date
							adj.setRepurchaseDate(repurchaseDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							double qty = 0.0;
							qty = Double.parseDouble(ValueParser.parse(data[2]));
							adj.initWashSaleQty(qty);
						} catch (Exception e) {
							e.printStackTrace();
							adj.initWashSaleQty(0.0);
						}
						
						try {
							// Text naming neither term leaves the adjustment term unset.
							String termText = data[8];
							
							if (termText != null) {
								termText = termText.toLowerCase();
								if (termText.equals("short") || termText.indexOf("short") >= 0) {
									adj.setTerm(GainTerm.SHORT_TERM);
								} else if (termText.equals("long") || termText.indexOf("long") >= 0) {
									adj.setTerm(GainTerm.LONG_TERM);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						adjManager.process(adj);
					} else {
						// A zero amount records nothing but still returns null rather than the
						// row.
						System.err.println("Wash Sale Adj. $0.0");
					}
					
					return null; // stop processing
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			// Column 1 held the wash flag, so ordinary rows get the symbol there instead.
			data[1] = data[0];
			return object;
		}
	}
	
}
