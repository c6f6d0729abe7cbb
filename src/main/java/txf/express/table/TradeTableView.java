package txf.express.table;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import txf.Trade;
import txf.util.Log;

/**
 * <h1>TradeTableView class</h1> {@link #mainTable} displays the following columns
 * <ul>
 * <li>date
 * <li>order B/S
 * <li>symbol
 * <li>quantity
 * <li>price
 * <li>commission
 * <li>description
 * </ul>
 * 
 * TableModel - a instance of {@link TradeTableModel}
 * 
 */
public class TradeTableView {

  private static final Log log = Log.createLog(TradeTableView.class);
  private Log customizedLog;

  private JTable mainTable; // window with actual values, without row number
  private JTable rowNumTable; // window with row numbers
  private JScrollPane scrollPane; // both windows with real data and row number in one scrolling area

  private TradeTableModel tradeTableModel;

  // TWO experimental variables
  private boolean ALLOW_ROW_SELECTION = true;
  private boolean ALLOW_COLUMN_SELECTION = false;

  /**
   * getMainTable creates the table and a default model. getScrollPane creates the row-number
   * table, so getRowNumTable is non-null only after that call.
   */
  public TradeTableView() {
    super();
    mainTable = getMainTable();
    scrollPane = getScrollPane();
  }

  /**
   * @param tradeList List of trades to be set in the model. Model is cleared preliminary
   * @see TradeTableModel#clear()
   * @see JTable#revalidate()
   */
  public void reinit(List<Trade> tradeList) {
    // The sorter is switched off while rows change. Switching it back on installs a fresh
    // TableRowSorter for the new rows, which drops any sort order the user chose.
    getMainTable().setAutoCreateRowSorter(false);

    getModel().clear();
    getModel().addAll(tradeList);

    getMainTable().revalidate();
    getMainTable().repaint();
    getRowNumTable().revalidate();
    getRowNumTable().repaint();

    getMainTable().setAutoCreateRowSorter(true);
    getLog().info("Reinitialized with %d trades%n", tradeList.size());
  }

  /**
   * @param tradeList List of trades to be added to the model.
   * @see TradeTableModel#addAll(List)
   * @see JTable#revalidate()
   */
  public void addAll(List<Trade> tradeList) {
    getMainTable().setAutoCreateRowSorter(false);
    getModel().addAll(tradeList);
    getMainTable().revalidate();
    getMainTable().repaint();
    getRowNumTable().revalidate();
    getRowNumTable().repaint();
    getMainTable().setAutoCreateRowSorter(true);
    getLog().info("Added %d trades%n", tradeList.size());
  }

  /**
   * @param tradeList List of trades to be removed from the model.
   * @see TradeTableModel#removeAll(List)
   * @see JTable#revalidate()
   */
  public void removeAll(List<Trade> tradeList) {
    getMainTable().setAutoCreateRowSorter(false);
    getModel().removeAll(tradeList);
    getMainTable().revalidate();
    getMainTable().repaint();
    getRowNumTable().revalidate();
    getRowNumTable().repaint();
    getMainTable().setAutoCreateRowSorter(true);
    getLog().info("Added %d trades%n", tradeList.size());
  }

  /**
   * Falls back to the class log when no customized log is set.
   */
  public Log getLog() {
    if (customizedLog == null) {
      customizedLog = log;
    }
    return customizedLog;
  }

  /**
   * Sets a customized Log with specific display name:<br>
   * <i>xxx.xxx.xxx.TradeTableView[<b>logName</b>]</i>
   * 
   * @param log - Log that prints all messages from this class with shown specific display name
   * @see Log#createLog(String)
   */
  public void setLog(Log log) {
    // Null is allowed; getLog then falls back to the class log.
    this.customizedLog = log;
  }

  /**
   * Creates special named Log: xxx.xxx.xxx.TradeTableView[<b>logName</b>] that prints all messages
   * from this class with shown specific display name
   * 
   * @param logName - specific display name shown in the Log
   */
  public void customizeLog(String logName) {
    // A null name keeps the current log.
    if (logName != null) {
      customizedLog = Log.createLog(TradeTableView.class.getCanonicalName() + '[' + logName + ']');
    }
  }

  public TradeTableModel getModel() {
    return tradeTableModel;
  }

  /**
   * @param tableModel {@link TradeTableModel}
   * @see JTable#setModel(javax.swing.table.TableModel)
   */
  public void setModel(TradeTableModel tableModel) {
    // The row-number table is not rebuilt; it stays bound to the same main table.
    this.tradeTableModel = tableModel;
    mainTable.setModel(tradeTableModel);
  }

  /**
   * Built on first call, together with a default empty model that setModel can replace.
   */
  public JTable getMainTable() {
    if (mainTable == null) {
      tradeTableModel = new TradeTableModel();
      mainTable = new TradeTable(tradeTableModel);
      // The preferred viewport size is the whole screen size.
      mainTable.setPreferredScrollableViewportSize(Toolkit.getDefaultToolkit().getScreenSize());
      mainTable.setFillsViewportHeight(true);
      // Automatically adds an instance of TableRowSorter to a JTable
      mainTable.setAutoCreateRowSorter(true);

      // the following are experiments with selections in the table
      mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      if (ALLOW_ROW_SELECTION) {
        ListSelectionModel rowSM = mainTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
          @Override
          public void valueChanged(ListSelectionEvent e) {
            // Ignore extra messages.
            if (e.getValueIsAdjusting()) {
              return;
            }

            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (lsm.isSelectionEmpty()) {
              System.out.println("No rows are selected.");
            } else {
              int selectedRow = lsm.getMinSelectionIndex();
              System.out.println("Row " + selectedRow + " is now selected.");
            }
          }
        });
      } else {
        mainTable.setRowSelectionAllowed(false);
      }

      // With both flags set, single cells are selected rather than whole rows or columns.
      if (ALLOW_COLUMN_SELECTION) {
        if (ALLOW_ROW_SELECTION) {
          mainTable.setCellSelectionEnabled(true);
        }
        mainTable.setColumnSelectionAllowed(true);
        ListSelectionModel colSM = mainTable.getColumnModel().getSelectionModel();
        colSM.addListSelectionListener(new ListSelectionListener() {
          @Override
          public void valueChanged(ListSelectionEvent e) {
            // Ignore extra messages.
            if (e.getValueIsAdjusting()) {
              return;
            }

            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (lsm.isSelectionEmpty()) {
              System.out.println("No columns are selected.");
            } else {
              int selectedCol = lsm.getMinSelectionIndex();
              System.out.println("Column " + selectedCol + " is now selected.");
            }
          }
        });
      }
    }
    return mainTable;
  }

  /**
   * Null until getScrollPane has run.
   */
  protected JTable getRowNumTable() {
    return rowNumTable;
  }

  public JScrollPane getScrollPane() {
    if (scrollPane == null) {
      // The row-number table goes in the row header so it scrolls with the rows. Its header fills
      // the upper-left corner.
      scrollPane = new JScrollPane(getMainTable());
      rowNumTable = new RowNumTable(getMainTable());
      scrollPane.setRowHeaderView(getRowNumTable());
      scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, getRowNumTable().getTableHeader());
    }
    return scrollPane;
  }
}
