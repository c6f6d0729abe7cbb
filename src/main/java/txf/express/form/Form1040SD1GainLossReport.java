/*
 * Turns matched trade pairs into GainLoss rows, then totals them, exports them as CSV through
 * Form1040SD1, or filters them by Covered. reinit makes one row per TradePair. When the opening
 * trade is not a cost-basis order, it swaps the acquired and sold dates and the sales and cost
 * amounts. When a pair carries a wash-sale adjustment, it appends a second row for the washed
 * shares. The totals sum over every row, adjustment rows included, and round once with
 * Precision.round.
 */
package txf.express.form;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import txf.Covered;
import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.GainTerm;
import txf.Order;
import txf.TradePair;
import txf.TradeReport;
import txf.util.Precision;

public class Form1040SD1GainLossReport implements GainLossReport {

    /**
     * Rows in insertion order. Every constructor assigns it, so it is never null; reinit and
     * getGainLossReport replace it wholesale rather than appending.
     */
    private List<GainLoss> gainLossList;

    public Form1040SD1GainLossReport() {
        // The cast picks the TradeReport overload, since a bare null would match both
        // single-argument constructors; the result is an empty report.
        this((TradeReport) null);
    }

    public Form1040SD1GainLossReport(final List<GainLoss> glList) {
        if (glList == null) {
            gainLossList = new ArrayList<>();
        } else {
            // Copies into a fresh list, so later adds or removes on the caller's list do not
            // change this report, although the GainLoss objects are shared.
            gainLossList = new ArrayList<>(glList.size());
            gainLossList.addAll(glList);
        }
    }

    public Form1040SD1GainLossReport(final TradeReport report) {
        if (report == null) {
            gainLossList = new ArrayList<>();
        } else {
            reinit(report.getMatch());
        }
    }

    public Form1040SD1GainLossReport(final TradeReport report, final boolean longTerm) {
        if (report == null) {
            gainLossList = new ArrayList<>();
        } else {
            // longTerm is passed through to getMatches, which decides which pairs come back.
            reinit(report.getMatches(longTerm));
        }
    }

    /**
     * Discards any earlier rows; a null or empty list leaves the report empty.
     */
    public void reinit(final List<TradePair> matchList) {

        if (matchList == null || matchList.size() == 0) {
            gainLossList = new ArrayList<>();
            return;
        }

        // The 50 extra slots leave room for wash-sale rows appended below; ArrayList still grows
        // if more are needed.
        gainLossList = new ArrayList<>(matchList.size() + 50);

        for (final TradePair m : matchList) {
            final GainLoss gainLoss = new GainLoss(m.openingTrade.getSymbol());

            gainLoss.setCovered(m.getCovered());
            gainLoss.setSymbol(m.openingTrade.getSymbol());
            gainLoss.setQty(m.openingTrade.getQty());

            // if opening trade is cost basis, acquired on opening date, else acquired on closing date
            if (Order.isCostBasisOrder(m.openingTrade.order)) {
                // For a short sale the opening trade is the sale, so the closing trade's date is
                // reported as acquired and the opening date as sold.
                gainLoss.setDateAcquired(m.openingTrade.getDate());
                gainLoss.setDateSold(m.closingTrade.getDate());
            } else {
                gainLoss.setDateAcquired(m.closingTrade.getDate());
                gainLoss.setDateSold(m.openingTrade.getDate());
            }

            // if opening trade is cost basis, closing trade is the sale, else it is a short sale
            if (Order.isCostBasisOrder(m.openingTrade.order)) {
                gainLoss.setSales(m.closingTrade.getNetAmount());
                gainLoss.setCostBasis(m.openingTrade.getNetAmount());
            } else {
                gainLoss.setSales(m.openingTrade.getNetAmount());
                gainLoss.setCostBasis(m.closingTrade.getNetAmount());
                // Marks the row so the form can tell that sales came from the opening trade.
                gainLoss.setShortSale(true);
            }

            gainLoss.setGain(m.getGain());

            // The 0.001 threshold treats float residue as no adjustment: an amount of 0.0004 keeps
            // the pair's own term, while -5.25 counts because of Math.abs.
            if (Math.abs(m.getAdjustedWashSaleAmount()) > 0.001) {
                gainLoss.setGainTerm(GainTerm.WASH_SALE_TERM);
                gainLoss.setGainAdjustment(m.getAdjustedWashSaleAmount());
                gainLoss.setDateSharesRepurchased(m.getDateSharesRepurchased());
            } else {
                gainLoss.setGainTerm(m.getGainTerm());
            }

            gainLoss.setGainAdjustmentCode(m.getGainAdjustmentCode());
            gainLoss.setWashSaleAdj(false);
            gainLossList.add(gainLoss);

            // if this was a wash sale, setup line item for washed shares
            if (gainLoss.getGainTerm() != GainTerm.WASH_SALE_TERM) {
                // Only rows tagged WASH_SALE_TERM get the companion row built below.
                continue;
            }
            final GainLoss washSaleAdj = new GainLoss(gainLoss.getSymbol());

            // copy gainLoss info into new gainLoss item
            washSaleAdj.setCovered(gainLoss.getCovered());
            washSaleAdj.setSymbol(gainLoss.getSymbol());
            washSaleAdj.setQty(gainLoss.getQty());
            washSaleAdj.setDateAcquired(m.getDateSharesRepurchased());
            // The companion row has no sale date; its acquisition date is the repurchase date.
            washSaleAdj.setDateSold(null);
            washSaleAdj.setSales(0D);
            // With sales at 0, a basis of minus the adjustment makes 0 minus basis equal the gain
            // set next; an adjustment of 30 gives basis -30 and gain 30.
            washSaleAdj.setCostBasis(0D - m.getAdjustedWashSaleAmount());

            washSaleAdj.setGain(m.getAdjustedWashSaleAmount());
            washSaleAdj.setGainTerm(null); // no term for this adjustment row
            // This flag is what separates companion rows from the sale rows, which were set false
            // above.
            washSaleAdj.setWashSaleAdj(true);

            gainLossList.add(washSaleAdj);
        }
    }

    @Override
    public final List<GainLoss> getGainLossList() {
        // Returns the live list rather than a copy, so changes by callers affect the totals and
        // the export.
        return this.gainLossList;
    }

    @Override
    public final double getTotalGain() {
        // Sums getGain over every row, companion rows included, and rounds once at the end; an
        // empty report yields the rounding of 0.
        double total = 0D;
        for (final GainLoss gl : gainLossList) {
            total += gl.getGain();
        }
        return Precision.round(total);
    }

    @Override
    public final double getTotalCostBasis() {
        double total = 0D;
        for (final GainLoss gl : gainLossList) {
            total += gl.getCostOrOtherBasis();
        }
        return Precision.round(total);
    }

    @Override
    public final double getTotalSalesPrice() {
        double total = 0D;
        for (final GainLoss gl : gainLossList) {
            total += gl.getSalesPrice();
        }
        return Precision.round(total);
    }

    @Override
    public final double getTotalWashSaleAmount() {
        // Sums getGainAdjustment over all rows; only sale rows with a wash sale had it set here.
        double total = 0D;
        for (final GainLoss gl : gainLossList) {
            total += gl.getGainAdjustment();
        }
        return Precision.round(total);
    }

    @Override
    public void exportCSV(final File file) throws IOException {
        // The return value of createNewFile is ignored. A path that already exists as a directory
        // skips creation and is rejected just below.
        if (!file.exists()) {
            file.createNewFile();
        }

        if (file.isDirectory()) {
            throw new IOException("File not found!");
        }

        final GainLossTaxForm form = new Form1040SD1();
        // FileOutputStream truncates an existing file. PrintStream swallows IOExceptions, so
        // checkError after close is the only place a write failure surfaces.
        final PrintStream out = new PrintStream(new FileOutputStream(file));
        out.println(form.csvHeader());
        for (final GainLoss gl : this.gainLossList) {
            out.println(form.csvLine(gl));
        }
        out.flush();
        out.close();
        if (out.checkError()) {
            throw new IOException("Failed to write " + file.getPath());
        }
    }

    @Override
    public final GainLossReport getGainLossReport(final Covered covered) {
        // Keeps rows whose Covered equals the argument by identity, so null matches rows with a
        // null Covered. The new report shares the GainLoss objects, and its private field is set
        // directly, bypassing the copying constructor.
        final List<GainLoss> list = new ArrayList<>(100);
        for (final GainLoss gl: this.gainLossList) {
            if (gl.getCovered() == covered) {
                list.add(gl);
            }
        }
        final Form1040SD1GainLossReport report = new Form1040SD1GainLossReport();
        report.gainLossList = list;
        return report;
    }
}
