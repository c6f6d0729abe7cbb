/*
 * Base for parsers that turn each CSV line into a matched opening and closing trade pair. The
 * pairs are collected in a match list that also backs a wash-sale adjustment manager. Rows
 * rejected with ParsingException are recorded as ignored, and the manager is drained once all
 * lines are parsed.
 */
package txf.parser.csv;

import java.util.ArrayList;
import java.util.List;

import txf.TradePair;
import txf.feature.washsale.WashSaleAdjManager;
import txf.parser.MatchLister;
import txf.parser.ParsingException;

public abstract class MatchCSVParser extends CSVParser implements MatchLister {
  private final List<TradePair> matchList = new ArrayList<>(500);
  private final WashSaleAdjManager adjManager = new WashSaleAdjManager(matchList);
  
  @Override  
  public final List<TradePair> getMatchList(){
    return matchList;
  }

  public final WashSaleAdjManager getWashSaleAdjManager(){
    return this.adjManager;
  }

  @Override
  public void parseLine(String line)
    throws ParsingException {
    try {
      TradePair match = parseMatch(line);
      // A null result, such as a consumed wash-sale row, adds nothing to the list.
      if (match != null){
        matchList.add(match);
      }
    }
    catch(ParsingException ex){
      ignoredLineList.add(line);
      throw ex;
    }
  }


  @Override
  public void reinit(){
    super.reinit();
    matchList.clear();
    adjManager.clear();
  }

  @Override
  public void afterParsing(){
    super.afterParsing();
    this.getWashSaleAdjManager().drain();
    
  }
  
  protected abstract TradePair parseMatch(String line)
    throws ParsingException;
}
