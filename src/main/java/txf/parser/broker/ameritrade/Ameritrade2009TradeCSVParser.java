package txf.parser.broker.ameritrade;

import txf.Order;
import txf.TradeUtility;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

/**
 * This parser class is designated for parsing comma delimited file format for
 * the year of 2009. changed formats by Ameritrade shall create new Parser
 * classes
 * 
 * to handle the following format:
 *
 * <pre>
 * 10/28/2009,Removal of Option Expiration,ANF 0011 1/15/2011 CAL [ANF0111A
 * 7.00],,STO,0,.00,AMOUNT .00,,$0.00,$59.76
 * 10/26/2009,Bought To Open,BUD 50.00 1/16/2010 CAL [BUD0110A 50.00],4
 * .00,BTO,1.81,$2.60,AMOUNT $731.41,$26.00,$1.40,$758.81
 * 10/23/2009,Bought To Cover,SFTBW - SOFTBRANDS INC -
 * ,1000.00,BO,11.5140,$.04,AMOUNT $11,526.54,,$1.42,$11,527.96
 * 10/02/2009,Sold Short,ATK - Alliant Techsystems - CP,100.00,SO,
 * 109.3879,$4.54,AMOUNT $10,934.25,$.46,$1.42,$10,936.17
 * </pre>
 * <p>Programmer notes:
 * <p>should change the old parser to handle "financial" trade
 */
public class Ameritrade2009TradeCSVParser extends MutableTradeCSVParser {

	/**
	 * Column 7 may be absent from a row.
	 */
	public Ameritrade2009TradeCSVParser() {
		super();

		this.txnFormat.setColumnOptional( 7, true ); // colon 8: $59.76 optional

		setIndexForDate( 0 );
		setIndexForAction( 2 );
		setIndexForSymbol( 4 );
		setIndexForQuantity( 3 );
		setIndexForPrice( 5 );
		setIndexForCommission( 6 );
		setIndexForFees( 8 );
		setIndexForNetAmount( 7 );

		setDataHandler( new ActionHandler() );
	}

	static class ActionHandler implements MutableDataHandler {

		public Object handle( Object object, ParserContext ctx ) {
			String[] data = (String[])object;
			String text = data[1];
			text = Description.process( text );
			// "Bought" and "Sold" are tested case-sensitively, while "cover" and "short" are
			// tested case-insensitively.
			if ( text.indexOf( "Bought" ) >= 0 ) {
				if ( text.toLowerCase().indexOf( "cover" ) >= 0 )
					data[1] = Order.BUY_TO_COVER.getText();
				else
					data[1] = Order.BUY.getText();
			} else if ( text.indexOf( "Sold" ) >= 0 ) {
				if ( text.toLowerCase().indexOf( "short" ) >= 0 )
					data[1] = Order.SELL_SHORT.getText();
				else
					data[1] = Order.SELL.getText();
			} else if ( text.toUpperCase().startsWith( "REMOVAL OF OPTION" ) ) {
				data[1] = Order.OPTION_CLOSE.getText();
				// price and/or commision can be missing
				if ( data[5].length() == 0 )
					data[5] = "0";
				if ( data[6].length() == 0 )
					data[6] = "0";
				if ( data[7].length() == 0 )
					data[7] = "0";
			} else {
				// Any other action is set to null.
				data[1] = null;
			}
			return object;
		}
	}

	/**
	 * The base parsing runs first. Option closes are then adjusted with BUY and SELL, and prices
	 * are adjusted last.
	 */
	public void afterParsing() {
		super.afterParsing();
		// adjust option closure
		TradeUtility.adjustOrderOptionClose( getTradeList(), Order.BUY, Order.SELL );
		TradeUtility.adjustPrice( getTradeList() );
	}

}
