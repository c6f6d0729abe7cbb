/*
 * Applies a reported wash-sale adjustment amount to a shared list of closed trade pairs. It
 * repeatedly picks an unadjusted losing pair and passes part of the amount to
 * TradePair.adjustWashSale until the amount is used up. processWashSaleAdj drives the loop, and
 * the two findWashSaleIndex overloads choose the pair by scanning the list from its end.
 * createDummyWashSaleMatch supplies a synthetic pair when an amount remains but no loss is left.
 * The list given to the constructor is changed in place, so the caller sees every pair added or
 * reordered here.
 */
package txf.feature.washsale;

import java.util.Date;
import java.util.List;

import txf.Trade;
import txf.TradePair;
import txf.util.Precision;

public class WashSaleAdjHandler {
    
    /**
     * Held by reference: pairs are removed and appended here, and the constructor's caller shares
     * every change.
     */
    private final List<TradePair> matchList;

    public WashSaleAdjHandler(List<TradePair> matches) {
        this.matchList = matches;
    }

    private List<TradePair> getMatchList() {
        return this.matchList;
    }
    
    /**
     * Amount-only search, used when no quantity remains or as a fallback; returns an index or -1.
     * Both passes walk backward, so pairs near the end, including ones appended by
     * processWashSaleAdj, are preferred.
     */
    private int findWashSaleIndex(String symbol, double washSaleAmount) {
        
        int ind;
        
        // First pass: Find exact match.
        for (ind = getMatchList().size() - 1;
        ind >= 0;
        ind--) {
            TradePair candidate = this.getMatchList().get(ind);
            
            // Only a losing pair that has not yet absorbed any wash-sale amount is eligible, in
            // every pass.
            if ((candidate.getGain() < 0.0) &&
                (candidate.getAdjustedWashSaleAmount() == 0.0)) {
            }
            else
                continue;
            
            // Loss and adjustment must cancel to within five cents after rounding: a gain of
            // -100.03 with washSaleAmount 100.00 sums to -0.03, which passes.
            if (Math.abs(Precision.round(candidate.getGain() + washSaleAmount)) < 0.05) {
            }
            else
                continue;
            
            // A null symbol disables the symbol filter; otherwise names compare ignoring case.
            if ((symbol == null) ||
                (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol))) {
            }
            else
                continue;                   
                                
            // Breaking leaves ind on the hit; an exhausted loop ends at -1, which the check below
            // relies on.
            break;
        }
        
        if (ind >= 0)
            return ind;
        
        // Second pass: Find any unadjusted loss.
        for (ind = getMatchList().size() - 1;
        ind >= 0;
        ind--) {
            TradePair candidate = this.getMatchList().get(ind);
            
            if (candidate.getGain() < 0.0) {    
            }
            else
                continue;
            
            if (candidate.getAdjustedWashSaleAmount() == 0.0) {
            }
            else
                continue;
            
            if ((symbol == null) ||
                (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol))) {
            }
            else
                continue;   
            
            break;
        }
        
        // -1 here means no unadjusted loss exists for the symbol at all.
        return ind;        
    }
    
    /**
     * Quantity-aware search; it is only called with washSaleQty above zero, and the per-share
     * division below depends on that.
     */
    private int findWashSaleIndex(String symbol, double washSaleAmount,
                                                 double washSaleQty) {
        
        int ind;
        
        // First pass: Find exact match.
        for (ind = getMatchList().size() - 1;
        ind >= 0;
        ind--) {
            TradePair candidate = this.getMatchList().get(ind);
            
            if ((candidate.getGain() < 0.0) &&
                (candidate.getAdjustedWashSaleAmount() == 0.0)) {
            }
            else
                continue;
            
            // Opening quantity must equal the reported quantity to within 0.01 share.
            if (Math.abs(candidate.openingTrade.getQty() - washSaleQty) < 0.01) {
            }
            else
                continue;
            
            if (Math.abs(Precision.round(candidate.getGain() + washSaleAmount)) < 0.05) {
            }
            else
                continue;
            
            if ((symbol == null) ||
                (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol))) {
            }
            else
                continue;                   
                                
            break;
        }
        
        if (ind >= 0)
            return ind;
        
        // Second pass: Find close match.
        double washSalePerShare = washSaleAmount / washSaleQty;
        for (ind = getMatchList().size() - 1;
        ind >= 0;
        ind--) {
            TradePair candidate = this.getMatchList().get(ind);
            
            if (candidate.getGain() < 0.0) {    
            }
            else
                continue;
            
            if (candidate.getAdjustedWashSaleAmount() == 0.0) {
            }
            else
                continue;
            
            double gainsPerShare = candidate.getGain() /
                                   candidate.openingTrade.getQty();
            
            if (Math.abs(Precision.round(gainsPerShare + washSalePerShare)) < 0.02) {
            }
            else
                continue;
            
            if ((symbol == null) ||
                (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol))) {
            }
            else
                continue;   
            
            break;
        }
        
        if (ind >= 0)
            return ind;
        
        // Third pass: Find any unadjusted loss.
        for (ind = getMatchList().size() - 1;
        ind >= 0;
        ind--) {
            TradePair candidate = this.getMatchList().get(ind);
            
            if (candidate.getGain() < 0.0) {    
            }
            else
                continue;
            
            if (candidate.getAdjustedWashSaleAmount() == 0.0) {
            }
            else
                continue;
            
            if ((symbol == null) ||
                (candidate.openingTrade.getSymbol().equalsIgnoreCase(symbol))) {
            }
            else
                continue;   
            
            break;
        }
        
        return ind;        
    }

    /**
     * Loops until washSaleAmount is consumed or no eligible pair remains. Each round applies at
     * most one pair's whole loss, so one adjustment can spread over several pairs. Exceptions are
     * printed and end the loop, not thrown.
     */
    public void processWashSaleAdj(String desc, String symbol,
                                                double washSaleQty,
                                                double washSaleAmount,
                                                Date repurchaseDate) {
    
        if (getMatchList().size() == 0)
            return;
        
        // The pair last adjusted in this call; a dummy pair copies its dates, order, term and
        // covered status.
        TradePair lastWashSaleMatch = null;
        
        try {
            while (washSaleAmount > 0.0) {
                
                TradePair match = null;
                int ind = -1;

                // Quantity matching is tried only while some quantity remains.
                if (washSaleQty > 0.0)
                    ind = this.findWashSaleIndex(symbol, washSaleAmount,
                                                         washSaleQty);

                if (ind < 0)
                    ind = this.findWashSaleIndex(symbol, washSaleAmount);

                if (ind >= 0)
                    match = this.getMatchList().get(ind);

                if (match == null) {
                    // A leftover after at least one successful round becomes a dummy pair; if
                    // nothing matched at all, the amount is only reported.
                    if (lastWashSaleMatch != null) {
                        // There are unexplained wash-sale-adjustment amounts.
                        // Create a dummy transaction with quantity 1 and an opening price of 0.0.
                        System.out.println(desc + ": dummy match created for washSaleAmount=" + washSaleAmount);

                        getMatchList().add(
                            createDummyWashSaleMatch(symbol, washSaleAmount,
                                                        lastWashSaleMatch));
                    }
                    else 
                        System.err.println(desc + ": failed washSaleAmount=" + washSaleAmount);                    

                    break;
                }

                // With 150.00 left and a pair losing 100.00, 100.00 is applied and 50.00 carries
                // to the next round.
                double amount = Math.min(washSaleAmount,
                                            Math.abs(match.getGain()));                
                TradePair washSale = match.adjustWashSale(amount, repurchaseDate);

                // A non-null result is an extra pair made from match; both move to the end of the
                // list, the new pair first, so later backward scans reach them before older pairs.
                if (washSale != null) {
                    lastWashSaleMatch = washSale;
                    
                    getMatchList().remove(ind);
                    getMatchList().add(washSale);
                    getMatchList().add(match); 

                    // The remainder shrinks by what the new pair actually absorbed and by its
                    // opening quantity.
                    washSaleAmount -= washSale.getAdjustedWashSaleAmount();
                    washSaleQty -= washSale.openingTrade.getQty();
                }
                else {
                    lastWashSaleMatch = match;
                    
                    washSaleAmount -= amount;
                    washSaleQty -= match.openingTrade.getQty();
                }
                
                // A remainder under five cents is treated as rounding noise; zeroing it ends the
                // loop.
                if (washSaleAmount < 0.05) {
                    // 5 cents
                    washSaleAmount = 0.0;
                }
                
                // A negative or near-zero quantity becomes zero, which switches later rounds to
                // the amount-only search.
                if (washSaleQty < 0.0001) {
                    washSaleQty = 0.0;
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        return;
    }

    /**
     * Quantity 0 skips the quantity-aware search, and no repurchase date reaches adjustWashSale.
     */
    public void processWashSaleAdj(String symbol, double washSaleAmount) {
        processWashSaleAdj("Wash Sale Adj " + symbol + " $" + washSaleAmount,
                           symbol, 0.0, washSaleAmount, null);
    }

    /**
     * Builds a one-share pair bought at 0 and sold at washSaleAmount, so its gain equals the
     * leftover amount. Because that gain is positive, neither search here will pick the pair
     * again.
     */
    protected TradePair createDummyWashSaleMatch(String symbol, double washSaleAmount,
                                                                TradePair washSaleSample) {
        Trade openingTrade = new Trade();
        Trade closingTrade = new Trade();

        openingTrade.symbol = symbol;
        openingTrade.qty = 1.0;
        openingTrade.price = 0.0;
        openingTrade.netAmount = 0.0;
        openingTrade.date = washSaleSample.openingTrade.getDate();
        openingTrade.order = washSaleSample.openingTrade.getOrder();

        closingTrade.symbol = symbol;
        closingTrade.qty = 1.0;
        closingTrade.price = washSaleAmount;
        closingTrade.netAmount = washSaleAmount;
        closingTrade.date = washSaleSample.closingTrade.getDate();
        closingTrade.order = washSaleSample.closingTrade.getOrder();

        TradePair match = new TradePair(openingTrade, closingTrade);
        match.setGain(washSaleAmount);
        match.setGainTerm(washSaleSample.getGainTerm());
        match.setCovered(washSaleSample.getCovered());

        return match;
    }

}
