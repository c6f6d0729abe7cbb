/*
 * Maps trade fields to CSV columns and installs a handler that turns a short-sale action into the
 * SELL_SHORT order text.
 */
package txf.parser.mutable;

import txf.Order;

public class TerraNova2009TradeCSVParser extends MutableTradeCSVParser {
  public TerraNova2009TradeCSVParser() {
    setIndexForDate(0);
    setIndexForAction(2);
    setIndexForSymbol(4);
    setIndexForQuantity(3);
    setIndexForPrice(5);
    setIndexForCommission(7);
    setIndexForNetAmount(8);
    setDataHandler(new ActionHandler());
  }
  
  private static class ActionHandler implements MutableDataHandler {

    @Override
    public Object handle(Object object, ParserContext ctx) {
      String[] data = (String[])object;
      // Runs of whitespace collapse to one space, so "Short   Sale" still matches; other actions
      // keep their original text in data[1].
      String action = data[1].replaceAll("\\s+", " ").trim();
      if (action.equalsIgnoreCase("Short Sale")) {
        data[1] = Order.SELL_SHORT.getText();
      }
      return object;
    }
  }
}
