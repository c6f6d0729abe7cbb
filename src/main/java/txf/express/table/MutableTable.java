/*
 * Shows MutableTableModel rows in a JTable that gives each column a multi-line centered header,
 * paints rows accepted by the model's row highlighter in that highlighter's color, and prints a
 * disclaimer block above the table on the first page. Painting reads the model's row list and
 * highlighter for every cell, so the model must be a MutableTableModel. Printing wraps JTable's
 * own printable. Page one is laid out in an imageable area shortened by the disclaimer height.
 * Later pages get the full area plus a page number in the bottom margin. The printable reads the
 * disclaimer lines at print time, so updatePrintingInfo must run before printing starts.
 */
package txf.express.table;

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

public class MutableTable extends JTable {

    private static final long serialVersionUID = 1;
    /**
     * Eight lines are drawn on page one: four of fixed text, one blank spacer, and three slots
     * that updatePrintingInfo fills. The array length sets the disclaimer height, 8 * 15 + 15 =
     * 135 points, so adding or removing lines moves the table down or up.
     */
    private final String[] disclaimerTextArray = new String[] {
        "The statement below has been prepared in accordance to your records and is being provided",
        "for informational use only. It may or may not represent the amount of gain or loss reportable",
        "by you for Federal and state income tax purposes. We recommend that you consult your tax",
        "advisor as to the correct reporting of these items on your tax return.",
        "",
        "",
        "",
        ""
    };

    public MutableTable(MutableTableModel aTableModel) {
        super(aTableModel);

        TableColumnModel columnModel = getColumnModel();

        // Header renderers go only onto the columns that exist now; columns the JTable builds
        // again later, as when setModel recreates columns from the model, get the default header.
        for (int i=0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
            column.setHeaderRenderer(headerRenderer);
        }

    }

    /**
     * Sets the last three lines printed below the disclaimer on the first page.
     */
    public void updatePrintingInfo(String infoText1, String infoText2, String infoText3) {
        // Writes indices 5, 6 and 7, so index 4 stays the blank spacer between the fixed text and
        // these lines; the new text appears the next time page one prints.
        disclaimerTextArray[disclaimerTextArray.length-3] = infoText1;
        disclaimerTextArray[disclaimerTextArray.length-2] = infoText2;
        disclaimerTextArray[disclaimerTextArray.length-1] = infoText3;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, colIndex);
        // Selected cells return before their background is touched, so the look-and-feel selection
        // color still shows on highlighted rows.
        if (isCellSelected(rowIndex, colIndex)) {
            return c; // keeps the selection background
        }
        // The cast requires the table's model to be a MutableTableModel; any other model throws
        // ClassCastException here.
        MutableTableModel tableModel = (MutableTableModel)getModel();
        MutableTableRowHighlighter rowHighlighter = tableModel.getRowHighlighter();
        List<MutableTableRow> rowList = tableModel.getRows();

        // The view row is mapped to the model row so highlighting follows the data when a row
        // sorter reorders or filters the view.
        int modelRowIndex = convertRowIndexToModel(rowIndex);
        if (modelRowIndex < rowList.size()) {
            MutableTableRow row = rowList.get(modelRowIndex);

            // Renderer components are reused for many cells, so every branch sets the background;
            // otherwise a highlight color would carry over to the next cell painted.
            if (rowHighlighter != null && rowHighlighter.canHighlight(row)) {
                c.setBackground(rowHighlighter.getHighlightColor());
            }
            else {
                c.setBackground(getBackground());
            }
        }
        else {
            // A view row past the end of the model's list gets the plain background instead of an
            // index error.
            c.setBackground(getBackground());
        }

        return c;
    }

    @Override
    public Printable getPrintable(PrintMode printMode, MessageFormat headerFormat, MessageFormat footerFormat) {
        // JTable's own printable paginates and draws the table with the same header and footer
        // formats; the wrapper only adds text around it.
        Printable delegate = super.getPrintable(printMode, headerFormat, footerFormat);

        return new DisclaimerPrintable(delegate);
    }

    /**
     * Printable that draws page one with a disclaimer block above the table and later pages with a
     * page number below it, handing all table drawing to the wrapped printable.
     */
    class DisclaimerPrintable implements Printable {
        private Printable delegate;

        public DisclaimerPrintable(Printable aPrinter) {
            delegate = aPrinter;
        }

        @Override
        public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
            // Grab the imageable area of the page format
            int ix = (int)pageFormat.getImageableX();
            int iy = (int)pageFormat.getImageableY();
            int iw = (int)pageFormat.getImageableWidth();
            int ih = (int)pageFormat.getImageableHeight();

            if (pageIndex > 0) {
                // defer to the delegate for the print logic
                Graphics gCopy = g.create();
                int retVal = delegate.print(gCopy, pageFormat, pageIndex);
                gCopy.dispose();

                // NO_SUCH_PAGE from the delegate ends the print job, so no page number is drawn
                // past the last page.
                if (retVal == NO_SUCH_PAGE) {
                    return retVal;
                }

                // not on the first page
                // just print the page number

                // calculate page number position... centered of the table
                int x = ix + iw / 2;
                int y = iy + ih + 50;
                g.drawString("Page - "+(pageIndex+1), x, y);

                return PAGE_EXISTS;
            }
            else {
                // on the first page of the report
                // print the info text

                // compute pageformat for default printing
                int textH  = 15;
                // With 8 lines this is 8 * 15 + 15 = 135: 120 points of text plus one blank line
                // before the table.
                int disclaimerH  = disclaimerTextArray.length * textH + textH; // +textH is for spacing before continuing to draw delegate's content
                final int tableX = ix;
                final int tableY = iy + disclaimerH;
                final int tableW = iw;
                final int tableH = ih - disclaimerH;

                // Only the imageable bounds are overridden; paper size and orientation come from a
                // fresh PageFormat, not from the pageFormat passed in.
                PageFormat format = new PageFormat() {
                    @Override
                    public double getImageableX() {
                        return tableX;
                    }

                    @Override
                    public double getImageableY() {
                        return tableY;
                    }

                    @Override
                    public double getImageableWidth() {
                        return tableW;
                    }

                    @Override
                    public double getImageableHeight() {
                        return tableH;
                    }
                };

                // defer to the delegate for this first page
                Graphics gCopy = g.create();
                // The delegate draws page one's table content into the reduced area, whose top is
                // at iy + 135.
                int retVal = delegate.print(gCopy, format, pageIndex);
                gCopy.dispose();

                if (retVal == NO_SUCH_PAGE) {
                    return retVal;
                }

                // save the old font
                Font oldFont = g.getFont();

                // set a smaller font for the page info
                Font newFont = new Font(oldFont.getFontName(),
                    oldFont.getStyle(),
                    oldFont.getSize()-1);
                g.setFont(newFont);
                String[] info = disclaimerTextArray;
                for (int i=0; i < info.length; i++) {
                    // Baselines fall at iy + 15, iy + 30 and so on up to iy + 120 for the eighth
                    // line, all above the table's top at iy + 135.
                    g.drawString(info[i], ix, iy  + (i+1) * textH);
                }

                // and restore the old font
                g.setFont(oldFont);
            }

            return PAGE_EXISTS;
        }
    }

}
