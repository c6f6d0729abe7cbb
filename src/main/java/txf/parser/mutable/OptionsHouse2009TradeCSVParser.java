package txf.parser.mutable;

import txf.Action;
import txf.Order;
import txf.TradeUtility;
import txf.util.Description;
import txf.util.Precision;
import txf.util.ValueParser;

/**
 * Column positions for this export. Its handler rewrites descriptions and actions before the base
 * parser reads them.
 */
public class OptionsHouse2009TradeCSVParser extends MutableTradeCSVParser {
    public OptionsHouse2009TradeCSVParser() {
        setIndexForDate(0);
        setIndexForAction(1);
        setIndexForSymbol(3);
        setIndexForDescription(2);
        setIndexForQuantity(4);
        setIndexForPrice(5);
        setIndexForCommission(6);
        setIndexForNetAmount(7);

        setDataHandler(new OptionsHouseDataHandler());
    }

    // adjust option orders after all trades are parsed
    @Override
    public void afterParsing() {
        // Option orders are corrected only after the whole trade list has been parsed.
        super.afterParsing();

        // adjust option close orders opened by BUY TO OPEN
        TradeUtility.adjustOrderOptionClose(getTradeList(), Order.BUY_TO_OPEN, Order.SELL_TO_CLOSE);

        // adjust option close orders opened by SELL TO OPEN
        TradeUtility.adjustOrderOptionClose(getTradeList(), Order.SELL_TO_OPEN, Order.BUY_TO_CLOSE);

        // adjust option expirations
        TradeUtility.adjustOrderOptionExpiration(getTradeList());
    }

    private static class OptionsHouseDataHandler implements MutableDataHandler {
        // data[0] is Date
        // data[1] is Action
        // data[2] is Symbol
        // data[3] is Description
        // data[4] is Qty
        // data[5] is Price
        // data[6] is Commission
        // data[8] is Net Amount

        @Override
        public Object handle(Object object, final ParserContext ctx) {
            // this handler simplifies the description and adjusts transaction types (order)

            final String[] data = (String[]) object;

            // check if this is stock trade
            final String symbol = data[2].toLowerCase();
            final String desc = data[3].toLowerCase();
            boolean isStockTrade = false;
            // A row counts as a stock trade only when the description starts with the symbol and
            // contains "stock" somewhere after the start.
            if(desc.startsWith(symbol)) {
                if(desc.indexOf("stock") > 0) {
                    isStockTrade = true;
                }
            }

            // change description to simpler form
            data[3] = Description.process(data[3]);

            if(isStockTrade) {
                String action = data[1];
                Order order = Action.parseOrder(action);
                // Stock rows with option-style opening or selling actions become plain BUY or
                // SELL. Other actions are left unchanged.
                if(order == Order.BUY_TO_OPEN) {
                    data[1] = Order.BUY.getText();
                }
                else if(order==Order.SELL_TO_OPEN || order==Order.SELL_TO_CLOSE) {
                    data[1] = Order.SELL.getText();
                }
            }
            else {
                String action = data[1];
                // The OPTASS action is rewritten as OPTION_CLOSE for the later expiration and
                // close adjustments.
                if(action.equalsIgnoreCase("OPTASS")) {
                   // option assignment or option expiration
                   data[1] = Order.OPTION_CLOSE.getText();
                   // fill in a missing price
                   String priceText = data[5];
                   if(priceText.length() == 0) {
                       String qtyText = data[4];
                       String netAmountText = data[8];
                       // A blank net amount sets price and net amount to "0". Otherwise the price
                       // becomes amount / qty / 100, for example 250 / 5 / 100 = 0.5. On a parse
                       // error the price stays blank.
                       if(netAmountText.length() == 0) {
                           // net amount is empty; mark expired options
                           data[5] = "0";
                           data[8] = "0";
                       }
                       else {
                           // calculate price from qty and netAmount
                           try {
                               // parse Net Amount
                               Double amount = Double.parseDouble(ValueParser.parse(netAmountText));
                               // parse Qty
                               Double qty = Double.parseDouble(ValueParser.parse(qtyText));
                               // calculate option close price
                               data[5] = "" + Precision.roundPrice(amount / qty / 100);
                           } catch (Exception ex) {
                           }
                       }
                   }
                   String commissionText = data[6];
                   // A blank commission becomes "0" only on OPTASS rows.
                   if(commissionText.length() == 0) {
                       data[6] = "0";
                   }
                }
            }

            return object;
        }
    }
}
