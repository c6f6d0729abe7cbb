/*
 * A JTable for gain-loss rows that tints unselected rows chosen by the model's highlighter and
 * prints a disclaimer block above the table on the first page. getPrintable wraps the standard
 * table printable in GainLossPrintable, which shrinks the first page's printable area to make room
 * for the disclaimer lines and labels later pages with a page number. updatePrintingInfo fills the
 * last three disclaimer lines before printing.
 */
package txf.express.table.gainloss.schd1;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import txf.GainLoss;
import txf.express.table.MultiLineHeaderRenderer;

public class ScheduleD1Table extends JTable
{
  private static final long serialVersionUID = 1L;

  /**
   * Eight lines: four of fixed text, one blank spacer, and three slots filled by
   * updatePrintingInfo. The line count sets the height reserved on the first page.
   */
  private final String[] disclaimerTextArray = new String[] {"The statement below has been prepared in accordance to your records and is being provided", "for informational use only. It may or may not represent the amount of gain or loss reportable", "by you for Federal and state income tax purposes. We recommend that you consult your tax", "advisor as to the correct reporting of these items on your tax return.", "", "", "", ""};

  public ScheduleD1Table(ScheduleD1TableModel model)
  {
    super(model);

    TableColumnModel columnModel = getColumnModel();
    for (int i = 0; i < columnModel.getColumnCount(); i++)
    {
      TableColumn column = columnModel.getColumn(i);
      // Each column gets its own renderer instance; the model's column names contain line breaks.
      MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
      column.setHeaderRenderer(headerRenderer);
    }
  }

  public void updatePrintingInfo(String infoTaxYear, String infoTotalGain, String infoWashSales)
  {
    disclaimerTextArray[disclaimerTextArray.length - 3] = infoTaxYear;
    disclaimerTextArray[disclaimerTextArray.length - 2] = infoTotalGain;
    disclaimerTextArray[disclaimerTextArray.length - 1] = infoWashSales;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex)
  {
    Component c = super.prepareRenderer(renderer, rowIndex, colIndex);
    if (isCellSelected(rowIndex, colIndex))
    {
      return c; // keeps the selection background
    }

    // Renderer components are reused across cells, so each unselected path below sets the
    // background explicitly; otherwise a highlight would carry over to the next cell painted.
    ScheduleD1TableModel glTableModel = (ScheduleD1TableModel) getModel();
    ScheduleD1Highlighter glHighlighter = glTableModel.getHighlighter();
    List<GainLoss> glList = glTableModel.getGainLossData();

    // View and model rows differ once rows are sorted or filtered, so the data list is indexed by
    // the model row.
    int modelRowIndex = convertRowIndexToModel(rowIndex);

    if (modelRowIndex < glList.size())
    {
      GainLoss gl = glList.get(modelRowIndex);
      if (glHighlighter.canHighlight(gl))
      {
        c.setBackground(glHighlighter.getHighlightColor());
      }
      else
      {
        c.setBackground(getBackground());
      }
    }
    else
    {
      // Rows past the data, the blank spacer and the totals row, are never highlighted.
      c.setBackground(getBackground());
    }

    return c;
  }

  @Override
  public Printable getPrintable(PrintMode printMode, MessageFormat headerFormat, MessageFormat footerFormat)
  {
    Printable delegate = super.getPrintable(printMode, headerFormat, footerFormat);

    return new GainLossPrintable(delegate);
  }

  class GainLossPrintable implements Printable
  {
    private Printable delegate;

    public GainLossPrintable(Printable delegate)
    {
      this.delegate = delegate;
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
      int ix = (int) pageFormat.getImageableX();
      int iy = (int) pageFormat.getImageableY();
      int iw = (int) pageFormat.getImageableWidth();
      int ih = (int) pageFormat.getImageableHeight();

      // Pages after the first use the full printable area and only gain a page label.
      if (pageIndex > 0)
      {
        // Printing on a copy keeps the delegate's clip and translation off g, which is drawn on
        // afterwards.
        Graphics gCopy = g.create();
        int retVal = delegate.print(gCopy, pageFormat, pageIndex);
        gCopy.dispose();

        if (retVal == NO_SUCH_PAGE)
        {
          return retVal;
        }
        else
        {
          int x = ix + iw / 2;
          int y = iy + ih + 50;

          // Drawn 50 units below the printable area, in the bottom margin, starting at its
          // horizontal middle; page index 1 shows "Page - 2".
          g.drawString(new StringBuilder("Page - ").append(pageIndex + 1).toString(), x, y);

          return PAGE_EXISTS;
        }
      }

      int textH = 15;
      // With eight lines of 15 units this reserves 135: the lines plus one more line of gap above
      // the table.
      int disclaimerH = (disclaimerTextArray.length * textH) + textH;

      final int tableX = ix;
      final int tableY = iy + disclaimerH;
      final int tableW = iw;
      final int tableH = ih - disclaimerH;

      // the table is printed below the disclaimer text
      PageFormat format = new PageFormat() {

        @Override
        public double getImageableX()
        {
          return tableX;
        }

        @Override
        public double getImageableY()
        {
          return tableY;
        }

        @Override
        public double getImageableWidth()
        {
          return tableW;
        }

        @Override
        public double getImageableHeight()
        {
          return tableH;
        }
      };

      Graphics gCopy = g.create();
      int retVal = delegate.print(gCopy, format, pageIndex);
      gCopy.dispose();

      // No disclaimer is drawn when the table yields no first page.
      if (retVal == NO_SUCH_PAGE)
      {
        return retVal;
      }
      else
      {
        Font oldFont = g.getFont();
        Font newFont = new Font(oldFont.getFontName(), oldFont.getStyle(), oldFont.getSize() - 1);

        g.setFont(newFont);

        String[] info = disclaimerTextArray;
        for (int i = 0; i < info.length; i++)
        {
          // Baselines fall at 15, 30, up to 120 below the top of the printable area, inside the
          // reserved band, in a font one point smaller.
          g.drawString(info[i], ix, iy + ((i + 1) * textH));
        }

        g.setFont(oldFont);

        return PAGE_EXISTS;
      }
    }
  }
}
