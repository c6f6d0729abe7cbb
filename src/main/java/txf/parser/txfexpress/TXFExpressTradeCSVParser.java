/*
 * Configures the inherited CSV trade parser for columns 0 to 7 holding date, action, symbol,
 * quantity, price, commission, net amount and description.
 */
package txf.parser.txfexpress;

import txf.parser.mutable.MutableTradeCSVParser;

/**
 * Class to parse trades in TXF Express file format.
 */
public class TXFExpressTradeCSVParser extends MutableTradeCSVParser {
    
    public TXFExpressTradeCSVParser() {
        setIndexForDate(0);
        setIndexForAction(1);
        setIndexForSymbol(2);
        setIndexForQuantity(3);
        setIndexForPrice(4);
        setIndexForCommission(5);
        setIndexForNetAmount(6);
        setIndexForDescription(7);
    }
}
