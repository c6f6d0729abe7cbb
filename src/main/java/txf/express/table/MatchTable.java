package txf.express.table;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import txf.TradePair;

/**
 * Table of trade matches; rows are coloured by the highlighter of its {@link MatchTableModel}.
 */
public class MatchTable extends JTable {

  private static final long serialVersionUID = 1L;

  public MatchTable(MatchTableModel model) {
    super(model);
  }

  /**
   * rowIndex is a view index; sorting or filtering can reorder rows, so the model index is used to
   * find the trade.
   */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex) {
    Component c = super.prepareRenderer(renderer, rowIndex, colIndex);
    if (isCellSelected(rowIndex, colIndex)) {
      return c; // keeps the selection background
    }
    // the model is read each time: views swap models
    MatchTableModel tableModel = (MatchTableModel) getModel();
    MatchHighlighter highlighter = tableModel.getHighlighter();
    List<TradePair> matchList = tableModel.getTradeData();

    int modelRowIndex = convertRowIndexToModel(rowIndex);
    // A null highlighter, or a row past the end of the trade list, leaves the row in the table's
    // plain background.
    if (highlighter != null && modelRowIndex < matchList.size()
        && highlighter.canHighlight(matchList.get(modelRowIndex))) {
      c.setBackground(highlighter.getHighlightColor());
    } else {
      // Renderer components are reused from cell to cell, so without this reset a highlight colour
      // would carry into later rows.
      c.setBackground(getBackground());
    }
    return c;
  }
}
