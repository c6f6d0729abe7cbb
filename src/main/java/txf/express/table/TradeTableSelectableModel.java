/*
 * Adds an eighth Boolean column, titled with the include flag's text, that toggles the exclude
 * flag on trades carrying the include flag. A ticked box means the trade has the include flag and
 * lacks the exclude flag. Unticking sets the exclude flag and ticking clears it, after which a
 * row-change event goes to the listeners. Only this column is editable, and only on rows with the
 * include flag.
 */
package txf.express.table;

import javax.swing.event.TableModelEvent;

import txf.Trade;
import txf.TradeFlag;

public final class TradeTableSelectableModel extends TradeTableModel {

  /**
   * Equal to the inherited count of 7 columns, so the selection column comes right after
   * Description.
   */
  private static final int columnIndexSelection = 7;

  private final TradeFlag includeFlag;
  private final TradeFlag excludeFlag;

  public TradeTableSelectableModel(TradeFlag includeFlag, TradeFlag excludeFlag) {
    this.includeFlag = includeFlag;
    this.excludeFlag = excludeFlag;
  }

  public final TradeFlag getIncludeFlag() {
    return includeFlag;
  }

  public final TradeFlag getExcludeFlag() {
    return excludeFlag;
  }

  // ===========================================================================
  // ========== Overridden TableModel methods ==================================
  // ===========================================================================

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == columnIndexSelection) {
      return Boolean.class;
    }
    return super.getColumnClass(columnIndex);
  }

  @Override
  public int getColumnCount() {
    return super.getColumnCount() + 1; // + one Selection column
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (columnIndex == columnIndexSelection) {
      return includeFlag.getText();
    }
    return super.getColumnName(columnIndex);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex < tradeData.size()) {
      Trade t = tradeData.get(rowIndex);
      if (columnIndex == columnIndexSelection) {
        // Example: include and exclude both set gives false; no include flag gives false whatever
        // the exclude flag is.
        return new Boolean(t.hasFlag(includeFlag) ? !t.hasFlag(excludeFlag) : false);
      }
      return super.getValueAt(rowIndex, columnIndex);
    }
    return null;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == columnIndexSelection) {
      if (rowIndex < tradeData.size()) {
        Trade t = tradeData.get(rowIndex);
        return t.hasFlag(includeFlag);
      }
      return false;
    }
    return false;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // Writes to rows without the include flag are ignored and fire no event.
    if (columnIndex == columnIndexSelection && rowIndex < tradeData.size()) {
      Trade t = tradeData.get(rowIndex);
      if (t.hasFlag(includeFlag)) {
        // The value is assumed to be a Boolean, which the Boolean column class leads JTable's
        // editor to supply.
        Boolean b = (Boolean) aValue;
        if (b) {
          t.clearFlag(excludeFlag);
        } else {
          t.setFlag(excludeFlag);
        }
        // fire event
        modelChanged(new TableModelEvent(this, rowIndex));
      }
    }
  }
}
