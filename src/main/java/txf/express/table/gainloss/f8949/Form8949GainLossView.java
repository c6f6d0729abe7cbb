/*
 * Wraps a Form 8949 table, its row-number table and its model in a scroll pane and keeps them in
 * step. Construction builds the table and model, then the scroll pane and row-number table,
 * through the lazy getters. reinit reloads the model and then repaints both tables, because the
 * model sends no change events. Export writes the model's current rows and totals as
 * comma-separated lines, and printing goes through the table, which adds the summary text.
 */
package txf.express.table.gainloss.f8949;

import java.awt.Toolkit;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.express.table.RowNumTable;
import txf.express.table.gainloss.GainLossView;
import txf.express.util.NumberUtility;
import txf.util.Log;

public class Form8949GainLossView
	implements GainLossView {

	private static final Log log = Log.createLog(Form8949GainLossView.class);
	private Log customizedLog;

	/**
	 * Field initializers run top to bottom, so the table and model exist before getScrollPane on
	 * the line below asks for the table.
	 */
	private JTable mainTable = getMainTable();
	private JTable rowNumTable;
	private JScrollPane scrollPane = getScrollPane();

    /**
     * Set inside getMainTable while the fields above are initialized; an initializer here would
     * run after that and replace the model the table already uses.
     */
    private Form8949TableModel gainLossTableModel;

    @Override
    public void reinit(GainLossReport glReport)
    {
        // The model fires no events, so both tables are revalidated and repainted by hand to pick
        // up the new row count and values.
        this.getModel().clear();
        this.getModel().reinit(glReport);
        getMainTable().revalidate();
    	getMainTable().repaint();
        getRowNumTable().revalidate();
    	getRowNumTable().repaint();
        getLog().info("Reinitialized with %d gain-loss entries%n", glReport.getGainLossList().size());
    }

    /**
     * Falls back to the shared class log until a custom one is set or named.
     */
    public Log getLog() {
    	if (customizedLog == null)
    	{
    		customizedLog = log;
    	}
    	return customizedLog;
	}
    
    public void setLog(Log log) {
		this.customizedLog = log;
	}
    public void customizeLog(String logName) {
    	// A null name leaves the current log as it is; otherwise the new log is named after the
    	// class with the given name in brackets.
    	if (logName != null)
    	{
    		customizedLog = Log.createLog(Form8949GainLossView.class.getCanonicalName() + "[" + logName + "]");
    	}
	}

    public Form8949TableModel getModel() {
    	return gainLossTableModel;
    }
    /**
     * Later reinit and export calls read from the model given here.
     */
    public void setModel(Form8949TableModel model) {
    	this.gainLossTableModel = model;
    	this.mainTable.setModel(gainLossTableModel);
    }

	@Override
	public JTable getMainTable() {
		if (mainTable == null)
		{
			gainLossTableModel = new Form8949TableModel();
			mainTable = new Form8949Table(gainLossTableModel);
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

	@Override
	public JScrollPane getScrollPane() {
		if (scrollPane == null)
		{
	        scrollPane = new JScrollPane(getMainTable());
	        // The row-number table is built on the main table and placed both as the row header
	        // and in the upper-left corner above it.
	        rowNumTable = new RowNumTable(getMainTable());
	        scrollPane.setRowHeaderView(rowNumTable);
	        scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumTable.getTableHeader());
		}
		return scrollPane;
	}

	@Override
	public void exportToSpreadsheet(GainLossTaxForm glForm, File file)
		throws IOException
	{
		// A missing file is created along with any missing parent folders; an existing directory
		// is rejected before any stream is opened.
		if ( ! file.exists() )
		{
			if ( file.getParentFile() != null && ! file.getParentFile().exists() )
			{
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		}
		else if ( file.isDirectory() )
		{
			throw new IOException("File \"" + file.getAbsolutePath() + "\" is directory");
		}

		// Opening the stream truncates a file that already has content.
		PrintStream out = new PrintStream(new FileOutputStream(file));
		
		out.println(glForm.csvHeader());
		List<GainLoss> glList = this.getModel().getGainLossData();
		// Totals come from a report the form builds from the model's current list, not from the
		// report last passed to reinit.
		GainLossReport glReport = glForm.createGainLossReport(glList);
		for (GainLoss gl : glList)
		{
			out.println(glForm.csvLine(gl));
		}

		// A row of commas separates the data from the totals row, whose label is the third field
		// and whose dollar amounts are written as quoted fields.
		out.println(",,,,,,");
		out.printf(",,\"Totals:\",\"%s\",\"%s\",,\"%s\",\"%s\"%n",
				NumberUtility.formatDollarValue(glReport.getTotalSalesPrice()),
				NumberUtility.formatDollarValue(glReport.getTotalCostBasis()),
				NumberUtility.formatDollarValue(glReport.getTotalWashSaleAmount()),
				NumberUtility.formatDollarValue(glReport.getTotalGain()));

		out.flush();
		out.close();
		// PrintStream does not throw on write errors, so failures only show through checkError,
		// called after close so flush errors are included.
		if ( out.checkError() )
		{
			throw new IOException("Failed to write \"" + file.getAbsolutePath() + "\"");
		}
	}
	
	@Override
	public boolean print(JTable.PrintMode mode, MessageFormat header, MessageFormat footer) throws PrinterException {
		// The requested mode is not used; the table is always scaled to the page width.
		return this.getMainTable().print(JTable.PrintMode.FIT_WIDTH, header, footer);
	}

	/**
	 * Relies on getMainTable having built a Form8949Table; the three strings become the last lines
	 * of text on the first printed page.
	 */
	@Override
	public void updatePrintingInfo(String infoTaxYear, String infoTotalGain, String infoWashSales) {
		((Form8949Table)this.getMainTable()).updatePrintingInfo(infoTaxYear, infoTotalGain, infoWashSales);
	}	
}
