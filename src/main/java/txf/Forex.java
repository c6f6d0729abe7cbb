/*
 * Converts a report of matched forex pairs into USD amounts. convertReport first stores each
 * ForexTrade's price as that day's rate for its pair in a static cache, then converts each matched
 * pair on a clone and rebuilds the client list from the converted legs plus copies of unmatched
 * trades. Missing days are filled from neighbouring days and written back. Nothing in this class
 * clears the cache, so rates persist across calls.
 */
package txf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import txf.util.Precision;

public class Forex {
    
    /**
     * Zero-padded keys sort in date order, which the sort and binary search in getRate rely on.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final Map<String,Map<String,Double>> forexDailyRateMap = new HashMap<String,Map<String,Double>>();

    private static final String USD = "USD";

    private static Map<String,Double> getDailyRateMap(String forex) {
        Map<String,Double> map = forexDailyRateMap.get(forex);
        if (map == null) {
            map = new HashMap<String,Double>(499);
            forexDailyRateMap.put(forex, map);
        }
        return map;
    }
    
    /**
     * A second rate on the same day is averaged with the stored value, pairwise rather than over
     * all: rates 1.0, 1.2, 1.4 give ((1.0+1.2)/2+1.4)/2 = 1.25.
     */
    private static void addForexDailyRate(String forex, Date date, double rate) {
        Map<String,Double> map = getDailyRateMap(forex);
        String daily = dateFormat.format(date);
        Double value = map.get(daily);
        if (value == null) {
            map.put(daily, rate);
        }
        else {
            map.put(daily, new Double((value.doubleValue() + rate) / 2));
        }
    }
    
    /**
     * On a cache miss, stores and returns the latest earlier day's rate, averaged with the next
     * later day's if any: 2.0 and 3.0 on either side give 2.5. With no earlier day it returns 0.0,
     * meaning no rate.
     */
    private static double getRate(String forex, Date date) {
        Map<String,Double> map = getDailyRateMap(forex);
        String daily = dateFormat.format(date);
        Double value = map.get(daily);
        if (value == null) {
            List<String> list = new ArrayList<String>(365);
            for (String key : map.keySet()) {
                list.add(key);
            }
            Collections.sort(list);
            int ind = Collections.binarySearch(list, daily);
            if (ind < 0) {
                // Recovers the insertion point from binarySearch's negative result: ind = -3 gives
                // 2, so list index 1 is the latest earlier day.
                int insertPos = -(1 + ind);
                if (insertPos > 0) {
                    // interpolate from the neighbouring known days
                    addForexDailyRate(forex, date, map.get(list.get(insertPos-1)).doubleValue());
                    if (insertPos < list.size()) {
                        addForexDailyRate(forex, date, map.get(list.get(insertPos)).doubleValue());
                    }
                    return map.get(daily).doubleValue();
                }
                else {  // Date is earlier than the earliest in map
                    return 0.0;
                }
            }
            else {  // not expected since the day was absent; handled defensively
                return map.get(daily).doubleValue();
            }
        }
        else {
            return value.doubleValue();
        }
    }
    
    /**
     * Returns the USD value of one unit of the pair's first currency, or 0.0 if unknown; for a
     * cross pair it tries FIRST/USD, else divides the pair's rate by USD/SECOND: EUR/GBP 0.85 over
     * USD/GBP 0.80 gives 1.0625.
     */
    private static double getPriceInUSD(String forex, Date date) {
        String parts[] = forex.split("/");
        if (forex.endsWith(USD)) {
            return getRate(forex, date);
        }
        if (forex.startsWith(USD)) {
            return 1.0;
        }
        double rate = 0.0;
        String forex2 = parts[0] + "/" + USD;
        rate = getRate(forex2, date);
        if (rate != 0.0) {
            return rate;
        }
        forex2 = USD + "/" + parts[1];
        rate = getRate(forex2, date);
        if (rate != 0.0) {
            rate = getRate(forex, date)/rate;
            return rate;
        }
        return 0.0;
    }
    
    private static void cacheForexDailyRates(List<Trade> tradeList) {
        for (Trade f : tradeList) {
            if (f instanceof ForexTrade) {
                addForexDailyRate(f.symbol, f.date, f.getPrice());
            }
        }
    }
    
    public static TradeReport convertReport(TradeReport report) {
        List<TradePair> matchList = new ArrayList<TradePair>(report.countMatch());
        List<Trade> clientTradeList = new ArrayList<Trade>(report.countMatch() * 2 + report.countUnmatchedTrades());
        List<Trade> unmatchTradeList = new ArrayList<Trade>(report.countUnmatchedTrades());
        
        // Must run before the conversions, since convert may read rates through getPriceInUSD.
        cacheForexDailyRates(report.getClientTrades());
        
        TradePair pair = null;
        for (TradePair m : report.getMatch()) {
            try {
                pair = convert(m);
                if (pair != null) {
                    matchList.add(pair);
                    clientTradeList.add(pair.openingTrade);
                    clientTradeList.add(pair.closingTrade);
                }
            }
            catch (Exception e) {
                e.printStackTrace(System.err);
                throw new IllegalStateException("Forex.convert failed on " + m, e);
            }
        }
        ForexTrade forexTrade = null;
        for (Trade t : report.getUnmatchedTrades()) {
            // Unmatched trades become new ForexTrade copies, and the same copy goes into both the
            // client and unmatched lists.
            forexTrade = ForexTrade.copyOf(t);
            clientTradeList.add(forexTrade);
            unmatchTradeList.add(forexTrade);
        }
        return new TradeReport(clientTradeList, unmatchTradeList, matchList);
    }
    
    private static TradePair convert(TradePair match) {
        TradePair pair = (TradePair)match.clone();
        ForexTrade openingTrade = (ForexTrade)pair.openingTrade;
        ForexTrade closingTrade = (ForexTrade)pair.closingTrade;
        
        double profit = openingTrade.forexProfitLoss + closingTrade.forexProfitLoss;
        if (closingTrade.symbol.endsWith("/" + USD)) {
            // Do Nothing -- assuming the price is in USD
        }
        else {
            // The relative move against the closing price turns the pair's profit into a notional:
            // open 1.20, close 1.25 and profit 500 give ratio 0.04 and netAmount 12500.
            double ratio = Math.abs(closingTrade.price - openingTrade.price)/closingTrade.price;
            if (ratio == 0.0) {
                // An exact zero move can't fix the notional, so netAmount is rescaled by USD price
                // over closing price.
                double priceInUSD = getPriceInUSD(closingTrade.symbol, closingTrade.date);
                if (priceInUSD == 0.0) {
                    throw new IllegalStateException(String.format("Forex.convert failed to determine %s price in USD", closingTrade.symbol));
                }
                // need to adjust netAmount
                closingTrade.netAmount *= priceInUSD/closingTrade.price;
            }
            else {
                closingTrade.netAmount = Math.abs(profit)/ratio;
            }
        }
        if (Order.isProceedsOrder(closingTrade.order)) {
            // For a proceeds close the opening cost is proceeds less profit, 12500 - 500 = 12000
            // in the example; otherwise profit is added.
            openingTrade.netAmount = closingTrade.netAmount - profit;
        }
        else {
            openingTrade.netAmount = closingTrade.netAmount + profit;
        }
        // adjust price
        closingTrade.price = closingTrade.netAmount/closingTrade.qty;
        // Prices become USD per unit before commissions; a zero qty gives an infinite or NaN
        // price.
        openingTrade.price = openingTrade.netAmount/openingTrade.qty;
        
        if (Order.isProceedsOrder(closingTrade.order)) {
            closingTrade.netAmount -= closingTrade.forexCommission;
            openingTrade.netAmount += openingTrade.forexCommission;
            // Commission lowers proceeds and raises cost: with 5 on each leg the example gain is
            // 12495 - 12005 = 490.
            pair.setGain(Precision.roundAmount(closingTrade.netAmount - openingTrade.netAmount));
        }
        else { // covering/buy-to-close
            closingTrade.netAmount += closingTrade.forexCommission;
            openingTrade.netAmount -= openingTrade.forexCommission;
            pair.setGain(Precision.roundAmount(openingTrade.netAmount - closingTrade.netAmount));
        }
        
        // adjust forexPL for output
        closingTrade.forexProfitLoss = 0.0;
        openingTrade.forexProfitLoss = 0.0;
        closingTrade.forexCommission = 0.0;
        openingTrade.forexCommission = 0.0;
        
        return pair;
    }
}
