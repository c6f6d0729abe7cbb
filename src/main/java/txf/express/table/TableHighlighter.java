package txf.express.table;

import java.awt.Color;

/**
 * 
 * 
 * @param <T> example Trade
 */
public interface TableHighlighter<T> {

  /**
   * Returns background color for a row
   * 
   * @return background color for a row
   */
  Color getHighlightColor();

  /**
   * @param t
   * @return true if a row should be highlighted
   */
  boolean canHighlight(T t);
}
