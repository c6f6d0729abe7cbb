/*
 * Default row highlighter that never highlights a row; subclasses override canHighlight and share
 * the single color constant.
 */
package txf.express.table;

import java.awt.Color;

public class MutableTableRowHighlighter implements TableHighlighter<MutableTableRow> {

    public static final Color highlightColor = new Color(255, 210, 165);

    public MutableTableRowHighlighter() {
    }

    @Override
    public boolean canHighlight(MutableTableRow rowData) {
        return false;
    }

    @Override
    public Color getHighlightColor() {
        return highlightColor;
    }

}
