/*
 * Declares what callers need from a gain-loss table view: reload it from a report, print it with
 * header and footer formats and summary lines, reach its table and scroll pane, and export its
 * rows to a file.
 */
package txf.express.table.gainloss;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import txf.GainLossReport;
import txf.GainLossTaxForm;

public interface GainLossView {

	public void reinit(GainLossReport glReport);

	public boolean print(JTable.PrintMode printMode,
			MessageFormat headerFormat, MessageFormat footerFormat) throws PrinterException;
	public void updatePrintingInfo(String infoTaxYear, String infoTotalGain, String infoWashSales);
	
	public JTable getMainTable();

	public JScrollPane getScrollPane();

	public void exportToSpreadsheet(GainLossTaxForm glForm, File file)
		throws IOException;
}
