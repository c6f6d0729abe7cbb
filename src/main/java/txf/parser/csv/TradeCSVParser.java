/*
 * Base for parsers that turn each CSV line into one Trade, collecting the results in a list that
 * reinit empties between files.
 */
package txf.parser.csv;

import java.util.ArrayList;
import java.util.List;

import txf.Trade;
import txf.parser.ParsingException;
import txf.parser.TradeLister;

public abstract class TradeCSVParser extends CSVParser implements TradeLister {
  protected List<Trade> tradeList = new ArrayList<Trade>(500);
  
  @Override  
  public List<Trade> getTradeList(){
    return tradeList;
  }

  @Override
  public void reinit(){
    super.reinit();
    tradeList.clear();
  }
  
  @Override
  public void parseLine(String line)
    throws ParsingException {
    try {
      Trade t = parseTrade(line);
      if (t != null){
        tradeList.add(t);
      }
    }
    catch(ParsingException ex){
      // The line is recorded as ignored and the exception is rethrown for parseStream to report
      // and skip.
      ignoredLineList.add(line);
      throw ex;
    }
  }
  
  protected abstract Trade parseTrade(String line)
    throws ParsingException;
}
