/*
 * Maps fund trade fields to CSV columns and rewrites each row's action before parsing. Exchanges
 * and dividend distributions become Buy or Sell. Rows with a near-zero quantity or a money-market
 * fund symbol are marked Ignore.
 */
package txf.parser.mutable;

public class Vanguard2009FundCSVParser extends MutableTradeCSVParser {
  public Vanguard2009FundCSVParser() {
    setIndexForDate(1);
    setIndexForAction(3);
    setIndexForSymbol(5);
    setIndexForDescription(4);
    setIndexForQuantity(7);
    setIndexForPrice(6);
    setIndexForNetAmount(9);
    setDataHandler(new DescriptionHandler(this));
  }
  
  static class DescriptionHandler implements MutableDataHandler {
    Vanguard2009FundCSVParser parser;
    
    public DescriptionHandler(Vanguard2009FundCSVParser parser) {
      this.parser = parser;
    }
    
    @Override
    public Object handle(Object object, ParserContext ctx) { 
      String[] data = (String[])object;
      String action = data[1];
      String desc = data[3];
      // Descriptions are upper-cased with whitespace collapsed, so "Exchange  from" matches
      // "EXCHANGE FROM" and yields Buy, while "EXCHANGE TO" yields Sell.
      if (action.equalsIgnoreCase("Exchange")) {
        String text = desc.toUpperCase().replaceAll("\\s+", " ");
        if (text.startsWith("EXCHANGE FROM")) {
          data[1] = "Buy";
        }
        if (text.startsWith("EXCHANGE TO")) {
          data[1] = "Sell";
        }
      }
      else if (action.equalsIgnoreCase("Distribution")) {
        String text = desc.toUpperCase().replaceAll("\\s+", " ");
        if (text.indexOf("DIVIDEND") >= 0) {
          data[1] = "Buy";
        }
      }
      Double qty = 0.0;
      String qtyText = data[4];
      // Unparsable quantity text counts as zero and so leads to Ignore.
      try {
        qty = Double.parseDouble(qtyText);
      }
      catch (Exception e) {
        qty = 0.0;
      }
      qty = Math.abs(qty);
      // The Ignore checks run after the rewrites above and override them: "-0.00005" becomes
      // 0.00005, which is below 0.0001, while "-12.5" becomes 12.5 and keeps its action.
      if (qty < 0.0001) {
        data[1] = "Ignore";
      }
      String symbol = data[2];
      String text = symbol.toLowerCase().replaceAll("\\s+", " ");
      // The four money-market names are matched case-insensitively after whitespace is collapsed.
      if (text.equalsIgnoreCase("Prime Money Mkt Fund") || text.equalsIgnoreCase("Prime Money Market Fund") 
          || text.equalsIgnoreCase("Tax-Exempt Money Mkt") || text.equalsIgnoreCase("Tax-Exempt Money Market")) {
        data[1] = "Ignore";
      }
      return object;
    }
  }
}
