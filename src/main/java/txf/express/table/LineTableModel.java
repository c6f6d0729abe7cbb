/*
 * Read-only table model that turns text lines into rows by passing each one through a LineParser
 * and keeping the resulting string arrays in insertion order. The column count grows to the
 * longest parsed row, and shorter rows read as null in the extra cells.
 */
package txf.express.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This class is specially designed to put every line text in a table
 * 
 *
 */
public class LineTableModel implements TableModel, Cloneable {

	/**
	 * Starts at 1 and is only raised by addAll, so an empty model still shows one column; clear
	 * resets it to 1.
	 */
	private int colCount = 1;

	private List<String[]> rowSource = new ArrayList<String[]>(1000);

	private LineParser lineParser;

	public LineTableModel(LineParser parser) {
		lineParser = parser;
	}

	public Object clone() {
		LineTableModel result = new LineTableModel(lineParser);
		// The row list is new but holds the same String[] arrays, so the copy is independent for
		// adding or clearing rows, not for row contents.
		result.rowSource.addAll(this.rowSource);
		result.colCount = this.colCount;
		return result;
	}

	public LineParser getLineParser() {
		return lineParser;
	}

	public void clear() {
		rowSource.clear();
		colCount = 1;
	}

	public void addAll(List<String> lineList) {
		if (lineList != null) {
			for (String line : lineList) {
				// Null lines, and lines the parser maps to null, are skipped and add no row.
				if (line == null)
					continue;

				String[] rowData = lineParser.parse(line);
				if (rowData == null) {
					continue;
				}

				rowSource.add(rowData);
				// Example: rows of 3 then 5 fields leave colCount at 5, and the 3-field row shows
				// null in columns 4 and 5.
				colCount = Math.max(colCount, rowData.length);
			}
		}
	}

	// ============================================
	// implementation of TableModel
	// ============================================
	public int getColumnCount() {
		return colCount;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public String getColumnName(int columnIndex) {
		// Headers are 1-based: column 0 is labelled "1".
		return Integer.valueOf(columnIndex + 1).toString();
	}

	public int getRowCount() {
		return rowSource.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex < getRowCount()) {
			String[] rowData = rowSource.get(rowIndex);
			if (columnIndex < rowData.length) {
				return rowData[columnIndex];
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void removeTableModelListener(TableModelListener l) {
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public void addTableModelListener(TableModelListener l) {
	}

}
