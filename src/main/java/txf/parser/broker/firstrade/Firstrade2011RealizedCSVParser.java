/*
 * Configures the inherited match parser's column positions for a realized-gain CSV whose eight
 * fields fill columns 0–7 with no gaps, with dates placed before proceeds and cost.
 */
package txf.parser.broker.firstrade;

import txf.parser.mutable.MutableMatchCSVParser;

public class Firstrade2011RealizedCSVParser extends MutableMatchCSVParser {

    public Firstrade2011RealizedCSVParser() {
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
