package txf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Convenience class for merging trades and trade-pairs. This class always does
 * a sort.
 * 
 */
public class TradeMerger {

  /**
   * When false, results share objects with the input and merge is called on input elements.
   */
  private boolean needClone = true;

  /**
   * Default constructor; always clones incoming data.
   */
  public TradeMerger() {
    this(true);
  }

  /**
   * Constructor
   * @param needClone clone value of data.
   */
  public TradeMerger(boolean needClone) {
    this.needClone = needClone;
  }

  /**
   * Sort and group trades accordingly. If needClone=false, callers beware that
   * you cannot call srcList.clear() since the object maintains live reference to
   * objects on the source array even after returning to the caller.
   * 
   * @param tradeList
   * @param cmp
   *          Trade comparator
   * @return new-clone or old-reference, depending on needClone.
   * 
   */
  public List<Trade> mergeTrades(List<? extends Trade> tradeList,
      Comparator<Trade> cmp) {
    List<Trade> result = new ArrayList<Trade>(tradeList.size());

    // Locking the list itself matches the lock Collections.synchronizedList uses, so the copy is a
    // consistent snapshot.
    synchronized (tradeList) {
      Trade[] trades = new Trade[tradeList.size()];
      tradeList.toArray(trades);
      // Sorting the array copy leaves the input list's order unchanged.
      Arrays.sort(trades, cmp);

      Trade t = null;
      // Each run of elements equal under cmp collapses into its first element as far as merge
      // accepts. Example: [A1, A2, B] with A1 and A2 equal and mergeable gives [A1+A2, B]. If A2
      // is refused it starts the next round, giving [A1, A2, B].
      for (int i = 0, j; i < trades.length; i = j) {
        t = needClone ? (Trade) trades[i].clone() : trades[i];
        result.add(t);

        for (j = i + 1; j < trades.length && cmp.compare(t, trades[j]) == 0; ++j) {
          if (!t.merge(trades[j])) {
            // cannot merge trades[j]; it starts the next round
            break;
          }
        }
      }
    } // sync
    return result;
  }

  /**
   * Sort and group trade-pairs accordingly. If needClone=false, callers beware
   * that you cannot call srcList.clear() since the object maintains live
   * reference to objects on the source array even after returning to the
   * caller.
   * 
   * @param matchList
   * @param cmp
   * @return new-clone or old-reference, depending on needClone.
   */
  public List<TradePair> mergeTradePairs(List<? extends TradePair> matchList,
      Comparator<TradePair> cmp) {
    List<TradePair> result = new ArrayList<TradePair>(matchList.size());

    synchronized (matchList) {
      TradePair[] pairs = new TradePair[matchList.size()];
      matchList.toArray(pairs);
      Arrays.sort(pairs, cmp);

      TradePair p = null;
      // Uses the same grouping as mergeTrades, applied to trade pairs.
      for (int i = 0, j; i < pairs.length; i = j) {
        p = needClone ? (TradePair) pairs[i].clone() : pairs[i];
        result.add(p);

        for (j = i + 1; j < pairs.length && cmp.compare(p, pairs[j]) == 0; ++j) {
          if (!p.merge(pairs[j])) {
            break;
          }
        }
      }
    }
    return result;
  }
}
