/*
 * Adapts the generic mutable realized-gain CSV parser to a ShareBuilder export. The constructor
 * maps columns to match fields and chains two row handlers, each of which treats the row it
 * receives as a String array. The symbol handler splits column 0 into description and symbol and
 * stores the gain term and transaction type in the parser context. The wash-sale handler turns
 * wash-sale rows into adjustments for the last parsed match through the parent's wash-sale
 * manager, so such a row only takes effect after a match row.
 */
package txf.parser.broker.sharebuilder;

import java.util.Date;
import java.util.List;

import txf.GainTerm;
import txf.TradePair;
import txf.TransType;
import txf.feature.washsale.WashSaleAdj;
import txf.feature.washsale.WashSaleAdjManager;
import txf.parser.mutable.CompositeDataHandler;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.DateParser;
import txf.util.Description;
import txf.express.util.StringUtility;
import txf.util.ValueParser;

public class ShareBuilder2011RealizedCSVParser extends MutableMatchCSVParser {

  public ShareBuilder2011RealizedCSVParser(){
    super();
    setIndexForSymbol(0);
    setIndexForQuantity(2);
    setIndexForDateAcquired(3);
    setIndexForCostBasis(5);
    setIndexForDateSold(6);
    setIndexForProceeds(8);
    setIndexForGainLoss(9);
    setIndexForData1(1);
    setIndexForData2(11);
    // Handlers are added in this order, so by the time the wash-sale handler sees a row, columns 0
    // and 1 already hold the processed symbol and description.
    setDataHandler(new CompositeDataHandler()
                   .add(new SymbolDescriptionTermHandler())
                   .add(new WashSaleHandler(getWashSaleAdjManager())));
  }

  static class WashSaleHandler implements MutableDataHandler {

    private final WashSaleAdjManager adjManager;

    public WashSaleHandler(WashSaleAdjManager adjManager){
      this.adjManager = adjManager;
    }

    public List<TradePair> getMatchList(){
      return this.adjManager.getMatchList();
    }

    @Override
    public Object handle(Object object, ParserContext ctx) {

      // Without an earlier match there is nothing to attach an adjustment to, so the row is passed
      // on unchanged.
      if (getMatchList().size() == 0){
        return object;
      }

      String text;
      String[] data = (String[])object;

      text = data[8];
      WashSaleAdj.Type type = WashSaleAdj.parseType(text);
      if (type == null){
        return object;
      }

      // The adjustment always goes to the last pair added to the match list.
      TradePair match = getMatchList().get(getMatchList().size()-1);
      try {
        text = ValueParser.parse(data[7]);
        double amount = text.length() == 0? 0: Double.parseDouble(text);
        amount = Math.abs(amount);

        text = ValueParser.parse(data[2]);
        double qty = text.length() == 0? 0: Double.parseDouble(text);
        qty = Math.abs(qty);

        text = ValueParser.parse(data[3]);
        Date repurchaseDate = null;
        try {
          // A repurchase date that fails to parse is only printed, and the adjustment is still
          // built without one.
          repurchaseDate = DateParser.parseDate(text);
        }
        catch(Exception ex){
          ex.printStackTrace();
        }

        if (amount > 0.0){
          WashSaleAdj adj = new WashSaleAdj();
          adj.setType(type);
          adj.setSymbol(data[0]);
          adj.initWashSaleAmount(amount);
          adj.initWashSaleQty(qty);
          adj.setWashSaleDate(match.closingTrade.getDate());
          adj.setTerm(match.getGainTerm());
          if (repurchaseDate != null){
          adj.setRepurchaseDate(repurchaseDate);
          }
          adj.setOpeningDate(match.openingTrade.getDate());
          adj.setClosingDate(match.closingTrade.getDate());
          this.adjManager.process(adj);
        }
        else {
          System.err.println(StringUtility.concatenate(',', data));
          System.err.println("Wash Sale Adj. $0.0");
        }
      }
      catch(Exception ex){
        ex.printStackTrace(System.err);
        return null;
      }
      // Wash-sale rows return null rather than the row, whether the adjustment succeeded or
      // failed.
      return null;
    }
  }

  static class SymbolDescriptionTermHandler implements MutableDataHandler {
    @Override
    public Object handle(Object object, ParserContext ctx) {
      int index;
      String[] data = (String[])object;

      String text = data[0];

      // For a column 0 value such as "ACME CORP (ACM)", the text before the last '(' becomes the
      // description and the text after it becomes the symbol. A '(' at position 0, or none at all,
      // uses the whole text for both.
      index = text.lastIndexOf('(');
      if (index > 0){
        data[1] = Description.process(text.substring(0, index));
        data[0] = Description.process(text.substring(index+1));
      }
      else {
        text = Description.process(text);
        data[0] = text;
        data[1] = text;
      }

      text = data[9];
      GainTerm term = GainTerm.translate(text);
      if (term != null){
        ctx.put("key.match.gain.term", term);
      }

      text = data[8];
      if (text.toLowerCase().startsWith("sell")){
        ctx.put("key.match.trans.type", TransType.BUY_SELL);
      }
      return object;
    }
  }
}
