package txf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import txf.feature.washsale.WashSaleManager;
import txf.feature.washsale.WashSaleNotFoundException;
import txf.feature.washsale.WashSaleReport;
import txf.match.AbstractMatcher;
import txf.match.FIFOMatcher;
import txf.match.TradeMatchCriteria;
import txf.match.TradeMatcher;
import txf.util.DateRange;

/**
 * <pre>
 * <b>The Magic class for handling all tax related calculations.</b>
 * 
 *  Usage:
 *  <pre>
 *  SampleRun.java
 *  -----------------------
 *   class SampleRun {
 *    final TradeMagic magic = new TradeMagic();
 *    public void init() {
 *       magic.reinit(MyTrades.getTradeList());
 *    }
 *    public WashSaleReport getWashSaleReport(int year) {
 *       return magic.getReport(year);
 *    }
 *    ...
 *   }
 *  -----------------------
 *  </pre>
 *  
 *  <b>How it works:</b>
 *  <ol>
 *  <li>calls {@link #clear()} to reset internal objects.
 *  <li>copy the Trade list with <code>clone()</code>.
 *  <li>sort the Trade list by trade date.
 *  <li>call {@link #createReport(int)} to compute gain/loss for each year.
 *  </ol>
 */
public class TradeMagic {
    /**
     * Never null; a null constructor argument is replaced by a default config. Its step flags are
     * copied to the matcher on each reinit.
     */
    private final TradeMagicConfig config;
    /**
     * Always a FIFOMatcher, shared by every createReport call.
     */
    private final AbstractMatcher matcher;

    /** compare Trade's trade date. */
    private final Comparator<Trade> cmpDate;

    // storage
    private List<Trade> tradeHistorySorted;

    /**
     * Holds one report per calendar year from the first to the last trade year, including years
     * without trades. Only reinit fills it.
     */
    private Map<Integer, WashSaleReport> yearReportMap;
    /**
     * Report of the last year in the map. It is null until reinit gets a non-empty list.
     */
    private WashSaleReport maxYearReport;

    /** Constructs a TradeMagic object with a default TradeMagicConfig. */
    public TradeMagic() {
        this(new TradeMagicConfig());
    }

    /**
     * Constructs a TradeMagic object with given TradeMagicConfig.
     * 
     * @param config
     *            can be NULL.
     */
    public TradeMagic(TradeMagicConfig config) {
        this.config = (config == null) ? new TradeMagicConfig() : config;
        this.matcher = new FIFOMatcher();
        // Compares dates only, so trades at the same instant compare equal. The binary searches
        // rely on this with a date-only key. The sorts are stable and keep the prior order of
        // equal dates.
        this.cmpDate = new Comparator<Trade>() {
            @Override
            public int compare(Trade a, Trade b) {
                return a.getDate().compareTo(b.getDate());
            }
        };
        yearReportMap = new HashMap<Integer, WashSaleReport>();
    }

    public final TradeMagicConfig getConfig() {
        return config;
    }

    /** Create a default TradeManager, suitable for TradeMagic. */
    public static TradeManager createManager() {
        // Uses the same FIFO matching as TradeMagic's own matcher. A plain TradeManager starts
        // with LIFO instead.
        TradeManager mgr = new TradeManager();
        mgr.setMatcher(new FIFOMatcher());
        return mgr;
    }

    public TradeMatcher getMatcher() {
        return matcher;
    }

    /**
     * Clear all internal storage
     */
    public void clear() {
        if (yearReportMap != null)
            yearReportMap.clear();
        // Stays null until the first non-empty reinit.
        if (tradeHistorySorted != null)
            tradeHistorySorted.clear();
        maxYearReport = null;
    }

    /**
     * Clear old data, resort the trade array, create tax report for each year.
     * 
     * @param tradeList
     *            Assumed to be thread-safe, does not support modification
     *            during compute period.
     */
    public void reinit(List<Trade> tradeList) {
        // Clearing first means a null or empty list leaves no reports. getReport then returns
        // not-found reports for every year.
        clear();
        if (tradeList == null || tradeList.size() == 0)
            return;

        // important to clone
        tradeHistorySorted = new ArrayList<Trade>(tradeList.size());
        // Later steps change price and netAmount of these trades and clear their wash-sale
        // adjustments. The copies leave the caller's Trade objects unchanged.
        for (Trade t : tradeList) {
            tradeHistorySorted.add((Trade) t.clone());
        }
        // The flags are read only here, so config changes take effect at the next reinit.
        matcher.setStep2Enabled(config.isStep2Enabled());
        matcher.setStep3Enabled(config.isStep3Enabled());
        
        // combine trades done on the same day
        if (config.isCombineDaily()) {
            // The merger orders by its own comparator, so the date sort below must come after it.
            tradeHistorySorted = new TradeMerger().mergeTrades(tradeHistorySorted, 
                    new CombineDailyTradeComparator());
        }
        // sort
        Collections.sort(tradeHistorySorted, cmpDate);
        
        // generate a tax report for each year
        final Date minDate, maxDate;
        // The early return keeps the list non-empty here. After the sort these are the earliest
        // and latest trades. Years use the default Calendar time zone.
        minDate = tradeHistorySorted.get(0).getDate();
        maxDate = tradeHistorySorted.get(tradeHistorySorted.size()-1).getDate();
        Calendar c = Calendar.getInstance();
        c.setTime(minDate);
        final int minYear = c.get(Calendar.YEAR);
        c.setTime(maxDate);
        final int maxYear = c.get(Calendar.YEAR);

        // create analytic result
        for (int year = minYear; year <= maxYear; year++) {
            // Years must be built in ascending order, because createReport(year) reads the year -
            // 1 report from this map for carry-overs. For the first year that lookup misses and
            // yields an empty not-found report.
            yearReportMap.put(year, createReport(year));
        }
        
        //
        // maintain individual maxYear analytics
        maxYearReport = yearReportMap.get(maxYear);
    }

    public WashSaleReport getLatestYearReport() {
        return maxYearReport;
    }
    
    /**
     * Returns trades open up to the end of the given year. These are everything still unmatched in
     * the latest year's report dated in or before that year. Unmatched closing trades from that
     * year's own report are added when not already listed. Duplicate detection relies on
     * Trade.equals and hashCode.
     */
    public List<Trade> getUnmatchedTrades(int year) {
        List<Trade> results = new ArrayList<Trade>();
        
        if (maxYearReport != null) {
            if (maxYearReport.getOriginalTradeReport() != null) {
                Calendar c = Calendar.getInstance();
                // carry over from past years
                for (Trade t : maxYearReport.getOriginalTradeReport().getUnmatchedTrades()) {
                    c.setTime(t.getDate());
                    if (c.get(Calendar.YEAR) <= year)
                        results.add(t);
                }
            }
        }
        
        final WashSaleReport yearReport;
        // getReport never returns null, so this branch always runs.
        if ((yearReport = getReport(year)) != null) {
            // immediate year
            Set<Trade> hashSet = new HashSet<Trade>();
            hashSet.addAll(results);
            Calendar c = Calendar.getInstance();
            for (Trade t : yearReport.getOriginalTradeReport().getUnmatchedTrades()) {
                c.setTime(t.getDate());
                if (c.get(Calendar.YEAR) <= year && Order.isClosingOrder(t.getOrder())) {
                    if (!hashSet.contains(t))
                        results.add(t);
                }
            }
        }
        return results;
    }
    
    /**
     * Same as getUnmatchedTrades, but reads the wash-sale adjusted trade reports.
     */
    public List<Trade> getUnmatchedTradesWashSaleAdj(int year) {
        List<Trade> results = new ArrayList<Trade>();
        
        if (maxYearReport != null) {
            if (maxYearReport.getAdjustedTradeReport() != null) {
                Calendar c = Calendar.getInstance();
                // carry over from past years
                for (Trade t : maxYearReport.getAdjustedTradeReport().getUnmatchedTrades()) {
                    c.setTime(t.getDate());
                    if (c.get(Calendar.YEAR) <= year)
                        results.add(t);
                }
            }
        }
        
        final WashSaleReport yearReport;
        if ((yearReport = getReport(year)) != null) {
            // immediate year
            Set<Trade> hashSet = new HashSet<Trade>();
            hashSet.addAll(results);
            Calendar c = Calendar.getInstance();
            for (Trade t : yearReport.getAdjustedTradeReport().getUnmatchedTrades()) {
                c.setTime(t.getDate());
                if (c.get(Calendar.YEAR) <= year && Order.isClosingOrder(t.getOrder())) {
                    if (!hashSet.contains(t))
                        results.add(t);
                }
            }
        }
        return results;
    }

    /**
     * @return an array containing years already calculated by
     *         {@link #reinit(List)}
     */
    public int[] getYearsCalculated() {
        List<Integer> years = new ArrayList<Integer>();
        for (Integer year : yearReportMap.keySet())
            years.add(year);
        
        // HashMap keys have no order; sorting gives ascending years. The result is empty before
        // the first non-empty reinit.
        Collections.sort(years);
        int[] result = new int[years.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = years.get(i).intValue();
        }
        return result;
    }

    /**
     * Get pre-calculated wash-sale computation information.
     * 
     * @return the report calculated for the year, or a wash-sale-not-found
     *         report with an empty TradeReport if the year was not calculated.
     *         Never null.
     */
    public WashSaleReport getReport(int year) {
        WashSaleReport report = yearReportMap.get(year);
        // The not-found report is built on each call and never stored, so it does not show in
        // getYearsCalculated.
        if (report == null) {
            report = WashSaleReport.getWashSaleNotFoundReport(DateRange.newDateRange(year), new TradeReport());
        }
        return report;
    }

    // ===============================================================
    // ==== PRIVATE
    // ===============================================================
    protected WashSaleReport createReport(int year) {
        // Builds one year's report. It matches this year's trades plus carry-overs, then looks for
        // wash sales in a wider history that adds look-ahead openings. It never returns null.
        WashSaleReport washSaleReport = null;
        // returned
        List<Trade> clientTrades = new ArrayList<Trade>(500);
        // convenience
        List<Trade> clientTradeHistory = new ArrayList<Trade>(500);

        // get raw trades
        getTrades(year, clientTrades, clientTradeHistory);

        // try wash-sale
        TradeReport report;
        if (clientTrades.size() > 0)
            report = getMatcher().match(clientTrades);
        else
            report = new TradeReport();
        // Wash sales are computed only when at least one match exists. A WashSaleNotFoundException
        // falls back to a not-found report holding the plain match report.
        if (report.getMatch().size() > 0) {
            try {
                WashSaleManager washSaleManager = new WashSaleManager(year);
                washSaleReport = washSaleManager.compute(clientTradeHistory, report);
            } catch (WashSaleNotFoundException e) {
                // no wash sale found
                washSaleReport = null;
            }
        }
        
        //
        // store report
        //
        if (washSaleReport == null) {
            washSaleReport = WashSaleReport.getWashSaleNotFoundReport(DateRange.newDateRange(year), report);
        }

        return washSaleReport;
    }


    /**
     * Extract raw trades for the year. This combines carry-overs from past year
     * and all current year trades together. Opening trades made after the year
     * up to the look-ahead date are additionally put into the
     * <b>clientTradeHistory</b> container.
     * 
     * @param year
     * @param clientTrades
     *            output
     * @param clientTradeHistory
     *            output
     */
    private void getTrades(int year, List<Trade> clientTrades, List<Trade> clientTradeHistory) {
        final DateRange yearSpan = DateRange.newDateRange(year);
        final DateRange first30Days;
        final Date lookAheadDate;
        Calendar c = Calendar.getInstance();
        // clear() drops the current time, so unset fields are zero. With MONTH zero-based, the
        // fields below give January 30, 23:59:59.999 of the year.
        c.clear();
        c.set(Calendar.YEAR, year);        
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DATE, 30);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        first30Days = new DateRange(yearSpan.getStart(), c.getTime());
        c.set(Calendar.YEAR, year + 1);
        // This is the same instant one year later. Openings up to it go into the history only, so
        // wash-sale checks can see purchases early in the next year.
        lookAheadDate = c.getTime();

        // Never null, so the check below always passes. For the first year it is an empty
        // not-found report.
        WashSaleReport lastYearReport = getReport(year - 1);
        
        List<Trade> tradesCarriedOver = null;
        Set<Trade> tradesAdjusted = null;
        if (lastYearReport != null) {
            tradesCarriedOver = lastYearReport.getCarryOverTrades();
            // These are prior-year trades adjusted for wash sales and dated within the first 30
            // days of this year. They replace the raw trades below.
            tradesAdjusted = lastYearReport.getAdjustedTrades(first30Days);
        }
        final List<Trade> lookAheadTrades;
        lookAheadTrades = new ArrayList<Trade>();
        //
        // From last year, remember those carried over
        //
        if (tradesCarriedOver != null && tradesCarriedOver.size() > 0) {
            clientTrades.addAll(tradesCarriedOver);
        }

        final Date startDate = yearSpan.getStart();
        // Only the date is set, because cmpDate compares nothing else.
        final Trade fakeKey = new Trade();
        fakeKey.date = startDate;

        // find the first trade at or after the start of the year
        int startPos = Collections.binarySearch(tradeHistorySorted, fakeKey, cmpDate);
        if (startPos < 0) {
            // not found, use the insertion point
            startPos = 0 - (startPos + 1);
        } else {
            // found, step back over trades with the same date
            while (startPos >= 0) {
                Trade t = tradeHistorySorted.get(startPos);
                if (startDate.after(t.getDate()))
                    break;
                --startPos;
            }
            startPos += 1;
        }
        
        //
        // From this year, 
        //
        for (int i = startPos, size = tradeHistorySorted.size(); i < size; i++) {
            Trade t = tradeHistorySorted.get(i);
            if (yearSpan.has(t.getDate())) {
                if (tradesAdjusted != null && tradesAdjusted.size()>0 &&
                        tradesAdjusted.contains(t)) {
                    // replace the trade with its wash-sale adjusted parts
                    // from the prior year's report
                    Trade adjTrade = find(tradesAdjusted, t);
                    if (adjTrade!=null) {
                        for (Trade e : adjTrade.getAllTradesAdjustedForWashSale()) {
                            clientTrades.add(e);
                        }
                    } else {
                        clientTrades.add(t);
                    }
                    tradesAdjusted.remove(t);
                } else {
                    clientTrades.add(t);
                }
            } else {
                if (lookAheadDate.before(t.getDate())) {
                    // beyond look-ahead, stop here
                    break;
                } else {
                    // find all opening trades in the near future
                    if (Order.isOpeningOrder(t.getOrder())) {
                        lookAheadTrades.add(t);
                    }
                }
            }
        }

        //
        // move wash-sale adjustments from proceeds trades to the matching
        // cost basis trades
        //
        shiftWashSaleAdjFromProceedsToCostBasisOrder(clientTrades);
        
        clientTradeHistory.addAll(clientTrades);
        // Look-ahead trades are appended after the sorted year trades and receive no adjustments.
        clientTradeHistory.addAll(lookAheadTrades);
    }
    
    /**
     * Set has no lookup returning the stored element, so a linear scan by equals is used.
     */
    private Trade find(Set<Trade> trades, Trade key) {
        for (Trade t : trades) {
            if (t.equals(key)) return t;
        }
        return null;
    }
    
    /**
     * Moves each proceeds trade's wash-sale adjustment onto later cost basis trades that the
     * matcher criteria pair with it. A trade only partly covered is split, and any leftover
     * becomes a dummy trade.
     */
    private void shiftWashSaleAdjFromProceedsToCostBasisOrder(List<Trade> clientTrades) {
        // Carry-overs sit at the front and adjusted parts are inserted out of order, but
        // binarySearch below needs date order.
        Collections.sort(clientTrades, cmpDate);
        
        Trade fakeKey = new Trade();
        // New trades are collected here and added after the loop, since adding to clientTrades
        // while iterating it throws ConcurrentModificationException.
        final List<Trade> splitTrades = new ArrayList<Trade>();
        
        final TradeMatchCriteria criteria = getMatcher().getCriteria();
        for (Trade proceeds : clientTrades) {
            if (!Order.isProceedsOrder(proceeds.getOrder()))
                continue;
            if (!proceeds.isAdjustedForWashSale())
                continue;
            
            // calculated total adjustment for QTY of this closing-trade
            Trade.Adjust adjust = null;
            Trade.Adjust adjusts[] = proceeds.getWashSaleAdjustArray();
            // Several adjustments collapse into one with a quantity-weighted price. Example: 10 at
            // 5 and 30 at 7 give 40 at 6.5. A total of 0.0001 or less counts as zero.
            if (adjusts.length>1) {
                // take a weight average
                double qty = 0, amount = 0;
                for (int i=0; i<adjusts.length; i++) {
                    qty += adjusts[i].getQty();
                    amount += adjusts[i].getQty()*adjusts[i].getPrice();
                }
                if (qty>0.0001)
                    adjust = new Trade.Adjust(qty, amount/qty);
            } else {
                double qty = adjusts[0].getQty();
                if (qty>0.0001)
                    adjust = adjusts[0];
            }
            // clear the adjustment, even if  adj == null
            try {
                // Cleared even when no adjustment is used, so the proceeds trade never carries it
                // forward. Exceptions from the setter are ignored.
                proceeds.setWashSaleAdjustArray(null);
            } catch (Exception e) {}
            // priceDiff below is the proceeds price minus the adjusted price. Example: 20 against
            // 6.5 gives 13.5 added per covered cost basis unit.
            if (adjust==null)
                continue;
            
            // price difference to move to the cost basis trades
            final double priceDiff = proceeds.getPrice() - adjust.getPrice();
            // next trade happens at the same time or after
            fakeKey.date = proceeds.date;
            
            // find the first trade at or after the proceeds trade date
            int startPos = Collections.binarySearch(clientTrades, fakeKey, cmpDate);
            // Uses the same first-equal-date search as getTrades, so cost basis trades on the
            // proceeds date are included.
            if (startPos < 0) {
                // not found, use the insertion point
                startPos = 0 - (startPos + 1);
            } else {
                // found, step back over trades with the same date
                while (startPos >= 0) {
                    Trade t =clientTrades.get(startPos);
                    if (proceeds.date.after(t.getDate()))
                        break;
                    --startPos;
                }
                startPos += 1;
            }
            
            // apply the adjustment to matching cost basis trades from here on
            Trade lastClosingTrade = null;
            for (int i = startPos, size = clientTrades.size(); i < size; i++) {
                Trade costBasis = clientTrades.get(i);
                
                if (! Order.isCostBasisOrder(costBasis.getOrder()))
                    continue;

                // Limits the adjustment to cost basis trades this matcher could pair with the
                // proceeds trade.
                if (!criteria.canMatch(proceeds, costBasis))
                    continue;
                
                // Example: an adjustment of 150 over cost basis trades of 100 and 30 adjusts both
                // fully and leaves 20 for a dummy. A remainder below 0.0001 counts as consumed.
                if (adjust.getQty()>=costBasis.getQty()) {
                    costBasis.price += priceDiff;
                    costBasis.netAmount += costBasis.qty*priceDiff;
                    lastClosingTrade = costBasis;                    
                    // reduce adjustment by costBasis qty
                    if (adjust.getQty()-costBasis.getQty() >= 0.0001) {
                        adjust = new Trade.Adjust(adjust.getQty()-costBasis.getQty(), adjust.getPrice());
                    } else {
                        adjust = null;
                        break;
                    }
                } else {
                    // Only part of this trade is covered, so the split-off quantity takes the
                    // price change. Example: 40 left against 100 splits off 40.
                    if (adjust.getQty()>=0.0001) {
                        // split this costBasis
                        Trade split = costBasis.split(adjust.getQty());
                        split.price += priceDiff;
                        split.netAmount += split.qty*priceDiff;
                        splitTrades.add(split);
                        lastClosingTrade = costBasis;
                    }
                    adjust = null;
                    break;
                }
            }
            // The dummy takes priceDiff as its price and the remainder as its qty, with the order
            // matching the proceeds order. It is dated at the last adjusted trade, else one year
            // and one day after the proceeds date.
            if (adjust!=null) {
                // no more cost basis trades: introduce a dummy trade for the
                // remaining adjustment, dated at the last adjusted trade or
                // one year and one day after the proceeds trade
                Trade dummy = new Trade();
                dummy.symbol = proceeds.getSymbol();
                dummy.description = "Wash sales deferred";
                dummy.order = Order.getMatchOrder(proceeds.getOrder());
                dummy.price = priceDiff;
                dummy.qty = adjust.getQty();
                dummy.netAmount = dummy.price*dummy.qty;
                if (lastClosingTrade!=null) {
                    dummy.date = lastClosingTrade.date;
                } else {
                    Calendar c = Calendar.getInstance();
                    c.setTime(proceeds.getDate());
                    c.add(Calendar.YEAR, 1);
                    c.add(Calendar.DATE, 1);
                    dummy.date = c.getTime();
                }
                System.out.println("Magical dummy: "+dummy);
                splitTrades.add(dummy);
            }
        } // end for
        
        // bring in new trades
        if (splitTrades.size()>0) {
            clientTrades.addAll(splitTrades);
            // Re-sorting puts splits and dummies in date order. The stable sort places them after
            // existing trades with the same date.
            Collections.sort(clientTrades, cmpDate);
        }
    }

}
