/*
 * Turns one transaction row into a Trade, and after the file is read may fill in net amounts.
 * txnFormat owns the column map and the data handler; its parse call yields fields indexed by
 * column id. parseTrade converts those fields into date, order, symbol, quantity, price, combined
 * commission and net amount. Any failure in that conversion is reported as a ParsingException
 * carrying the original message. afterParsing runs the base step first, then computes net amounts
 * for the collected list when no net-amount column is mapped.
 */
package txf.parser.mutable;

import txf.Action;
import txf.Trade;
import txf.TradeUtility;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.csv.TradeCSVParser;
import txf.util.DateParser;
import txf.util.Description;
import txf.util.Precision;
import txf.util.ValueParser;

public class MutableTradeCSVParser extends TradeCSVParser implements MutableParser {
    protected LinePreparer linePrep = null;
    /**
     * Column map and data handler; the index getters and setters only forward a column id and
     * position to it.
     */
    protected MutableDataFormat.Transaction txnFormat = null;

    public MutableTradeCSVParser() {
        linePrep = new LinePreparer();
        linePrep.setDebugEnabled(false);
        txnFormat = new MutableDataFormat.Transaction();
    }

    // properties
    public int getIndexForDate() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colDate);
    }

    public int getIndexForAction() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colAction);
    }

    public int getIndexForSymbol() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colSymbol);
    }

    public int getIndexForDescription() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colDescription);
    }

    public int getIndexForQuantity() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colQuantity);
    }

    public int getIndexForPrice() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colPrice);
    }

    public int getIndexForCommission() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colCommission);
    }

    public int getIndexForFees() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colFees);
    }

    public int getIndexForNetAmount() {
        return txnFormat.getColumnIndex(MutableDataFormat.Transaction.colNetAmount);
    }

    public void setIndexForDate(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colDate, ind);
    }

    public void setIndexForAction(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colAction, ind);
    }

    public void setIndexForSymbol(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colSymbol, ind);
    }

    public void setIndexForDescription(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colDescription, ind);
    }

    public void setIndexForQuantity(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colQuantity, ind);
    }

    public void setIndexForPrice(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colPrice, ind);
    }

    public void setIndexForCommission(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colCommission, ind);
    }

    public void setIndexForFees(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colFees, ind);
    }

    public void setIndexForNetAmount(int ind) {
        txnFormat.setColumnIndex(MutableDataFormat.Transaction.colNetAmount, ind);
    }

    @Override
    public void reinit() {
        super.reinit();
        // The base reset runs first, then the line preparer's debug output is forced off again.
        linePrep.setDebugEnabled(false);
    }

    // -- Parser interface implementation --
    @Override
    public int getColumnIndex(int col) {
        return txnFormat.getColumnIndex(col);
    }

    @Override
    public void setColumnIndex(int col, int ind) {
        txnFormat.setColumnIndex(col, ind);
    }

    @Override
    public void validateColumnIndexes() throws IllegalColumnIndexException {
        txnFormat.validateColumnIndexes();
    }

    @Override
    public MutableDataHandler getDataHandler() {
        return txnFormat.getDataHandler();
    }

    @Override
    public void setDataHandler(final MutableDataHandler handler) {
        txnFormat.setDataHandler(handler);
    }

    // -- CSVParser implementation --
    @Override
    public String prepareLine(final String line) throws ParsingException {
        // Each raw line goes through the line preparer before parseTrade sees it.
        return linePrep.process(line);
    }

    @Override
    protected Trade parseTrade(final String line) throws ParsingException {
        // A new context for each line keeps hints written by the data handler from leaking into
        // the next row.
        final ParserContext ctx = new ParserContext();

        final String[] data = txnFormat.parse(line, ctx);
        // A null field array means the format produced no usable row, so no trade is returned.
        if(data == null)
            return null;

        // create trade
        try {
            final Trade trade = new Trade();

            String text = data[MutableDataFormat.Transaction.colDate];
            trade.date = DateParser.extractDate(text);

            // order
            text = data[MutableDataFormat.Transaction.colAction];
            // An action the parser does not recognise aborts the row, with the action text in the
            // message.
            trade.order = Action.parseOrder(text);
            if(trade.order == null) {
                throw new ParsingException("Unknown action: " + text);
            }

            // symbol
            text = data[MutableDataFormat.Transaction.colSymbol];
            trade.symbol = text;

            // description
            try {
                text = data[MutableDataFormat.Transaction.colDescription];
                trade.description = text;
            } catch (Exception ex) {
                // A description failure is not fatal: the symbol stands in for it.
                trade.description = trade.symbol;
            }

            // more symbol
            if((trade.symbol == null || trade.symbol.length() == 0)) {
                // A blank symbol is taken from the description; when both are blank the row is
                // rejected.
                if(trade.description == null || trade.description.length() == 0)
                    throw new ParsingException("Symbol missing");

                // derive symbol from description
                trade.symbol = Description.process(trade.description);
            }

            // quantity
            text = data[MutableDataFormat.Transaction.colQuantity];
            // Quantity and price are required: a blank or malformed value throws from the number
            // parse and is reported through the outer catch. Signs are dropped, so "-100" gives
            // 100.
            trade.qty = Math.abs(Double.parseDouble(ValueParser.parse(text)));

            // price
            text = data[MutableDataFormat.Transaction.colPrice];
            trade.price = Math.abs(Double.parseDouble(ValueParser.parse(text)));

            // commission
            double commission = 0.0;
            try {
                text = data[MutableDataFormat.Transaction.colCommission];
                // A blank commission counts as 0; only a malformed number fails.
                commission = (text.length() == 0) ? 0 : Math.abs(Double.parseDouble(ValueParser.parse(text)));
            } catch (Exception ex) {
                // a missing column is blank, so this is a malformed number
                throw new ParsingException("Invalid commission: " + text);
            }

            // fees
            double fees = 0.0;
            // Fees follow the same blank-means-0 rule and are added to the commission, e.g. 1.25
            // plus 0.10 gives 1.35 after rounding.
            try {
                text = data[MutableDataFormat.Transaction.colFees];
                fees = (text.length() == 0) ? 0 : Math.abs(Double.parseDouble(ValueParser.parse(text)));
            } catch (Exception ex) {
                // a missing column is blank, so this is a malformed number
                throw new ParsingException("Invalid fees: " + text);
            }

            // commissions + fees
            trade.commission = Precision.roundAmount(commission + fees);

            double netAmount = 0.0;
            try {
                text = data[MutableDataFormat.Transaction.colNetAmount];
                // A blank net amount stays 0 here; afterParsing computes amounts only when the
                // column is unmapped, not when a mapped cell is blank.
                netAmount = (text.length() == 0) ? 0 : Math.abs(Double.parseDouble(ValueParser.parse(text)));
            } catch (Exception ex) {
                // a missing column is blank, so this is a malformed number
                throw new ParsingException("Invalid net amount: " + text);
            }
            trade.netAmount = netAmount;

            return trade;
        } catch (Exception ex) {
            // With exception printing enabled, each field is printed next to its column id before
            // the error is rethrown.
            if(isExceptionPrintingEnabled()) {
                for(int i=0; i<data.length; i++) {
                    System.out.println("\t" + i + " " + data[i]);
                }
            }
            // Every failure, including the ParsingExceptions raised above, is rewrapped into a new
            // ParsingException that keeps only the message.
            throw new ParsingException(ex.getMessage());
        }
    }

    @Override
    public void afterParsing() {
        super.afterParsing();

        // A negative index means no net-amount column is configured, so
        // TradeUtility.adjustNetAmount fills in amounts for the collected trades.
        if(txnFormat.getColumnIndex(MutableDataFormat.Transaction.colNetAmount) < 0) {
            // net amount is missing - calculate it
            TradeUtility.adjustNetAmount(getTradeList());
        }
    }
}
