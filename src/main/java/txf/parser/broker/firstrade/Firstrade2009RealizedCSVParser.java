/*
 * Configures the inherited match parser for one realized-gain CSV layout: symbol, description and
 * quantity in columns 0–2, acquired 4, sold 5, proceeds 6, cost 7, gain 8.
 */
package txf.parser.broker.firstrade;

import txf.parser.mutable.MutableMatchCSVParser;

public class Firstrade2009RealizedCSVParser extends MutableMatchCSVParser {

    public Firstrade2009RealizedCSVParser() {
        this.setIndexForSymbol(0);
        this.setIndexForDescription(1);
        this.setIndexForQuantity(2);
        this.setIndexForDateAcquired(4);
        this.setIndexForCostBasis(7);
        this.setIndexForDateSold(5);
        this.setIndexForProceeds(6);
        this.setIndexForGainLoss(8);
    }
}
