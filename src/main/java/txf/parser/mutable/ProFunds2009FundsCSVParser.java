/*
 * Sets fixed column positions for a fund transaction export and registers a handler that rewrites
 * exchange actions as plain buys and sells.
 */
package txf.parser.mutable;

public class ProFunds2009FundsCSVParser extends MutableTradeCSVParser {
    public ProFunds2009FundsCSVParser() {
        setIndexForDate(1);
        setIndexForAction(4);
        setIndexForSymbol(8);
        setIndexForDescription(7);
        setIndexForQuantity(5);
        setIndexForPrice(6);
        setIndexForNetAmount(9);

        setDataHandler(new ProFundsDataHandler());
    }

    private static class ProFundsDataHandler implements MutableDataHandler {
        @Override
        public Object handle(Object object, final ParserContext ctx) {
            // this handler changes action for exchange trades to Sell or Buy.

            final String[] data = (String[]) object;
            String action = data[1];
            // Only this local copy is squeezed and trimmed, so "Exchange  Out " still matches;
            // unmatched values keep their original text.
            action = action.replaceAll("\\s+", " ").trim();

            if(action.equalsIgnoreCase("EXCHANGE OUT"))
                data[1] = "Sell";
            else if(action.equalsIgnoreCase("EXCHANGE IN"))
                data[1] = "Buy";

            return object;
        }
    }
}
