/*
 * Provides a launchable widget whose action pane exports or prints a selected set of stock and
 * option trades. The widget builds its pane lazily and reuses it. The pane inherits its year,
 * time-period and list selection state from AbstractDataSelector.Pane. One handler dispatches on
 * the clicked button's label: Quit closes the enclosing dialog, and Print sends the main trade
 * table to a printer with a header describing the selection. The export branches ask for a save
 * file and pass the selected trades to Portfolio.
 */
package txf.express.app.widgets;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import txf.express.core.Portfolio;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.util.DateUtility;
import txf.express.util.FileFormat;
import txf.express.util.ResourceFinder;
import txf.util.Log;

public class DataExporter extends TWidget {
	private static final Log log = Log.createLog(DataExporter.class);

	public DataExporter(TFrame widgetFrame) {
		this("Data Exporter", widgetFrame);
	}

	public DataExporter(String widgetName, TFrame widgetFrame) {
		super(widgetName, widgetFrame);
	}

	@Override
	public ImageIcon getLaunchImageIcon() {
		return ResourceFinder.exporterImageIcon;
	}

	@Override
	protected TPane createActionPane() {
		// The pane is created on the first call only, so repeated calls share one pane and its
		// selection state.
		if (actionPane == null)
			actionPane = new Pane(getWidgetName(), getWidgetFrame());

		return actionPane;
	}

	public static class Pane extends AbstractDataSelector.Pane {
		private static final long serialVersionUID = 1L;
		private static final String textExportToSpreadsheet = "Export To Spreadsheet";
		private static final String textExportToMoney = "Export To Money";
		private static final String textPrint = "Print";
		private static final String textQuit = "Quit";

		public Pane(String pName, TFrame pFrame) {
			// The button labels double as action keys in actionPerformed, so renaming a text
			// constant changes which branch a button reaches.
			super(pName, pFrame, new JButton[] { new JButton(textExportToSpreadsheet), new JButton(textPrint), new JButton(textQuit) });
		}

		@Override
		protected void actionPerformed(ActionEvent event, JButton btnSource) {
			String btnText = btnSource.getText();

			// Branches compare the button text, not the button object, so each label must stay
			// unique among the pane's buttons.
			if (btnText.equals(textQuit)) {
				if (!TWidget.disposeContainingDialog(btnSource))
					log.error("DataExporter.Dialog not found");
			} else if (btnText.equals(textPrint)) {
				String info = "Stock & Option Trades";

				// The header names the selection: a year selection of 2020 gives "Stock & Option
				// Trades - Year 2020", and any other directive leaves the base title.
				if (getCurrentDirective() == AbstractDataSelector.SelectDirective.SELECT_BY_YEAR)
					info += " - Year " + yearSelected;
				else if (getCurrentDirective() == AbstractDataSelector.SelectDirective.SELECT_BY_TIME_PERIOD)
					info += " From " + DateUtility.getDateText(timePeriodSelected.getStart()) + " To " + DateUtility.getDateText(timePeriodSelected.getEnd());

				MessageFormat header = new MessageFormat(info);
				// JTable.print fills {0} with the page number, and FIT_WIDTH shrinks the table so
				// all columns fit across the page.
				MessageFormat footer = new MessageFormat("Page - {0}");

				try {
					getTradeTableView().getMainTable().print(JTable.PrintMode.FIT_WIDTH, header, footer);
				} catch (PrinterException e) {
					log.error("Cannot print %s%n", e.getMessage());
					JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Printing Failed", JOptionPane.WARNING_MESSAGE);
				}
			} else if (btnText.equals(textExportToMoney)) {
				JFileChooser chooser = getPaneFrame().getFileChooser();
				int returnVal = chooser.showSaveDialog(getFrame());
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					// A null or directory selection stops here with a prompt, and no file is
					// written.
					if ((file == null) || (file.isDirectory())) {
						JOptionPane.showMessageDialog(getFrame(), "Please choose a file.");
						return;
					}

					try {
						// The selected trades are fetched once and kept in the inherited field, so
						// later exports reuse them while the field stays non-null.
						if (listSelected == null)
							listSelected = getListSelected();

						Portfolio.exportToMoney(file, listSelected);
					} catch (IOException e) {
						log.error(e.getMessage());
						JOptionPane.showMessageDialog(getFrame(), "Failed to export to " + file.getName());
					}
				}
			} else if (btnText.equals(textExportToSpreadsheet)) {
				JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.CSV, FileFormat.CSV);
				int returnVal = chooser.showSaveDialog(getFrame());
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					if ((file == null) || (file.isDirectory())) {
						JOptionPane.showMessageDialog(getFrame(), "Please choose a file.");
						return;
					}

					try {
						if (listSelected == null)
							listSelected = getListSelected();

						Portfolio.exportToSpreadsheet(file, listSelected);
					} catch (IOException e) {
						log.error(e.getMessage());
						JOptionPane.showMessageDialog(getFrame(), "Failed to export to " + file.getName());
					}
				}
			}
		}
	}

}
