/*
 * Provides a dialog for reviewing and removing duplicate trades from the workspace's current
 * portfolio. The pane keeps its working list of duplicates in a shared resource slot. It fills
 * that list on demand from Portfolio.findDuplicates and marks each found trade with the model's
 * include flag so the highlighter shows it. Remove Duplicates deletes the still-chosen trades from
 * the portfolio, refreshes the portfolio's trade table view and keeps the rest as the new working
 * list. Quit clears both flags from the cached trades before closing the dialog.
 */
package txf.express.app.widgets;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Trade;
import txf.TradeFlag;
import txf.express.core.Portfolio;
import txf.express.core.ResourceKeys;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.table.TradeSelectableHighlighter;
import txf.express.table.TradeTableSelectableModel;
import txf.express.table.TradeTableView;
import txf.express.util.ResourceFinder;
import txf.util.Log;

public class DuplicateManager extends TWidget {
	private static final Log log = Log.createLog(DuplicateManager.class);

	public DuplicateManager(TFrame widgetFrame) {
		this("Duplicate Manager", widgetFrame);
	}

	public DuplicateManager(String widgetName, TFrame widgetFrame) {
		super(widgetName, widgetFrame);
	}

	@Override
	public ImageIcon getLaunchImageIcon() {
		return ResourceFinder.deduplicatorImageIcon;
	}

	@Override
	protected TPane createActionPane() {
		if (actionPane == null)
			actionPane = new Pane(getWidgetName(), getWidgetFrame());
		return actionPane;
	}

	public static class Pane extends TPane {
		private static final long serialVersionUID = 1L;

		private JLabel lblInfo;
		private JButton btnQuit;
		private JButton btnRemoveDuplicates;
		private TradeTableView tradeTableView;
		private TradeTableSelectableModel duplicateModel;

		public Pane(String pName, TFrame pFrame) {
			super(pName, pFrame);

			lblInfo = new JLabel("...");
			btnQuit = new JButton("Quit");
			btnRemoveDuplicates = new JButton("Remove Duplicates");

			// A trade counts as chosen when it has the DUPLICATE flag and lacks IGNORED, and the
			// highlighter receives the same two flags as the model.
			duplicateModel = new TradeTableSelectableModel(TradeFlag.DUPLICATE, TradeFlag.IGNORED);
			duplicateModel.setHighlighter(new TradeSelectableHighlighter(duplicateModel.getIncludeFlag(), duplicateModel.getExcludeFlag()));
			tradeTableView = new TradeTableView();
			tradeTableView.setModel(duplicateModel);
			tradeTableView.customizeLog(DuplicateManager.class.getSimpleName());

			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

			add(getCenterComponent(), BorderLayout.CENTER);
			add(getBottomComponent(), BorderLayout.SOUTH);
		}

		private JComponent getCenterComponent() {
			JScrollPane scroll = tradeTableView.getScrollPane();
			scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));

			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			p.add(scroll, BorderLayout.CENTER);

			return p;
		}

		private JComponent getBottomComponent() {
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			p.add(getLabelInfo());
			p.add(Box.createHorizontalGlue());
			p.add(Box.createHorizontalStrut(20));
			p.add(Box.createHorizontalGlue());
			p.add(getButtonRemoveDuplicates());
			p.add(Box.createHorizontalStrut(20));
			p.add(getButtonQuit());

			// Listeners are attached here, so this method must run only once per pane, or each
			// click would fire actionPerformed more than once.
			getButtonRemoveDuplicates().addActionListener(this);
			getButtonQuit().addActionListener(this);

			return p;
		}

		protected JLabel getLabelInfo() {
			return lblInfo;
		}

		protected JButton getButtonQuit() {
			return btnQuit;
		}

		protected JButton getButtonRemoveDuplicates() {
			return btnRemoveDuplicates;
		}

		/**
		 * Here we always get the working list. If a current portfolio is selected,
		 * then we get all its existing duplicates before continuing. We use
		 * flags to mark the duplicates so that the view by tradeSelectableHighlighter
		 * will be in effect. 
		 */
		@SuppressWarnings("unchecked")
		protected List<Trade> getWorkingList() {
			// A null resource means no list is cached yet; once a list is stored, later calls
			// return that same list object without rescanning the portfolio.
			List<Trade> aList = (List<Trade>) (getResource(ResourceKeys.DUPLICATE_MANAGER_TRADE_LIST.key()));
			if (aList == null) {
				Portfolio p = getPaneFrame().getWorkspace().getCurrentPortfolio();
				if (p != null) {
					aList = p.findDuplicates();

					for (Trade t : aList) {
						t.setFlag(duplicateModel.getIncludeFlag());
						t.clearFlag(duplicateModel.getExcludeFlag());
					}
				} else
					aList = new ArrayList<Trade>(0);

				// The result is cached even when empty, so without a current portfolio the label
				// shows zero until reinit runs.
				putResource(ResourceKeys.DUPLICATE_MANAGER_TRADE_LIST.key(), aList);
			}

			return aList;
		}

		@Override
		public void reinit() {
			// Clearing the cached list forces getWorkingList below to rescan, and that rescan
			// marks its own result after the loop here has marked the trades found now.
			putResource(ResourceKeys.DUPLICATE_MANAGER_TRADE_LIST.key(), null);

			Portfolio p = getPaneFrame().getWorkspace().getCurrentPortfolio();
			if (p != null) {
				List<Trade> dupList = p.findDuplicates();
				for (Trade t : dupList) {
					t.setFlag(duplicateModel.getIncludeFlag());
					t.clearFlag(duplicateModel.getExcludeFlag());
				}
			}

			reinit(getWorkingList());
		}

		private void reinit(List<Trade> dupList) {
			// The label and the table are both driven from the list passed in, so after a removal
			// they show only the remaining trades.
			getLabelInfo().setText("Number of Duplicate Trades: " + dupList.size());

			tradeTableView.reinit(dupList);
		}

		/**
		 * Remove Duplicates splits the working list into chosen trades (include flag set, exclude
		 * flag absent) and the rest. It removes the chosen trades from the current portfolio and
		 * makes the rest the new working list; for example, 5 duplicates with 3 chosen remove 3
		 * trades and leave the label at 2. Quit unmarks the cached trades and closes the dialog.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == getButtonRemoveDuplicates()) {
				List<Trade> listSelected = new ArrayList<Trade>(100);
				List<Trade> listUnselected = new ArrayList<Trade>(100);

				for (Trade t : getWorkingList()) {
					if (t.hasFlag(duplicateModel.getIncludeFlag()) && !(t.hasFlag(duplicateModel.getExcludeFlag())))
						listSelected.add(t);
					else
						listUnselected.add(t);
				}

				if (listSelected.size() > 0) {
					Portfolio p = getPaneFrame().getWorkspace().getCurrentPortfolio();

					if (p != null) {
						// Each chosen trade's symbol gets a ".REMOVE" suffix, and this happens
						// only when a portfolio exists.
						for (Trade t : listSelected)
							t.symbol = t.symbol + ".REMOVE";

						p.removeAll(listSelected);
					}

					// The portfolio's own table view is looked up through the shared resources and
					// rebuilt from the portfolio's updated trade list, if both exist.
					TradeTableView view = (TradeTableView) (getResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key()));
					if (view != null && p != null)
						view.reinit(p.getTradeList());
				}

				// The remaining trades replace the cache even when nothing was removed, so
				// getWorkingList returns them without a rescan.
				putResource(ResourceKeys.DUPLICATE_MANAGER_TRADE_LIST.key(), listUnselected);
				log.info("Removed %d duplicate trades%n", listSelected.size());

				reinit(listUnselected);
			} else if (event.getSource() == getButtonQuit()) {
				List<Trade> aList = (List<Trade>) (getResource(ResourceKeys.DUPLICATE_MANAGER_TRADE_LIST.key()));

				if (aList != null) {
					// Both flags are cleared so the marks set by this pane do not stay on the
					// trades after the dialog closes.
					for (Trade t : aList) {
						t.clearFlag(duplicateModel.getIncludeFlag());
						t.clearFlag(duplicateModel.getExcludeFlag());
					}
				}

				if (!TWidget.disposeContainingDialog(getButtonQuit()))
					log.error("DuplicateManager.Dialog not found");
			}
		}
	}
}
