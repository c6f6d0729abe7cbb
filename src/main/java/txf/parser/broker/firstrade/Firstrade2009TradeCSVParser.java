/*
 * Configures the inherited trade parser for one trade-history CSV layout by column position:
 * symbol in column 0, date 5, net amount 8, commission 9 and fees 10.
 */
package txf.parser.broker.firstrade;

import txf.parser.mutable.MutableTradeCSVParser;

public class Firstrade2009TradeCSVParser extends MutableTradeCSVParser {

    public Firstrade2009TradeCSVParser() {
        super();
        this.setIndexForDate(5);
        this.setIndexForAction(3);
        this.setIndexForSymbol(0);
        this.setIndexForDescription(4);
        this.setIndexForQuantity(1);
        this.setIndexForPrice(2);
        this.setIndexForCommission(9);
        this.setIndexForFees(10);
        this.setIndexForNetAmount(8);
    }
}
