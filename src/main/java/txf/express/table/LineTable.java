package txf.express.table;

import javax.swing.JTable;

/**
 * This class is designed to display a LineTableModel, one text line per table
 * row
 *
 */
public class LineTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * Shows the given model unchanged, one parsed line per row.
	 */
	public LineTable(LineTableModel dataModel) {
		super(dataModel);
	}
}
