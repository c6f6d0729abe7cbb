package txf.parser.special;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * 2009 special gains and losses report parser.
 * 
 * It extends {@link txf.parser.mutable.MutableMatchCSVParser} class, so you
 * only need to set column indices matching the data in your input file, to get the
 * results.
 */
public class Schwab2009SpecialGainLossParser extends MutableMatchCSVParser {

    /**
     * Column positions for this report's layout. Columns that are not set here are not mapped.
     */
    public Schwab2009SpecialGainLossParser() {
        setIndexForSymbol(1);
        setIndexForQuantity(2);
        setIndexForDateAcquired(4);
        setIndexForCostBasis(7);
        setIndexForDateSold(5);
        setIndexForProceeds(6);
        setIndexForGainLoss(10);
    }

}
