/*
 * Builds a one-column table whose rows follow the main table's row count and show 1-based row
 * numbers. The numbers are drawn with the main table's header renderer, so the column looks like a
 * header.
 */
package txf.express.table;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The row number column shown beside a main table: its rows follow the
 * main table's row count.
 */
public class RowNumTable extends JTable {

  private static final long serialVersionUID = 1L;

  private final JTable mainTable;

  public RowNumTable(JTable main) {
    super();
    this.mainTable = main;

    // Columns are not built from the model, so the single column added below is the only one.
    setAutoCreateColumnsFromModel(false);
    setModel(new AbstractTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public int getRowCount() {
        // Read on every call, so the count follows the main table's current rows.
        return mainTable.getRowCount();
      }

      @Override
      public int getColumnCount() {
        return 1;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
        // Row index 0 shows "1".
        return Integer.toString(rowIndex + 1);
      }
    });

    TableColumn column = new TableColumn(0, 50);
    column.setHeaderValue(" ");
    column.setCellRenderer(mainTable.getTableHeader().getDefaultRenderer());
    addColumn(column);

    // The matching row height keeps each number level with its row in the main table.
    setRowHeight(mainTable.getRowHeight());
    setFocusable(false);
    setRowSelectionAllowed(false);
    // Sized to the 50-pixel column, so a scroll pane showing it takes only that width.
    setPreferredScrollableViewportSize(getPreferredSize());
  }
}
