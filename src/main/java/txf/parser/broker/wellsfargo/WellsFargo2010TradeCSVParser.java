/*
 * Adapts the generic mutable trade CSV parser to a Wells Fargo trade export. It maps columns to
 * trade fields and installs a handler that cleans column 3 and replaces purely numeric symbols.
 */
package txf.parser.broker.wellsfargo;

import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.Description;

public class WellsFargo2010TradeCSVParser extends MutableTradeCSVParser {

  public WellsFargo2010TradeCSVParser(){
    super();
    setIndexForDate(0);
    setIndexForAction(1);
    setIndexForDescription(6);
    setIndexForSymbol(2);
    setIndexForQuantity(4);
    setIndexForPrice(3);
    setIndexForCommission(7);
    setIndexForNetAmount(5);
    setDataHandler(new SymbolHandler());
  }

  static class SymbolHandler implements MutableDataHandler {
    @Override
    public Object handle(Object object, ParserContext ctx) {
      String[] data = (String[])object;
      String desc = data[3];

      data[3] = Description.process(desc);

      String symbol = data[2];

      // The replacement uses the raw column 3 value, not the processed one. For example, symbol
      // "912828" with column 3 "BOND FUND" takes "BOND FUND" as its symbol.
      if (symbol.matches("[0-9]+") && desc.length() > 0){
        // numeric symbol ==> use desc
        data[2] = desc;
      }

      return object;
    }
  }
}
