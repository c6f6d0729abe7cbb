package txf.feature.washsale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import txf.Order;
import txf.Trade;
import txf.TradeReport;
import txf.util.DateRange;

/**
 * The wash-sale result of one tax year: the report as matched, the report
 * with wash sales applied, the positions carried into the next year and the
 * next year's opening trades whose basis a wash sale changed.
 */
public class WashSaleReport {
    private final TradeReport originalReport;
    private final TradeReport adjustedReport;
    private final List<Trade> carryOverTrades;
    /** look-ahead trades as they were given, with their wash-sale adjustments */
    private final List<Trade> adjustedTrades;

    /**
     * The lists are stored as given, not copied, so the caller and this report share them.
     */
    WashSaleReport(TradeReport originalReport, TradeReport adjustedReport,
            List<Trade> carryOverTrades, List<Trade> adjustedTrades) {
        this.originalReport = originalReport;
        this.adjustedReport = adjustedReport;
        this.carryOverTrades = carryOverTrades;
        this.adjustedTrades = adjustedTrades;
    }

    /**
     * A report for a year without wash sales: the original and the adjusted
     * report are the same, the open positions at the year end carry over.
     */
    public static WashSaleReport getWashSaleNotFoundReport(DateRange year, TradeReport report) {
        List<Trade> carryOver = new ArrayList<Trade>();
        for (Trade t : report.getUnmatchedTrades()) {
            // Only opening orders dated on or before the year end carry over. A trade at the exact
            // end instant counts, since after() is false on equal dates.
            if (Order.isOpeningOrder(t.getOrder()) && !t.getDate().after(year.getEnd()))
                carryOver.add(t);
        }
        // Both reports are the same object. No look-ahead trade was adjusted, so that list is
        // empty.
        return new WashSaleReport(report, report, carryOver, new ArrayList<Trade>());
    }

    public TradeReport getOriginalTradeReport() {
        return originalReport;
    }

    /** @return the report with wash sales applied, never null */
    public TradeReport getAdjustedTradeReport() {
        return adjustedReport;
    }

    /** @return open positions at the year end, wash-sale adjusted basis kept */
    public List<Trade> getCarryOverTrades() {
        return carryOverTrades;
    }

    /**
     * @return a new set of the trades after the year, dated in the range,
     *         that carry a wash-sale adjustment; they still equal the raw trades
     */
    public Set<Trade> getAdjustedTrades(DateRange range) {
        // A new set on each call, so callers may change it. Trades that are equal under equals()
        // collapse into one entry.
        Set<Trade> result = new HashSet<Trade>();
        for (Trade t : adjustedTrades) {
            if (range.has(t.getDate()))
                result.add(t);
        }
        return result;
    }
}
