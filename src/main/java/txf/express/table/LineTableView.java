package txf.express.table;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import txf.util.Log;

/**
 * This class is specially designed to format flat file text lines into a
 * JScrollPane object with a row number header
 *
 */
public class LineTableView {
	private static final Log log = Log.createLog(LineTableView.class);
	private Log customizedLog;

	private JTable mainTable;
	private JTable rowNumTable;
	private JScrollPane scrollPane;
	private LineParser lineParser;
	private LineTableModel lineTableModel;

	/**
	 * The main table and its model must exist before the scroll pane, which builds the row-number
	 * header from that table.
	 */
	public LineTableView(LineParser parser) {
		lineParser = parser;
		mainTable = getMainTable();
		scrollPane = getScrollPane();
	}

	/**
	 * @param rowLines list of source text in string lines
	 */
	public void reinit(List<String> rowLines) {
		// rowLines must not be null here. The model ignores null, but the log call below reads its
		// size.
		getModel().clear();
		getModel().addAll(rowLines);

		getMainTable().revalidate();
		getMainTable().repaint();
		getRowNumTable().revalidate();
		getRowNumTable().repaint();

		// The logged count is the input size and includes lines that the parser rejected.
		getLog().info("Reinitialized with %d lines%n", rowLines.size());
	}

	/**
	 * @param rowLines list of source text in string lines
	 */
	public void addAll(List<String> rowLines) {
		getModel().addAll(rowLines);
		getMainTable().revalidate();
		getMainTable().repaint();
		getRowNumTable().revalidate();
		getRowNumTable().repaint();

		getLog().info("Added %d lines%n", rowLines.size());
	}

	/**
	 * This method clears data lines
	 */
	public void clear() {
		// The count is read before clearing because the model reports zero afterwards.
		int numOfRows = getModel().getRowCount();
		getModel().clear();
		getMainTable().revalidate();
		getMainTable().repaint();
		getRowNumTable().revalidate();
		getRowNumTable().repaint();

		getLog().info("Removed %d lines%n", numOfRows);
	}

	// ==================================
	// Public Methods
	// ==================================
	public Log getLog() {
		// Falls back to the shared class log until setLog or customizeLog replaces it.
		if (customizedLog == null)
			customizedLog = log;
		return customizedLog;
	}

	public void setLog(Log log) {
		this.customizedLog = log;
	}

	/**
	 * A null name leaves the current log in place.
	 */
	public void customizeLog(String logName) {
		if (logName != null)
			this.customizedLog = Log
					.createLog(LineTableView.class.getCanonicalName() + '[' + logName + ']');
	}

	public LineTableModel getModel() {
		return lineTableModel;
	}

	/**
	 * Only the main table is switched to the new model.
	 */
	public void setModel(LineTableModel model) {
		this.lineTableModel = model;
		mainTable.setModel(lineTableModel);
	}

	// ==================================
	// Protected Methods
	// ==================================
	protected JTable getMainTable() {
		// Creates the model together with the table, so getModel returns null until this has run.
		// The constructor calls it first.
		if (mainTable == null) {
			lineTableModel = new LineTableModel(lineParser);
			// setting the model of the table to the model of this instance
			mainTable = new LineTable(lineTableModel);

			mainTable.setPreferredScrollableViewportSize(Toolkit.getDefaultToolkit().getScreenSize());
			mainTable.setFillsViewportHeight(true);
			mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		return mainTable;
	}

	protected JTable getRowNumTable() {
		return rowNumTable;
	}

	/**
	 * The row-number table is created only here, so getRowNumTable returns null until the scroll
	 * pane exists.
	 */
	public JScrollPane getScrollPane() {

		if (scrollPane == null) {
			scrollPane = new JScrollPane(getMainTable());

			// row number header next to the main table
			rowNumTable = new RowNumTable(getMainTable());
			scrollPane.setRowHeaderView(getRowNumTable());
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, getRowNumTable().getTableHeader());

		}

		return scrollPane;
	}

}
