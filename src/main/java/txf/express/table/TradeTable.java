package txf.express.table;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import txf.Trade;

/**
 * Table of trades; rows are coloured by the highlighter of its {@link TradeTableModel}.
 */
public class TradeTable extends JTable {

  private static final long serialVersionUID = 1L;

  public TradeTable(TradeTableModel model) {
    super(model);
  }

  /**
   * rowIndex is a view index; it is converted because sorting or filtering can reorder rows.
   */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex) {
    Component c = super.prepareRenderer(renderer, rowIndex, colIndex);
    if (isCellSelected(rowIndex, colIndex)) {
      return c; // keeps the selection background
    }
    // the model is read each time: views swap models
    TradeTableModel tableModel = (TradeTableModel) getModel();
    TradeHighlighter highlighter = tableModel.getHighlighter();
    List<Trade> tradeList = tableModel.getTradeData();

    int modelRowIndex = convertRowIndexToModel(rowIndex);
    // Rows past the end of the trade list get the table's plain background.
    if (modelRowIndex < tradeList.size() && highlighter.canHighlight(tradeList.get(modelRowIndex))) {
      c.setBackground(highlighter.getHighlightColor());
    } else {
      // Renderer components are reused from cell to cell, so without this reset a highlight colour
      // would carry into later rows.
      c.setBackground(getBackground());
    }
    return c;
  }
}
