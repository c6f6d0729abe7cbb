/*
 * A JTable for Form 8949 rows that gives each column a multi-line header, paints rows picked by
 * the model's highlighter, and prints with extra text. Printing wraps the standard table
 * printable: on the first page the table is pushed down below eight lines of disclaimer and
 * summary text, and later pages get a page number under the table area. updatePrintingInfo fills
 * the last three text lines, so it is meant to be called before printing.
 */
package txf.express.table.gainloss.f8949;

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

public class Form8949Table
	extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Indices 0 to 3 hold fixed text, index 4 stays empty as a spacer and indices 5 to 7 are set
	 * by updatePrintingInfo; the array length also drives the first-page layout.
	 */
	private final String[] disclaimerTextArray;
	{
		disclaimerTextArray = new String[8];
		
		disclaimerTextArray[0] = "The statement below has been prepared in accordance to your records and is being provided";
		disclaimerTextArray[1] = "for informational use only. It may or may not represent the amount of gain or loss reportable";
		disclaimerTextArray[2] = "by you for Federal and state income tax purposes. We recommend that you consult your tax";
		disclaimerTextArray[3] = "advisor as to the correct reporting of these items on your tax return.";
		disclaimerTextArray[4] = "";
		disclaimerTextArray[5] = "";
		disclaimerTextArray[6] = "";
		disclaimerTextArray[7] = "";
	}

	public Form8949Table(Form8949TableModel model) {
		super(model);

        // Column header renderer
        TableColumnModel columnModel = getColumnModel();
        // The super constructor has already created the columns from the model, so each model
        // column gets its own renderer; every model header name holds two line breaks.
        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
        	TableColumn column = columnModel.getColumn(i);
    		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
    		column.setHeaderRenderer(headerRenderer);
        }

	}

	public void updatePrintingInfo(String infoTaxYear, String infoTotalGain, String infoWashSales) {
		// With a length of 8 these are indices 5, 6 and 7. The values must not be null, since
		// Graphics.drawString throws on a null string when the first page is printed.
		disclaimerTextArray[disclaimerTextArray.length - 3] = infoTaxYear;
		disclaimerTextArray[disclaimerTextArray.length - 2] = infoTotalGain;
		disclaimerTextArray[disclaimerTextArray.length - 1] = infoWashSales;
	}

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex) {
       	// Renderer components are reused for many cells, so each unselected path below sets the
       	// background again instead of keeping the previous cell's color.
       	Component c = super.prepareRenderer(renderer, rowIndex, colIndex);
       	if ( this.isCellSelected(rowIndex, colIndex) )
       	{
       		return c; // keeps the selection background
       	}

       	Form8949TableModel glTableModel = (Form8949TableModel) this.getModel();
       	Form8949Highlighter glHighlighter = glTableModel.getHighlighter();
       	List<GainLoss> glList = glTableModel.getGainLossData();
       	
       	// Converts the view row to a model row so that, if sorting or filtering is installed, the
       	// right entry is tested.
       	int modelRowIndex = this.convertRowIndexToModel(rowIndex);
       	if (modelRowIndex < glList.size())
       	{
       		GainLoss gl = glList.get(modelRowIndex);
           	if ( glHighlighter.canHighlight(gl) )
           	{
              c.setBackground(glHighlighter.getHighlightColor());
           	}
           	else
           	{
        	   c.setBackground(this.getBackground());
           	}
       	}
       	else
       	{
    	   // Rows at or past the data size are the blank row and the totals row, which are never
    	   // highlighted.
    	   c.setBackground(this.getBackground());
       	}

       	return c;
    }

    @Override
    public Printable getPrintable(JTable.PrintMode printMode, MessageFormat headerFormat, MessageFormat footerFormat)
    {
    	Printable delegate = super.getPrintable(printMode, headerFormat, footerFormat);
    	return new GainLossPrintable(delegate);
    }
    
    class GainLossPrintable
    	implements Printable
    {

    	private Printable delegate;
    	
    	public GainLossPrintable(Printable delegate)
    	{
    		this.delegate = delegate;
    	}

		@Override
		public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
			
			final int ix = (int)pageFormat.getImageableX();
			final int iy = (int)pageFormat.getImageableY();
			final int iw = (int)pageFormat.getImageableWidth();
			final int ih = (int)pageFormat.getImageableHeight();
			
			// Line height in page units, used for the text lines, the gap under them and the
			// page-number offset.
			final int l = 15;
			
			// Pages after the first keep the full imageable area for the table.
			if ( pageIndex > 0 )
			{
				// The delegate draws on a copy so its clip and translation don't affect the page
				// number drawn on g afterwards.
				Graphics gCopy = g.create();
				int retVal = delegate.print(gCopy, pageFormat, pageIndex);
				gCopy.dispose();
				if ( retVal == Printable.NO_SUCH_PAGE )
				{
					return retVal;
				}
				
				final int x = ix + (iw / 2);
				// The page number starts at the horizontal middle, 50 units (3 × 15 + 5) below the
				// bottom of the imageable area; with a top of 72 and a height of 648 that is y =
				// 770.
				final int y = iy + ih + (l * 3) + 5;
				g.drawString("Page - " + (pageIndex + 1), x, y);
				
				return Printable.PAGE_EXISTS;
			}
			
			int textH = l;
			// With 8 lines, 8 × 15 + 15 = 135 units are reserved at the top, and the table is
			// given the imageable area shifted down and shortened by that amount.
			int disclaimerH = (Form8949Table.this.disclaimerTextArray.length * textH) + l;
		
			final int tableX = ix;
			final int tableY = iy + disclaimerH;
			final int tableW = iw;
			final int tableH = ih - disclaimerH;
			
			// First page: the table is printed below the disclaimer text
			PageFormat format = new PageFormat()
			{
				public double getImageableX()
				{
					return tableX;
				}
				public double getImageableY()
				{
					return tableY;
				}
				public double getImageableWidth()
				{
					return tableW;
				}
				public double getImageableHeight()
				{
					return tableH;
				}
			};
			
			Graphics gCopy = g.create();
			int retVal = delegate.print(gCopy, format, pageIndex);
			gCopy.dispose();
			// When the delegate reports no such page, the text is not drawn either.
			if ( retVal == Printable.NO_SUCH_PAGE )
			{
				return retVal;
			}
			
		    Font oldFont = g.getFont();
			// The text is drawn one point smaller than the current font, which is restored
			// afterwards.
			Font newFont = new Font(oldFont.getFontName(), oldFont.getStyle(), oldFont.getSize() - 1);
			g.setFont(newFont);
			
			// print disclaimer text
			String[] info = Form8949Table.this.disclaimerTextArray;
			for ( int i = 0; i < info.length; i++ )
			{
				// Baselines fall at 15, 30, up to 120 units below the imageable top, leaving a
				// 15-unit gap before the table starts at 135.
				g.drawString(info[i], ix, iy + (l * (i + 1)));
			}

			g.setFont(oldFont);

			return Printable.PAGE_EXISTS;
		}
    }
}
