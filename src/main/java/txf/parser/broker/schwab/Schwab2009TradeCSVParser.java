/*
 * Configures trade columns and installs a handler that marks rows with no action but an expiry or
 * assignment description as option closes; afterParsing then runs order adjustments over the trade
 * list.
 */
package txf.parser.broker.schwab;

import txf.Order;
import txf.TradeUtility;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

public class Schwab2009TradeCSVParser extends MutableTradeCSVParser {

    public Schwab2009TradeCSVParser() {
        super();
        this.setIndexForDate(0);
        this.setIndexForAction(1);
        this.setIndexForSymbol(3);
        this.setIndexForDescription(4);
        this.setIndexForQuantity(2);
        this.setIndexForPrice(5);
        this.setIndexForCommission(7);
        this.setIndexForNetAmount(6);

        this.setDataHandler(new ActionHandler());
    }

    static class ActionHandler implements MutableDataHandler {
        public Object handle(Object object, ParserContext ctx) {
            String[] data = (String[]) object;
            String action = data[1].toLowerCase();
            action = Description.process(action);

            // When the action is blank, the column 3 description qualifies if it ends in EXPIRED
            // or ASSIGNED, or if " EXP" comes before ASSIGNED. Because a missing " EXP" gives -1,
            // any description containing ASSIGNED qualifies.
            if (action==null||action.length()==0) {
                String description = data[3];
                String text = description.toUpperCase();
                if (text.endsWith("EXPIRED")||
                    text.endsWith("ASSIGNED")||
                    text.indexOf(" EXP")<text.indexOf("ASSIGNED")) {

                    data[1] = Order.OPTION_CLOSE.getText();
                    // Blank columns 5 to 8 become 0, so those fields hold a numeric value.
                    if (data[5].length()==0)
                        data[5] = "0";
                    if (data[6].length()==0)
                        data[6] = "0";
                    if (data[7].length()==0)
                        data[7] = "0";
                    if (data[8].length()==0)
                        data[8] = "0";
                }
            }
            return object;
        }
    }

    /**
     * Runs the base step first, then adjustOrder, then the option-close adjustment for
     * BUY_TO_OPEN/SELL_TO_CLOSE and for SELL_TO_OPEN/BUY_TO_CLOSE, in that order.
     */
    public void afterParsing() {
        super.afterParsing();
        TradeUtility.adjustOrder(this.getTradeList());
        TradeUtility.adjustOrderOptionClose(this.getTradeList(), Order.BUY_TO_OPEN, Order.SELL_TO_CLOSE);
        TradeUtility.adjustOrderOptionClose(this.getTradeList(), Order.SELL_TO_OPEN, Order.BUY_TO_CLOSE);
    }
}
