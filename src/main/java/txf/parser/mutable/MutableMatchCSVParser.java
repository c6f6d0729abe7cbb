/*
 * Turns one realized-gain row into a TradePair. The realizedFormat field owns the column map and
 * the data handler, and its parse call splits a line into fields indexed by column id. That call
 * may also leave hints in a ParserContext created for the line. parseMatch builds a cost-basis
 * trade and a proceeds trade from those fields and fills in proceeds or gain when one is absent.
 * It then exchanges the two trades by the sign of the gain, picks order types from the context's
 * transaction type or from the amounts, and copies gain term, covered state and adjustments from
 * the context onto the pair.
 */
package txf.parser.mutable;

import java.util.Date;

import txf.Covered;
import txf.GainTerm;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.TransType;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.csv.MatchCSVParser;
import txf.util.DateParser;
import txf.util.Description;
import txf.util.Precision;
import txf.util.ValueParser;

public class MutableMatchCSVParser extends MatchCSVParser implements MutableParser {
    /**
     * Line cleaner used by prepareLine; its debug output is switched off at construction and again
     * on reinit.
     */
    protected LinePreparer linePrep = null;
    /**
     * Holds the column positions and the data handler; every index getter and setter below only
     * forwards a column id and position to it.
     */
    protected MutableDataFormat.Realized realizedFormat = null;

    public MutableMatchCSVParser() {
        linePrep = new LinePreparer();
        linePrep.setDebugEnabled(false);
        realizedFormat = new MutableDataFormat.Realized();
    }

    // properties
    public int getIndexForSymbol() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colSymbol);
    }

    public int getIndexForDescription() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colDescription);
    }

    public int getIndexForQuantity() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colQuantity);
    }

    public int getIndexForDateAcquired() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colDateAcquired);
    }

    public int getIndexForDateSold() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colDateSold);
    }

    public int getIndexForProceeds() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colProceeds);
    }

    public int getIndexForCostBasis() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colCostBasis);
    }

    public int getIndexForGainLoss() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colGainLoss);
    }

    public int getIndexForData1() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colData1);
    }

    public int getIndexForData2() {
        return realizedFormat.getColumnIndex(MutableDataFormat.Realized.colData2);
    }

    public void setIndexForSymbol(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colSymbol, ind);
    }

    public void setIndexForDescription(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colDescription, ind);
    }

    public void setIndexForQuantity(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colQuantity, ind);
    }

    public void setIndexForDateAcquired(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colDateAcquired, ind);
    }

    public void setIndexForDateSold(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colDateSold, ind);
    }

    public void setIndexForProceeds(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colProceeds, ind);
    }

    public void setIndexForCostBasis(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colCostBasis, ind);
    }

    public void setIndexForGainLoss(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colGainLoss, ind);
    }

    public void setIndexForData1(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colData1, ind);
    }

    public void setIndexForData2(int ind) {
        realizedFormat.setColumnIndex(MutableDataFormat.Realized.colData2, ind);
    }

    @Override
    public void reinit() {
        // The base reset runs first, then the line preparer's debug output is forced off again.
        super.reinit();
        linePrep.setDebugEnabled(false);
    }

    // -- Parser interface implementation --
    @Override
    public int getColumnIndex(int col) {
        // Generic column access through MutableParser; col is a column id such as
        // MutableDataFormat.Realized.colSymbol, and the result is its position in the line.
        return realizedFormat.getColumnIndex(col);
    }

    @Override
    public void setColumnIndex(int col, int ind) {
        realizedFormat.setColumnIndex(col, ind);
    }

    @Override
    public void validateColumnIndexes() throws IllegalColumnIndexException {
        // The format checks the configured positions; its IllegalColumnIndexException passes
        // straight to the caller.
        realizedFormat.validateColumnIndexes();
    }

    @Override
    public MutableDataHandler getDataHandler() {
        return realizedFormat.getDataHandler();
    }

    @Override
    public void setDataHandler(final MutableDataHandler handler) {
        realizedFormat.setDataHandler(handler);
    }

    // -- CSVParser implementation --
    @Override
    public String prepareLine(final String line) throws ParsingException {
        // Each raw line goes through the line preparer before parseMatch sees it.
        return linePrep.process(line);
    }

    @Override
    protected TradePair parseMatch(final String line) throws ParsingException {
        // A new context for each line keeps hints such as the transaction type of one row out of
        // the next.
        final ParserContext ctx = new ParserContext();

        // A null field array means the format produced no usable row, so the line yields no match
        // rather than an error.
        final String[] data = realizedFormat.parse(line, ctx);
        if(data == null)
            return null;

        double amount = 0;
        double gain = 0;
        String text = null;

        // create new trades
        final Trade costBasisTrade = new Trade();
        final Trade proceedsTrade = new Trade();

        costBasisTrade.order = Order.BUY;
        proceedsTrade.order = Order.SELL;

        // symbol
        try {
            text = data[MutableDataFormat.Realized.colSymbol];
            // An empty symbol is derived from the description; any exception here, such as
            // length() on a null field, aborts the row as "Symbol missing".
            if(text.length() == 0) {
                // derive symbol from description
                text = Description.process(data[MutableDataFormat.Realized.colDescription]);
            }
            costBasisTrade.symbol = text;
            proceedsTrade.symbol = text;
        } catch (Exception ex) {
            throw new ParsingException("Symbol missing");
        }

        // description
        try {
            // A description failure is not fatal: both trades fall back to the symbol.
            text = Description.process(data[MutableDataFormat.Realized.colDescription]);
            costBasisTrade.description = text;
            proceedsTrade.description = text;
        } catch (Exception ex) {
            costBasisTrade.description = costBasisTrade.symbol;
            proceedsTrade.description = proceedsTrade.symbol;
        }

        // quantity
        try {
            text = data[MutableDataFormat.Realized.colQuantity];
            text = ValueParser.parse(text);
            // The sign is dropped, so "-100" and "100" both give a quantity of 100; the proceeds
            // side reuses the same value.
            costBasisTrade.qty = Math.abs(Double.parseDouble(text));
            proceedsTrade.qty = costBasisTrade.qty;
        } catch (Exception ex) {
            throw new ParsingException("Quantity missing");
        }

        // open date
        Date openDate = null;
        try {
            text = data[MutableDataFormat.Realized.colDateAcquired];
            // Acquired and sold dates are both required; a failed extraction aborts the row with
            // its own message.
            openDate = DateParser.extractDate(text);
            costBasisTrade.date = openDate;
        } catch (Exception ex) {
            throw new ParsingException("Date Acquired missing");
        }

        // close date
        Date closeDate = null;
        try {
            text = data[MutableDataFormat.Realized.colDateSold];
            closeDate = DateParser.extractDate(text);
            proceedsTrade.date = closeDate;
        } catch (Exception ex) {
            throw new ParsingException("Date Sold missing");
        }

        boolean proceedsMissing;
        // cost basis
        try {
            text = data[MutableDataFormat.Realized.colCostBasis];
            text = ValueParser.parse(text);
            // A blank cost basis counts as 0, not as missing; only an exception from the lookup or
            // the parse reaches the catch.
            amount = (text.length() == 0) ? 0 : Math.abs(Double.parseDouble(text));
            costBasisTrade.netAmount = amount;
            // Per-unit price comes from the total, e.g. 1500 over 100 shares gives 15.0 before
            // rounding.
            costBasisTrade.price = Precision.roundPrice(amount / costBasisTrade.qty);
            // Set inside the try because the catch always throws, so the flag is definitely
            // assigned when the proceeds step begins.
            proceedsMissing = false;
        } catch (Exception ex) {
            // cost basis is required
            throw new ParsingException("Cost Basis missing");
        }
        // proceeds
        try {
            text = data[MutableDataFormat.Realized.colProceeds];
            text = ValueParser.parse(text);
            // As with cost basis, a blank proceeds field gives 0; only a failing lookup or parse
            // sets proceedsMissing.
            amount = (text.length() == 0) ? 0 : Math.abs(Double.parseDouble(text));
            proceedsTrade.netAmount = amount;
            proceedsTrade.price = Precision.roundPrice(amount / proceedsTrade.qty);
        } catch (Exception ex) {
            // proceeds could be missing
            proceedsMissing = true;
        }

        boolean gainMissing = false;
        // gain/loss
        try {
            text = data[MutableDataFormat.Realized.colGainLoss];
            text = ValueParser.parse(text);
            // Unlike the amounts, the gain keeps its sign, because the exchange step and the order
            // deduction below both branch on it.
            gain = (text.length() == 0) ? 0 : Double.parseDouble(text);
        } catch (Exception ex) {
            // gain/loss could be missing
            gainMissing = true;
        }

        // if proceeds and gain/loss are missing, then this match is invalid
        if(proceedsMissing && gainMissing)
            throw new ParsingException("Proceeds missing");

        if(proceedsMissing) {
            // recalculate proceeds from cost basis and gain/loss
            proceedsTrade.netAmount = costBasisTrade.netAmount + gain;
            proceedsTrade.price = Precision.roundPrice(proceedsTrade.netAmount / proceedsTrade.qty);
        }

        // A zero gain is treated like a missing one and recomputed, e.g. proceeds 1300 minus cost
        // 1500 gives -200; when the two amounts are equal it stays 0.
        if(gainMissing || gain==0)
            gain = Precision.roundAmount(proceedsTrade.netAmount - costBasisTrade.netAmount);

        // swap the trades when their amounts contradict the sign of the gain
        if(gain > 0) {
            // With a positive gain the cost side must not exceed the proceeds side.
            if(costBasisTrade.netAmount > proceedsTrade.netAmount) {
                Trade.exchange(costBasisTrade, proceedsTrade);
            }
        }
        else {
            // For a zero or negative gain, equal amounts also trigger the exchange because the
            // test is <=, e.g. a gain of 0 with 1000 on both sides.
            if(costBasisTrade.netAmount <= proceedsTrade.netAmount) {
                Trade.exchange(costBasisTrade, proceedsTrade);
            }
        }

        Trade openingTrade;
        Trade closingTrade;

        // Null when the format set no type; null and every value not named below fall to the
        // deduction branch.
        final TransType txnType = (TransType) ctx.get(ParserKeys.MATCH_TRANS_TYPE);

        // In the cover-short branch and in the PUT, EXPIRE_SHORT and COVERED_CALL branch the
        // proceeds trade opens the position; in the other named branches the cost-basis trade
        // does.
        if(txnType == TransType.BUY_SELL ) {
            openingTrade = costBasisTrade;
            closingTrade = proceedsTrade;
            openingTrade.order = Order.BUY;
            closingTrade.order = Order.SELL;
        }
        else if(txnType == TransType.COVER_SHORT) {
            openingTrade = proceedsTrade;
            closingTrade = costBasisTrade;
            openingTrade.order = Order.SELL_SHORT;
            closingTrade.order = Order.BUY_TO_COVER;
        }
        else if(txnType == TransType.CALL || txnType == TransType.EXPIRE_LONG || txnType == TransType.COVERED_PUT) {
            openingTrade = costBasisTrade;
            closingTrade = proceedsTrade;
            openingTrade.order = Order.BUY_TO_OPEN;
            closingTrade.order = Order.SELL_TO_CLOSE;
        }
        else if(txnType == TransType.PUT || txnType == TransType.EXPIRE_SHORT || txnType == TransType.COVERED_CALL) {
            openingTrade = proceedsTrade;
            closingTrade = costBasisTrade;
            openingTrade.order = Order.SELL_TO_OPEN;
            closingTrade.order = Order.BUY_TO_CLOSE;
        }
        else {
            // deduce order types from actual trade amounts
            openingTrade = costBasisTrade;
            closingTrade = proceedsTrade;
            // Example: opening 1000, closing 1200 and gain 200 give BUY then SELL; opening 1200
            // and closing 1000 with a gain of 0 or more give SELL_SHORT then BUY_TO_COVER.
            if(gain >= 0) {
                if(openingTrade.netAmount <= closingTrade.netAmount) {
                    openingTrade.order = Order.BUY;
                    closingTrade.order = Order.SELL;
                }
                else {
                    openingTrade.order = Order.SELL_SHORT;
                    closingTrade.order = Order.BUY_TO_COVER;
                }
            }
            else {
                // For a negative gain the mapping is inverted: an opening amount not above the
                // closing one reads as a short position, otherwise as a long one.
                if(openingTrade.netAmount <= closingTrade.netAmount) {
                    openingTrade.order = Order.SELL_SHORT;
                    closingTrade.order = Order.BUY_TO_COVER;
                }
                else {
                    openingTrade.order = Order.BUY;
                    closingTrade.order = Order.SELL;
                }
            }
        }

        // set open/close dates; swap them if they are reversed
        if(!openDate.after(closeDate)) {
            // order is Ok
            openingTrade.date = openDate;
            closingTrade.date = closeDate;
        }
        else {
            // Dates attach by role, not by which trade held the cost basis: when the acquired date
            // is later than the sold date they are exchanged, so the opening trade gets the
            // earlier one; equal dates keep acquired then sold.
            openingTrade.date = closeDate;
            closingTrade.date = openDate;
        }

        // finally create match
        final TradePair match = new TradePair(openingTrade, closingTrade);
        // The pair's gain is the parsed or recomputed value above, not one derived again from the
        // two trades.
        match.setGain(gain);

        // An explicit gain term from the context takes precedence; only without one does the pair
        // compute its own.
        final GainTerm gainTerm = (GainTerm) ctx.get(ParserKeys.MATCH_GAIN_TERM);
        if(gainTerm != null) {
            match.setGainTerm(gainTerm);
        }
        else {
            // determine gain term
            match.calculateGainTerm();
        }

        final Covered covered = (Covered) ctx.get(ParserKeys.MATCH_GAIN_COVERED);
        if(covered != null) {
            match.setCovered(covered);
        }
        else {
            // Without a context value the match is marked as covered.
            match.setCovered(Covered.COVERED);
        }

        final Double adjustment = (Double) ctx.get(ParserKeys.MATCH_GAIN_ADJUSTMENT);
        // The adjustment and its code are each copied only when the context holds them.
        if(adjustment != null) {
            match.setGainAdjustment(adjustment);
        }

        final String gainAdjustmentCode = (String) ctx.get(ParserKeys.MATCH_GAIN_ADJUSTMENT_CODE);
        if(gainAdjustmentCode != null) {
            match.setGainAdjustmentCode(gainAdjustmentCode);
        }

        return match;
    }
}
