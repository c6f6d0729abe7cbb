package txf.feature.filter;

import java.util.HashSet;
import java.util.Set;

import txf.Trade;

/**
 * Accepts trades of at most max different symbols: a symbol already
 * accepted passes, a new one only while fewer than max were accepted.
 */
public class NumOfStocksFilter implements TradeFilter {
  private final int max;
  /**
   * State lasts for the life of the instance. Example with max 2: trades A, B, C, A are accepted,
   * accepted, rejected, accepted.
   */
  private final Set<String> symbols = new HashSet<String>();

  public NumOfStocksFilter(int max) {
    this.max = max;
  }

  @Override
  public boolean accept(Trade trade) {
    String symbol = trade.getSymbol();
    // Symbols are compared case-sensitively, so "abc" and "ABC" count as two stocks.
    if (symbols.contains(symbol))
      return true;
    if (symbols.size() < max) {
      symbols.add(symbol);
      return true;
    }
    return false;
  }

  @Override
  public String info() {
    return "Maximum " + max + " stocks";
  }
}
