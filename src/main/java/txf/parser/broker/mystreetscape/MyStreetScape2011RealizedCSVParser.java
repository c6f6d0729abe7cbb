/*
 * Configures the inherited match parser's column positions for a realized-gain CSV in which
 * columns 0 and 7 go unused and the sale date (3) comes before the acquisition date (4).
 */
package txf.parser.broker.mystreetscape;

import txf.parser.mutable.MutableMatchCSVParser;

public class MyStreetScape2011RealizedCSVParser extends MutableMatchCSVParser {

    public MyStreetScape2011RealizedCSVParser() {
        this.setIndexForSymbol(1);
        this.setIndexForDescription(2);
        this.setIndexForQuantity(5);
        this.setIndexForDateAcquired(4);
        this.setIndexForCostBasis(8);
        this.setIndexForDateSold(3);
        this.setIndexForProceeds(6);
        this.setIndexForGainLoss(9);
    }
}
