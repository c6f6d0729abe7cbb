/*
 * Read-only table model over a list of MutableTableRow objects, with fixed column names and
 * classes and an optional row highlighter that MutableTable reads when painting. Cell values come
 * from each row's getColumnValue by column index. Listener registration is ignored, so no change
 * events are sent. After reinit or clear, the caller repaints the views, as
 * MutableTableView.reinit does.
 */
package txf.express.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class MutableTableModel implements TableModel {

    /**
     * The column count comes from colClassArray, so colNameArray must be at least as long.
     */
    protected String[] colNameArray;
    protected Class<?>[] colClassArray;
    protected List<MutableTableRow> rowList; /* used to hold data object to maintain row order */
    protected MutableTableRowHighlighter rowHighlighter;

    public MutableTableModel(String[] aColNameArray, Class<?>[] aColClassArray) {
        colNameArray = aColNameArray;
        colClassArray = aColClassArray;
        rowList = new ArrayList<MutableTableRow>(500);
    }

    public void setRowHighlighter(MutableTableRowHighlighter aHighlighter) {
        rowHighlighter = aHighlighter;
    }

    public MutableTableRowHighlighter getRowHighlighter() {
        return rowHighlighter;
    }

    public void clear() {
        rowList.clear();
    }

    /**
     * The rows are copied into the existing list, so a list obtained earlier from getRows sees the
     * new contents.
     */
    public void reinit(List<? extends MutableTableRow> aRowList) {
        rowList.clear();
        rowList.addAll(aRowList);
    }

    /**
     * Returns the live list, so changes made through it change the model directly.
     */
    public List<MutableTableRow> getRows() {
        return rowList;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return colClassArray[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return colClassArray.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return colNameArray[columnIndex];
    }

    @Override
    public int getRowCount() {
        return rowList.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Null is returned for a row index past the end, a null row, or a column beyond that row's
        // own column count, so rows shorter than the model show empty cells.
        int size = rowList.size();
        if (rowIndex < size) {
            MutableTableRow rowData = rowList.get(rowIndex);
            if (rowData != null && columnIndex < rowData.getColumnCount()) {
                return rowData.getColumnValue(columnIndex);
            }
        }

        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // read-only by default; subclass override if needed
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        // subclass override if needed
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        // subclass override if needed
    }

}
