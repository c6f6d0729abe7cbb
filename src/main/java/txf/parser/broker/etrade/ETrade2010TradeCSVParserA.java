package txf.parser.broker.etrade;

import txf.Order;
import txf.TradeUtility;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

/**
 * This parser class is designated for parsing comma delimited file format for
 * ETrade automatic downloaded format #1.
 *
 * <pre>
 * Transaction Date,Type,CUSIP,Symbol,Description,Quantity,Price $,Commission $,Net Amount $,Tax Status,Accrued Interest $	Settlement Date
 * 12/08/2010	Buy Open	04527Q107	ARWR	ARIAD PHARMACEUTICALS INC COM	50.000	22.890	14.95	-1158.45	Individual		12/13/2010
 * ...
 * 07/20/2010	Option Exercise	U04965115	SLYV	SPDR S&P MIDCAP 400 ETF TR UNIT SER 1 EXP 08/21/10 CALL @ 79.000000	40.000			-0.01	Individual		07/23/2010
 * 07/30/2010	Option Exercise	D42913909	BAP	CREDICORP LTD COM EXP 08/21/10 PUT @ 50.000000	30.000			-0.01	Individual		08/03/2010
 * 08/20/2010	Option Expire	Y47551103	YANG	YANG23 Call $33 EXP 08/20/10 CALL @ 33.000000	20.000			0	Individual		08/23/2010
 * </pre>
 */
public class ETrade2010TradeCSVParserA extends MutableTradeCSVParser {

	/**
	 * Column positions follow the header in the class notes; the CUSIP column (2) is not mapped.
	 */
	public ETrade2010TradeCSVParserA() {
		super();

		setIndexForDate( 0 );
		setIndexForAction( 1 );
		setIndexForSymbol( 3 );
		setIndexForDescription( 4 );
		setIndexForQuantity( 5 );
		setIndexForPrice( 6 );
		setIndexForCommission( 7 );
		setIndexForNetAmount( 8 );
		setDataHandler( new ETradeDataHandler() );
	}

	static private class ETradeDataHandler implements MutableDataHandler {
		public Object handle( Object object, ParserContext ctx ) {
			String text;
			String[] data = (String[])object;

			// trade client record handler

				text = data[3]; // description remove excessive comma data
				text = Description.process( text );
				data[3] = text;
				
				text = data[1]; // order name
				text = text.replaceAll( "\\s+", " " );
				// Whitespace runs are collapsed first, so "Buy   Open" still matches. Expire,
				// assignment and exercise all map to OPTION_CLOSE, and any other name passes
				// through in its collapsed form.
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
		// Unlike the Ameritrade parsers, option closes are adjusted here without naming buy and
		// sell orders.
		TradeUtility.adjustOrderOptionClose( getTradeList() );
	}
}
