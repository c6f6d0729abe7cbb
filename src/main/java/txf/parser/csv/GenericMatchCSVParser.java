/*
 * Parses realized-gain rows of the form symbol, quantity, date acquired, cost, date closed,
 * proceeds, gain into a pair of opposing trades. Either proceeds or gain may be unreadable, and
 * the missing one is then derived from the other. The trades are ordered by date and classified as
 * long or short from the sign of the gain and how cost compares with proceeds. Rows whose first
 * field starts with "wash sale" instead adjust the last pair already in the match list.
 */
package txf.parser.csv;

import java.io.StringReader;
import java.util.Scanner;

import txf.Covered;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.util.DateParser;
import txf.util.Precision;
import txf.util.ValueParser;

public class GenericMatchCSVParser extends MatchCSVParser {

  private LinePreparer linePrep;
  /**
   * Set for each row while reading proceeds and gain, and consulted only within the same
   * parseMatch call.
   */
  private boolean gainMissing = false;
  private boolean proceedsMissing = false;
  
  public GenericMatchCSVParser(){
    super();
    linePrep = new LinePreparer();
    linePrep.setDebugEnabled(false);
    setExceptionPrintingEnabled(false);
  }
  
  @Override
  protected TradePair parseMatch(String line)
    throws ParsingException {
    String preparedLine = this.linePrep.process(line); 
    Scanner scan = new Scanner(new StringReader(preparedLine)).useDelimiter(",");
    Trade openingTrade = new Trade();
    Trade closingTrade = new Trade();
    openingTrade.order = Order.BUY;
    closingTrade.order = Order.SELL;

    try {
      double d, gain = 0.0;
      String text = null;
  
      if (!scan.hasNext()){
        throw new ParsingException("Symbol missing");
      }
      text = scan.next().trim();

      if (text.toLowerCase().startsWith("wash sale")){
        this.processWashSale(preparedLine);
        // Returning null keeps the wash-sale row out of the match list.
        return null;
      }
  
      openingTrade.symbol = text;
      closingTrade.symbol = text;
  
      if (!scan.hasNext()){
        throw new ParsingException("Quantity missing");
      }
      text = scan.next().trim();
      openingTrade.qty = Math.abs(Double.parseDouble(text));
      closingTrade.qty = openingTrade.qty;

      if (!scan.hasNext()){
        throw new ParsingException("Date Acquired missing");
      }
      text = scan.next().trim();
      openingTrade.date = DateParser.parseDate(text);
  
      if (!scan.hasNext()){
        throw new ParsingException("Cost missing");
      }
      text = scan.next().trim();
      text = ValueParser.parse(text);
      d = text.length() == 0? 0: Math.abs(Double.parseDouble(text));
      openingTrade.netAmount = d;
      // Price is per unit; for example, a cost of 1000 over a quantity of 8 gives 125.
      openingTrade.price = Precision.roundPrice(d / openingTrade.qty);
  
      if (!scan.hasNext()){
        throw new ParsingException("Date Closed missing");
      }
      text = scan.next().trim();
      closingTrade.date = DateParser.parseDate(text);

      if (!scan.hasNext()){
        throw new ParsingException("Proceeds missing");
      }

      // Only an exception marks proceeds as missing; an empty field is read as 0.
      this.proceedsMissing = false;
      try {
        text = scan.next().trim();
        text = ValueParser.parse(text);
        d = text.length() == 0? 0: Math.abs(Double.parseDouble(text));
        closingTrade.netAmount = d;
        closingTrade.price = Precision.roundPrice(d / closingTrade.qty);
      }
      catch(Exception ex){
        this.proceedsMissing = true;
      }

      if (!scan.hasNext()){
        throw new ParsingException("Gain missing");
      }
      
      this.gainMissing = false;
      try {
        text = scan.next().trim();
        text = ValueParser.parse(text);
        if (text == null || text.length() == 0){
          this.gainMissing = true;
        }
        else {
          gain = Double.parseDouble(text);
        }
      }
      catch(Exception ex){
        this.gainMissing = true;
      }

      if (this.proceedsMissing && this.gainMissing){
        throw new ParsingException("Proceeds missing");
      }
      if (this.proceedsMissing){
        // Proceeds are rebuilt as cost plus gain. For example, cost 1000 and gain 150 give 1150,
        // which is a price of 115 for 10 shares.
        closingTrade.netAmount = openingTrade.netAmount + gain;
        closingTrade.price = Precision.roundPrice(closingTrade.netAmount / closingTrade.qty);
      }
      if (this.gainMissing){
        gain = closingTrade.netAmount - openingTrade.netAmount;
      }

      // When the acquired date is later than the closed date, both trades are handed to
      // Trade.exchange before the order classification below.
      if (openingTrade.date.after(closingTrade.date)){
        Trade.exchange(openingTrade, closingTrade);
      }

      // A non-negative gain with cost at or below proceeds, or a negative gain with cost above
      // proceeds, is a long buy and sell. The other two combinations become a short sale and
      // cover. For example, cost 1000, proceeds 950 and gain -50 is a long loss.
      if (gain >= 0){
        if (openingTrade.netAmount <= closingTrade.netAmount){
          openingTrade.order = Order.BUY;
          closingTrade.order = Order.SELL;
        }
        else {
          openingTrade.order = Order.SELL_SHORT;
          closingTrade.order = Order.BUY_TO_COVER;
        }
      }
      else {
        if (openingTrade.netAmount <= closingTrade.netAmount){
          openingTrade.order = Order.SELL_SHORT;
          closingTrade.order = Order.BUY_TO_COVER;          
        }
        else {
          openingTrade.order = Order.BUY;
          closingTrade.order = Order.SELL;
        }
      }

      TradePair match = new TradePair(openingTrade, closingTrade);
      match.setGain(gain);
      match.calculateGainTerm();
      match.setCovered(Covered.COVERED);
      return match;
    }
    catch(Exception ex){
      // Every failure, including the ParsingExceptions thrown above and number or date errors, is
      // rethrown as a ParsingException carrying only the message.
      throw new ParsingException(ex.getMessage());
    }
  }

  private void processWashSale(String line) throws ParsingException {
    try {
      String[] data = line.split(",");
      String text = ValueParser.parse(data[6]);
      // An empty match list makes this lookup throw, which surfaces as an invalid wash sale. A
      // non-positive amount in column 6 is ignored, and any extra pair returned by adjustWashSale
      // is appended.
      TradePair match = getMatchList().get(getMatchList().size()-1);
      double amount = text.length() == 0? 0: Double.parseDouble(text);
      if (amount > 0.0){
        TradePair washSale = match.adjustWashSale(amount);
        if (washSale != null){
          getMatchList().add(washSale);
        }
      }
    }
    catch(Exception ex){
      throw new ParsingException("Invalid wash sale: " + ex.getMessage());
    }
  }
}
