/*
 * Shows the final list of imported trades in a table and, when the user confirms, adds them to the
 * current portfolio. reinit reads the list that ImporterShowPane stored under the FINAL resource
 * key and fills the table and count label. Clicking "Add To Portfolio" runs the portfolio's
 * edition filter and, if any trades are rejected, asks the user through a TradeViewer. It then
 * adds the accepted trades to the portfolio and the shared portfolio table view, and closes the
 * dialog. Back returns to the previous pane.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Trade;
import txf.TradeUtility;
import txf.express.app.widgets.TradeViewer;
import txf.express.core.Configuration;
import txf.express.core.Portfolio;
import txf.express.core.ResourceKeys;
import txf.express.gui.TFrame;
import txf.express.gui.TWidget;
import txf.express.table.TradeTableView;
import txf.feature.filter.PortfolioFilter;
import txf.util.Log;

public class ImporterResultPane extends ImporterPane {

	private static final long serialVersionUID = 1L;
	private static final Log log = Log.createLog(ImporterResultPane.class);

	private JLabel lblInfo = new JLabel("..."); 
	private JButton btnBack = new JButton("Back");
	private JButton btnDone = new JButton("Add To Portfolio");
	private final TradeTableView tradeTableView = new TradeTableView();
	
	public ImporterResultPane(String pName, TFrame pFrame) {
		super(pName, pFrame);
		tradeTableView.customizeLog(ImporterResultPane.class.getSimpleName());
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		this.add(getCenterComponent(), BorderLayout.CENTER);
		this.add(getBottomComponent(), BorderLayout.SOUTH);
	}

	protected JComponent getCenterComponent() {
		JScrollPane scroll = tradeTableView.getScrollPane();
		scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		p.add(scroll, BorderLayout.CENTER);
		return p;
	}
	
	protected JComponent getBottomComponent() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		p.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		p.add(getLabelInfo());
		p.add(Box.createHorizontalGlue());
		p.add(Box.createHorizontalStrut(20));
		p.add(Box.createHorizontalGlue());
		p.add(getButtonBack());
		p.add(Box.createHorizontalStrut(20));
		p.add(getButtonDone());
		// The pane registers itself on both buttons here, so actionPerformed below tells them
		// apart by event source.
		btnBack.addActionListener(this);
		btnDone.addActionListener(this);
		return p;
	}
	
	protected JButton getButtonBack() {
		return btnBack;
	}
	
	protected JButton getButtonDone() {
		return btnDone;
	}

	protected JLabel getLabelInfo() {
		return lblInfo;
	}

	/**
	 * Expects the FINAL list to be stored already; ImporterShowPane puts it there just before
	 * moving on to this pane.
	 */
	public void reinit() {
		@SuppressWarnings("unchecked")
		List<Trade> listFinal = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());
		getLabelInfo().setText("Number of Trades: " + listFinal.size());
		tradeTableView.reinit(listFinal);
	}
	
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == getButtonDone()) {
			Portfolio portfolio = getWorkspace().getCurrentPortfolio();
			TradeTableView view = (TradeTableView) getResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key());
			@SuppressWarnings("unchecked")
			List<Trade> listFinal = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());
			for (Trade t : listFinal)
				t.clearFlags();
			List<Trade> acceptList = new ArrayList<Trade>(listFinal.size());
			List<Trade> ignoreList = new ArrayList<Trade>();
			PortfolioFilter filter = portfolio.createFilter(getPaneFrame().getConfiguration().getEdition());
			// The filter splits the whole list into accepted and ignored trades, using the current
			// portfolio and the configured edition.
			filter.filter(listFinal, acceptList, ignoreList);
			// If nothing was rejected, the accepted trades are added without asking the user.
			if (ignoreList.size() == 0) {
				portfolio.addAll(acceptList);
				view.addAll(acceptList);
			} else {
				Configuration config = getPaneFrame().getConfiguration();
				String message = 
					new StringBuilder("<html>")
						.append(config.getName()).append(" ")
						.append(config.getEdition().getFullName()).append(": ")
						.append(filter.info()).append(".")
						.append("<br>The following stock and option trades cannot be added to your portfolio.")
						.append("</html>")
						.toString();
				TradeViewer optPane = new TradeViewer("Trade Filter", getPaneFrame(), ignoreList, message);
				optPane.show();
				// Any choice other than OK leaves the portfolio and the shared view unchanged and
				// keeps this dialog open.
				if (optPane.getOptionMade() != TradeViewer.OK_OPTION) {
					return;
				} else {
					portfolio.addAll(acceptList);
					view.addAll(acceptList);
				}
			}
			// adjustOrder reports whether it reordered the portfolio's list; only then is the
			// shared table reloaded from that list, so its rows follow the new order.
			if (TradeUtility.adjustOrder(portfolio.getTradeList()))
				view.reinit(portfolio.getTradeList());
			// The log call uses a printf-style pattern, so %d takes the number of accepted trades.
			log.info("Added %d trades to portfolio%n", acceptList.size());
			// Closes the dialog that holds the done button, which ends the import.
			TWidget.disposeContainingDialog(getButtonDone());
		} else if (event.getSource() == getButtonBack()) {
			this.back(false);
		}
	}
	
}
