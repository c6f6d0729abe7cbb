/*
 * Maps matched-trade fields to CSV columns and installs a handler that decides, for each row,
 * whether the match is a plain buy/sell or a covered short by comparing the row's two dates.
 */
package txf.parser.mutable;

import java.util.Date;

import txf.TransType;
import txf.util.DateParser;

public class TerraNova2009RealizedCSVParser extends MutableMatchCSVParser {
  public TerraNova2009RealizedCSVParser() {
    setIndexForSymbol(0);
    setIndexForDescription(7);
    setIndexForQuantity(3);
    setIndexForDateAcquired(1);
    setIndexForCostBasis(4);
    setIndexForDateSold(2);
    setIndexForProceeds(5);
    setIndexForGainLoss(6);
    setDataHandler(new TransTypeHandler());
  }

  static class TransTypeHandler implements MutableDataHandler {
    
    @Override
    public Object handle(Object object, ParserContext ctx) { 
      String[] data = (String[])object;
      // Any exception while reading or comparing the dates is swallowed, so the context gets no
      // transaction type for that row, but the row is still returned.
      try {
        String dateText = data[3];
        Date dateBought = DateParser.extractDate(dateText);
        dateText = data[5];
        Date dateSold = DateParser.extractDate(dateText);
        // An acquisition date later than the sale date gives COVER_SHORT; equal dates give
        // BUY_SELL, because the test is only "not after".
        if (!dateBought.after(dateSold)) {
          ctx.put("key.match.trans.type", TransType.BUY_SELL);
        }
        else {
          ctx.put("key.match.trans.type", TransType.COVER_SHORT);
        }
      }
      catch (Exception e) {
      }
      return object;
    }
  }
}
