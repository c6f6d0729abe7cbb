/*
 * Keeps a queue of WashSaleAdj records and applies each one to a shared list of closed trade
 * pairs, splitting losing pairs through TradePair.adjustWashSale. process queues a new record and
 * at once consumes as much of it as matching pairs allow; what cannot be placed stays queued.
 * drain retries each unfinished record. If at least 1.00 still remains, drain turns leftovers that
 * have both dates into synthetic positive-gain pairs, merged by symbol, term and day. The index
 * searches scan the list from its end and filter by term, symbol, loss status and close day before
 * comparing amounts and quantities.
 */
package txf.feature.washsale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import txf.Covered;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.express.util.DateUtility;
import txf.util.Log;
import txf.util.Precision;

public class WashSaleAdjManager {

    /**
     * Orders records by symbol (case-sensitive), then opening date, then closing date. If either
     * record lacks a date at a level, the records count as equal from that point.
     */
    static class WashSaleAdjCmp implements Comparator<WashSaleAdj> {

        public int compare(WashSaleAdj adj0, WashSaleAdj adj1) {
            int cmp = 0;

            cmp = adj0.getSymbol().compareTo(adj1.getSymbol());
            if (cmp != 0)
                return cmp;
            
            {
                Date d0 = adj0.getOpeningDate();
                Date d1 = adj1.getOpeningDate();

                if (d0 == null || d1 == null)
                    return cmp;

                cmp = d0.before(d1) ? -1 : d0.after(d1) ? 1 : 0;
                if (cmp != 0)
                    return cmp;

                d0 = adj0.getClosingDate();
                d1 = adj1.getClosingDate();

                if (d0 == null || d1 == null)
                    return cmp;

                cmp = d0.before(d1) ? -1 : d0.after(d1) ? 1 : 0;
            }

            return cmp;
        }
        
    }

    private static final Log log = Log.createLog(WashSaleAdjManager.class);
    
    /**
     * Required non-null and held by reference, so pairs added or split here appear in the caller's
     * list.
     */
    private final List<TradePair> matchList;
    /**
     * Every valid non-empty record passed to process is kept, even after it is used up; the totals
     * and drain skip empty ones.
     */
    private final List<WashSaleAdj> washSaleAdjList;
    
    public WashSaleAdjManager(List<TradePair> matchList) {
        if (matchList == null)
            throw new NullPointerException("Argument matchList is null");
        
        this.matchList = matchList;
        this.washSaleAdjList = new LinkedList<WashSaleAdj>();
    }
    
    public final List<TradePair> getMatchList() { return this.matchList; }
    
    public final List<WashSaleAdj> getWashSaleAdjList() { return this.washSaleAdjList; }

    /**
     * Sums only what is still unplaced, skipping empty records.
     */
    public final double getCurrentWashSaleAmountTotal() { 
        double total = 0.0;
        
        for (WashSaleAdj adj : this.washSaleAdjList) {
            if (!adj.isEmpty())
                total += adj.getWashSaleAmount();
        }
        
        return Precision.roundAmount(total);
    }

    /**
     * Sums the starting amounts of all records, empty or not.
     */
    public final double getOriginalWashSaleAmountTotal() {
        double total = 0.0;
        
        for (WashSaleAdj adj : this.washSaleAdjList) {
            total += adj.getOriginalWashSaleAmount();
        }
        
        return Precision.roundAmount(total);
    }
    
    public final boolean isEmpty() {
        if (this.washSaleAdjList.size() == 0)
            return true;
        else
            return false;
    }
    
    /**
     * Empties the caller's pair list as well as the queue.
     */
    public final synchronized void clear() {
        this.matchList.clear();
        this.washSaleAdjList.clear();
    }

    /**
     * Two-stage cleanup. Queued remainders are retried first, then anything still totalling 1.00
     * or more becomes synthetic pairs. A total under 1.00 is left unplaced.
     */
    public synchronized void drain() { 
        double adjTotal = this.getCurrentWashSaleAmountTotal();
        if (adjTotal < 1.0)
            return;
        
        log.warn("drain.0: Wash Sale Adj. Total = " + adjTotal);
        
        // isNew false keeps the record from being queued a second time; only its remainder is
        // matched again.
        for (WashSaleAdj adj : this.washSaleAdjList) {
            if (!adj.isEmpty()) {
                this.process(adj, false);
            }
        }
        
        log.warn("drain.1: Wash Sale Adj. Total = " + adjTotal);
        
        adjTotal = this.getCurrentWashSaleAmountTotal();
        if (adjTotal < 1.0)
            return;
        
        // Records lacking either date survive this step and remain in the total logged below.
        this.createWashSaleAdjMatch();
        
        adjTotal = this.getCurrentWashSaleAmountTotal();
        
        log.warn("drain.2: Wash Sale Adj. Total = " + adjTotal);
    }
    
    /**
     * Clones each non-empty record that has both dates and zeroes the original so it no longer
     * counts toward the current total. It then merges the clones and appends one pair per group.
     */
    private void createWashSaleAdjMatch() {
        List<WashSaleAdj> adjList = new ArrayList<WashSaleAdj>();
        for (WashSaleAdj adj : this.washSaleAdjList) {
            if (!adj.isEmpty()) {
                log.warn(adj.toString());

                if (adj.getOpeningDate() != null &&
                    adj.getClosingDate() != null) {
                    adjList.add(adj.clone());
                    
                    adj.setWashSaleAmount(0.0);
                    adj.setWashSaleQty(0.0);
                }
            }
        }
        
        if (adjList.size() > 0) {
            WashSaleAdjCmp cmp = new WashSaleAdjCmp();
            // Merging compares each clone only with the head of the current group, so only records
            // adjacent after this sort are combined.
            Collections.sort(adjList, cmp);

            List<WashSaleAdj> mergedAdjList = new ArrayList<WashSaleAdj>();
            WashSaleAdj adj = adjList.get(0);
            mergedAdjList.add(adj);

            int cnt = adjList.size();
            for (int i = 1; i < cnt; i++) {
                WashSaleAdj adjNext = adjList.get(i);
                // Amounts fold into the group head, which is a clone, so queued records are
                // untouched: 40.00 for 4 shares plus 60.00 for 6 shares on the same days becomes
                // 100.00 for 10 shares.
                if (WashSaleAdjMerger.canMerge(adj, adjNext)) {
                    adj.initWashSaleAmount(adj.getWashSaleAmount() +
                                           adjNext.getWashSaleAmount());
                    adj.initWashSaleQty(adj.getWashSaleQty() +
                                        adjNext.getWashSaleQty());
                }
                else {
                    adj = adjNext;
                    mergedAdjList.add(adj);
                }
            }

            Collections.sort(mergedAdjList, cmp);

            for (int i = 0, cnt1 = mergedAdjList.size(); i < cnt1; i++) {
                TradePair match = this.createWashSaleAdjMatch(mergedAdjList.get(i));
                log.warn("WashSaleAdj.match: " + match);

                this.getMatchList().add(match);
            }
        }
    }
    
    /**
     * Builds a BUY/SELL pair with zero cost, so its proceeds and gain equal the record's remaining
     * amount.
     */
    private TradePair createWashSaleAdjMatch(WashSaleAdj adj) {

        String description = adj.getSymbol() + " (Wash Sale Adj.)";
        Date openingDate;
        Date closingDate;

        // Dates are swapped when needed so the opening trade is never later than the closing
        // trade.
        if (!adj.getOpeningDate().after(adj.getClosingDate())) {
            openingDate = adj.getOpeningDate();
            closingDate = adj.getClosingDate();
        }
        else {
            openingDate = adj.getClosingDate();
            closingDate = adj.getOpeningDate();
        }

        // A quantity that rounds to zero becomes one share, which also keeps the price division
        // finite.
        double qty = Precision.roundQty(adj.getWashSaleQty());
        if (qty == 0.0)
            qty = 1.0;

        Trade openingTrade = new Trade();
        openingTrade.order = Order.BUY;
        openingTrade.symbol = adj.getSymbol();
        openingTrade.description = description;
        openingTrade.date = openingDate;
        openingTrade.qty = qty;
        openingTrade.price = 0.0;
        openingTrade.netAmount = 0.0;

        Trade closingTrade = new Trade();
        closingTrade.order = Order.SELL;
        closingTrade.symbol = adj.getSymbol();
        closingTrade.description = description;
        closingTrade.date = closingDate;
        closingTrade.qty = qty;
        // For example, 123.45 over 10 shares gives 12.345 before roundPrice.
        closingTrade.price = Precision.roundPrice(adj.getWashSaleAmount() / qty);
        closingTrade.netAmount = Precision.roundAmount(adj.getWashSaleAmount());

        TradePair match = new TradePair(openingTrade, closingTrade);

        // An explicit term on the record wins; otherwise TradePair computes its own.
        if (adj.getTerm() != null)
            match.setGainTerm(adj.getTerm());
        else
            match.calculateGainTerm();

        // Gain is the rounded proceeds, not price times quantity, so price rounding cannot shift
        // it.
        match.setGain(closingTrade.netAmount);
        match.setCovered(Covered.COVERED);

        return match;
    }

    /**
     * Merging needs the same term, the same symbol ignoring case, and opening and closing dates
     * that are present and fall on the same days.
     */
    static class WashSaleAdjMerger {

        public static boolean canMerge(WashSaleAdj adj0, WashSaleAdj adj1) {
            if ((adj0.getTerm() == adj1.getTerm()) &&
                (adj0.getSymbol().equalsIgnoreCase(adj1.getSymbol())) &&
                (adj0.getOpeningDate() != null) && (adj1.getOpeningDate() != null) &&
                (DateUtility.sameDay(adj0.getOpeningDate(), adj1.getOpeningDate())) &&
                (adj0.getClosingDate() != null) && (adj1.getClosingDate() != null) &&
                (DateUtility.sameDay(adj0.getClosingDate(), adj1.getClosingDate()))) {
                return true;
            }
            else
                return false;
        }
    }

    /**
     * The part that cannot be placed now waits in the queue for drain.
     */
    public synchronized void process(WashSaleAdj adj) {
        this.process(adj, true);
    }

    /**
     * Shared by process and drain. A new record is queued before the empty-list check, so it is
     * kept for drain even when no pairs exist yet. The loop ends when the record empties or no
     * candidate is found; exceptions are printed and stop it.
     */
    private void process(WashSaleAdj adj, boolean isNew) {
        
        if ((adj == null) || adj.isEmpty()) {
            return;
        }
        
        if (!adj.isValid()) {
            log.error(adj.toString());                
            return;
        }

        if (isNew)
            this.washSaleAdjList.add(adj);
        
        if (this.getMatchList().size() == 0)
            return;
        
        try {
            
            while (!adj.isEmpty()) {
                
                int ind = -1;
                TradePair match = null;

                // The strict search needs a usable quantity because it divides by it.
                if (adj.getWashSaleQty() >= 0.0001)
                    ind = this.findWashSaleIndexStrict(adj);

                if (ind < 0)
                    ind = this.findWashSaleIndexRelaxed(adj);

                if (ind >= 0)
                    match = this.getMatchList().get(ind);

                if (match == null) {
                    break;
                }

                double amount = Math.min(adj.getWashSaleAmount(), Math.abs(match.getGain()));
                TradePair washSale = match.adjustWashSale(amount, adj.getRepurchaseDate());

                // The new pair takes match's slot and match moves to the end, so the next backward
                // scan sees match first.
                if (washSale != null) {
                    getMatchList().set(ind, washSale);
                    getMatchList().add(match);

                    // The record shrinks by what the new pair absorbed and by its opening
                    // quantity.
                    adj.subtractWashSaleAmount(washSale.getAdjustedWashSaleAmount());
                    adj.subtractWashSaleQty(washSale.openingTrade.getQty());
                }
                else {
                    adj.subtractWashSaleAmount(amount);
                    adj.subtractWashSaleQty(match.openingTrade.getQty());
                }

                // Under five cents, amount and quantity are zeroed together, so the record is
                // finished.
                if (adj.getWashSaleAmount() < 0.05) {
                    // 5 cents                 
                    adj.setWashSaleAmount(0.0);
                    adj.setWashSaleQty(0.0);                 
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        return;
    }   
    
    /**
     * Pass 0 needs quantity and amount to agree with one pair, and pass 1 accepts a pair whose
     * loss per share matches; -1 if neither finds one.
     */
    private int findWashSaleIndexStrict(WashSaleAdj adj) {
        String symbol = adj.getSymbol();
        double qty = adj.getWashSaleQty();
        double amt = adj.getWashSaleAmount();
        int ind;
        
        // Pass 0: quantity, amount match
        {
            for (ind = this.getMatchList().size() - 1;
            ind >= 0;
            ind--) {
                 
                // A record without a term accepts a pair of any term. The pair must close on the
                // same calendar day as the record's wash sale date.
                TradePair candidate = this.getMatchList().get(ind);
                
                // WashSaleAdj term
                if (!adj.hasTerm() || (adj.getTerm() == candidate.getGainTerm())) {
               }
               else
                   continue;

                // Symbol
               if (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol)) {
               }
               else
                   continue;
               
                // Must have a negative gain.
                if (candidate.getGain() < 0.0) {    
                }
                else
                     continue;

                // Adjusted amount must be zero.
                if (candidate.getAdjustedWashSaleAmount() == 0.0) {
                }
                else
                    continue;                

                // Closed at the same time
                if (DateUtility.sameDay(adj.getWashSaleDate(), candidate.closingTrade.getDate())) {
                }
                else
                    continue;

                // Quantity match
                if (Math.abs(candidate.openingTrade.getQty() - qty) < 0.01){
                }
                else
                    continue;

               // Amounts match
               if (Math.abs(Precision.round(candidate.getGain() + amt)) < 0.05) {
               }
               else
                   continue;                   

               break;
            }

            if (ind >= 0)
                return ind;
        }

        // Pass 1: quantity (equal proportions), amount match
        {
            // For example, 30.00 over 6 shares is 5.00 a share; a pair losing 15.00 on 3 shares
            // gives -5.00, a sum of 0 within the 0.01 tolerance.
            double amtPerShare = amt / qty;
            for (ind = this.getMatchList().size() - 1;
                ind >= 0;
                ind--) {

                TradePair candidate = this.getMatchList().get(ind);

                // WashSaleAdj term
                if (!adj.hasTerm() || (adj.getTerm() == candidate.getGainTerm())) {
                }
                else
                    continue;

               // Symbol
               if (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol)) {
               }
               else
                   continue;

                // Must have a negative gain.
                if (candidate.getGain() < 0.0) {    
                }
                else
                    continue;

                // Adjusted amount must be zero.
                if (candidate.getAdjustedWashSaleAmount() == 0.0) {
                }
                else
                    continue;                

                // Closed at the same time
                if (DateUtility.sameDay(adj.getWashSaleDate(), candidate.closingTrade.getDate())) {
                }
                else
                    continue;

                 // Per-share amount match
                double gainsPerShare = candidate.getGain() / candidate.openingTrade.getQty();
                if (Math.abs(Precision.round(gainsPerShare + amtPerShare)) < 0.01) {
                }
                else
                    continue;

                break;
            }

            if (ind >= 0)
                return ind;
        }

        return -1;
    }        

    /**
     * Fallback search without the quantity match: amount only, then a smaller loss opened before
     * the repurchase date, then any eligible loss. Each pass applies the same term, symbol, loss,
     * unadjusted and close-day filters.
     */
    private int findWashSaleIndexRelaxed(WashSaleAdj adj) {
        String symbol = adj.getSymbol();
        double amt = adj.getWashSaleAmount();
        double qty = adj.getWashSaleQty();
        int ind;
        
        // Pass 0: quantity (ignored), amount match
        {
            for (ind = this.getMatchList().size() - 1;
            ind >= 0;
            ind--) {
                 
                TradePair candidate = this.getMatchList().get(ind);
                
                // WashSaleAdj term
                if (!adj.hasTerm() || (adj.getTerm() == candidate.getGainTerm())) {
               }
               else
                   continue;

                // Symbol
               if (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol)) {
               }
               else
                   continue;
               
                // Must have a negative gain.
                if (candidate.getGain() < 0.0) {    
                }
                else
                    continue;

                // Adjusted amount must be zero.
                if (candidate.getAdjustedWashSaleAmount() == 0.0) {
                }
                else
                    continue;                

                // Closed at the same time
                if (DateUtility.sameDay(adj.getWashSaleDate(), candidate.closingTrade.getDate())) {
                }
                else
                    continue;

               // Amounts match
               if (Math.abs(Precision.round(candidate.getGain() + amt)) < 0.05) {
               }
               else
                   continue;                   

               break;
            }

            if (ind >= 0)
                return ind;
        }

        // Pass 1: smallest earlier loss below the amount and quantity
        if (!adj.isWashSaleQtyIgnored())
        {
            // A null repurchase date lets the first accepted pair have any opening date.
            int minInd = -1;            
            double minAmt = amt;
            Date minDate = adj.getRepurchaseDate();

            for (ind = this.getMatchList().size() - 1;
                ind >= 0;
                ind--) {

                TradePair candidate = this.getMatchList().get(ind);

                // WashSaleAdj term
                if (!adj.hasTerm() || (adj.getTerm() == candidate.getGainTerm())) {
                }
                else
                    continue;

               // Symbol
               if (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol)) {
               }
               else
                   continue;

                // Must have a negative gain.
                if (candidate.getGain() < 0.0) {    
                }
                else
                    continue;

                // Adjusted amount must be zero.
                if (candidate.getAdjustedWashSaleAmount() == 0.0) {
                }
                else
                    continue;                

                // Closed at the same time
                if (DateUtility.sameDay(adj.getWashSaleDate(), candidate.closingTrade.getDate())) {
                }
                else
                    continue;

                double absGain = Math.abs(Precision.round(candidate.getGain()));
                // Both bounds tighten with each pick, so the result depends on scan order. With
                // amt 100, the backward scan finds a loss of 60 opened day 5 (taken), then 40
                // opened day 8 (rejected, later) and 30 opened day 2 (taken).
                if (absGain < amt &&
                    absGain < minAmt &&
                    candidate.closingTrade.getQty() < qty &&
                    (minDate == null || candidate.openingTrade.getDate().before(minDate))) {
                    
                    minInd = ind;
                    minAmt = absGain;
                    minDate = candidate.openingTrade.getDate();
                }
            }
            
            if (minInd >= 0)
                return minInd;
        }

        // Pass 2: same search regardless of the quantity-ignored flag
        {
            int minInd = -1;            
            double minAmt = amt;
            Date minDate = adj.getRepurchaseDate();

            for (ind = this.getMatchList().size() - 1;
                ind >= 0;
                ind--) {

                TradePair candidate = this.getMatchList().get(ind);

                // WashSaleAdj term
                if (!adj.hasTerm() || (adj.getTerm() == candidate.getGainTerm())) {
                }
                else
                    continue;

               // Symbol
               if (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol)) {
               }
               else
                   continue;

                // Must have a negative gain.
                if (candidate.getGain() < 0.0) {    
                }
                else
                    continue;

                // Adjusted amount must be zero.
                if (candidate.getAdjustedWashSaleAmount() == 0.0) {
                }
                else
                    continue;                

                // Closed at the same time
                if (DateUtility.sameDay(adj.getWashSaleDate(), candidate.closingTrade.getDate())) {
                }
                else
                    continue;

                double absGain = Math.abs(Precision.round(candidate.getGain()));
                if (absGain < amt &&
                    absGain < minAmt &&
                    candidate.closingTrade.getQty() < qty &&
                    (minDate == null || candidate.openingTrade.getDate().before(minDate))) {
                    
                    minInd = ind;
                    minAmt = absGain;
                    minDate = candidate.openingTrade.getDate();
                }
            }
            
            if (minInd >= 0)
                return minInd;
        }

        // Pass 3: any unadjusted loss closed on the wash sale date
        {
            for (ind = this.getMatchList().size() - 1;
            ind >= 0;
            ind--) {
                 
                TradePair candidate = this.getMatchList().get(ind);
                
                // WashSaleAdj term
                if (!adj.hasTerm() || (adj.getTerm() == candidate.getGainTerm())) {
               }
               else
                   continue;

                // Symbol
               if (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol)) {
               }
               else
                   continue;
               
                // Must have a negative gain.
                if (candidate.getGain() < 0.0) {    
                }
                else
                    continue;

                // Adjusted amount must be zero.
                if (candidate.getAdjustedWashSaleAmount() == 0.0) {
                }
                else
                    continue;                

                // Closed at the same time
                if (DateUtility.sameDay(adj.getWashSaleDate(), candidate.closingTrade.getDate())) {
                }
                else
                    continue;               

                // Takes the eligible loss nearest the end of the list, whatever its size; process
                // then caps the adjustment at that loss.
                break;
            }

            if (ind >= 0)
                return ind;
        }

        // With no eligible loss on that day, process stops and leaves the remainder queued.
        return -1;
    }   
    
}
