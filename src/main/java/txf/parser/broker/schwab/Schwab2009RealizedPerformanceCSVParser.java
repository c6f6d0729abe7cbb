/*
 * Configures the inherited match parser for a realized-performance CSV: symbol, description and
 * quantity in columns 0–2, then acquired 3, sold 4, proceeds 5, cost 6, gain 7.
 */
package txf.parser.broker.schwab;

import txf.parser.mutable.MutableMatchCSVParser;

public class Schwab2009RealizedPerformanceCSVParser extends MutableMatchCSVParser {

    public Schwab2009RealizedPerformanceCSVParser() {
        this.setIndexForSymbol(0);
        this.setIndexForDescription(1);
        this.setIndexForQuantity(2);
        this.setIndexForDateAcquired(3);
        this.setIndexForCostBasis(6);
        this.setIndexForDateSold(4);
        this.setIndexForProceeds(5);
        this.setIndexForGainLoss(7);
    }
}
