package txf.parser.broker.ameritrade;

import txf.Order;
import txf.TradeUtility;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

/**
 * This parser class is designated for parsing comma delimited file format for
 * the year of 2010. changed formats by Ameritrade shall create new Parser
 * classes
 * 
 * to handle the following format:
 *
 * <pre>
 * TransName,Trans Date,TYPE,Symbol,Description,Quantity,Price,Commission,Amount,Reg. Fees,WOBA,Net Amount
 * 11-JAN-11,BTO,,172.00,BTO,4.2800,.04,(734.32),,,(734.32)
 * 11-JAN-11,STO,,56.00,STO,4.8522,.04,271.38,,,271.38
 * ...
 * 13-DEC-10,Cancel Short Sale,,NBG,Cancel Short Sale,.00,NBG,.00,.00,.00,.00,
 * 							////////////////////
 *                          // sold to cover? // BTC
 *                          ////////////////////
 * 18-NOV-10,STC,,1,000.00,BTC,7.8208,.04,(7,820.80),,,(7,820.80)
 * ...
 * 12-FEB-10,Removal of Option Expiration,,1288.00,CONSOLIDATED COMMUNICATIONS HLDGS COM CALL (CNSL.OB) EXP 03/10 ,Removal of Option Expiration,CNSL,,.00,AMOUNT $.00,STC2,,$0.00,$32.20
 *                          /////////////////////////////////
 *                          // strange, called with 3 quotes
 *                          /////////////////////////////////
 * 26-FEB-10,Canceled Assignment,,100.00,GENERAL ELECTRIC CO CALL (GE) EXP 03/10 ,Canceled Assignment,GE,BTO,"""".10,AMOUNT",ILB,,$10.00,($210.00)""
 * </pre>
 * Programmer notes:
 * 
 * <p>handling multiple quotes: ,"""".10," ==> they were not properly enclosed in quotes
 * this has to modify ValueParser to handle single quote whenever we see second occurence of ,"
 */
public class Ameritrade2010TradeCSVParser extends MutableTradeCSVParser {

	/**
	 * Same column positions as the 2009 parser except fees, which are read from column 9.
	 */
	public Ameritrade2010TradeCSVParser() {
		super();

		txnFormat.setColumnOptional( 7, true ); // colon 8: $59.76 optional

		setIndexForDate( 0 );
		setIndexForAction( 2 );
		setIndexForSymbol( 4 );
		setIndexForQuantity( 3 );
		setIndexForPrice( 5 );
		setIndexForCommission( 6 );
		setIndexForFees( 9 );
		setIndexForNetAmount( 7 );

		setDataHandler( new ActionHandler() );
	}

	static class ActionHandler implements MutableDataHandler {

		public Object handle( Object object, ParserContext ctx ) {
			String[] data = (String[])object;
			String text = data[1];
			text = Description.process( text );
			// Only full words are recognised. A short code such as "BTO" or "STC" matches none of
			// these tests, so its action becomes null.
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
				// Empty price, commission or net amount become "0". Null values would throw here.
				data[1] = Order.OPTION_CLOSE.getText();
				// price and/or commision can be missing
				if ( data[5].length() == 0 )
					data[5] = "0";
				if ( data[6].length() == 0 )
					data[6] = "0";
				if ( data[7].length() == 0 )
					data[7] = "0";
			} else {
				// Every unrecognised action, including "Cancel Short Sale" and "Canceled
				// Assignment", is set to null.
				data[1] = null;
			}
			return object;
		}
	}

	/**
	 * Option closes are adjusted with BUY and SELL after the base parsing, and prices are adjusted
	 * after that.
	 */
	public void afterParsing() {
		super.afterParsing();
		// adjust option closure
		TradeUtility.adjustOrderOptionClose( getTradeList(), Order.BUY, Order.SELL );
		TradeUtility.adjustPrice( getTradeList() );
	}

}
