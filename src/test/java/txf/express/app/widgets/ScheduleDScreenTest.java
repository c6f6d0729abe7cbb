/*
 * Drives the Schedule D tab and the TXF Viewer dialog of a freshly built application, with the
 * working directory moved to a temporary folder and the terms accepted. Setup seeds the current
 * portfolio with seven trades. Tests pick 2011 and check the Form 8949 rows and totals with and
 * without wash sales. They export to TXF, CSV and PDF through the application's shared file
 * chooser and read the files back, the PDF as text. The viewer tests load TXF text written here
 * and check record counts, combining, exports and a failing PDF export; dialogs are found by
 * comparing open windows before and after a click.
 */
package txf.express.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Order;
import txf.Trade;
import txf.express.app.TXFExpress;
import txf.express.app.gui.WorkspacePane;
import txf.express.core.ResourceKeys;
import txf.express.gui.TWidget;
import txf.express.gui.TermsPane;
import txf.express.util.DateUtility;

/** The Schedule D tab and the TXF Viewer, driven as the program builds them (DEMO: 2 symbols, 7 trades). */
public class ScheduleDScreenTest {

  /**
   * Working directory during each test, and the folder all exports are written to.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private String userDir;
  private TXFExpress app;
  private WorkspacePane workspacePane;
  /**
   * The application's own chooser, which choose drives for every load and export.
   */
  private JFileChooser chooser;

  private static Trade trade(String symbol, String date, Order order, double qty, double price) throws Exception {
    Trade t = new Trade();
    t.symbol = symbol;
    t.description = symbol;
    t.date = DateUtility.parseDate(date);
    t.order = order;
    t.qty = qty;
    t.price = price;
    // Net is quantity times price with no commission; for example, a sale of 100 at 40 nets 4000.
    t.netAmount = qty * price;
    return t;
  }

  /** 2011: IBM sold at a $1,000 loss and bought back 12 days later (a wash sale), MSFT long term $500, one MSFT sale unmatched */
  @Before
  public void startWithPortfolio() throws Exception {
    userDir = System.getProperty("user.dir");
    // Set before the application is built, so it starts in the temporary folder; close puts the
    // old value back.
    System.setProperty("user.dir", home.getRoot().getAbsolutePath());
    app = new TXFExpress();
    TermsPane terms = (TermsPane) app.getResource(ResourceKeys.UI_TERMS_PANE.key());
    // The terms are accepted on the test thread before the workspace pane and chooser are fetched.
    button(terms, "ACCEPT").doClick();
    workspacePane = (WorkspacePane) app.getResource(ResourceKeys.UI_WORKSPACE_PANE.key());
    chooser = app.getFileChooser();
    // 2011: the first symbol costs 100 x 50 = 5000 and sells for 4000 (a 1000 loss), then is
    // bought again 12 days later. The second symbol costs 50 x 20 = 1000 and sells for 1500, a 500
    // gain. Its 20-share sale has no shares left to close, and the 2012 sale falls outside 2011.
    app.getWorkspace().getCurrentPortfolio().addAll(Arrays.asList(
        trade("IBM", "03/01/2011", Order.BUY, 100, 50), trade("IBM", "06/01/2011", Order.SELL, 100, 40),
        trade("IBM", "06/13/2011", Order.BUY, 100, 42), trade("IBM", "02/01/2012", Order.SELL, 100, 45),
        trade("MSFT", "01/10/2010", Order.BUY, 50, 20), trade("MSFT", "05/10/2011", Order.SELL, 50, 30),
        trade("MSFT", "12/01/2011", Order.SELL, 20, 30)));
  }

  @After
  public void close() {
    // Disposes every window, including dialogs left open by a failed test.
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
    System.setProperty("user.dir", userDir);
  }

  /**
   * A button must match text exactly, but a label matches when its text starts with text, so long
   * info and headline labels are found by their opening words; String.valueOf guards a label with
   * null text.
   */
  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null
          || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
          || (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).startsWith(text)))) {
        return type.cast(child);
      }
      T found = child instanceof Container ? find((Container) child, type, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static AbstractButton button(Container c, String text) {
    return find(c, AbstractButton.class, text);
  }

  private static void waitFor(BooleanSupplier condition) throws Exception {
    // Up to 200 checks, 25 ms apart (about five seconds), then one last check that fails the test
    // if the condition is still false.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Clicks {@code button} on the event thread and returns the modal dialog it opens, left open */
  private static JDialog open(AbstractButton button) throws Exception {
    // Windows that exist before the click; only a showing dialog not among them counts as the one
    // opened.
    final List<Window> before = Arrays.asList(Window.getWindows());
    // Queued rather than waited for, because a modal dialog keeps doClick from returning.
    SwingUtilities.invokeLater(button::doClick);
    final JDialog[] dialog = new JDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
          dialog[0] = (JDialog) w;
        }
      }
      return dialog[0] != null;
    });
    return dialog[0];
  }

  /** Clicks {@code button}, picks {@code file} in the file chooser it shows and waits for the action to end */
  private void choose(AbstractButton button, File file) throws Exception {
    SwingUtilities.invokeLater(button::doClick);
    // The click opens the shared chooser modally, so the test waits until it shows before
    // choosing.
    waitFor(chooser::isShowing);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    // An empty round on the event thread after approving, before the test reads the written file
    // or the updated pane.
    SwingUtilities.invokeAndWait(() -> { });
  }

  private static String text(File file) throws Exception {
    // Exports are read as UTF-8.
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static String pdfText(File pdf) throws Exception {
    PDDocument doc = PDDocument.load(pdf);
    try {
      PDFTextStripper stripper = new PDFTextStripper();
      // Sorting by position gives reading order, so each form row's cells come out on one line in
      // column order, as the assertions expect.
      stripper.setSortByPosition(true);
      return stripper.getText(doc);
    } finally {
      doc.close();
    }
  }

  /** Schedule D tab: picks 2011 and goes to the Form 8949 rows */
  private Container scheduleD2011() {
    Container tab = workspacePane.getTabScheduleD();
    AbstractDataSelector.Pane selector = find(tab, AbstractDataSelector.Pane.class, null);
    // Runs on the test thread: picking the year and then Next fills the configuration's gain/loss
    // view with the 2011 rows.
    selector.cbYears.setSelectedItem("2011");
    button(tab, "Next").doClick();
    return tab;
  }

  private String cell(int row, int column) {
    // Cells of the gain/loss table are compared as formatted strings.
    return (String) app.getConfiguration().getGainLossView().getMainTable().getValueAt(row, column);
  }

  @Test
  public void rowsAndTotalsOfTheYearAndWashSalesComputed() throws Exception {
    Container tab = scheduleD2011();
    JTable table = app.getConfiguration().getGainLossView().getMainTable();
    // two pairs, a blank line, the totals; wash sales computed at first: the loss is adjusted away in (g), (h)
    assertEquals(4, table.getRowCount());
    // The 1000 loss carries code W and 1000 in (g), leaving a gain of 0; the other pair gains 500.
    assertEquals(Arrays.asList("100.0 sh. IBM", "03/01/2011", "06/01/2011", "$4,000.0", "$5,000.0", "W", "$1,000.0", "$0.0"),
        Arrays.asList(cell(0, 0), cell(0, 1), cell(0, 2), cell(0, 3), cell(0, 4), cell(0, 5), cell(0, 6), cell(0, 7)));
    assertEquals("$500.0", cell(1, 7));
    // Proceeds 4000 + 1500 = 5500, cost 5000 + 1000 = 6000, adjustment 1000, gain 0 + 500 = 500.
    assertEquals(Arrays.asList("Totals:", "$5,500.0", "$6,000.0", "$1,000.0", "$500.0"),
        Arrays.asList(cell(3, 2), cell(3, 3), cell(3, 4), cell(3, 6), cell(3, 7)));
    JLabel info = find(tab, JLabel.class, "Tax Year: 2011");
    assertTrue(info.getText(), info.getText().contains("Total Realized Gains: $500.0"));

    // After this click the first row loses its W and adjustment, so the total becomes -1000 + 500
    // = -500, shown in parentheses.
    button(tab, "Compute Wash Sales").doClick();
    assertEquals("", cell(0, 5));
    assertEquals("($1,000.0)", cell(0, 7));
    assertEquals("($500.0)", cell(3, 7));
    assertTrue(info.getText(), info.getText().contains("Total Realized Gains: ($500.0)"));

    // the MSFT sale of 12/01/2011 has nothing to close
    JDialog unmatched = open(button(tab, "Unmatched Trades (1)"));
    assertTrue(find(unmatched, JLabel.class, "One stock and option trade cannot be matched for Tax Year 2011") != null);
    assertEquals(1, find(unmatched, JTable.class, null).getRowCount());
  }

  @Test
  public void exportsWriteTheRowsThatTheTXFViewerOpens() throws Exception {
    Container tab = scheduleD2011();
    File txf = new File(home.getRoot(), "f2011.txf");
    choose(button(tab, "Export To TXF"), txf);
    String written = text(txf);
    // In the TXF record the amounts run 5,000.0 then 4,000.0, the reverse of the table's (d) and
    // (e) columns, followed by the 1,000.0 adjustment.
    assertTrue(written, written.contains("TD\nN682\nC1\nL1\nP100.0 IBM\nD03/01/2011\nD06/01/2011\n$5,000.0\n$4,000.0\n$1,000.0"));
    assertTrue(written, written.contains("N323\nC1\nL1\nP50.0 MSFT\nD01/10/2010\nD05/10/2011"));

    // The name is chosen without an extension; the export appends .csv.
    choose(button(tab, "Export To CSV"), new File(home.getRoot(), "f2011"));
    List<String> csv = Files.readAllLines(new File(home.getRoot(), "f2011.csv").toPath());
    // A header plus the table's four rows, blank line included.
    assertEquals(5, csv.size());
    assertEquals("\"100.0 sh. IBM\",\"03/01/2011\",\"06/01/2011\",\"$4,000.0\",\"$5,000.0\",\"W\",\"$1,000.0\",\"$0.0\"", csv.get(1));
    // the totals under their columns of the header
    assertEquals(",,\"Totals:\",\"$5,500.0\",\"$6,000.0\",,\"$1,000.0\",\"$500.0\"", csv.get(4));

    choose(button(tab, "Export To PDF (F8949)"), new File(home.getRoot(), "f8949.pdf"));
    // The PDF is written under a name derived from the chosen one, f8949.(A).PDF, not under the
    // name chosen.
    String pdf = pdfText(new File(home.getRoot(), "f8949.(A).PDF"));
    // the 2011 form: (a) description, (b) code, (c) acquired, (d) sold, (e) sales price, (f) cost, (g) adjustment
    assertTrue(pdf, pdf.contains("100.0 sh. IBM W 03/01/2011 06/01/2011 $4,000.0 $5,000.0 $1,000.0"));
    // The second pair has no code and no adjustment: proceeds 1500, cost 1000.
    assertTrue(pdf, pdf.contains("50.0 sh. MSFT 01/10/2010 05/10/2011 $1,500.0 $1,000.0"));

    // The viewer is a modal dialog opened from the workspace's tab buttons.
    JDialog viewer = open(button(workspacePane.getTabWidgets(), TWidget.getMultiLineHtmlText("TXF Viewer")));
    TXFViewer.Pane pane = find(viewer, TXFViewer.Pane.class, null);
    choose(pane.btnChooseFile, txf);
    assertEquals(txf.getPath(), pane.fldFile.getText());
    // The two records written by the TXF export above.
    assertEquals("Number of Records: 2", pane.numLabel.getText());
    JTable rows = find(pane, JTable.class, null);
    // The viewer shows amounts unformatted and spells out the wash-sale code.
    assertEquals(Arrays.asList("IBM", "100.0", "4000.0", "5000.0", "1000.0", "Wash Sale"),
        Arrays.asList(rows.getValueAt(0, 0), rows.getValueAt(0, 2), rows.getValueAt(0, 5), rows.getValueAt(0, 6),
            rows.getValueAt(0, 7), rows.getValueAt(0, 8)));
  }

  @Test
  public void txfViewerShowsTenRecordsCombinesAndExports() throws Exception {
    // 11 records: 6 of AAA, 5 of BBB, all bought and sold on the same days
    StringBuilder txf = new StringBuilder("V042\nARealized Gains and Losses\nD12/31/2011\n");
    // Each record is 10 shares bought 01/03/2011 and sold 06/01/2011, cost 100.00, proceeds
    // 120.00; the first six are AAA and the last five BBB.
    for (int i = 0; i < 11; i++) {
      txf.append("^\nTD\nN321\nC1\nL1\nP10 ").append(i < 6 ? "AAA" : "BBB")
          .append("\nD01/03/2011\nD06/01/2011\n$100.00\n$120.00\n$\n");
    }
    File in = home.newFile("in.txf");
    Files.write(in.toPath(), txf.append("^\n").toString().getBytes(StandardCharsets.UTF_8));

    JDialog viewer = open(button(workspacePane.getTabWidgets(), TWidget.getMultiLineHtmlText("TXF Viewer")));
    TXFViewer.Pane pane = find(viewer, TXFViewer.Pane.class, null);
    choose(pane.btnChooseFile, in);
    // DEMO: the first 10 records only
    assertEquals("Number of Records: 10", pane.numLabel.getText());

    pane.chkBoxCombine.doClick();
    // Combined by symbol: six AAA records give 60 shares, cost 600, proceeds 720; the four BBB
    // records that were read give 40, 400, 480.
    assertEquals("Number of Records: 2", pane.numLabel.getText());

    File out = new File(home.getRoot(), "out.txf");
    choose(pane.btnExportToTXF, out);
    String written = text(out);
    assertTrue(written, written.contains("TD\nN321\nC1\nL1\nP60.0 AAA\nD01/03/2011\nD06/01/2011\n$600.0\n$720.0\n$"));
    assertTrue(written, written.contains("P40.0 BBB\nD01/03/2011\nD06/01/2011\n$400.0\n$480.0\n$"));

    choose(pane.btnExportToCSV, new File(home.getRoot(), "out.csv"));
    List<String> csv = Files.readAllLines(new File(home.getRoot(), "out.csv").toPath());
    // The CSV puts proceeds before cost, writes the adjustment as 0.0, and spells out term and
    // covered.
    assertEquals(Arrays.asList(
        "Symbol,Description,Quantity,Date Acquired,Date Sold,Sales Price,Cost Basis,Adjustment,Term,Covered",
        "\"AAA\",\"AAA\",\"60.0\",\"01/03/2011\",\"06/01/2011\",\"720.0\",\"600.0\",\"0.0\",\"Short Term\",\"Covered\"",
        "\"BBB\",\"BBB\",\"40.0\",\"01/03/2011\",\"06/01/2011\",\"480.0\",\"400.0\",\"0.0\",\"Short Term\",\"Covered\""), csv);

    choose(pane.btnExportToPDF, new File(home.getRoot(), "out.pdf"));
    String pdf = pdfText(new File(home.getRoot(), "out.(A).PDF"));
    assertTrue(pdf, pdf.contains("60.0 sh. AAA 01/03/2011 06/01/2011 $720.0 $600.0 $120.0"));
    // Totals: proceeds 720 + 480 = 1200, cost 600 + 400 = 1000, adjustment 0, gain 200.
    assertTrue(pdf, pdf.contains("$1,200.0 $1,000.0 $0.0 $200.0"));
    // For these short-term records only the (A) file is written.
    assertFalse(new File(home.getRoot(), "out.(B).PDF").exists());
  }

  @Test
  public void txfViewerPdfFailsRatherThanLeaveOutARecordItCannotRead() throws Exception {
    File in = home.newFile("various.txf");
    // The BBB record gives its acquired date as Various instead of a date.
    Files.write(in.toPath(), ("V042\nARealized Gains and Losses\nD12/31/2011\n^\nTD\nN321\nC1\nL1\nP10 AAA\n"
        + "D01/03/2011\nD06/01/2011\n$100.00\n$120.00\n$\n^\nTD\nN321\nC1\nL1\nP5 BBB\nDVarious\nD06/01/2011\n"
        + "$50.00\n$40.00\n$\n^\n").getBytes(StandardCharsets.UTF_8));
    JDialog viewer = open(button(workspacePane.getTabWidgets(), TWidget.getMultiLineHtmlText("TXF Viewer")));
    TXFViewer.Pane pane = find(viewer, TXFViewer.Pane.class, null);
    choose(pane.btnChooseFile, in);
    // The viewer still loads both records.
    assertEquals("Number of Records: 2", pane.numLabel.getText());

    choose(pane.btnExportToPDF, new File(home.getRoot(), "various.pdf"));
    final JOptionPane[] shown = new JOptionPane[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // Looks in every showing window except the viewer; once found, shown keeps its value, so
        // later windows without an option pane do not reset it.
        shown[0] = w.isShowing() && w != viewer ? find((Container) w, JOptionPane.class, null) : shown[0];
      }
      return shown[0] != null;
    });
    assertEquals("Failed to export to various.pdf", shown[0].getMessage());
    // OK is clicked on the event thread to close the message.
    SwingUtilities.invokeAndWait(() -> button(shown[0], "OK").doClick());
    // The failed export leaves no (A) file, rather than a PDF with a record left out.
    assertFalse(new File(home.getRoot(), "various.(A).PDF").exists());
  }
}
