/*
 * Drives the running Swing program end to end: each test points user.dir at a temporary folder,
 * builds a new program, clicks through its terms screen, adds four trades, then opens a Tools
 * widget from its launch pad and checks the files written, the portfolio or the trade table. Modal
 * dialogs block the click that opens them, so a Swing Timer polls for the expected window and
 * answers it on the event thread while that click is still waiting. Components are found by a
 * depth-first search on type and predicate. After each test every window is disposed and user.dir
 * is restored.
 */
package txf.express.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Order;
import txf.Trade;
import txf.express.app.TXFExpress;
import txf.express.app.gui.WorkspacePane;
import txf.express.core.Portfolio;
import txf.express.core.ResourceKeys;
import txf.express.gui.TWidget;
import txf.express.table.TradeTableView;
import txf.express.util.DateUtility;

/** The Tools widgets (but the importer and the TXF viewer) and the Help tab, driven as the program builds them. */
public class ToolsScreensTest {

  /**
   * JUnit creates a new folder before each test and deletes it afterwards, so every program
   * instance starts from an empty home folder.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Saved in start and put back in stop, because user.dir is a JVM-wide property that later tests
   * in the same run would otherwise inherit.
   */
  private String userDir;
  private TXFExpress app;
  private WorkspacePane workspacePane;
  private Portfolio portfolio;

  /**
   * Only date, order, symbol, quantity and price are set; commission and net amount stay 0, which
   * is why the exported rows carry 0.0 in those columns.
   */
  private static Trade trade(String date, Order order, String symbol, double qty, double price) throws Exception {
    Trade t = new Trade();
    t.date = DateUtility.parseDate(date);
    t.order = order;
    t.symbol = symbol;
    t.qty = qty;
    t.price = price;
    return t;
  }

  /** The program started in a new home folder, its terms accepted, with four trades of two stocks */
  @Before
  public void start() throws Exception {
    userDir = System.getProperty("user.dir");
    // Must come before the TXFExpress constructor, so that anything it reads from user.dir during
    // startup sees the temporary folder.
    System.setProperty("user.dir", home.getRoot().getAbsolutePath());
    app = new TXFExpress();
    workspacePane = (WorkspacePane) app.getResource(ResourceKeys.UI_WORKSPACE_PANE.key());
    edt(() -> {
      // The terms screen has to be accepted before the frame is shown; both steps run on the event
      // thread.
      find(app.getFrame(), AbstractButton.class, b -> "ACCEPT".equals(b.getText())).doClick();
      app.getFrame().setVisible(true);
    });
    portfolio = app.getWorkspace().getCurrentPortfolio();
    // Two symbols and four trades: three in 2011 and one in 2012, which lets the exporter tests
    // tell a year selection from a date range.
    portfolio.addAll(Arrays.asList(
        trade("01/03/2011", Order.BUY, "IBM", 100, 150),
        trade("06/01/2011", Order.SELL, "IBM", 50, 160),
        trade("02/01/2011", Order.BUY, "MSFT", 200, 28),
        trade("03/01/2012", Order.SELL, "IBM", 50, 170)));
  }

  @After
  public void stop() throws Exception {
    // Disposes every window, including dialogs that a failing test left open, so the next test
    // starts with none showing.
    edt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    System.setProperty("user.dir", userDir);
  }

  private static void edt(Runnable r) throws Exception {
    // Blocks until r has run on the event thread and wraps any exception from r in
    // InvocationTargetException; calling it from the event thread itself throws an Error.
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Tests each child before its descendants and returns the first match in component order, or
   * null. The predicate sees every component visited, and the splitter test relies on this to
   * collect all text fields.
   */
  private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && p.test(type.cast(child))) {
        return type.cast(child);
      }
      T found = (child instanceof Container) ? find((Container) child, type, p) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static AbstractButton button(Container c, String text) {
    return find(c, AbstractButton.class, b -> text.equals(b.getText()));
  }

  /**
   * Returns the first window from Window.getWindows() that is showing and that which accepts, or
   * null; hidden and disposed windows are skipped.
   */
  private static Window showing(Predicate<Window> which) {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && which.test(w)) {
        return w;
      }
    }
    return null;
  }

  private static Predicate<Window> holding(Class<? extends Component> type) {
    return w -> find(w, type, c -> true) != null;
  }

  /** Answers, on the event thread, the first window that {@code which} accepts once it shows: modal dialogs wait on it */
  private static Timer answer(Predicate<Window> which, Consumer<Window> how) {
    // Fires every 100 ms on the event thread. A modal dialog runs a nested event loop, so the
    // timer keeps firing while doClick is blocked inside the dialog's setVisible.
    Timer timer = new Timer(100, null);
    timer.addActionListener(e -> {
      Window w = showing(which);
      if (w != null) {
        // Stopped before answering, so the window is handled only once and click can read
        // isRunning to tell whether it was answered.
        timer.stop();
        how.accept(w);
      }
    });
    timer.start();
    return timer;
  }

  /** Clicks a button that opens a modal dialog, {@code how} answering it; true when it was answered */
  private static boolean click(AbstractButton b, Predicate<Window> which, Consumer<Window> how) throws Exception {
    // Started before the click so it is already polling when the dialog appears.
    Timer timer = answer(which, how);
    edt(b::doClick);
    // invokeAndWait returns only after the click has finished, so a timer that is still running
    // means no matching window was ever shown.
    boolean answered = !timer.isRunning();
    timer.stop();
    return answered;
  }

  /** Opens a widget from its launch pad on the Tools tab; its modal dialog stays up while the test runs */
  private JDialog open(String widgetName) throws Exception {
    // Launch pad buttons show the widget name as multi-line HTML, so the label is built the same
    // way to match the button by its text.
    AbstractButton pad = button(workspacePane.getTabWidgets(), TWidget.getMultiLineHtmlText(widgetName));
    // invokeLater rather than edt, because the widget's modal dialog would block invokeAndWait
    // until the dialog closed.
    SwingUtilities.invokeLater(pad::doClick);
    // Polls up to 100 times, 100 ms apart, which gives the dialog about ten seconds to appear.
    for (int i = 0; i < 100; i++) {
      Window w = showing(d -> d instanceof JDialog && widgetName.equals(((JDialog) d).getTitle()));
      if (w != null) {
        // An empty round trip through the event queue lets events queued while the dialog opened
        // run before the test reads its components.
        edt(() -> { });
        return (JDialog) w;
      }
      Thread.sleep(100);
    }
    throw new AssertionError(widgetName + " did not open");
  }

  private static boolean saveAs(AbstractButton b, File file) throws Exception {
    // setSelectedFile followed by approveSelection closes the chooser as if the user had confirmed
    // that file.
    return click(b, holding(JFileChooser.class), w -> {
      JFileChooser chooser = find(w, JFileChooser.class, c -> true);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  private static List<String> lines(File file) throws Exception {
    return Files.readAllLines(file.toPath());
  }

  @Test
  public void exporterWritesTheTradesOfAYearOrOfAPeriodToASpreadsheet() throws Exception {
    JDialog dialog = open("Data Exporter");
    // The test reaches into the pane's fields (cbYears, frField, toField, btnSearch) instead of
    // clicking through the layout.
    DataExporter.Pane pane = find(dialog, DataExporter.Pane.class, p -> true);
    AbstractButton export = button(dialog, "Export To Spreadsheet");

    // The year 2011 selects the three 2011 trades in their added order and leaves out the 2012
    // sale.
    edt(() -> pane.cbYears.setSelectedItem("2011"));
    File year = new File(home.getRoot(), "year2011.csv");
    assertTrue(saveAs(export, year));
    assertEquals(Arrays.asList(Trade.csvHeader(),
        "01/03/2011,Buy,IBM,100.0,150.0,0.0,0.0,IBM",
        "06/01/2011,Sell,IBM,50.0,160.0,0.0,0.0,IBM",
        "02/01/2011,Buy,MSFT,200.0,28.0,0.0,0.0,MSFT"), lines(year));

    // Both ends of the range are inclusive: the sales on 06/01/2011 and 03/01/2012 are exported,
    // while the earlier MSFT buy and the IBM buy are not.
    edt(() -> {
      pane.frField.setText("06/01/2011");
      pane.toField.setText("03/01/2012");
      pane.btnSearch.doClick();
    });
    // Given without an extension; the file is read back as period.csv, so the exporter appends the
    // suffix.
    File period = new File(home.getRoot(), "period");
    assertTrue(saveAs(export, period));
    assertEquals(Arrays.asList(Trade.csvHeader(),
        "06/01/2011,Sell,IBM,50.0,160.0,0.0,0.0,IBM",
        "03/01/2012,Sell,IBM,50.0,170.0,0.0,0.0,IBM"), lines(new File(home.getRoot(), "period.csv")));

    edt(button(dialog, "Quit")::doClick);
    // Quit disposes the dialog, so it is no longer displayable.
    assertFalse(dialog.isDisplayable());
  }

  /**
   * Print asks the system for its print dialog; where there is no printer (Xvfb) the system says so in
   * its own message instead. Either is closed here as a user would cancel it.
   */
  @Test
  public void printerAndExporterPrintReachThePrintDialog() throws Exception {
    // Accepts either the JDK's print service dialog or an option pane whose message mentions
    // print, and both are closed by disposing them.
    Predicate<Window> printDialog = w -> w.getClass().getName().equals("sun.print.ServiceDialog")
        || find(w, JOptionPane.class, o -> String.valueOf(o.getMessage()).contains("print")) != null;
    for (String widgetName : new String[] { "Printer", "Data Exporter" }) {
      JDialog dialog = open(widgetName);
      assertTrue(widgetName, click(button(dialog, "Print"), printDialog, Window::dispose));
      // Closing the print dialog must leave the widget's own dialog up.
      assertTrue(widgetName, dialog.isShowing());
      edt(button(dialog, "Quit")::doClick);
    }
  }

  @Test
  public void stockSplitterSplitsASymbol2For1OverADateRange() throws Exception {
    JDialog dialog = open("Stock Splitter");
    edt(() -> {
      find(dialog, JComboBox.class, c -> true).setSelectedItem("IBM");
      List<JTextField> fields = new ArrayList<JTextField>();
      // The predicate adds each text field and returns false, so find visits them all and fields
      // ends up in component order: from date, to date, then the two ratio fields (2 for 1).
      find(dialog, JTextField.class, f -> !fields.add(f));
      fields.get(0).setText("01/01/2011");
      fields.get(1).setText("12/31/2011");
      AbstractButton search = button(dialog, "Search");
      // Sent as a raw MOUSE_CLICKED event at (5, 5) rather than through doClick, which fires only
      // action events and no mouse events.
      search.dispatchEvent(new MouseEvent(search, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      fields.get(2).setText("2");
      fields.get(3).setText("1");
      button(dialog, "Split").doClick();
    });
    // Update Portfolio asks for confirmation in an option pane; the timer clicks Yes, and the
    // widget's dialog then closes.
    assertTrue(click(button(dialog, "Update Portfolio"), holding(JOptionPane.class), w -> button(w, "Yes").doClick()));
    assertFalse(dialog.isDisplayable());

    // Lets table updates that were queued by the portfolio change run before the model is read.
    edt(() -> { });
    TableModel shown = ((TradeTableView) app.getResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key())).getMainTable().getModel();
    List<String> rows = new ArrayList<String>();
    for (int r = 0; r < shown.getRowCount(); r++) {
      // Columns 0, 2, 3 and 4 give date, symbol, quantity and price.
      rows.add(shown.getValueAt(r, 0) + " " + shown.getValueAt(r, 2) + " " + shown.getValueAt(r, 3) + " @ " + shown.getValueAt(r, 4));
    }
    // Sorted as strings so the check does not depend on row order. The 2011 IBM trades split 2 for
    // 1: 100 @ 150 becomes 200 @ 75 and 50 @ 160 becomes 100 @ 80, while the 2012 sale and MSFT
    // stay as they were.
    rows.sort(null);
    assertEquals(Arrays.asList("01/03/2011 IBM 200.0 @ 75.0", "02/01/2011 MSFT 200.0 @ 28.0",
        "03/01/2012 IBM 50.0 @ 170.0", "06/01/2011 IBM 100.0 @ 80.0"), rows);
  }

  @Test
  public void duplicateManagerRemovesATradeImportedTwice() throws Exception {
    // A second copy of the MSFT buy gives five trades, one of them a duplicate.
    portfolio.addAll(Arrays.asList(trade("02/01/2011", Order.BUY, "MSFT", 200, 28)));
    JDialog dialog = open("Duplicate Manager");
    assertTrue(find(dialog, JLabel.class, l -> l.getText().equals("Number of Duplicate Trades: 1")) != null);

    edt(button(dialog, "Remove Duplicates")::doClick);
    // Removal brings the portfolio back to four trades with one MSFT, and the shown table follows.
    assertEquals(4, portfolio.getTradeList().size());
    assertEquals(1, portfolio.getTradeList().stream().filter(t -> t.getSymbol().equals("MSFT")).count());
    assertEquals(4, ((TradeTableView) app.getResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key())).getMainTable().getRowCount());
    assertTrue(find(dialog, JLabel.class, l -> l.getText().equals("Number of Duplicate Trades: 0")) != null);
    edt(button(dialog, "Quit")::doClick);
  }

  @Test
  public void helpPageShowsTheEditionAndItsLimitAndFollowsALink() throws Exception {
    // The Help tab is selected by its position, index 3.
    edt(() -> workspacePane.getTabbedPane().setSelectedIndex(3));
    JEditorPane page = find(workspacePane.getTabHelp(), JEditorPane.class, p -> true);
    // Plain text of the document model, without markup, so offsets below are model positions.
    String text = page.getDocument().getText(0, page.getDocument().getLength());
    assertTrue(text.contains("Demo Edition"));
    assertTrue(text.contains("Maximum 2 stocks, Maximum 10 trades (Per Portfolio)"));

    // the broker list's link to Charles Schwab's download help, further down
    int link = text.indexOf("Charles Schwab");
    // The first occurrence of the name is the link and the second, found by searching from link +
    // 1, is the anchor it scrolls to.
    int target = text.indexOf("Charles Schwab", link + 1);
    edt(() -> {
      try {
        // link + 2 falls inside the link text; the click lands one pixel right of that character,
        // halfway down its line.
        Rectangle r = page.modelToView(link + 2);
        page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // Scrolling to the anchor is queued on the event thread, so this round trip waits for it
    // before the visible area is read.
    edt(() -> { });
    Rectangle visible = page.getVisibleRect();
    // A y above 0 means the page scrolled down from the top, and the anchor's position now lies
    // inside the view.
    assertTrue(visible.y > 0);
    assertTrue(visible.contains(page.modelToView(target).getLocation()));
  }
}
