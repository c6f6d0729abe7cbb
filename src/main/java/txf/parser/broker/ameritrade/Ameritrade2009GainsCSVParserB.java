package txf.parser.broker.ameritrade;

import java.util.Calendar;
import java.util.Date;

import txf.TradePair;
import txf.feature.washsale.WashSaleAdjHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.express.util.DateUtility;
import txf.util.Description;
import txf.util.ValueParser;

/**
 * This parser class is designated for parsing gain/loss comma delimited file
 * format for the year of 2009. changed formats by Ameritrade shall create new
 * Parser classes
 * 
 * to handle the following format:
 * 
 * <pre>
 * Symbol,Description,Qty,Date Acquired,Date Acquired Basis,Cost Basis,Date Sold,Date Sold Basis,$Proceeds,ST Gain
 * LT Gain,Term
 * 17282,Envestnet Inc. 6/23/08-6/25/08,1,6/25/2008,Special Orders Opening Trans
 * action (GT),$10.45,1/14/2010,Trade Date,$14.25,$3.80,,Short In       ...
 * EWJ 0009 1/16/2010 Call,EWJ 0009 1/16/2010 Call (S&P DEP RECPTS SPDR TR TR U
 * NIT),1,SP,Trade Date,$18.90,1/7/2010,Trade Date,$14.24,($4.66),,Short
 * 3407,INTEUNC&Amer Ctr 8/16/08-8/21/08,40,8/21/2008,Special Orders Opening Tra
 * nsaction (GT),$17.53,1/4/2010,Trade Date,$17.19,($11.85),($22.19),Short
 * 5744,DigitalRiver Inc. 6/16/08-6/19/08,2150,6/18/2008,Special Orders Opening 
 * Transaction (GT),$41.55,1/11/2010,Trade Date,$42.36,$0.00,$1737.90,Long
 * DWUC 0008 1/14/2010 Call,DWUC 0008 1/14/2010 Call (PROSHS ULTRA DOW30),35,
 * JAN,Trade Date,$31.33,1/2/2010,Trade Date,$30.40,($920.40),($325.15),Short
 *  
 * Example with date acquired missing
 * "FITBP","FITBP (FIFTH THIRD BANCORP COM)",100,,"5/01/2008 ","$22.51702","$0","6/03/2009 ","$2,251.70",Long
 * </pre>
 */
public class Ameritrade2009GainsCSVParserB extends MutableMatchCSVParser {

	/**
	 * Cost basis, date sold and proceeds skip the "basis" columns of the header in the class
	 * notes.
	 */
	public Ameritrade2009GainsCSVParserB() {
		super();

		setIndexForSymbol( 0 );
		setIndexForDescription( 1 );
		setIndexForQuantity( 2 );
		setIndexForDateAcquired( 3 );
		setIndexForCostBasis( 5 );
		setIndexForDateSold( 6 );
		setIndexForProceeds( 8 );
		setIndexForGainLoss( 9 );

		setIndexForData1( 11 ); // adj ST
		setDataHandler( new GainsHandler( this ) );
	}

	static class GainsHandler implements MutableDataHandler {

		Ameritrade2009GainsCSVParserB parser;

		public GainsHandler( Ameritrade2009GainsCSVParserB parser ) {
			this.parser = parser;
		}

		public Object handle( Object object, ParserContext ctx ) {
			boolean washSale = false;
			String text;
			String[] data = (String[])object;

			// check for washsale adjust
			text = Description.process( data[1] ).toLowerCase();
			// for format 2: double spaces
			text = text.replaceAll( "\\s+", " " );
			// Matching runs on the lower-cased, whitespace-collapsed description, so spacing
			// variants still set the flag.
			if ( text.indexOf( "ws adj" ) >= 0 || text.indexOf( "wash sale adj" ) >= 0 )
				washSale = true;

			// process symbol
			// 3407 INTEUNC&Amer Ctr 8/16/08-8/21/08
			// FCF 08 1/17/2009 Call
			text = data[0];
			// Separators such as '/' and '&' become single spaces before the split on parentheses.
			text = text.replaceAll( "[^\\w+\\.\\(\\),]+", " " );
			text = text.replaceAll( "\\)[^\\)]+", "" );
			text = text.trim();
			// 3407 INTEUNC(INTEUNC&Amer Ctr 8 16 08-8 21 08_
			// FCF 08 1 17 2009 Call
			// note double spaces removed again for format 2

			String[] parts = text.split( "\\(|\\)" );
			// With exactly two parts, the text in parentheses becomes the symbol and the text
			// before it the description. Otherwise the whole text goes in both fields.
			if ( parts != null && parts.length == 2 ) {
				data[0] = parts[1]; // put description appeared in parens first
				data[1] = parts[0]; // put symbol string second
			} else {
				data[0] = text;
				data[1] = text;
			}

			String dateAcqText = data[3];
			// An empty date acquired is derived from the date sold, with the term taken from
			// column 8. Any term containing "short" gives 31 days earlier. Anything else gives one
			// year and one day earlier, e.g. 6/03/2009 becomes 6/02/2008.
			if ( dateAcqText == null || dateAcqText.length() == 0 ) {
				String dateSoldText = data[5];
				String term = data[8].toLowerCase();
				try {
					Date dateSold = DateUtility.dateFormat.parse( dateSoldText );
					Calendar c = Calendar.getInstance();
					c.setTime( dateSold );
					if ( term.indexOf( "short" ) >= 0 )
						c.add( Calendar.DATE, -31 );
					else {
						c.add( Calendar.YEAR, -1 ); // 1 year earlier date
						c.add( Calendar.DATE, -1 ); // 1 day earlier date
					}

					// If the date sold does not parse, date acquired stays empty.
					data[3] = DateUtility.getDateText( c.getTime() );
				} catch ( Exception ex ) {

				}
			}

			// The amount is read from column 7. A parse failure is printed to stderr and leaves
			// the row unchanged.
			if ( washSale ) {
				try {
					int len = parser.getMatchList().size();
					double amount = Double.parseDouble( ValueParser.parse( data[7] ) );
					// The adjustment is applied only when it is positive and a prior match exists.
					// It goes to the last match's opening symbol, and then both dates are nulled.
					if ( amount > 0 && len > 0 ) {
						TradePair match = parser.getMatchList().get( len - 1 );
						WashSaleAdjHandler washSaleAdj = new WashSaleAdjHandler( parser.getMatchList() );
						washSaleAdj.processWashSaleAdj( match.openingTrade.getSymbol(), amount );
						data[3] = null; // invalidate date acquired field
						data[5] = null; // invalidate date sold field
					}
				} catch ( Exception e ) {
					e.printStackTrace( System.err );
				}
			}

			return object;
		}
	}
}
