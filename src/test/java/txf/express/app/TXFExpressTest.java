/*
 * Drives the Swing application with user.dir pointed at a temporary folder, so app.properties and
 * the work folder are written there and each test starts empty. It checks three things. The terms
 * pane is shown until it is accepted, and a saved acceptance skips it. Portfolios can be created,
 * opened, renamed, deleted and reloaded. A save that fails on exit is reported, and the user may
 * choose to stay. Each new TXFExpress made after save() is checked against what the previous
 * instance stored.
 */
package txf.express.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Order;
import txf.Trade;
import txf.express.app.gui.PortfolioChooser;
import txf.express.app.gui.WorkspacePane;
import txf.express.core.Portfolio;
import txf.express.core.ResourceKeys;
import txf.express.gui.TWidget;
import txf.express.gui.TermsPane;
import txf.express.table.TradeTableView;
import txf.express.util.DateUtility;

public class TXFExpressTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Original user.dir, restored after each test so that later tests see it again.
   */
  private String userDir;

  @Before
  public void setHome() {
    userDir = System.getProperty("user.dir");
    // The assertions below look for the app's files under this temporary root.
    System.setProperty("user.dir", home.getRoot().getAbsolutePath());
  }

  @After
  public void resetHome() {
    System.setProperty("user.dir", userDir);
  }

  /**
   * Depth-first search for the first button with exactly this text, or null when there is none. A
   * nested match is searched for twice, once to test it and once to return it.
   */
  private static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        return (AbstractButton) child;
      }
      if (child instanceof Container && button((Container) child, text) != null) {
        return button((Container) child, text);
      }
    }
    return null;
  }

  /**
   * IBM trades of 10 shares at 100; only the date and the order vary.
   */
  private static Trade trade(String date, Order order) throws Exception {
    Trade t = new Trade();
    t.date = DateUtility.parseDate(date);
    t.order = order;
    t.symbol = "IBM";
    t.qty = 10;
    t.price = 100;
    return t;
  }

  @Test
  public void termsComeFirstUntilAcceptedThenTheWorkspace() throws Exception {
    TXFExpress app = new TXFExpress();
    Container content = app.getFrame().getContentPane();
    TermsPane terms = (TermsPane) app.getResource(ResourceKeys.UI_TERMS_PANE.key());
    assertSame(terms, content.getComponent(0));

    // Accepting replaces the terms pane with the workspace as the first component of the content
    // pane.
    button(terms, "ACCEPT").doClick();
    WorkspacePane workspacePane = (WorkspacePane) content.getComponent(0);
    JTabbedPane tabs = workspacePane.getTabbedPane();
    assertEquals(4, tabs.getTabCount());
    assertEquals("Portfolio", tabs.getTitleAt(0));
    assertEquals("Help", tabs.getTitleAt(3));
    // The tab widget's label is the HTML that TWidget.getMultiLineHtmlText builds, so the search
    // text must be built the same way.
    assertTrue(button(workspacePane.getTabWidgets(), TWidget.getMultiLineHtmlText("TXF Viewer")) != null);

    // what exit() saves: the next start goes straight to the workspace
    app.save();
    assertTrue(new File(home.getRoot(), "app.properties").exists());
    assertTrue(new File(home.getRoot(), "work/.workspace.xml").exists());
    TXFExpress next = new TXFExpress();
    assertNull(next.getResource(ResourceKeys.UI_TERMS_PANE.key()));
    assertTrue(next.getFrame().getContentPane().getComponent(0) instanceof WorkspacePane);
  }

  @Test
  public void portfoliosAreCreatedSwitchedRenamedDeletedAndKept() throws Exception {
    TXFExpress app = new TXFExpress();
    PortfolioChooser chooser = (PortfolioChooser) app.getResource(ResourceKeys.PORTFOLIO_CHOOSER.key());
    TradeTableView view = (TradeTableView) app.getResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key());
    Portfolio first = app.getWorkspace().getCurrentPortfolio();
    assertEquals(PortfolioChooser.DEFAULT_PORTFOLIO, first.getName());

    Portfolio second = chooser.createPortfolio("Second");
    chooser.openPortfolio(second);
    second.addAll(Arrays.asList(trade("01/03/2011", Order.BUY), trade("06/01/2012", Order.SELL)));
    // An empty task run with invokeAndWait returns only after events already queued on the event
    // thread, such as table updates, have run.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertEquals(2, view.getModel().getRowCount());
    chooser.openPortfolio(first);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertEquals(0, view.getModel().getRowCount());

    chooser.renamePortfolio(second, "Trading");
    File work = new File(home.getRoot(), "work");
    // Renaming moves the portfolio's folder: Trading exists and Second no longer does.
    assertTrue(new File(work, "Trading/Portfolio.xml").exists());
    assertFalse(new File(work, "Second").exists());
    // Deleting the open portfolio makes the one that remains current.
    chooser.deletePortfolio(first);
    assertSame(second, app.getWorkspace().getCurrentPortfolio());

    app.save();
    Portfolio[] kept = new TXFExpress().getWorkspace().getPortfolios();
    assertEquals(1, kept.length);
    assertEquals("Trading", kept[0].getName());
    assertEquals(2, kept[0].getTradeList().size());
  }

  @Test
  public void aSaveThatFailsOnCloseIsToldAndTheUserMayStay() throws Exception {
    TXFExpress app = new TXFExpress();
    // A directory named .workspace.xml makes writing that file fail, which drives exit into its
    // error dialog.
    assertTrue(new File(home.getRoot(), "work/.workspace.xml").mkdirs());
    final int[] exits = new int[1];
    // Each exit attempt is counted and then refused with an exception, so System.exit cannot end
    // the test JVM; all other permissions are allowed.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkExit(int status) {
        exits[0]++;
        throw new SecurityException("exit");
      }

      @Override
      public void checkPermission(java.security.Permission perm) { }
    });
    try {
      // exit runs on the event thread, where its modal dialog blocks, so the test thread polls for
      // the dialog instead of waiting on the call.
      SwingUtilities.invokeLater(app::exit);
      JOptionPane shown = null;
      // Polls up to 100 times at 50 ms, about five seconds, for a showing dialog and takes its
      // first content component as the option pane.
      for (int i = 0; i < 100 && shown == null; i++) {
        Thread.sleep(50);
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()) {
            shown = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          }
        }
      }
      // The message must name the file that could not be saved.
      assertTrue(shown != null && String.valueOf(shown.getMessage()).contains(".workspace.xml"));
      final AbstractButton no = button(shown, "No");
      // No is clicked on the event thread, and the empty task that follows lets anything it queued
      // run before the exit count is read.
      SwingUtilities.invokeAndWait(no::doClick);
      SwingUtilities.invokeAndWait(() -> { });
      assertEquals(0, exits[0]);
    } finally {
      // Removed in finally so that later tests and the JVM can exit normally.
      System.setSecurityManager(null);
    }
  }
}
