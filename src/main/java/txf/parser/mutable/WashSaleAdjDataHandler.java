/*
 * Makes a row handler that passes each row to a wash-sale format. A row the format accepts as an
 * adjustment is dropped by returning null; any other row is returned as the same array.
 */
package txf.parser.mutable;

import txf.feature.washsale.WashSaleAdjFormat;
import txf.feature.washsale.WashSaleAdjManager;

public class WashSaleAdjDataHandler implements MutableDataHandler {
  private final WashSaleAdjManager adjManager;
  private final WashSaleAdjFormat adjFormat;

  public WashSaleAdjDataHandler(WashSaleAdjManager adjManager, WashSaleAdjFormat adjFormat) {
    this.adjManager = adjManager;
    this.adjFormat = adjFormat;
  }
  
  @Override
  public Object handle(Object object, ParserContext ctx) {
    String[] data = (String[])object;
    if (adjFormat.processWashSaleAdj(adjManager, data)) {
      return null;
    }
    return object;
  }
}
