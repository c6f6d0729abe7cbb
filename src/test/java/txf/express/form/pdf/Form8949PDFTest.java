/*
 * Exports Form 8949 PDFs for three tax years from FIFO-matched reports and reads pages back with
 * PDFBox's text stripper. The report helper builds short- and long-term pairs with fixed amounts,
 * so rows and totals can be matched as exact text. Export writes one file for each copy it
 * produces, named from the given path with .(A), .(B) or .(C) before an upper-case PDF. The tests
 * check which copies exist, their page counts, and rows and totals on lead and continuation pages.
 */
package txf.express.form.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Covered;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.TradeReport;
import txf.match.FIFOMatcher;

public class Form8949PDFTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Every trade is 10 shares, net is the whole trade's amount, and price is left unset.
   * GregorianCalendar months start at zero, hence month - 1.
   */
  private static Trade trade(Order order, String symbol, int year, int month, int day, double net) {
    Trade t = new Trade();
    t.order = order;
    t.symbol = symbol;
    t.date = new GregorianCalendar(year, month - 1, day).getTime();
    t.qty = 10;
    t.netAmount = net;
    return t;
  }

  /**
   * FIFO report of {@code shortTerm} pairs (the first one a wash sale: $900 sold, $1,000 cost, $100 adjusted),
   * the others $1,100 sold, $1,000 cost, and {@code longTerm} pairs $2,000 sold, $1,500 cost.
   */
  private static TradeReport report(int year, int shortTerm, int longTerm) {
    List<Trade> trades = new ArrayList<Trade>();
    for (int i = 0; i < shortTerm; i++) {
      // Two-digit symbols S00, S01 and so on identify each pair on the pages, for example S39 for
      // the 40th short-term pair.
      String symbol = String.format("S%02d", i);
      trades.add(trade(Order.BUY, symbol, year, 1, 10, 1000));
      trades.add(trade(Order.SELL, symbol, year, 3, 1, i == 0 ? 900 : 1100));
    }
    for (int i = 0; i < longTerm; i++) {
      String symbol = String.format("L%02d", i);
      // Bought two years before the sale, so these pairs are long-term.
      trades.add(trade(Order.BUY, symbol, year - 2, 2, 1, 1500));
      trades.add(trade(Order.SELL, symbol, year, 5, 1, 2000));
    }
    TradeReport report = new FIFOMatcher().match(trades);
    for (TradePair pair : report.getMatch()) {
      if (pair.getSymbol().equals("S00")) {
        // The S00 pair lost $100 (900 sold, 1,000 cost); marking its whole quantity as a wash sale
        // dated March 20 gives the $100 adjustment.
        pair.adjustWashSaleQty(pair.openingTrade.getQty(), new GregorianCalendar(year, 2, 20).getTime());
      }
    }
    return report;
  }

  private static String text(File pdf, int page) throws Exception {
    PDDocument doc = PDDocument.load(pdf);
    try {
      PDFTextStripper stripper = new PDFTextStripper();
      // Sorting by position yields text in reading order, so each form row's fields come out on
      // one line.
      stripper.setSortByPosition(true);
      stripper.setStartPage(page);
      stripper.setEndPage(page);
      return stripper.getText(doc);
    } finally {
      doc.close();
    }
  }

  private static int pageCount(File pdf) throws Exception {
    PDDocument doc = PDDocument.load(pdf);
    try {
      return doc.getNumberOfPages();
    } finally {
      doc.close();
    }
  }

  /**
   * Two more pairs than the lead page holds in each part: copy A has the two lead pages, then
   * the short-term next page 3 and the long-term next page 4; no copy B or C.
   */
  private void exportsCopyA(int year, int leadRows, String washSaleRow, String shortTermTotals, String longTermTotals)
      throws Exception {
    // Each part gets two pairs more than its lead page holds; for 2011, 39 + 2 = 41.
    int n = leadRows + 2;
    String path = new File(tmp.getRoot(), "f8949.pdf").getPath();
    new Form8949PDF(year).exportToPDF(report(year, n, n), path);

    File copyA = new File(tmp.getRoot(), "f8949.(A).PDF");
    // No pair is marked noncovered here, and copies B and C are not written.
    assertFalse(new File(tmp.getRoot(), "f8949.(B).PDF").exists());
    assertFalse(new File(tmp.getRoot(), "f8949.(C).PDF").exists());
    assertEquals(4, pageCount(copyA));

    String page1 = text(copyA, 1);
    assertTrue(page1, page1.contains(washSaleRow));
    assertTrue(page1, page1.contains(shortTermTotals));
    // The lead page holds S00 up to S(leadRows - 1), so S(leadRows) must not appear there; for
    // 2011 that is S39.
    assertFalse(page1, page1.contains("S" + leadRows));

    String page2 = text(copyA, 2);
    assertTrue(page2, page2.contains(longTermTotals));

    String page3 = text(copyA, 3);
    assertTrue(page3, page3.contains("Part I Short-Term"));
    assertTrue(page3, page3.contains("Page 3"));
    // The trailing space keeps, for example, S1 from matching S10.
    assertTrue(page3, page3.contains("10.0 sh. S" + leadRows + " "));
    assertTrue(page3, page3.contains("10.0 sh. S" + (leadRows + 1) + " "));

    String page4 = text(copyA, 4);
    assertTrue(page4, page4.contains("Part II Long-Term"));
    assertTrue(page4, page4.contains("Page 4"));
    assertTrue(page4, page4.contains("10.0 sh. L" + (leadRows + 1) + " "));
  }

  /**
   * Short-term: 41 pairs, 40 × 1,100 + 900 = 44,900 sold, 41 × 1,000 = 41,000 cost, 100
   * adjustment. Long-term: 41 × 2,000 = 82,000 sold and 41 × 1,500 = 61,500 cost.
   */
  @Test
  public void exports2011() throws Exception {
    // (a) description, (b) code, (c) acquired, (d) sold, (e) sales price, (f) cost, (g) adjustment
    exportsCopyA(2011, 39, "10.0 sh. S00 W 01/10/2011 03/01/2011 $900.0 $1,000.0 $100.0",
        "$44,900.0 $41,000.0 $100.0", "$82,000.0 $61,500.0 $0.0");
  }

  /**
   * Short-term: 16 pairs, 15 × 1,100 + 900 = 17,400 sold and 16,000 cost; the gain is 17,400 −
   * 16,000 + 100 = 1,500. Long-term: 32,000 − 24,000 = 8,000.
   */
  @Test
  public void exports2012() throws Exception {
    // (a) description, (b) acquired, (c) sold, (d) proceeds, (e) cost, (f) code, (g) adjustment, (h) gain
    exportsCopyA(2012, 14, "10.0 sh. S00 01/10/2012 03/01/2012 $900.0 $1,000.0 W $100.0 $0.0",
        "$17,400.0 $16,000.0 $100.0 $1,500.0",
        "$32,000.0 $24,000.0 $0.0 $8,000.0");
  }

  /**
   * The 2013 form keeps the 2012 layout, lead-page size and amounts.
   */
  @Test
  public void exports2013() throws Exception {
    exportsCopyA(2013, 14, "10.0 sh. S00 01/10/2013 03/01/2013 $900.0 $1,000.0 W $100.0 $0.0",
        "$17,400.0 $16,000.0 $100.0 $1,500.0",
        "$32,000.0 $24,000.0 $0.0 $8,000.0");
  }

  @Test
  public void noLongTermPairsStillWritesCopies() throws Exception {
    // Three short-term pairs and no long-term ones; the third pair, S02, is marked noncovered.
    TradeReport report = report(2013, 3, 0);
    report.getMatch().get(2).setCovered(Covered.NONCOVERED);
    String path = new File(tmp.getRoot(), "f8949.pdf").getPath();
    new Form8949PDF(2013).exportToPDF(report, path);

    // copy A: wash sale and one pair, copy B: the noncovered pair
    File copyA = new File(tmp.getRoot(), "f8949.(A).PDF");
    // Copy A holds S00 and S01: 900 + 1,100 = 2,000 sold, 2,000 cost, 100 adjustment and 100 gain.
    // Copy B holds S02 alone.
    File copyB = new File(tmp.getRoot(), "f8949.(B).PDF");
    assertEquals(2, pageCount(copyA));
    assertTrue(text(copyA, 1).contains("$2,000.0 $2,000.0 $100.0 $100.0"));
    // The long-term page is still written, but it carries no text.
    assertTrue(text(copyA, 2).trim().isEmpty());
    assertEquals(2, pageCount(copyB));
    assertTrue(text(copyB, 1).contains("10.0 sh. S02 01/10/2013 03/01/2013 $1,100.0 $1,000.0 $100.0"));
    assertFalse(new File(tmp.getRoot(), "f8949.(C).PDF").exists());
  }

  /** Copies A and B get files of their own when the path lacks a lower-case ".pdf": for 2011 a bare file name */
  @Test
  public void pathWithoutPdfSuffixWritesEachCopy() throws Exception {
    // A bare file name, which lands in the working directory, and a mixed-case .Pdf; neither ends
    // in a lower-case .pdf.
    String[] paths = {"f8949-bare", new File(tmp.getRoot(), "f8949.Pdf").getPath()};
    int[] years = {2011, 2013};
    for (int i = 0; i < years.length; i++) {
      TradeReport report = report(years[i], 3, 0);
      report.getMatch().get(2).setCovered(Covered.NONCOVERED);
      // Drops .Pdf so the copies are expected as f8949.(A).PDF; the bare name is left as it is.
      String stem = paths[i].replace(".Pdf", "");
      File copyA = new File(stem + ".(A).PDF");
      File copyB = new File(stem + ".(B).PDF");
      try {
        new Form8949PDF(years[i]).exportToPDF(report, paths[i]);
        assertEquals(2, pageCount(copyA));
        assertEquals(2, pageCount(copyB));
        // Only the copies are written, never the given path itself.
        assertFalse(new File(paths[i]).exists());
      } finally {
        // Cleanup sits in finally because the bare name's files lie outside the temporary folder.
        copyA.delete();
        copyB.delete();
        new File(paths[i]).delete();
      }
    }
  }
}
