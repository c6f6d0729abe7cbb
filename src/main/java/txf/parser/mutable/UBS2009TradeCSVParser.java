/*
 * Maps trade fields to CSV columns and installs a handler that normalizes data[2] through
 * Description.process and records reinvestments as buys.
 */
package txf.parser.mutable;

import txf.Order;
import txf.util.Description;

public class UBS2009TradeCSVParser extends MutableTradeCSVParser {
  public UBS2009TradeCSVParser() {
    setIndexForDate(2);
    setIndexForAction(3);
    setIndexForSymbol(4);
    setIndexForQuantity(5);
    setIndexForPrice(6);
    setIndexForNetAmount(7);
    setDataHandler(new UBSFinancialDataHandler());
  }
  
  
  private static class UBSFinancialDataHandler implements MutableDataHandler {

    @Override
    public Object handle(Object object, ParserContext ctx) {
      String[] data = (String[])object;
      data[2] = Description.process(data[2]);
      String action = data[1];
      // A case-insensitive "REINVESTMENT" becomes Order.BUY's text; all other actions are left
      // unchanged.
      if (action.equalsIgnoreCase("REINVESTMENT")) {
        data[1] = Order.BUY.getText();
      }
      return object;
    }

  }
}
