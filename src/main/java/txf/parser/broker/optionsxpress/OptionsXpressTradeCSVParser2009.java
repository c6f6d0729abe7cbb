/*
 * Configures trade columns, reading both symbol and description from column 3, and installs a
 * handler that rewrites columns 2 and 3 and drops futures rows.
 */
package txf.parser.broker.optionsxpress;

import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

public class OptionsXpressTradeCSVParser2009 extends MutableTradeCSVParser  {

    public OptionsXpressTradeCSVParser2009() {
        super();
        this.setIndexForDate(0);
        this.setIndexForAction(1);
        this.setIndexForSymbol(3);
        this.setIndexForDescription(3);
        this.setIndexForQuantity(2);
        this.setIndexForPrice(4);
        this.setIndexForCommission(5);
        this.setIndexForFees(6);
        this.setIndexForNetAmount(7);

        this.setDataHandler(new OptionsXpressDataHandler());
    }

    private static class OptionsXpressDataHandler implements MutableDataHandler {
        public Object handle(Object object, ParserContext ctx) {
            String[] data = (String[]) object;
            data[2] = Description.process(data[2]).toUpperCase();
            data[3] = data[2];
            // Text with a hyphen is split into its first two pieces, so "ABC - XYZ" gives column 2
            // "ABC" and column 3 "XYZ"; without a hyphen, both columns hold the whole text.
            String[] parts = data[2].split("-");
            if (parts!=null && parts.length>1) {
              data[2] = parts[0].trim();
              data[3] = parts[1].trim();
            }
            // The word EXPIRED is removed, and column 3 is reset to the remainder.
            if (data[2].toUpperCase().startsWith("EXPIRED")) {
                data[2] = data[2].replaceAll("EXPIRED", "").trim();
                data[3] = data[2];
            }
            // Rows that mention FUTURES in either column return null.
            if (data[2].indexOf("FUTURES")>=0||data[3].indexOf("FUTURES")>=0)
                return null;
            return object;
        }
    }
}
