/*
 * Read-only Swing table model that shows one row per trade, with seven columns mapped by fixed
 * indices onto Trade getters. The constructor copies the given list, and clear, addAll and
 * removeAll then change that copy in place without firing events, so the caller must refresh the
 * view. Column names and classes come from arrays that subclasses may replace. Listeners
 * registered here hear only what modelChanged sends. The highlighter is defaulted to NONE and
 * never held as null.
 */
package txf.express.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import txf.Trade;

public class TradeTableModel implements TableModel {

  /**
   * These indices must match positions in both the name and class arrays; getValueAt switches on
   * them.
   */
  protected static final int columnIndexDate = 0;
  protected static final int columnIndexOrder = 1;
  protected static final int columnIndexSymbol = 2;
  protected static final int columnIndexQuantity = 3;
  protected static final int columnIndexPrice = 4;
  protected static final int columnIndexCommission = 5;
  protected static final int columnIndexDescription = 6;

  protected static final String[] _columnNameArray = {"Date", "Order", "Symbol", "Quantity", "Price",
      "Commission & Fees", "Description"};

  protected static final Class<?>[] _columnClassArray = {SimpleDate.class, String.class, String.class,
      Double.class, Double.class, Double.class, String.class};

  /**
   * getColumnCount reads the class array's length, so a replacement name array must be at least as
   * long.
   */
  protected String[] colNameArray = _columnNameArray;
  protected Class<?>[] colClassArray = _columnClassArray;

  protected List<Trade> tradeData;

  private TradeHighlighter highlighter = TradeHighlighter.NONE;

  public TradeTableModel() {
    tradeData = new ArrayList<Trade>();
  }

  public TradeTableModel(List<Trade> tradeList) {
    // Copying means later changes to the caller's list do not reach the model; null gives an empty
    // model.
    tradeData = (tradeList == null) ? new ArrayList<Trade>() : new ArrayList<Trade>(tradeList);
  }

  public TradeHighlighter getHighlighter() {
    return highlighter;
  }

  public void setHighlighter(final TradeHighlighter highlighter) {
    // Null is replaced by NONE, so getHighlighter never returns null.
    this.highlighter = highlighter == null ? TradeHighlighter.NONE : highlighter;
  }

  public void clear() {
    tradeData.clear();
  }

  public void addAll(List<Trade> tradeList) {
    if (tradeList != null) {
      tradeData.addAll(tradeList);
    }
  }

  public void removeAll(List<Trade> tradeList) {
    // Removes every element equal to one in tradeList by Trade.equals; unlike addAll, a null list
    // is not ignored and ArrayList.removeAll throws NullPointerException.
    tradeData.removeAll(tradeList);
  }

  /**
   * Returns the live list rather than a copy; changes made through it notify no listeners.
   */
  public List<Trade> getTradeData() {
    return tradeData;
  }

  // ===========================================================================
  // ========== Overridden TableModel methods ==================================
  // ===========================================================================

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
    return tradeData.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // A row index at or beyond the size yields null rather than an exception; a negative index
    // still throws from List.get.
    if (rowIndex < tradeData.size()) {
      Trade t = tradeData.get(rowIndex);
      switch (columnIndex) {
        case columnIndexDate:
          // Wrapping in SimpleDate makes the column sort chronologically and display as
          // MM/dd/yyyy; a null date shows as the current time.
          return new SimpleDate(t.getDate());
        case columnIndexOrder:
          return t.getOrder().getText();
        case columnIndexSymbol:
          return t.getSymbol();
        case columnIndexQuantity:
          return t.getQty();
        case columnIndexPrice:
          return t.getPrice();
        case columnIndexCommission:
          return t.getCommission();
        case columnIndexDescription:
          return t.getDescription();
        default:
          return null;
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
    // read-only model, nothing to set
  }

  /**
   * Registration order is kept and duplicates are allowed, so a listener added twice is called
   * twice per event.
   */
  private final List<TableModelListener> modelListeners = new ArrayList<TableModelListener>();

  @Override
  public synchronized void addTableModelListener(final TableModelListener l) {
    if (l != null) {
      modelListeners.add(l);
    }
  }

  @Override
  public synchronized void removeTableModelListener(final TableModelListener l) {
    if (l != null) {
      modelListeners.remove(l);
    }
  }

  /**
   * Fires model changed event for all listeners
   * 
   * @param e
   */
  protected void modelChanged(final TableModelEvent e) {
    for (TableModelListener l : modelListeners) {
      l.tableChanged(e);
    }
  }
}
