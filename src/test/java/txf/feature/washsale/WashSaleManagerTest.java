/*
 * Checks that WashSaleManager, run over a FIFO match of a small trade history, finds wash sales,
 * sizes the disallowed loss and moves it into the cost of the replacement shares. Each test builds
 * trades with trade(), and compute() matches them before the manager sees them, since the manager
 * needs both the history and a matched report. Tests then read the adjusted report and the
 * carry-over trades. The adjustments are summed with totalAdjustment(). A history with no wash
 * sale must make compute throw WashSaleNotFoundException.
 */
package txf.feature.washsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.TradeReport;
import txf.match.FIFOMatcher;

public class WashSaleManagerTest {

    /**
     * Clearing the calendar before set() leaves the time at midnight with no milliseconds, so day
     * gaps between trades are exact whole days. The month is 1-based here and shifted for
     * Calendar. Net amount carries no commission, so 100 shares at 50 give 5000.
     */
    private static Trade trade(int month, int day, Order order, double qty, double price) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2011, month - 1, day);
        Trade t = new Trade();
        t.date = c.getTime();
        t.order = order;
        t.symbol = "XYZ";
        t.qty = qty;
        t.price = price;
        t.netAmount = qty * price;
        return t;
    }

    private static WashSaleReport compute(Trade... trades) throws WashSaleNotFoundException {
        List<Trade> history = Arrays.asList(trades);
        TradeReport report = new FIFOMatcher().match(history);
        // The manager is built for the same year as every trade date, 2011.
        return new WashSaleManager(2011).compute(history, report);
    }

    private static double totalAdjustment(WashSaleReport r) {
        double total = 0;
        for (TradePair m : r.getAdjustedTradeReport().getMatch()) {
            total += m.getGainAdjustment();
        }
        return total;
    }

    @Test
    public void repurchaseThirtyDaysBeforeOrAfterIsWashSale() throws Exception {
        // 30 days after the loss sale of Jun 1
        WashSaleReport r = compute(trade(3, 1, Order.BUY, 100, 50), trade(6, 1, Order.SELL, 100, 40),
                trade(7, 1, Order.BUY, 100, 42));
        // Bought 100 at 50 (5000), sold at 40 (4000), so the loss is 1000, and June has 30 days,
        // so Jul 1 is the 30th day. The whole loss is disallowed and added to the 4200 repurchase:
        // 4200 + 1000 = 5200.
        assertEquals(1000, totalAdjustment(r), 0.001);
        assertEquals(5200, r.getCarryOverTrades().get(0).getNetAmount(), 0.001);
        // 30 days before it, still held after the sale
        r = compute(trade(3, 1, Order.BUY, 100, 50), trade(5, 2, Order.BUY, 100, 42),
                trade(6, 1, Order.SELL, 100, 40));
        // FIFO sells the Mar 1 lot, so the May 2 lot is still held, and May 2 to Jun 1 is 30 days.
        assertEquals(1000, totalAdjustment(r), 0.001);
    }

    @Test
    public void noWashSaleWithoutReplacementOrLoss() {
        assertNoWashSale(trade(3, 1, Order.BUY, 100, 50), trade(6, 1, Order.SELL, 100, 40),
                trade(7, 2, Order.BUY, 100, 42)); // 31 days after
        assertNoWashSale(trade(3, 1, Order.BUY, 100, 50), trade(6, 1, Order.SELL, 100, 40));
        // Sold at 60 against a cost of 50 is a gain, so the buy 12 days later replaces nothing.
        assertNoWashSale(trade(3, 1, Order.BUY, 100, 50), trade(6, 1, Order.SELL, 100, 60),
                trade(6, 13, Order.BUY, 100, 42)); // a gain
        // shares sold the same day replace nothing
        assertNoWashSale(trade(5, 20, Order.BUY, 100, 50), trade(5, 25, Order.BUY, 100, 45),
                trade(6, 1, Order.SELL, 200, 40));
    }

    /**
     * fail() throws an AssertionError, which the catch below does not take, so the test fails
     * whenever compute returns normally.
     */
    private static void assertNoWashSale(Trade... trades) {
        try {
            compute(trades);
            fail("wash sale found");
        } catch (WashSaleNotFoundException e) {
        }
    }

    @Test
    public void partialReplacementDisallowsInProportionOnce() throws Exception {
        List<Trade> history = Arrays.asList(trade(3, 1, Order.BUY, 100, 50), trade(3, 2, Order.BUY, 100, 50),
                trade(6, 1, Order.SELL, 200, 40), trade(6, 13, Order.BUY, 50, 42));
        TradeReport original = new FIFOMatcher().match(history);
        WashSaleReport r = new WashSaleManager(2011).compute(history, original);

        // 50 replacement shares: half of the first lot's loss, the second lot's loss stays
        List<TradePair> matches = r.getAdjustedTradeReport().getMatch();
        assertEquals(3, matches.size());
        assertEquals(50, matches.get(0).openingTrade.getQty(), 0.001);
        // 50 of the 100 shares are replaced, so 50 × (50 - 40) = 500 of the first lot's loss is
        // disallowed, and that lot is split into two matches of 50.
        assertEquals(500, matches.get(0).getGainAdjustment(), 0.001);
        assertEquals(-500, matches.get(1).getGain(), 0.001);
        assertEquals(0, matches.get(1).getGainAdjustment(), 0.001);
        assertEquals(-1000, matches.get(2).getGain(), 0.001);
        assertEquals(0, matches.get(2).getGainAdjustment(), 0.001);
        // The replacement's cost becomes its own 2100 plus the 500 disallowed.
        assertEquals(50 * 42 + 500, r.getCarryOverTrades().get(0).getNetAmount(), 0.001);
        // the original report is left as it was
        assertEquals(2, original.getMatch().size());
        assertEquals(0, original.getMatch().get(0).getGainAdjustment(), 0.001);
    }
}
