/*
 * Maps matched-trade fields to CSV columns, starting with quantity at column 0; no description
 * column or data handler is set.
 */
package txf.parser.mutable;

public class UBS2009RealizedCSVParser extends MutableMatchCSVParser {
  public UBS2009RealizedCSVParser() {
    setIndexForSymbol(1);
    setIndexForQuantity(0);
    setIndexForDateAcquired(2);
    setIndexForCostBasis(3);
    setIndexForDateSold(4);
    setIndexForProceeds(5);
    setIndexForGainLoss(6);
  }
}
