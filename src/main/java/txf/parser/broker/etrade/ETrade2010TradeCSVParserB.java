package txf.parser.broker.etrade;

import txf.Order;
import txf.TradeUtility;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;

/**
 * This parser class is designated for parsing comma delimited file format for
 * ETrade automatic downloaded format #2.
 *
 * <pre>
 * Transaction Date,Transaction Type,Security Type,Symbol,Quantity,Amount $,Price $,Commission $	
 * 2010-09-16 03:00:00,THC,OPTN,&CMB INV LP PTNSHPUNIT,-154.00,1529.44			
 * 2009-06-30 03:00:00,BO,EQ,ZNGA-&ZYNGA INC CL A,250,-2725.69	9.99				
 *
 * </pre>
 * <p><i>BO</i> - Bank wire ??? -- deposit? Bank withdrawal cannot find
 * You see -- they are deposit/dividends from money markets. For security withdraw and deposit, we might need to look into the details.
 */
public class ETrade2010TradeCSVParserB extends MutableTradeCSVParser {

	/**
	 * Net amount (5) is mapped before price (6), matching the Amount, Price order of the header.
	 */
	public ETrade2010TradeCSVParserB() {
		super();

		setIndexForDate( 0 );
		setIndexForAction( 1 );
		setIndexForSymbol( 3 );
		setIndexForQuantity( 4 );
		setIndexForPrice( 6 );
        setIndexForCommission( 7 );
        setIndexForNetAmount( 5 );
		setDataHandler( new ETradeDataHandler() );
	}

	static private class ETradeDataHandler implements MutableDataHandler {
		public Object handle( Object object, ParserContext ctx ) {
			String text;
			String[] data = (String[])object;
			text = data[1]; // order name
			text = text.replaceAll( "\\s+", " " );
			// Whitespace runs are collapsed before matching. Codes in the sample such as "BO" and
			// "THC" match nothing and pass through unchanged.
			if ( text.equalsIgnoreCase( "Buy Open" ) )
				data[1] = Order.BUY_TO_OPEN.getText();
			else if ( text.equalsIgnoreCase( "Option Expire" ) )
				data[1] = Order.OPTION_CLOSE.getText();
			else if ( text.equalsIgnoreCase( "Option Assignment" ) )
				data[1] = Order.OPTION_CLOSE.getText();
			else if ( text.equalsIgnoreCase( "Option Exercise" ) )
				data[1] = Order.OPTION_CLOSE.getText();
			else
				data[1] = text;
			return object;
		}
	}

	@Override
	public void afterParsing() {
		super.afterParsing();
		// Option closes are adjusted only after the base parsing has built the trade list.
		TradeUtility.adjustOrderOptionClose( getTradeList() );
	}
}
