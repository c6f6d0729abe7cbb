/*
 * Provides a printer widget whose pane is built once and cached. The pane prints the main trade
 * table with a header that reflects the current year or time-period selection. Its handler matches
 * the clicked button by its label and closes the enclosing dialog on Quit. On Print it hands the
 * table to JTable.print and reports any PrinterException in a warning dialog.
 */
package txf.express.app.widgets;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.util.DateUtility;
import txf.express.util.ResourceFinder;
import txf.util.Log;

public class DataPrinter extends AbstractDataSelector {
	private static final Log log = Log.createLog(DataPrinter.class);

	public DataPrinter(TFrame widgetFrame) {
		super("Printer", widgetFrame);
	}

	public DataPrinter(String widgetName, TFrame widgetFrame) {
		super(widgetName, widgetFrame);
	}

	@Override
	public ImageIcon getLaunchImageIcon() {
		return ResourceFinder.printerImageIcon;
	}

	@Override
	protected TPane createActionPane() {
		if (actionPane == null)
			actionPane = new DataPrinter.Pane(getWidgetName(), getWidgetFrame());
		return actionPane;
	}

	public static class Pane extends AbstractDataSelector.Pane {
		private static final long serialVersionUID = 1L;
		private static final String textPrint = "Print";
		private static final String textQuit = "Quit";

		public Pane(String pName, TFrame pFrame) {
			super(pName, pFrame, new JButton[] { new JButton(textPrint), new JButton(textQuit) });
		}

		@Override
		protected void actionPerformed(ActionEvent event, JButton btnSource) {
			String btnText = btnSource.getText();

			// Quit falls through to the Print test, which cannot match, so only the dialog is
			// closed.
			if (btnText.equals(textQuit))
				TWidget.disposeContainingDialog(btnSource);

			if (btnText.equals(textPrint)) {
				String info = "Stock & Option Trades";

				// A time-period selection renders both ends through DateUtility.getDateText as
				// "From start To end", and other directives keep the bare title.
				if (getCurrentDirective() == AbstractDataSelector.SelectDirective.SELECT_BY_YEAR)
					info += " - Year " + yearSelected;
				else if (getCurrentDirective() == AbstractDataSelector.SelectDirective.SELECT_BY_TIME_PERIOD)
					info += " From " + DateUtility.getDateText(timePeriodSelected.getStart()) + " To " + DateUtility.getDateText(timePeriodSelected.getEnd());

				MessageFormat header = new MessageFormat(info);
				MessageFormat footer = new MessageFormat("Page - {0}");

				try {
					// FIT_WIDTH scales the table to the page width, and JTable.print fills the
					// footer's {0} with the page number.
					getTradeTableView().getMainTable().print(JTable.PrintMode.FIT_WIDTH, header, footer);
				} catch (PrinterException e) {
					log.error("Cannot print %s%n", e.getMessage());
					JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Printing Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		}

	}
}
