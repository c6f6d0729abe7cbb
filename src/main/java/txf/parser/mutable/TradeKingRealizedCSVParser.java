/*
 * Maps matched-trade fields to CSV columns and installs a handler that sets the transaction type
 * from the sign of the text in data[2].
 */
package txf.parser.mutable;

import txf.TransType;

public class TradeKingRealizedCSVParser extends MutableMatchCSVParser {
  public TradeKingRealizedCSVParser() {
    setIndexForSymbol(2);
    setIndexForDescription(3);
    setIndexForQuantity(1);
    setIndexForDateAcquired(4);
    setIndexForCostBasis(6);
    setIndexForDateSold(5);
    setIndexForProceeds(7);
    setIndexForGainLoss(8);
    
    setDataHandler(new TransTypeHandler());
  }

  static class TransTypeHandler implements MutableDataHandler {
    
    @Override
    public Object handle(Object object, ParserContext ctx) { 
      String[] data = (String[])object;
      String qtyText = data[2];
      // Any hyphen in the text counts as negative: "-100" gives COVER_SHORT and "100" gives
      // BUY_SELL.
      if (qtyText.indexOf("-") >= 0) {
        ctx.put("key.match.trans.type", TransType.COVER_SHORT);
      }
      else {
        ctx.put("key.match.trans.type", TransType.BUY_SELL);
      }
      
      return object;
    }

  }
}
