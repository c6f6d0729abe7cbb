/*
 * Highlights a trade only when it carries the include flag and lacks the exclude flag, always
 * using one fixed light blue color; a null trade is never highlighted.
 */
package txf.express.table;

import java.awt.Color;

import txf.Trade;
import txf.TradeFlag;

public class TradeSelectableHighlighter implements TradeHighlighter {

  public static final Color defaultHighlightColor = new Color(205, 205, 255);

  private final TradeFlag includeFlag;
  private final TradeFlag excludeFlag;

  public TradeSelectableHighlighter(TradeFlag includeFlag, TradeFlag excludeFlag) {
    this.includeFlag = includeFlag;
    this.excludeFlag = excludeFlag;
  }

  @Override
  public Color getHighlightColor() {
    return defaultHighlightColor;
  }

  @Override
  public boolean canHighlight(Trade t) {
    if (t == null) {
      return false;
    }
    // Example: a trade with both flags set is not highlighted; TradeTableSelectableModel uses the
    // same rule for its selection column.
    if (t.hasFlag(includeFlag) && !t.hasFlag(excludeFlag)) {
      return true;
    } else {
      return false;
    }
  }

  public final TradeFlag getIncludeFlag() {
    return includeFlag;
  }

  public final TradeFlag getExcludeFlag() {
    return excludeFlag;
  }

}
