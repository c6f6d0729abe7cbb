/*
 * Maps trade fields to CSV columns. For reinvested dividends the action becomes Buy; for every
 * non-dividend row column 7 is copied into column 3, and column 7 is then reset to "0".
 */
package txf.parser.mutable;

public class Vanguard2009TradeCSVParser extends MutableTradeCSVParser {
  public Vanguard2009TradeCSVParser() {
    setIndexForDate(1);
    setIndexForAction(3);
    setIndexForSymbol(6);
    setIndexForDescription(4);
    setIndexForQuantity(7);
    setIndexForPrice(8);
    setIndexForCommission(10);
    setIndexForFees(5);
    setIndexForNetAmount(11);
    setDataHandler(new DescriptionHandler(this));
  }
  
  static class DescriptionHandler implements MutableDataHandler {
    Vanguard2009TradeCSVParser parser;
    
    public DescriptionHandler(Vanguard2009TradeCSVParser parser) {
      this.parser = parser;
    }
    
    @Override
    public Object handle(Object object, ParserContext ctx) { 
      String[] data = (String[])object;
      String action = data[1];
      String desc = data[3];
      // A Dividend whose description lacks "REINVEST" keeps its action and description.
      if (action.equalsIgnoreCase("Dividend")) {
        String text = desc.toUpperCase().replaceAll("\\s+", " ");
        if (text.indexOf("REINVEST") >= 0) {
          data[1] = "Buy";
        }
      }
      else {
        // This copy must run before data[7] is reset below, or data[3] would receive "0".
        data[3] = data[7];
      }
      // This reset applies to every row, including dividends.
      data[7] = "0";
      return object;
    }
  }
}
