package txf.parser.broker.ameritrade;

import txf.TradePair;
import txf.feature.washsale.WashSaleAdjHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;
import txf.util.ValueParser;

/**
 * This parser class is designated for parsing gain/loss comma delimited file
 * format for year 2009
 * 
 * to handle the following format:
 * 
 * <pre>
 *  1. "Symbol","Description","Quantity","DateAcquired","CostBasis","DateSold","Proceeds","Adjusted Gain/Loss","ST Gain","LT Gain"
 *  
 *  "FCF 50 1/13/2009 Call",
 *    "FCF 50 1/13/2009 Call (FCF 50 call expiring 1/13/2009)","1","08/05/2008","$110.32","01/17/2009","$0.00",,"$0.00","($110.32)"
 *    
 *  2.  "Symbol","Description","Quantity","DateAcquired","CostBasis","DateSold","Proceeds","Gains*","Wash_x000D__x000A_Sale","ST Gain","LT Gain"
 *   
 *  "17" "9/24/09",,
 *    "17" "9/24/09" sold 12/21/10 at $0.38 had wash sale 8/13-8/20/14,,"1","08/14/2009","$16.60","12/21/2010","$38.00Disp","((73.45))","$0.00","(CT Gain) $21.40"	
 * </pre>
 *<p><b>Programmer notes:</b>
 * <p>Example 1: the symbol string must be modified.
 * <pre>
 * "FCF 50 1/13/2009 Call", --> FCF
 * 
 * there is no date acquired
 * date sold will be 31 days
 * 
 * for long term, date sold will be again minus one year!!!
 * 
 * Wash Sale informations are saved as term field. May need to handle specially.
 * 
 * if we choose date sold as to be 30 days earlier as date acquired, then append wash sale info to term
 * if we choose to add -31 days as date sold, then could not append wash sale. need modification to ValueParser.parse()
 * </pre>
 */
public class Ameritrade2009GainsCSVParserA extends MutableMatchCSVParser {

	/**
	 * Column positions follow the header of format 1 in the class notes; column 7 serves both as
	 * gain/loss and as data1.
	 */
	public Ameritrade2009GainsCSVParserA() {
		super();

		setIndexForSymbol( 0 );
		setIndexForDescription( 1 );
		setIndexForQuantity( 2 );
		setIndexForDateAcquired( 3 );
		setIndexForCostBasis( 4 );
		setIndexForDateSold( 5 );
		setIndexForProceeds( 6 );
		setIndexForGainLoss( 7 );

		setIndexForData1( 7 ); // adj ST
		setIndexForData2( 8 ); // adj LT
		setDataHandler( new GainsHandler( this ) );
	}

	static class GainsHandler implements MutableDataHandler {

		Ameritrade2009GainsCSVParserA parser;

		public GainsHandler( Ameritrade2009GainsCSVParserA parser ) {
			this.parser = parser;
		}

		public Object handle( Object object, ParserContext ctx ) {
			double adjSTGain = 0;
			double adjLTGain = 0;
			boolean washSale = false;
			String text;
			String[] data = (String[])object;

			// check for washsale adjust
			text = Description.process( data[1] ).toLowerCase();
			// for format 2: double spaces
			text = text.replaceAll( "\\s+", " " );
			// Matching runs on the lower-cased, whitespace-collapsed description, so "WS   Adj"
			// and "Wash Sale Adj" both set the flag.
			if ( text.indexOf( "ws adj" ) >= 0 || text.indexOf( "wash sale adj" ) >= 0 )
				washSale = true;

			// process symbol
			// 3407 INTEUNC&Amer Ctr 8/16/08-8/21/08
			// FCF 08 1/17/2009 Call
			text = data[0];
			// Every run of characters other than word characters, '+', '.', parentheses and commas
			// becomes one space, so "8/16/08" turns into "8 16 08".
			text = text.replaceAll( "[^\\w+\\.\\(\\),]+", " " );
			// Removes each ')' together with the text after it, up to the next ')'.
			text = text.replaceAll( "\\)[^\\)]+", "" );
			text = text.trim();
			// 3407 INTEUNC(INTEUNC&Amer Ctr 8 16 08-8 21 08_
			// FCF 08 1 17 2009 Call
			// note double spaces removed again for format 2

			String[] parts = text.split( "\\(|\\)" );
			// When the text splits into exactly two parts, the text inside the parentheses becomes
			// the symbol and the text before it the description. Any other count puts the whole
			// cleaned text in both fields.
			if ( parts != null && parts.length == 2 ) {
				data[0] = parts[1]; // put description appeared in parens first
				data[1] = parts[0]; // put symbol string second
			} else {
				data[0] = text;
				data[1] = text;
			}

			// process gain information
			text = data[8]; // adj ST
			// An empty or unparsable amount counts as zero, so one bad column does not drop the
			// row.
			try {
				text = ValueParser.parse( text );
				adjSTGain = Double.parseDouble( text );
			} catch ( Exception ex ) {
				adjSTGain = 0;
			}

			text = data[9]; // adj LT
			try {
				text = ValueParser.parse( text );
				adjLTGain = Double.parseDouble( text );
			} catch ( Exception ex ) {
				adjLTGain = 0;
			}

			// Column 7 is overwritten with the combined amount, e.g. "12.5" and "-2.0" give
			// "10.5".
			data[7] = "" + ( adjSTGain + adjLTGain );

			// The adjustment is applied only when it is positive and at least one match already
			// exists. It goes to the symbol of the last match's opening trade, and then both dates
			// of this row are nulled.
			if ( washSale ) {
				int len = parser.getMatchList().size();
				double amount = adjSTGain + adjLTGain;
				if ( amount > 0 && len > 0 ) {
					TradePair match = parser.getMatchList().get( len - 1 );
					WashSaleAdjHandler washSaleAdj = new WashSaleAdjHandler( parser.getMatchList() );
					washSaleAdj.processWashSaleAdj( match.openingTrade.getSymbol(), amount );
					data[3] = null; // invalidate date acquired field
					data[5] = null; // invalidate date sold field
				}
			}

			return object;
		}
	}
}
