/*
 * Builds a sortable, single-selection JTable over a MatchTableModel inside a scroll pane whose row
 * header is a RowNumTable tied to the main table. The constructor must create the main table
 * before the scroll pane, since the scroll pane and the row-number table are built from it.
 * getRowNumTable stays null until getScrollPane has run. reinit replaces the model's contents and
 * asks both tables to relayout and repaint.
 */
package txf.express.table;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import txf.TradePair;
import txf.util.Log;

/**
 * This table view uses MatchTableModel to construct table view for a list
 * of TradePair objects
 *
 */
public class MatchTableView {
	private static final Log log = Log.createLog(MatchTableView.class);
	private Log customizedLog;

	private JTable mainTable;
	private JTable rowNumTable;
	private JScrollPane scrollPane;
	private MatchTableModel matchTableModel;

	private boolean ALLOW_ROW_SELECTION = true;

	public MatchTableView() {
		mainTable = getMainTable();
		scrollPane = getScrollPane();
	}

	/**
	 * @param matchList list of TradePair objects
	 */
	public void reinit(List<TradePair> matchList) {
		// Auto row sorting is switched off while the rows are replaced and back on afterwards.
		// Turning it on installs a new sorter over the new rows, so any previous sort order is not
		// kept.
		getMainTable().setAutoCreateRowSorter(false);
		getModel().clear();
		getModel().addAll(matchList);

		getMainTable().revalidate();
		getMainTable().repaint();
		getRowNumTable().revalidate();
		getRowNumTable().repaint();
		getMainTable().setAutoCreateRowSorter(true);

		getLog().info("Reinitialized with %d trade matches%n", matchList.size());
	}

	// ==================================
	// Public Methods
	// ==================================
	public Log getLog() {
		// Falls back to the class-wide log until setLog or customizeLog supplies another.
		if (customizedLog == null)
			customizedLog = log;
		return customizedLog;
	}

	public void setLog(Log log) {
		this.customizedLog = log;
	}

	public void customizeLog(String logName) {
		// A null name leaves the current log unchanged; otherwise a log named after this class,
		// with the name in brackets, replaces it.
		if (logName != null)
			this.customizedLog = Log
					.createLog(MatchTableView.class.getCanonicalName() + '[' + logName + ']');
	}

	public MatchTableModel getModel() {
		return matchTableModel;
	}

	public void setModel(MatchTableModel model) {
		this.matchTableModel = model;
		// Only the main table is switched to the new model.
		mainTable.setModel(matchTableModel);
	}
	
	public JTable getMainTable() {
		if (mainTable == null) {
			matchTableModel = new MatchTableModel();

			// setting the model of the table to the model of this instance
			mainTable = new MatchTable(matchTableModel);

			mainTable.setPreferredScrollableViewportSize(Toolkit.getDefaultToolkit().getScreenSize());
			mainTable.setFillsViewportHeight(true);

			mainTable.setAutoCreateRowSorter(true);
			mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			if (ALLOW_ROW_SELECTION) {
				ListSelectionModel rowSM = mainTable.getSelectionModel();
				rowSM.addListSelectionListener(
						new ListSelectionListener() {
							public void valueChanged(ListSelectionEvent e) {
								// Ignore extra messages.
								if (e.getValueIsAdjusting())
									return;

								ListSelectionModel lsm = (ListSelectionModel) e.getSource();
								if (lsm.isSelectionEmpty()) {
									System.out.println("No rows are selected.");
								} else {
									// With single selection the minimum index is the selected row,
									// a view index that may differ from the model index once the
									// table is sorted.
									int selectedRow = lsm.getMinSelectionIndex();
									System.out.println("Row " + selectedRow + " is now selected.");
								}
							}
						});
			} else {
				mainTable.setRowSelectionAllowed(false);
			}
		}

		return mainTable;
	}

	protected JTable getRowNumTable() {
		return rowNumTable;
	}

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
