/*
 * Adapts the generic mutable trade CSV parser to a ShareBuilder trade export. The constructor maps
 * each trade field to its column position, and a row handler rewrites reinvested-dividend rows as
 * buys before the row is read.
 */
package txf.parser.broker.sharebuilder;

import txf.Order;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;

public class ShareBuilder2010TradeCSVParser extends MutableTradeCSVParser {

  public ShareBuilder2010TradeCSVParser(){
    super();
    setIndexForDate(0);
    setIndexForAction(1);
    setIndexForSymbol(2);
    setIndexForQuantity(4);
    setIndexForPrice(3);
    setIndexForCommission(8);
    setIndexForNetAmount(5);
    setDataHandler(new ReinvDivHandler());
  }
  
  static class ReinvDivHandler implements MutableDataHandler {
    @Override
    public Object handle(Object object, ParserContext ctx) {
      String[] data = (String[])object;
      // Whitespace is removed so that spaced spellings such as "Reinv Div" still match.
      String action = data[1].replaceAll("\\s+", "");

      if (action != null && action.equalsIgnoreCase("ReinvDiv")) {
        data[1] = Order.BUY.getText();        
      }
      return object;
    }
  }  
}
