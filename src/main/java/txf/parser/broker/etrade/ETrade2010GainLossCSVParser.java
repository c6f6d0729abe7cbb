/*
 * Turns one line of an ETrade gain/loss export into a TradePair of an opening and a closing trade.
 * prepareLine cleans each raw line and strips its double quotes, and parseMatch drops a trailing
 * <BR> marker before parsing. parseGainLoss then reads the columns in fixed order: symbol,
 * quantity, opening date, price, a skipped column and net amount, then an order code. After that
 * come the same four columns for the closing side, the gain and a gain term. A line that runs out
 * of columns before the gain term ends in a thrown exception, not a partial match.
 */
package txf.parser.broker.etrade;

import java.io.StringReader;
import java.util.Scanner;

import txf.Covered;
import txf.GainTerm;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.csv.MatchCSVParser;
import txf.util.DateParser;
import txf.util.ValueParser;

/**
 * This parser class is designated for parsing gain/loss comma delimited file
 * from ETrade downloaded format.
 *
 * <pre>
 * BID,25,07/26/2010,$32.02,,"$790.60",S,08/06/2010,$28.10,,"$690.60",($100.00),(24.78),3,"01/05/2011"
 * </pre>
 */
public class ETrade2010GainLossCSVParser extends MatchCSVParser {
	private LinePreparer linePrep = new LinePreparer();

	@Override
	public String prepareLine( String line ) throws ParsingException {
		line = linePrep.process( line ).replaceAll( "\"", "" ); // drops the commas in quoted amounts too
		return line;
	}

	@Override
	protected TradePair parseMatch( String line ) throws ParsingException {
		line = line.replaceAll( "\\s*<BR>$", "" );
		return parseGainLoss( line );
	}

	/**
	 * Each column is read only if the one before it was present, so the nesting follows column
	 * order. Quantities, prices and net amounts are stored as absolute values, so direction comes
	 * only from the order code, while the gain keeps its sign.
	 */
	public static TradePair parseGainLoss( String line ) throws ParsingException {
		String text = null;
		Scanner scan = new Scanner( new StringReader( line ) ).useDelimiter( "," );
		Trade openingTrade = new Trade();
		Trade closingTrade = new Trade();
		openingTrade.order = Order.BUY;
		closingTrade.order = Order.SELL;
		/*
		 * BID Y,25,07/26/2010,$32.02,,"$790.60",S,08/06/2010, $28.10,,"$690.60",($100.00),(24.78),3,"01/05/2011"
		 */
		if ( scan.hasNext() ) { // symbol
			openingTrade.symbol = scan.next().trim();
			if ( scan.hasNext() ) { // qty
				openingTrade.qty = Math.abs( Double.parseDouble( scan.next().trim() ) );
				if ( scan.hasNext() ) { // date
					try {
						openingTrade.date = DateParser.parseDate( scan.next().trim() );
					} catch ( Exception ex ) {
						throw new ParsingException( "Opening date missing" );
					}
					if ( scan.hasNext() ) { // price
						openingTrade.price = Math.abs( Double.parseDouble( ValueParser.parse( scan.next() ) ) );
						scan.next(); // empty column
						if ( scan.hasNext() ) { // net amount
							text = ValueParser.parse( scan.next() );
							// An empty amount becomes zero rather than failing in
							// Double.parseDouble.
							openingTrade.netAmount = text.length() == 0 ? 0 : Math.abs( Double.parseDouble( text ) );
							if ( scan.hasNext() ) { // order
								String order = scan.next().trim();
								// Only the exact codes S and BC are recognized; anything else,
								// such as 1000-S, gets the default buy/sell pair.
								if ( order.equalsIgnoreCase( "S" ) ) {
									openingTrade.order = Order.BUY;
									closingTrade.order = Order.SELL;
								} else if ( order.equalsIgnoreCase( "BC" ) ) {
									openingTrade.order = Order.SELL_SHORT;
									closingTrade.order = Order.BUY_TO_COVER;
								} else {
									// default actions
									openingTrade.order = Order.BUY;
									closingTrade.order = Order.SELL;
								}

								// The file gives symbol and quantity once, so the closing side
								// copies them from the opening side.
								closingTrade.symbol = openingTrade.symbol;
								closingTrade.qty = openingTrade.qty;

								if ( scan.hasNext() ) { // date
									try {
										closingTrade.date = DateParser.parseDate( scan.next().trim() );
									} catch ( Exception ex ) {
										throw new ParsingException( "Closing date missing" );
									}
									if ( scan.hasNext() ) { // price
										closingTrade.price = Math.abs( Double.parseDouble( ValueParser.parse( scan.next() ) ) );
										scan.next(); // empty column
										if ( scan.hasNext() ) { // net amount
											text = ValueParser.parse( scan.next() );
											closingTrade.netAmount = text.length() == 0 ? 0 : Math.abs(
													Double.parseDouble( text ) );

											TradePair match = new TradePair( openingTrade, closingTrade );
											if ( scan.hasNext() ) { // gain
												text = ValueParser.parse( scan.next() );
												match.setGain( text.length() == 0 ? 0 : Double.parseDouble( text ) );
												if ( scan.hasNext() ) { // gain term
													match.setGainTerm( GainTerm.translate( scan.next().trim() ) );

													double qty = openingTrade.qty;
													
													// Net amount divided by quantity and by the 100
													// contract multiplier reaching the unit price marks
													// an option. For example, 4 contracts at 2.60 with
													// net amount 1040 give 1040/4/100 = 2.60, so the
													// pair becomes buy-to-open/sell-to-close. The BID
													// line gives 790.60/25/100 ≈ 0.316, below 32.02, and
													// stays a stock trade. The .0001 absorbs rounding.
													// Short sales test the closing side instead.
													if (openingTrade.order == Order.BUY && ((openingTrade.netAmount/qty/100) + .0001) >= openingTrade.price) {
														// correct as bto and stc
														openingTrade.order = Order.BUY_TO_OPEN;
														closingTrade.order = Order.SELL_TO_CLOSE;
													}
													else if (openingTrade.order == Order.SELL_SHORT && ((closingTrade.netAmount/qty/100) + .0001) >= closingTrade.price) {
														// correct as sto and btc
														openingTrade.order = Order.SELL_TO_OPEN;
														closingTrade.order = Order.BUY_TO_CLOSE;													
													}
													
													// for TaxClass option handling
													match.setCovered( Covered.COVERED );

													return match;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Reached whenever any column up to the gain term is absent.
		throw new NullPointerException();
	}
}
