/*
 * Parses trade rows of the form date, action, symbol, quantity, price and an optional commission
 * into Trade objects. Net amounts are not read from the row; once all lines are parsed,
 * afterParsing has TradeUtility adjust them across the whole trade list.
 */
package txf.parser.csv;

import java.io.StringReader;
import java.util.Scanner;

import txf.Action;
import txf.Trade;
import txf.TradeUtility;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.util.DateParser;

public class GenericTradeCSVParser extends TradeCSVParser {

  private LinePreparer linePrep;

  public GenericTradeCSVParser(){
    super();
    linePrep = new LinePreparer();
    linePrep.setDebugEnabled(false);
    setExceptionPrintingEnabled(false);
  }

  @Override
  public Trade parseTrade(String line)
    throws ParsingException {
    String text = null;
    Trade trade = new Trade();

    String preparedLine = linePrep.process(line);
    
    Scanner scan = new Scanner(new StringReader(preparedLine)).useDelimiter(",");

    // date
    if (!scan.hasNext()){
      throw new ParsingException("Date missing");
    }
    text = scan.next().trim();
    try {
      trade.date = DateParser.extractDate(text);
    }
    catch(Exception ex){
      throw new ParsingException(ex.getMessage());
    }

    // action
    if (!scan.hasNext()){
      throw new ParsingException("Action missing");
    }
    text = scan.next().trim();
    // An action that Action.parseOrder does not recognize rejects the whole row.
    trade.order = Action.parseOrder(text);
    if (trade.order == null){
      throw new ParsingException("Unknown action: " + text);
    }

    // symbol
    if (!scan.hasNext()){
      throw new ParsingException("Symbol missing");
    }
    text = scan.next().trim();
    trade.symbol = text;
    // The symbol also serves as the description because the row has no separate description
    // column.
    trade.description = text;

    // quantity
    if (!scan.hasNext()){
      throw new ParsingException("Quantity missing");
    }
    text = scan.next().trim();
    // A non-numeric quantity or price throws NumberFormatException rather than ParsingException.
    // The line then reaches parseStream's general handler without being added to the ignored
    // lines.
    trade.qty = Double.parseDouble(text);
    trade.qty = Math.abs(trade.qty);

    // price
    if (!scan.hasNext()){
      throw new ParsingException("Price missing");
    }
    text = scan.next().trim();
    trade.price = Double.parseDouble(text);
    trade.price = Math.abs(trade.price);

    // commission
    double commission = 0.0;
    // Commission may be absent or empty, and both mean 0; its sign is dropped, as for quantity and
    // price.
    if (scan.hasNext()){
      text = scan.next().trim();
      commission = text.length() == 0? 0: Double.parseDouble(text);
      commission = Math.abs(commission);
    }

    trade.commission = commission;
    return trade;
  }
  
  @Override  
  public void afterParsing(){
    super.afterParsing();
    TradeUtility.adjustNetAmount(getTradeList());
  }
  
}
