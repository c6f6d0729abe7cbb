/*
 * Specializes TableHighlighter for Trade rows and supplies NONE, a shared default that reports a
 * light blue color but never highlights any trade.
 */
package txf.express.table;

import java.awt.Color;

import txf.Trade;

public interface TradeHighlighter extends TableHighlighter<Trade> {

  /**
   * Default behavior - no highlighting
   */
  public static final TradeHighlighter NONE = new TradeHighlighter() {

    private final Color defaultHighlightColor = new Color(205, 205, 255);

    @Override
    public final Color getHighlightColor() {
      return defaultHighlightColor;
    }

    @Override
    public final boolean canHighlight(final Trade t) {
      return false;
    }
  };

}
