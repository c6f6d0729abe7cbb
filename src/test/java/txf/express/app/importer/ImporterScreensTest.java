/*
 * Drives the Data Importer as a user would, through the application's own workspace buttons,
 * dialogs and file chooser, and checks both the trades it shows and what reaches the current
 * portfolio. Each test builds a fresh application whose working directory is a temporary folder,
 * and disposes every window afterwards. Clicks are queued on the event thread and followed by idle
 * rounds. Dialogs are found by polling the open windows, and the importer dialog is kept in a
 * field so a second load in the same test reuses it. Trades are compared as sorted strings made of
 * the first six table columns plus each trade's net.
 */
package txf.express.app.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Broker;
import txf.express.app.TXFExpress;
import txf.express.app.gui.WorkspacePane;
import txf.express.core.ResourceKeys;
import txf.express.core.SoftwareEdition;
import txf.express.gui.TWidget;
import txf.express.table.TradeTable;
import txf.express.table.TradeTableModel;
import txf.express.table.TradeTableView;
import txf.util.DataFormat;

/**
 * Tools &gt; Data Importer driven as a user would: the program's own panes, file chooser and dialogs.
 */
public class ImporterScreensTest {

  /**
   * Temporary folder that becomes the working directory; the CSV files the tests write are created
   * here.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Working directory from before the test, put back in stop.
   */
  private String userDir;
  private TXFExpress app;

  @Before
  public void start() throws Exception {
    userDir = System.getProperty("user.dir");
    // Set before the application is built, so it starts with the temporary folder as its working
    // directory. The trade filter tests depend on the DEMO edition asserted next.
    System.setProperty("user.dir", home.getRoot().getAbsolutePath());
    app = new TXFExpress();
    assertSame(SoftwareEdition.DEMO, app.getConfiguration().getEdition());
  }

  @After
  public void stop() throws Exception {
    // Disposing on the event thread also closes any dialog a failed test left open, so no window
    // carries over to the next test.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (Window w : Window.getWindows()) {
          w.dispose();
        }
      }
    });
    System.setProperty("user.dir", userDir);
  }

  // ---- driving the screens ----

  private static void idle() throws Exception {
    // Two empty rounds through the event thread: a click queued just before runs in the first, and
    // events it posts get their turn in the second. An open modal dialog keeps pumping the queue,
    // so these rounds still return.
    for (int i = 0; i < 2; i++) {
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }
  }

  /** Clicks on the event thread without waiting for what it opens (modal dialogs). */
  private static void click(final AbstractButton b) throws Exception {
    assertNotNull(b);
    // invokeAndWait would not return until a modal dialog opened by the click was closed, which
    // would hang the test thread.
    SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    idle();
  }

  /**
   * Depth-first search that returns the first component of the type, or null if none matches. With
   * text, a button or label must match it exactly; with null text, any component of the type
   * matches.
   */
  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || child instanceof AbstractButton
          && text.equals(((AbstractButton) child).getText())
          || child instanceof JLabel && text.equals(((JLabel) child).getText()))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static AbstractButton button(Container c, String text) {
    return find(c, AbstractButton.class, text);
  }

  /** The showing dialog with this title, or the one holding a component of this type. */
  private static JDialog dialog(String title, Class<? extends Component> holding) throws Exception {
    // Polls up to 100 times, 50 ms apart (about five seconds), because the dialog appears only
    // after the queued click has run; after that the test fails.
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle()))
            && (holding == null || find((JDialog) w, holding, null) != null)) {
          return (JDialog) w;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog " + title);
  }

  /** Closes the JOptionPane of this title, returning its message. */
  private static String message(String title) throws Exception {
    JDialog d = dialog(title, JOptionPane.class);
    // The message is read before OK is clicked, since the click closes the dialog.
    String text = String.valueOf(find(d, JOptionPane.class, null).getMessage());
    click(button(d, "OK"));
    return text;
  }

  private static void select(final JComboBox box, final Object item) throws Exception {
    // Run on the event thread and waited for, so the combo box listeners have fired before the
    // test reads anything.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { box.setSelectedItem(item); } });
  }

  /**
   * Importer dialog opened by the first load in a test; later loads in the same test go straight
   * to Choose File. JUnit makes a new instance for each test, so this starts out null.
   */
  private JDialog importer;

  /** Data Importer: the format, for CSV the broker, then the file as chosen in the file chooser. */
  private void load(DataFormat format, Broker broker, File file) throws Exception {
    if (importer == null) {
      WorkspacePane workspace = (WorkspacePane) app.getResource(ResourceKeys.UI_WORKSPACE_PANE.key());
      // The workspace's tab buttons carry multi-line HTML text, so the label is built the same way
      // to get an exact match.
      click(button(workspace.getTabWidgets(), TWidget.getMultiLineHtmlText("Data Importer")));
      importer = dialog("Data Importer", null);
      click(button(importer, format.getDescription()));
      click(button(importer, "Next"));
      // Only CSV loads pass a broker; the broker box is the first combo box on the page reached by
      // Next.
      if (broker != null) {
        select(find(importer, JComboBox.class, null), broker);
      }
    }
    click(button(importer, "Choose File ..."));
    final JFileChooser chooser = find(dialog(null, JFileChooser.class), JFileChooser.class, null);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The file is set and approved on the chooser itself, on the event thread; approving
        // closes the chooser and hands the file to the importer.
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
    idle();
    // A broker load reads the file on this Next, so it ends one page further on; the
    // unreadable-file test gets its error from this click.
    if (broker != null) {
      click(button(importer, "Next"));
    }
  }

  /** Rows of the trade table in c as shown (date order symbol qty price commission), each with its trade's net. */
  private static List<String> rows(Container c) {
    // Takes the first trade table found under c, which may be the importer dialog, the filter
    // dialog or the portfolio's scroll pane.
    TradeTableModel model = (TradeTableModel) find(c, TradeTable.class, null).getModel();
    List<String> rows = new ArrayList<String>();
    for (int r = 0; r < model.getRowCount(); r++) {
      StringBuilder row = new StringBuilder();
      for (int col = 0; col < 6; col++) {
        row.append(model.getValueAt(r, col)).append(' ');
      }
      // The net is taken from getTradeData at the same index, so this relies on model row r being
      // trade r. Example: a buy of 100 at 10.00 with commission 5 gives 1005.0.
      rows.add(row.append(model.getTradeData().get(r).getNetAmount()).toString());
    }
    // Sorted as strings, so the order is MM/dd/yyyy text order, not date order across years, and
    // does not depend on the table's own sorting.
    Collections.sort(rows);
    return rows;
  }

  private List<String> portfolioRows() throws Exception {
    idle();
    TradeTableView view = (TradeTableView) app.getResource(ResourceKeys.PORTFOLIO_TRADE_TABLE_VIEW.key());
    // The view must show every trade of the current portfolio, with none filtered out.
    assertEquals(app.getWorkspace().getCurrentPortfolio().getTradeList().size(), view.getModel().getRowCount());
    return rows(view.getScrollPane());
  }

  private File file(String name, String text) throws Exception {
    File f = home.newFile(name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
    return f;
  }

  private static File resource(String name) {
    // Sample files come from the formats folder on the test classpath and are used as plain file
    // paths.
    return new File(ImporterScreensTest.class.getResource("/formats/" + name).getPath());
  }

  /** Next, then Add To Portfolio; the importer closes when the trades are added. */
  private void addToPortfolio() throws Exception {
    click(button(importer, "Next"));
    click(button(importer, "Add To Portfolio"));
  }

  // ---- the screens' jobs ----

  @Test
  public void genericCsvOfTwoSymbolsGoesIntoThePortfolioSkippingAnUnparsableRow() throws Exception {
    // Five data rows; the "not a date" row is dropped, leaving four. The sell of 100 at 12.50 less
    // 5 nets 1245.0, and the sell of 50 at 18.00 less 5 nets 895.0.
    load(DataFormat.CSV, Broker.G1, file("g1.csv", "Date,Action,Symbol,Quantity,Price,Commission\n"
        + "03/01/2010,Buy,AAA,100,10.00,5\n04/01/2010,Buy,BBB,50,20.00,5\n"
        + "05/10/2011,Sell,AAA,100,12.50,5\nnot a date,Buy,AAA,10,1,1\n06/01/2011,Sell,BBB,50,18.00,5\n"));
    List<String> expected = Arrays.asList("03/01/2010 Buy AAA 100.0 10.0 5.0 1005.0",
        "04/01/2010 Buy BBB 50.0 20.0 5.0 1005.0", "05/10/2011 Sell AAA 100.0 12.5 5.0 1245.0",
        "06/01/2011 Sell BBB 50.0 18.0 5.0 895.0");
    assertEquals(expected, rows(importer));

    addToPortfolio();
    // Adding closes the importer, and the portfolio then shows the same four rows.
    assertFalse(importer.isShowing());
    assertEquals(expected, portfolioRows());
  }

  @Test
  public void brokerCsvIsReadThroughTheColumnMapping() throws Exception {
    // These headers differ from the G1 layout, so after Next the importer asks which column holds
    // each field.
    load(DataFormat.CSV, Broker.CSV, file("broker.csv", "Trade Date,Ticker,Side,Shares,Fill,Fee\n"
        + "03/01/2010,AAA,Buy,100,10.00,5\n05/10/2011,AAA,Sell,100,12.50,5\n"));
    // the mapping pane: a column number in the box beside each field's label
    String[] fields = { "Date", "Symbol", "Action", "Quantity", "Price", "Commission" };
    for (int i = 0; i < fields.length; i++) {
      JLabel label = find(importer, JLabel.class, fields[i]);
      List<Component> row = Arrays.asList(label.getParent().getComponents());
      // Columns are numbered from 1 in file order: Date 1 (Trade Date), Symbol 2 (Ticker), Action
      // 3 (Side), and so on up to Commission 6 (Fee).
      select((JComboBox) row.get(row.indexOf(label) + 1), i + 1);
    }
    // This Next reads the file through the mapping and lists the trades.
    click(button(importer, "Next"));
    assertEquals("[03/01/2010 Buy AAA 100.0 10.0 5.0 1005.0, 05/10/2011 Sell AAA 100.0 12.5 5.0 1245.0]",
        rows(importer).toString());

    addToPortfolio();
    assertEquals(2, portfolioRows().size());
  }

  @Test
  public void brokerFileThatCannotBeReadIsToldOnNext() throws Exception {
    // The file is never created; the final Next inside load tries to read it, and the error dialog
    // names the missing file.
    load(DataFormat.CSV, Broker.G1, new File(home.getRoot(), "missing.csv"));
    assertTrue(message("Parsing Error").contains("missing.csv"));
  }

  @Test
  public void pastTheDemoLimitTheTradeFilterListsWhatCannotBeAdded() throws Exception {
    // 12 trades of 3 symbols: CCC is a third stock, the eleventh AAA/BBB trade is one too many
    StringBuilder csv = new StringBuilder();
    for (int i = 1; i <= 11; i++) {
      // Odd i gives BBB (six trades) and even i gives AAA (five), so eleven AAA/BBB trades come
      // first and CCC makes the twelfth.
      csv.append(String.format("%02d/01/2010,Buy,%s,1,10,1\n", i, i % 2 == 0 ? "AAA" : "BBB"));
    }
    load(DataFormat.CSV, Broker.G1, file("many.csv", csv.append("12/01/2010,Buy,CCC,1,10,1\n").toString()));
    // The importer lists all twelve; the limit applies only when trades are added.
    assertEquals(12, rows(importer).size());

    click(button(importer, "Next"));
    click(button(importer, "Add To Portfolio"));
    // The filter dialog is modal and opened by Add To Portfolio; nothing is added until its OK is
    // clicked.
    JDialog filter = dialog("Trade Filter", null);
    List<String> ignored = rows(filter);
    assertEquals(2, ignored.size());
    // Rows sort as strings, so the CCC trade dated 12/01 comes second, after the other ignored
    // trade.
    assertTrue(ignored.toString(), ignored.get(1).startsWith("12/01/2010 Buy CCC"));
    assertTrue(app.getWorkspace().getCurrentPortfolio().getTradeList().isEmpty());

    click(button(filter, "OK"));
    List<String> added = portfolioRows();
    // Twelve trades minus the two ignored ones.
    assertEquals(10, added.size());
    assertFalse(added.toString().contains("CCC"));
  }

  @Test
  public void ofxStatementShowsItsTradesCombinesSameDayBuysAndAddsThemWithinTheLimit() throws Exception {
    // OFX loads pass no broker, so load clicks no further Next.
    load(DataFormat.OFX, null, resource("sample.ofx"));
    assertEquals("[01/05/2010 Buy MSFT 100.0 30.0 7.95 3007.95, 01/05/2010 Buy MSFT 50.0 30.5 7.95 1532.95,"
        + " 02/01/2010 Buy IBM 20.0 120.0 7.95 2407.95, 02/10/2010 Buy To Open MSFT100320C30 2.0 1.25 9.75 259.75,"
        + " 02/20/2010 Sell To Close MSFT100320C30 2.0 2.0 9.75 390.25, 03/10/2010 Sell MSFT 150.0 32.0 8.0 4792.0,"
        + " 04/15/2010 Sell IBM 20.0 115.0 7.95 2292.05]", rows(importer).toString());

    // The two buys of 01/05/2010 merge into one: quantity 150, price (3000 + 1525) / 150 =
    // 30.1666..., commission 7.95 + 7.95 = 15.9, net 3007.95 + 1532.95 = 4540.9. Seven rows become
    // six.
    click(button(importer, "Combine Daily Trades"));
    List<String> combined = rows(importer);
    assertEquals(6, combined.size());
    assertTrue(combined.toString(), combined.get(0).startsWith("01/05/2010 Buy MSFT 150.0 30.16"));
    assertTrue(combined.get(0).endsWith(" 15.9 4540.9"));

    // the option is a third symbol in this edition
    click(button(importer, "Next"));
    click(button(importer, "Add To Portfolio"));
    JDialog filter = dialog("Trade Filter", null);
    // Both option rows, the opening and the closing trade, are ignored; in string order the
    // opening one comes first.
    assertEquals(2, rows(filter).size());
    assertTrue(rows(filter).get(0).contains("MSFT100320C30"));
    click(button(filter, "OK"));
    List<String> added = portfolioRows();
    // The six combined rows minus the two option rows.
    assertEquals(4, added.size());
    assertTrue(added.get(0).startsWith("01/05/2010 Buy MSFT 150.0"));
  }

  @Test
  public void qifTradesAreShownAndAddedTheRecordWithoutPriceTakingItFromItsTotal() throws Exception {
    load(DataFormat.QIF, null, resource("sample.qif"));
    List<String> expected = Arrays.asList("01/05/2010 Buy MSFT 100.0 30.0 7.95 3007.95",
        "01/05/2010 Buy MSFT 50.0 30.5 7.95 1532.95", "02/01/2010 Buy IBM 20.0 120.0 7.95 2407.95",
        "03/10/2010 Sell MSFT 150.0 32.0 8.0 4792.0", "04/15/2010 Sell IBM 20.0 115.0 7.95 2292.05");
    // The same stock trades as the OFX sample, without the option pair; the expected list is
    // already in the sorted order rows returns.
    assertEquals(expected, rows(importer));

    addToPortfolio();
    assertEquals(expected, portfolioRows());
  }

  @Test
  public void wrongKindOfFileEndsInInvalidDataAndTheEarlierLoadIsNotAdded() throws Exception {
    load(DataFormat.OFX, null, resource("sample.ofx"));
    assertEquals(7, rows(importer).size());

    // a CSV chosen as OFX: no trades
    load(DataFormat.OFX, null, resource("trades.csv"));
    // The message appears as soon as the file is read, and again when Next is tried.
    assertEquals("No stock and option trade records were found!", message("Invalid Data"));
    click(button(importer, "Next"));
    assertEquals("No stock and option trade records were found!", message("Invalid Data"));
    // The importer stays on the file page, with Choose File still there.
    assertNotNull(button(importer, "Choose File ..."));
    // The seven trades from the first load were never added.
    assertTrue(portfolioRows().isEmpty());
  }
}
