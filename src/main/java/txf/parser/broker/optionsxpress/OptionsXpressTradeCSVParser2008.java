/*
 * Configures the inherited trade parser's column positions and installs a handler that normalizes
 * column 3, the symbol column, with Description.process before fields are read.
 */
package txf.parser.broker.optionsxpress;

import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

public class OptionsXpressTradeCSVParser2008 extends MutableTradeCSVParser {

    public OptionsXpressTradeCSVParser2008() {
        super();
        this.setIndexForDate(0);
        this.setIndexForAction(1);
        this.setIndexForSymbol(3);
        this.setIndexForDescription(4);
        this.setIndexForQuantity(2);
        this.setIndexForPrice(5);
        this.setIndexForCommission(6);
        this.setIndexForFees(7);
        this.setIndexForNetAmount(8);

        this.setDataHandler(new OptionsXpressDataHandler());
    }

    /**
     * Edits the row array in place and returns the same object, so every row passes through with
     * only column 3 rewritten.
     */
    private static class OptionsXpressDataHandler implements MutableDataHandler {
        public Object handle(Object object, ParserContext ctx) {
            String[] data = (String[]) object;
            data[3] = Description.process(data[3]);
            return object;
        }
    }
}
