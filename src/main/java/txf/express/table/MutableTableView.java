/*
 * Assembles the Swing pieces for a MutableTableModel: a MutableTable, a row-number table shown as
 * the scroll pane's row header, and the scroll pane holding both. The constructor builds the main
 * table first and then the scroll pane, which creates the row-number table around it, so
 * getRowNumTable is non-null once construction ends. reinit swaps in new rows and repaints both
 * tables by hand, since the model sends no change events. Logging goes to a shared per-class log
 * unless setLog or customizeLog picks another.
 */
package txf.express.table;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import txf.util.Log;

public class MutableTableView {

    private static final Log log = Log.createLog(MutableTableView.class);

    private Log customizedLog;
    private JTable mainTable;
    private JTable rowNumTable;
    private JScrollPane scrollPane;
    private MutableTableModel mutableTableModel;

    public MutableTableView(MutableTableModel aTableModel) {
        mutableTableModel = aTableModel;
        mainTable = getMainTable();
        scrollPane = getScrollPane();
    }

    public void reinit(List<? extends MutableTableRow> rows) {
        getModel().clear();
        getModel().reinit(rows);
        getMainTable().revalidate();
        getMainTable().repaint();
        // The row-number table is refreshed as well so its row count matches the new rows.
        getRowNumTable().revalidate();
        getRowNumTable().repaint();
                
        getLog().info("Reinitialized with %d rows%n", rows.size());
    }
    
    public Log getLog() {
        // A null custom log, including one set through setLog(null), falls back to the shared
        // class log.
        if (customizedLog == null) {
            customizedLog = log;
        }

        return customizedLog;
    }

    public void setLog(Log aLog) {
        customizedLog = aLog;
    }

    public void customizeLog(String suffix) {
        if (suffix != null) {
            // The log name becomes the class's canonical name with the suffix in brackets, so
            // suffix A gives txf.express.table.MutableTableView[A]; a null suffix leaves the
            // current log unchanged.
            customizedLog = Log.createLog(MutableTableView.class.getCanonicalName()+'['+suffix+']');
        }
    }

    public MutableTableModel getModel() {
        return mutableTableModel;
    }

    public void setModel(MutableTableModel aValue) {
        mutableTableModel = aValue;
        mainTable.setModel(mutableTableModel);
    }

    public JTable getMainTable() {
        if (mainTable == null) {
            mainTable = new MutableTable(mutableTableModel);
            // Asking for a viewport as large as the screen lets the scroll pane give the table all
            // the space its container allows.
            mainTable.setPreferredScrollableViewportSize(Toolkit.getDefaultToolkit().getScreenSize());
            mainTable.setFillsViewportHeight(true);
            mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            mainTable.setRowSelectionAllowed(true);
        }

        return mainTable;
    }

    protected JTable getRowNumTable() {
        return rowNumTable;
    }

    public JScrollPane getScrollPane() {
        if (scrollPane == null) {
            // The row-number table is created here and nowhere else, so this method must run
            // before getRowNumTable is used; its header fills the upper-left corner above the row
            // numbers.
            scrollPane = new JScrollPane(
                getMainTable());
                rowNumTable = new RowNumTable(
                    getMainTable());
                scrollPane.setRowHeaderView(getRowNumTable());
                scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
                    getRowNumTable().getTableHeader());
        }

        return scrollPane;
    }

}
