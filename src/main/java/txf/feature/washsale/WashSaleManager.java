package txf.feature.washsale;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.TradeReport;
import txf.util.DateRange;
import txf.util.Log;
import txf.util.Precision;

/**
 * Computes the wash sales of a tax year. A sale at a loss is a wash sale when
 * replacement shares of the same symbol are acquired within 30 days before or
 * after it and still held after the sale day: the loss on the replaced
 * quantity is disallowed (a partial replacement disallows in proportion) and
 * added to the replacement's basis. Replacement shares are taken in the order
 * acquired, each share once.
 */
public class WashSaleManager {
    private static final Log log = Log.createLog(WashSaleManager.class);

    /** days before and after a loss sale in which a purchase replaces the shares sold */
    private static final int WINDOW_DAYS = 30;

    /** start of the description Trade gives to a part adjusted by a wash sale */
    private static final String ADJUSTED_DESCRIPTION = "Wash Sale Adj";

    private final int year;

    public WashSaleManager(int year) {
        this.year = year;
    }

    /** A copy of an opening trade of the history and how much of it is sold. */
    private static class Lot {
        final Trade trade;
        /**
         * Shares of this lot taken by matched sales and, at the end, by open positions.
         */
        double sold = 0.0;
        /** shares carrying an adjustment that are sold; they are sold first */
        double adjustedSold = 0.0;

        Lot(Trade trade) {
            this.trade = trade;
        }

        /** @return shares still held that did not replace any yet */
        double available() {
            // adjusted counts the shares already carrying an adjustment. Example: 100 shares, 40
            // adjusted, 30 sold, all of them adjusted: 100 - 30 - (40 - 30) = 60 available.
            double adjusted = trade.getQty() - trade.getQtyToAdjustForWashSale();
            return Precision.roundQty(trade.getQty() - sold - (adjusted - adjustedSold));
        }

        /** Sells shares, adjusted ones first; @return their adjustments or null. */
        Trade.Adjust[] sell(double qty) {
            // Adjustments are used in array order, skipping the first adjustedSold shares.
            // Example: adjustments of 10 and 20 shares with 15 already sold; selling 10 skips the
            // first and takes 10 from the second.
            List<Trade.Adjust> result = new ArrayList<Trade.Adjust>();
            Trade.Adjust[] adjusts = trade.getWashSaleAdjustArray();
            double skip = adjustedSold;
            double need = qty;
            for (int i = 0; adjusts != null && i < adjusts.length; i++) {
                double left = Precision.roundQty(adjusts[i].getQty() - skip);
                skip = Math.max(0.0, skip - adjusts[i].getQty());
                double q = Math.min(left, need);
                // Skips spent adjustments and rounding remainders.
                if (q < 0.0001)
                    continue;
                result.add(new Trade.Adjust(q, adjusts[i].getPrice()));
                need = Precision.roundQty(need - q);
                adjustedSold = Precision.roundQty(adjustedSold + q);
            }
            // Grows by the whole quantity, whether or not the shares carry an adjustment.
            sold = Precision.roundQty(sold + qty);
            return result.isEmpty() ? null : result.toArray(new Trade.Adjust[result.size()]);
        }
    }

    /** A pair of the report (a copy), the lot it sells and the parts it ends in. */
    private static class Sale {
        final Date day;
        Lot lot;
        List<TradePair> parts = new ArrayList<TradePair>();

        Sale(TradePair pair) {
            parts.add(pair);
            // Start of the day in the default time zone, so sales are grouped by calendar day.
            day = startOfDay(pair.closingTrade.getDate());
        }
    }

    /**
     * @param history
     *            this year's trades, the carried-over ones and the opening
     *            trades up to Jan 30 of the next year; not changed
     * @param report
     *            the year's match of the trades; it becomes the original
     *            report and is not changed
     * @throws WashSaleNotFoundException
     *             when no loss is a wash sale
     */
    public WashSaleReport compute(List<Trade> history, TradeReport report)
            throws WashSaleNotFoundException {
        final DateRange yearSpan = DateRange.newDateRange(year);

        // copies of the opening trades, in the order acquired
        List<Lot> lots = new ArrayList<Lot>();
        // The lots are clones because wash adjustments are added to lot trades, and the history
        // must stay unchanged.
        for (Trade t : history) {
            if (Order.isOpeningOrder(t.getOrder()))
                lots.add(new Lot((Trade) t.clone()));
        }
        // The sort is stable, so trades on the same date keep their history order; findLot and
        // replacement both take the first lot that fits.
        Collections.sort(lots, new Comparator<Lot>() {
            @Override
            public int compare(Lot a, Lot b) {
                return a.trade.getDate().compareTo(b.trade.getDate());
            }
        });

        List<Sale> sales = new ArrayList<Sale>();
        for (TradePair m : report.getMatch()) {
            sales.add(new Sale((TradePair) m.clone()));
        }
        // sales keeps the report order for the output; salesByDay only sets the processing order.
        List<Sale> salesByDay = new ArrayList<Sale>(sales);
        Collections.sort(salesByDay, new Comparator<Sale>() {
            @Override
            public int compare(Sale a, Sale b) {
                return a.day.compareTo(b.day);
            }
        });

        // day by day: first the basis of what is sold, then the losses
        boolean found = false;
        // Selling the whole day first means lots sold that day have less available to replace a
        // loss, and each pair already carries its inherited basis before its gain is judged.
        for (int i = 0, j; i < salesByDay.size(); i = j) {
            Date day = salesByDay.get(i).day;
            for (j = i; j < salesByDay.size() && salesByDay.get(j).day.equals(day); j++) {
                sell(salesByDay.get(j), lots);
            }
            for (int k = i; k < j; k++) {
                // |= still evaluates washLosses for every sale after one is found.
                found |= washLosses(salesByDay.get(k), lots);
            }
        }
        if (!found)
            throw new WashSaleNotFoundException("No wash sale in " + year);

        List<TradePair> matches = new ArrayList<TradePair>();
        for (Sale s : sales) {
            matches.addAll(s.parts);
        }

        // open positions keep their adjusted basis
        List<Trade> unmatched = new ArrayList<Trade>();
        List<Trade> carryOver = new ArrayList<Trade>();
        for (Trade t : report.getUnmatchedTrades()) {
            Trade[] parts = null;
            Lot lot = Order.isOpeningOrder(t.getOrder()) ? findLot(lots, t) : null;
            // Taking the shares from the lot lets an identical later unmatched trade find a
            // different lot.
            Trade.Adjust[] adjusts = (lot == null) ? null : lot.sell(t.getQty());
            if (adjusts != null) {
                Trade copy = (Trade) t.clone();
                try {
                    copy.setWashSaleAdjustArray(adjusts);
                    parts = copy.getAllTradesAdjustedForWashSale();
                } catch (Trade.AdjustException e) {
                    // On failure the trade stays whole, with no adjustment.
                    log.error("Wash sale basis not kept: " + t);
                }
            }
            if (parts == null)
                parts = new Trade[] { t };
            for (Trade p : parts) {
                unmatched.add(p);
                if (Order.isOpeningOrder(p.getOrder()))
                    carryOver.add(p);
            }
        }

        // next year's trades that replaced shares sold this year
        List<Trade> adjustedTrades = new ArrayList<Trade>();
        for (Lot lot : lots) {
            // Only purchases after the year's end are listed; adjusted lots inside the year show
            // up through the matches.
            if (lot.trade.getDate().after(yearSpan.getEnd()) && lot.trade.isAdjustedForWashSale())
                adjustedTrades.add(lot.trade);
        }

        TradeReport adjusted = new TradeReport(new ArrayList<Trade>(report.getClientTrades()),
                unmatched, matches);
        return new WashSaleReport(report, adjusted, carryOver, adjustedTrades);
    }

    /** Sells the shares of the sale's lot, moving their wash-sale basis into the pair. */
    private void sell(Sale sale, List<Lot> lots) {
        // Here parts holds only the report pair, because washLosses runs for a sale only after its
        // day is sold.
        TradePair pair = sale.parts.get(0);
        sale.lot = findLot(lots, pair.openingTrade);
        // With no lot found, the pair keeps its basis, and washLosses excludes no lot for it.
        if (sale.lot == null)
            return;
        Trade.Adjust[] adjusts = sale.lot.sell(pair.openingTrade.getQty());
        if (adjusts == null)
            return;
        try {
            pair.openingTrade.setWashSaleAdjustArray(adjusts);
        } catch (Trade.AdjustException e) {
            log.error("Wash sale basis not applied: " + pair);
            return;
        }
        // A null split leaves the pair as a single part.
        TradePair[] parts = pair.splitOnOpeningTradeAdjust();
        if (parts != null) {
            sale.parts.clear();
            for (TradePair p : parts) {
                sale.parts.add(p);
            }
        }
    }

    /** Disallows the sale's losses on the shares that replaced them. @return true if any */
    private boolean washLosses(Sale sale, List<Lot> lots) {
        boolean found = false;
        List<TradePair> result = new ArrayList<TradePair>();
        for (TradePair part : sale.parts) {
            DateRange window = getWindow(part.closingTrade.getDate());
            for (Lot lot : lots) {
                // Checked for every lot: once the part's loss is disallowed, or it shows no loss
                // after rounding to cents, no further lot is tried.
                if (Precision.roundAmount(part.getGain()) >= 0 || part.getAdjustedWashSaleAmount() > 0)
                    break;
                // The lot the sale itself sold cannot replace it.
                if (lot == sale.lot || !isReplacement(lot.trade, part.openingTrade, window))
                    continue;
                // Limited both by the part's quantity and by the lot's shares not yet used as
                // replacements.
                double qty = Math.min(lot.available(), part.openingTrade.getQty());
                if (qty < 0.0001)
                    continue;

                // null means the whole part is washed; otherwise the washed share is a new pair
                // listed before the part.
                TradePair wash = part.adjustWashSaleQty(qty, lot.trade.getDate());
                if (wash == null)
                    wash = part; // the whole part
                else
                    result.add(wash);
                wash.setGainAdjustmentCode("W");

                // Example: 300 disallowed over 100 shares is 3 per share, so a cost-basis buy at
                // 20 becomes 23; for other orders the price drops to 17.
                double perShare = wash.getAdjustedWashSaleAmount() / qty;
                double price = Order.isCostBasisOrder(lot.trade.getOrder())
                        ? lot.trade.getPrice() + perShare : lot.trade.getPrice() - perShare;
                try {
                    lot.trade.addWashSaleAdjust(new Trade.Adjust(Precision.roundQty(qty), price));
                } catch (Trade.AdjustException e) {
                    log.error("Wash sale basis not added: " + lot.trade);
                }
                found = true;
            }
            result.add(part);
        }
        sale.parts = result;
        return found;
    }

    private static boolean isReplacement(Trade candidate, Trade sold, DateRange window) {
        // The candidate must have the same order as the sold shares' opening trade.
        if (candidate.getOrder() != sold.getOrder())
            return false;
        if (!candidate.getSymbol().equalsIgnoreCase(sold.getSymbol()))
            return false;
        // a part that already replaced shares sold
        if (candidate.getDescription() != null && candidate.getDescription().startsWith(ADJUSTED_DESCRIPTION))
            return false;
        return window.has(candidate.getDate());
    }

    /** @return the first lot the trade is a part of with enough shares left */
    private static Lot findLot(List<Lot> lots, Trade t) {
        for (Lot lot : lots) {
            Trade l = lot.trade;
            // A lot is matched on order, date, symbol, price rounded for comparison, and enough
            // unsold shares (0.0001 tolerance); identical lots fill in order.
            if (l.getOrder() == t.getOrder() && l.getDate().equals(t.getDate())
                    && l.getSymbol().equalsIgnoreCase(t.getSymbol())
                    && Precision.roundPrice(l.getPrice()) == Precision.roundPrice(t.getPrice())
                    && l.getQty() - lot.sold >= t.getQty() - 0.0001)
                return lot;
        }
        return null;
    }

    /** @return the days from 30 days before to 30 days after the sale day */
    private static DateRange getWindow(Date sale) {
        // Example: a sale on Mar 15 of a non-leap year gives Feb 13 00:00 through Apr 14
        // 23:59:59.999, which is 61 whole days. Calendar.DATE handles month ends.
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(sale));
        c.add(Calendar.DATE, -WINDOW_DAYS);
        Date start = c.getTime();
        c.add(Calendar.DATE, 2 * WINDOW_DAYS + 1);
        c.add(Calendar.MILLISECOND, -1);
        return new DateRange(start, c.getTime());
    }

    /**
     * Truncates the time in the default time zone.
     */
    private static Date startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
