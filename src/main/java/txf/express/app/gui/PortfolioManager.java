/*
 * Shows the current portfolio on the Portfolio tab and publishes its trade table as a resource. It
 * also joins the shared list of listeners that are told when the portfolio changes. A change
 * notice is not acted on at once: the refresh is queued on the Swing event thread, then reads the
 * name, trade count and trades again. Save writes the current portfolio and then the workspace;
 * the other button shows the chooser stored under PORTFOLIO_CHOOSER.
 */
package txf.express.app.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import txf.express.core.Portfolio;
import txf.express.core.ResourceKeys;
import txf.express.event.ReinitEvent;
import txf.express.event.ReinitListener;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.table.TradeTableView;

/**
 * The Portfolio tab: the current portfolio's name and trades, published as
 * {@link ResourceKeys#PORTFOLIO_TRADE_TABLE_VIEW}, with buttons to save it and to open the {@link PortfolioChooser}.
 */
public class PortfolioManager extends TPane implements ReinitListener {
  private static final long serialVersionUID = 1L;

  private final TradeTableView tradeTableView = new TradeTableView();
  private final JLabel lblInfo = new JLabel();
  private final JButton btnSave = new JButton("Save");
  private final JButton btnChoose = new JButton("Portfolios ...");

  public PortfolioManager(String pName, TFrame pFrame) {
    super(pName, pFrame);
    putResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key(), tradeTableView);

    // The listener list is shared through the resources: the first pane to need it creates and
    // stores it, and later panes add to the same list.
    @SuppressWarnings("unchecked")
    List<ReinitListener> reinitListeners = (List<ReinitListener>) getResource(ResourceKeys.PORTFOLIO_CHANGE_LISTENERS.key());
    if (reinitListeners == null) {
      reinitListeners = new ArrayList<ReinitListener>();
      putResource(ResourceKeys.PORTFOLIO_CHANGE_LISTENERS.key(), reinitListeners);
    }
    reinitListeners.add(this);

    btnSave.addActionListener(this);
    btnChoose.addActionListener(this);
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
    top.add(lblInfo);
    top.add(btnSave);
    top.add(btnChoose);

    setLayout(new BorderLayout(5, 5));
    setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    add(top, BorderLayout.NORTH);
    add(tradeTableView.getScrollPane(), BorderLayout.CENTER);
  }

  @Override
  public void reinit() {
    super.reinit();
    // With no current portfolio, the label and table keep what they showed before.
    Portfolio p = getWorkspace().getCurrentPortfolio();
    if (p != null) {
      // For example "Portfolio: Default    Trades: 12".
      lblInfo.setText("Portfolio: " + p.getName() + "    Trades: " + p.getTradeList().size());
      tradeTableView.reinit(p.getTradeList());
    }
  }

  /**
   * The portfolio changed, or trades were added or removed. The view is read again from the portfolio
   * once the change's sender is done (the importer also adds its trades to the view).
   */
  @Override
  public void reinitPerformed(ReinitEvent event) {
    // invokeLater makes reinit run after the event now being handled has finished, on the event
    // thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        reinit();
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == btnChoose) {
      ((PortfolioChooser) getResource(ResourceKeys.PORTFOLIO_CHOOSER.key())).show();
    } else if (event.getSource() == btnSave) {
      try {
        // The portfolio is saved before the workspace; a failure in either is shown in a dialog
        // instead of being thrown.
        getWorkspace().getCurrentPortfolio().save();
        getWorkspace().save();
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), getPaneName(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
