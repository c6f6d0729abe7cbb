/*
 * Supplies gain-loss entries to a table as read-only text columns, followed by one blank row and a
 * totals row taken from the last report given to reinit. Dates and dollar amounts are formatted
 * here, so every column class is String. The data list is cleared and refilled in place, and
 * getGainLossData hands out that same list for the table's highlighting and the view's export.
 * Listener calls are ignored, so views must repaint themselves after a change.
 */
package txf.express.table.gainloss.schd1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import txf.GainLoss;
import txf.GainLossReport;
import txf.express.util.DateUtility;
import txf.express.util.NumberUtility;
import txf.util.Precision;

public class ScheduleD1TableModel implements TableModel
{
  protected static final int columnIndexDescriptionOfProperty = 0;
  protected static final int columnIndexDateAcquired = 1;
  protected static final int columnIndexDateSold = 2;
  protected static final int columnIndexSalesPrice = 3;
  protected static final int columnIndexCostOrOtherBasis = 4;
  protected static final int columnIndexGain = 5;

  protected static final String[] _columnNameArray = new String[] {"(a) Description of property\n(Example: 100 sh. XYZ Co.)", "(b) Date acquired\n(Mo., day, yr.)", "(c) Date sold\n(Mo., day, yr.)", "(d) Sales price", "(e) Cost or other basis", "(f) Gain or (loss)\nSubtract (e) from (d)"};
  /**
   * getColumnCount reads this array's length, so it must stay as long as the name array and match
   * the index constants above.
   */
  protected static final Class<?>[] _columnClassArray = new Class<?>[] {String.class, String.class, String.class, String.class, String.class, String.class};

  protected String[] colNameArray = _columnNameArray;
  protected Class<?>[] colClassArray = _columnClassArray;

  protected GainLossReport gainLossReport;
  protected List<GainLoss> gainLossData;

  /**
   * Used by ScheduleD1Table to pick which rows to tint.
   */
  private ScheduleD1Highlighter highlighter = ScheduleD1Highlighter.WASH_SALE;

  public ScheduleD1TableModel()
  {
    gainLossData = new ArrayList<>();
  }

  public ScheduleD1TableModel(List<GainLoss> gainLossList)
  {
    // Copies the given list so later changes to it do not reach the table; null gives an empty
    // model.
    gainLossData = (gainLossList == null) ? new ArrayList<>() : new ArrayList<>(gainLossList);
  }

  public ScheduleD1Highlighter getHighlighter()
  {
    return highlighter;
  }

  public void setHighlighter(ScheduleD1Highlighter highlighter)
  {
    this.highlighter = highlighter;
  }

  public void clear()
  {
    // Keeps gainLossReport, so the totals row still shows the previous report's sums.
    gainLossData.clear();
  }

  public void reinit(GainLossReport glReport)
  {
    gainLossData.clear();
    gainLossData.addAll(glReport.getGainLossList());
    this.gainLossReport = glReport;
  }

  public List<GainLoss> getGainLossData()
  {
    return gainLossData;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    return colClassArray[columnIndex];
  }

  @Override
  public int getColumnCount()
  {
    return colClassArray.length;
  }

  @Override
  public String getColumnName(int columnIndex)
  {
    return colNameArray[columnIndex];
  }

  @Override
  public int getRowCount()
  {
    // Data rows plus a blank spacer and a totals row; three entries give five rows, with the blank
    // at index 3 and the totals at index 4.
    return gainLossData.size() + 2;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    int size = gainLossData.size();

    if (rowIndex < size)
    {
      GainLoss gl = gainLossData.get(rowIndex);
      switch (columnIndex)
      {
        case columnIndexDescriptionOfProperty:
          return gl.getDescriptionOfProperty();

        case columnIndexDateAcquired:
          return getDateText(gl.getDateAcquired());

        case columnIndexDateSold:
          // Wash-sale adjustment rows leave date sold and sales price blank.
          return gl.isWashSaleAdj() ? null : getDateText(gl.getDateSold());

        case columnIndexSalesPrice:
          return gl.isWashSaleAdj() ? null : getValueText(gl.getSalesPrice());

        case columnIndexCostOrOtherBasis:
          return getValueText(gl.getCostOrOtherBasis());

        case columnIndexGain:
          return getValueText(gl.getGain());

        default:
          return null;
      }
    }
    else if (rowIndex == size)
    {
      return null;
    }
    else if (rowIndex == size + 1 && gainLossReport != null)
    {
      switch (columnIndex)
      {
        case columnIndexDescriptionOfProperty:
        case columnIndexDateAcquired:
          return null;

        case columnIndexDateSold:
          // The label sits under the date-sold column, just left of the summed columns.
          return "Totals:";

        case columnIndexSalesPrice:
          return getValueText(gainLossReport.getTotalSalesPrice());

        case columnIndexCostOrOtherBasis:
          return getValueText(gainLossReport.getTotalCostBasis());

        case columnIndexGain:
          return getValueText(gainLossReport.getTotalGain());

        default:
          return null;
      }
    }

    return null;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    // do nothing
  }

  @Override
  public void addTableModelListener(TableModelListener l)
  {
    // do nothing
  }

  @Override
  public void removeTableModelListener(TableModelListener l)
  {
    // do nothing
  }

  private String getDateText(Date d)
  {
    if (d == null)
    {
      return null;
    }

    return DateUtility.getDateText(d);
  }

  private String getValueText(double value)
  {
    // Rounds through Precision before formatting as dollars.
    return NumberUtility.formatDollarValue(Precision.round(value));
  }

}
