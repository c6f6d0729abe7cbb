/*
 * Reads matched-trade rows where one column holds text like "Name (SYMBOL)" and another holds a
 * transaction label. A composite handler splits and normalizes that name into symbol and
 * description, and maps the label to a TransType stored in the context under key.match.trans.type.
 * Rows with an empty label or a Total description come back as null. So do rows with other labels
 * when the parser's wash-sale manager accepts them as adjustments.
 */
package txf.parser.mutable;

import java.util.List;

import txf.TradePair;
import txf.TransType;
import txf.feature.washsale.WashSaleAdjFormat;
import txf.feature.washsale.WashSaleAdjManager;
import txf.util.Description;

public class ThinkOrSwimRealizedCSVParser extends MutableMatchCSVParser {
  public ThinkOrSwimRealizedCSVParser() {
    setIndexForSymbol(0);
    setIndexForDescription(0);
    setIndexForQuantity(2);
    setIndexForDateAcquired(3);
    setIndexForCostBasis(5);
    setIndexForDateSold(6);
    setIndexForProceeds(8);
    setIndexForGainLoss(9);
    setIndexForData1(1);
    
    // The format and the parser's WashSaleAdjManager are passed to TransTypeHandler, so labels it
    // does not recognize can be tried as wash-sale adjustments.
    WashSaleAdjFormat washSaleAdjFormat = new WashSaleAdjFormat(8, 5, 3, 7, 2);
    setDataHandler(new CompositeDataHandler()
      .add(new DescriptionHandler())
      .add(new TransTypeHandler(getWashSaleAdjManager(), washSaleAdjFormat))
      );
  }

  static class DescriptionHandler implements MutableDataHandler {
    
    @Override
    public Object handle(Object object, ParserContext ctx) { 
      String[] data = (String[])object;
      String text = data[0];
      // "ABC Corp (ABC)" splits into "ABC Corp " and "ABC", giving data[0] = "ABC" and data[1] =
      // "ABC Corp"; text without parentheses yields one part and is left as is.
      String[] parts = text.split("\\(|\\)");
      if (parts != null && parts.length > 1) {
        data[0] = parts[parts.length - 1].trim();
        data[1] = parts[0].trim();
      }
      // Both fields go through Description.process even when no split happened, in which case
      // data[1] keeps its incoming value.
      data[0] = Description.process(data[0]);
      data[1] = Description.process(data[1]);
      return object;
    }

  }

  static class TransTypeHandler implements MutableDataHandler {
    private final WashSaleAdjManager adjManager;
    private final WashSaleAdjFormat adjFormat;

    public TransTypeHandler(WashSaleAdjManager adjManager, WashSaleAdjFormat adjFormat) {
      this.adjManager = adjManager;
      this.adjFormat = adjFormat;
    }

    /**
     * Asks the manager on every call instead of caching the list.
     */
    public List<TradePair> getMatchList() {
      return adjManager.getMatchList();
    }
    
    @Override
    public Object handle(Object object, ParserContext ctx) { 
      String[] data = (String[])object;
      String desc = data[1];
      String text = data[8];
      // Characters that are neither word characters nor whitespace are removed first, so "Buy."
      // compares as "Buy"; a label made only of such characters becomes empty.
      text = text.replaceAll("[^\\w\\s]","");
      // Empty labels and Total rows are dropped by returning null instead of the array.
      if (text.length() == 0 || desc.equalsIgnoreCase("Total")) {
        return null;
      }
      else {
        // "Buy", "Sell" and "Assign Call" all map to BUY_SELL; the comparisons ignore case.
        if (text.equalsIgnoreCase("Buy") || text.equalsIgnoreCase("Sell") || text.equalsIgnoreCase("Assign Call")) {
          ctx.put("key.match.trans.type", TransType.BUY_SELL);
        }
        else if (text.equalsIgnoreCase("Cover Short")) {
          ctx.put("key.match.trans.type", TransType.COVER_SHORT);
        }
        else if (text.equalsIgnoreCase("Sell to Close")) {
          ctx.put("key.match.trans.type", TransType.CALL);
        }
        else if (text.equalsIgnoreCase("Buy to Close")) {
          ctx.put("key.match.trans.type", TransType.PUT);
        }
        else if (text.equalsIgnoreCase("Expire Long")) {
          ctx.put("key.match.trans.type", TransType.EXPIRE_LONG);
        }
        else if (text.equalsIgnoreCase("Expire Short")) {
          ctx.put("key.match.trans.type", TransType.EXPIRE_SHORT);
        }
        else if (text.equalsIgnoreCase("Auto Expire All")) {
          // The description decides: " Put " gives EXPIRE_SHORT and " Call " gives EXPIRE_LONG,
          // with a match at index 0 not counted; if neither appears, the row is logged to stderr
          // and returned with no type set.
          if (desc.indexOf(" Put ") > 0) {
            ctx.put("key.match.trans.type", TransType.EXPIRE_SHORT);            
          }
          else if (desc.indexOf(" Call ") > 0) {
            ctx.put("key.match.trans.type", TransType.EXPIRE_LONG);
          }
          else {
            System.err.printf("Description=%s TransType=%s%n", desc, text);
          }
        }
        else {
          // The size check runs first, so processWashSaleAdj is only called when the manager
          // already holds matches; if it returns true the row is consumed as null, otherwise it
          // passes through untyped.
          if (getMatchList().size() > 0 && adjFormat.processWashSaleAdj(adjManager, data)) {
            return null; 
          }
        }
      }
      return object;
    }
  }
}
