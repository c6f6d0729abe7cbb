/*
 * Maps each field of a matched trade to its CSV column for this layout; no row data handler is
 * installed.
 */
package txf.parser.mutable;

public class SmithBarneyRealizedCSVParser extends MutableMatchCSVParser {
  public SmithBarneyRealizedCSVParser() {
    setIndexForSymbol(1);
    setIndexForDescription(0);
    setIndexForQuantity(2);
    setIndexForDateAcquired(3);
    setIndexForCostBasis(5);
    setIndexForDateSold(6);
    setIndexForProceeds(8);
    setIndexForGainLoss(9);
  }
}
