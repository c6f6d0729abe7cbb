/*
 * Tests TradeMagic's wash-sale handling on the single symbol XYZ through its per-year reports, and
 * the splitting of one adjusted lot. trade builds trades whose net amount is qty times price with
 * no commission. reinit turns daily combining on and steps 2 and 3 off before running the trades.
 * Both scenarios share one set of expected numbers across 2011 and 2012.
 */
package txf;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class TradeMagicTest {

    /**
     * The month is 1-based here and shifted for Calendar; clear() drops the time of day, so each
     * date is local midnight.
     */
    static Trade trade(int year, int month, int day, Order order, double qty, double price) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Trade t = new Trade();
        t.date = c.getTime();
        t.order = order;
        t.symbol = "XYZ";
        t.description = "XYZ";
        t.qty = qty;
        t.price = price;
        t.netAmount = qty * price;
        return t;
    }

    /** runs the trades as the Schedule D tab does */
    private static TradeMagic reinit(Trade... trades) {
        TradeMagic magic = new TradeMagic();
        magic.getConfig().setCombineDaily(true);
        magic.getConfig().setStep2Enabled(false);
        magic.getConfig().setStep3Enabled(false);
        magic.reinit(Arrays.asList(trades));
        return magic;
    }

    /**
     * 100 shares bought for 5000 and sold for 4000 give a -1000 loss, disallowed by a 1000 "W"
     * adjustment. The replacement shares bought for 4200 then carry a 4200 + 1000 = 5200 basis, so
     * their 2012 sale at 4500 shows -700.
     */
    private static void assertWashSaleThenBasisRaised(TradeMagic magic) {
        List<TradePair> matches = magic.getReport(2011).getAdjustedTradeReport().getMatch();
        assertEquals(1, matches.size());
        assertEquals(-1000, matches.get(0).getGain(), 0.001);
        assertEquals(1000, matches.get(0).getGainAdjustment(), 0.001);
        assertEquals("W", matches.get(0).getGainAdjustmentCode());
        // the original report keeps the loss
        TradePair original = magic.getReport(2011).getOriginalTradeReport().getMatch().get(0);
        assertEquals(0, original.getGainAdjustment(), 0.001);

        matches = magic.getReport(2012).getAdjustedTradeReport().getMatch();
        assertEquals(1, matches.size());
        assertEquals(4200 + 1000, matches.get(0).openingTrade.getNetAmount(), 0.001);
        assertEquals(4500 - 5200, matches.get(0).getGain(), 0.001);
    }

    @Test
    public void lossDisallowedAndAddedToNextYearsSale() {
        // The repurchase comes 12 days after the losing sale, inside the wash-sale window.
        assertWashSaleThenBasisRaised(reinit(
                trade(2011, 3, 1, Order.BUY, 100, 50),
                trade(2011, 6, 1, Order.SELL, 100, 40),
                trade(2011, 6, 13, Order.BUY, 100, 42),
                trade(2012, 2, 1, Order.SELL, 100, 45)));
    }

    @Test
    public void adjustsSplitWhenRoundingAsksForMoreThanIsLeft() throws Exception {
        // Quantities 0.33335 and 0.66665 round half up at four places to 0.3334 and 0.6667, which
        // is 1.0001 in all, more than the one share. The parts must still sum to exactly one share
        // and to 45 net within about a cent.
        Trade t = trade(2011, 6, 13, Order.BUY, 1, 42);
        t.setWashSaleAdjustArray(new Trade.Adjust[] { new Trade.Adjust(0.33335, 45), new Trade.Adjust(0.66665, 45) });
        Trade[] parts = t.getAllTradesAdjustedForWashSale();
        assertEquals(2, parts.length);
        assertEquals(1, parts[0].getQty() + parts[1].getQty(), 1e-9);
        assertEquals(45, parts[0].getNetAmount() + parts[1].getNetAmount(), 0.011);
    }

    @Test
    public void decemberLossWashedByJanuaryPurchase() {
        // The December 20 sale and the January 5 purchase are 16 days apart across the year end,
        // so the adjustment must reach into the next year's trades.
        assertWashSaleThenBasisRaised(reinit(
                trade(2011, 6, 1, Order.BUY, 100, 50),
                trade(2011, 12, 20, Order.SELL, 100, 40),
                trade(2012, 1, 5, Order.BUY, 100, 42),
                trade(2012, 2, 1, Order.SELL, 100, 45)));
    }
}
