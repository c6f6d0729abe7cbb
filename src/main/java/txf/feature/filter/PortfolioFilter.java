package txf.feature.filter;

import java.util.Collection;
import java.util.List;

import txf.Trade;

/**
 * Works on a whole collection at once, unlike TradeFilter, which judges trades one at a time.
 */
public interface PortfolioFilter {

  /**
   * @return a description of the filter for the user
   */
  String info();

  /**
   * Sorts the trades into the accepted and the ignored ones.
   * Either list may be null, in which case those trades are not kept.
   */
  void filter(Collection<Trade> trades, List<Trade> acceptList, List<Trade> ignoreList);
}
