package txf.express.form.pdf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import txf.Covered;
import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.TradeReport;
import txf.express.form.Form8949;
import txf.express.util.NumberUtility;
import txf.express.util.ResourceFinder;
import txf.util.Precision;

/**
 * Class GenericForm8949PDF for exporting details of IRS Capital Gains and Losses data (GainLoss)
 * to PDF file in the Form 8949 format of 2012 and later years: columns (a) to (h),
 * totals of columns (d), (e), (g) and (h).
 *
 */
public class GenericForm8949PDF implements GainLossTaxFormPDF {

  // margin for left & right
  public static final int PAGE_MARGIN = 35;

  // text cell widths for columns (a) to (h)
  public static final float TABLE_CELL_WIDTHS[] = {
    150f, 52f, 52f, 62f, 62f, 34f, 62f, 68f
  };

  // column headings of next-page table
  public static final String[][] TABLE_HEADINGS = {
    {"(a)", "Description of property", "(Example: 100 sh. XYZ Co.)"},
    {"(b)", "Date acquired", "(Mo., day, yr.)"},
    {"(c)", "Date sold", "(Mo., day, yr.)"},
    {"(d)", "Proceeds", "(sales price)"},
    {"(e)", "Cost or other", "basis"},
    {"(f)", "Code(s)", ""},
    {"(g)", "Amount of", "adjustment"},
    {"(h)", "Gain or (loss)", ""}
  };

  // max chars to fit in column (a)
  public static final int COLUMN_A_MAX_CHARS = 34;

  // no. rows to fit lead page of table, and their height
  public static final int LEAD_PAGE_NUM_ROWS = 14;
  public static final float LEAD_PAGE_ROW_HEIGHT = 24f;

  // ypos at top of lead page table, short term (Part I, page 1) and long term (Part II, page 2)
  public static final float[] LEAD_PAGE_Y_START = {536f, 640f};

  // pos of copy A box mark (boxes B and C follow below it), short term and long term
  public static final float LEAD_PAGE_COPY_X = 38f;
  public static final float[] LEAD_PAGE_COPY_Y = {600f, 700f};
  public static final float LEAD_PAGE_COPY_GAP = 12f;

  // no. rows to fit in next page table, and their height
  public static final int NEXT_PAGE_NUM_ROWS = 55;
  /**
   * 55 rows of 12 points run from 720 down to 720 - 660 = 60.
   */
  public static final float NEXT_PAGE_ROW_HEIGHT = 12f;

  // ypos at top of next-page table
  public static final float NEXT_PAGE_Y_START = 720f;

  // part no. and heading of next pages, short term and long term
  public static final String[] NEXT_PAGE_PART_NO = {"Part I", "Part II"};
  public static final String[] NEXT_PAGE_HEADING = {
    "Short-Term Capital Gains and Losses - Assets Held One Year or Less",
    "Long-Term Capital Gains and Losses - Assets Held More Than One Year"
  };

  // flag to mark boxes A..C as per instructions
  private boolean markBoxes = true;

  // tax year of the form
  private final int year;

  // GainLossTaxForm for CSV row representation
  private final GainLossTaxForm taxForm;

  // pager for paging report list to fit IRS template
  private final Form8949PDFPager<GainLoss> taxFormPdfPager;

  /**
   * The pager's first page is drawn on the 14 lead-page rows and each later page on 55 next-page
   * rows, so these counts must match the pager's.
   */
  public GenericForm8949PDF(int year) {
    this.year = year;
    this.taxForm = new Form8949(year);
    this.taxFormPdfPager = new Form8949PDFPager<GainLoss>(LEAD_PAGE_NUM_ROWS, NEXT_PAGE_NUM_ROWS);
  }

  @Override
  public final void setMarkBoxes(boolean b) {
    markBoxes = b;
  }

  @Override
  public void exportToPDF(TradeReport tradeReport, String pdfFilePath) throws Exception {
    if (tradeReport == null) {
      throw new IllegalArgumentException("Argument tradeReport cannot be null");
    }
    // The whole trade report is split into a short-term and a long-term report.
    exportToPDF(taxForm.createShortTermGainLossReport(tradeReport), taxForm.createLongTermGainLossReport(tradeReport), pdfFilePath);
  }

  @Override
  public void exportToPDF(GainLossReport shortTermReport, GainLossReport longTermReport, String pdfFilePath) throws Exception {
    if (pdfFilePath == null) {
      throw new IllegalArgumentException("Argument pdfFilePath cannot be null");
    }
    // a null report has no trades
    if (shortTermReport == null) {
      shortTermReport = taxForm.createGainLossReport((TradeReport) null);
    }
    if (longTermReport == null) {
      longTermReport = taxForm.createGainLossReport((TradeReport) null);
    }

    // export copy A, B and C
    Covered[] covered = {Covered.COVERED, Covered.NONCOVERED, Covered.OTHER};
    // One file is written per copy, in ordinal order: A holds covered trades, B noncovered and C
    // other. A trailing ".pdf" in any case is replaced, so "out.pdf" becomes "out.(A).PDF",
    // "out.(B).PDF" and "out.(C).PDF".
    for (Form8949PDF.Copy copy : Form8949PDF.Copy.values()) {
      String suffix = ".(" + "ABC".charAt(copy.ordinal()) + ").PDF";
      exportToPDF(copy, shortTermReport.getGainLossReport(covered[copy.ordinal()]),
          longTermReport.getGainLossReport(covered[copy.ordinal()]), pdfFilePath.replaceAll("(?i)\\.pdf$", "") + suffix);
    }
  }

  protected void exportToPDF(Form8949PDF.Copy copy, GainLossReport shortTermReport, GainLossReport longTermReport, String pdfFilePath) throws Exception {
    // A copy with no rows in either term writes no file.
    if (shortTermReport.getGainLossList().size() == 0 && longTermReport.getGainLossList().size() == 0) {
      // nothing to export
      return;
    }
    // create parent directories
    new File(pdfFilePath).getAbsoluteFile().getParentFile().mkdirs();

    // load template document and add text
    InputStream input = ResourceFinder.defaultFinder.getResourceAsStream(Form8949PDF.getPDFResource(year));
    // The template stream is closed even when loading fails.
    PDDocument doc;
    try {
      doc = PDDocument.load(input);
    } finally {
      input.close();
    }
    try {
      // page numbers start at 3 and increment...
      int pageNum = addPart(doc, 0, copy, shortTermReport, 3);
      // Part II's next pages are numbered after part I's.
      addPart(doc, 1, copy, longTermReport, pageNum);

      // save to new file
      doc.save(pdfFilePath);
    } finally {
      doc.close();
    }
  }

  /**
   * Draws the rows and totals of {@code report} on the lead page of part I ({@code part} 0) or
   * part II ({@code part} 1), and the rows that don't fit there on next pages added to {@code doc}.
   * @return the number of the next page to add
   */
  private int addPart(PDDocument doc, int part, Form8949PDF.Copy copy, GainLossReport report, int pageNum) throws IOException {
    List<List<GainLoss>> pages = taxFormPdfPager.getPages(report.getGainLossList());
    if (pages.size() == 0) {
      return pageNum;
    }

    // lead page: append to existing page content
    PDPage page = (PDPage) doc.getDocumentCatalog().getAllPages().get(part);
    // Append to the template page's content with compression on, so the printed form stays beneath
    // the text.
    PDPageContentStream content = new PDPageContentStream(doc, page, true, true);
    drawRows(content, LEAD_PAGE_Y_START[part], LEAD_PAGE_ROW_HEIGHT, pages.get(0));

    // totals of columns (d), (e), (g) and (h) on the line below the rows
    float texty = LEAD_PAGE_Y_START[part] - (LEAD_PAGE_NUM_ROWS + 1) * LEAD_PAGE_ROW_HEIGHT + 2.5f;
    // Indexed by column minus 3: (d)=0, (e)=1, (f)=2, (g)=3, (h)=4. The 0 for (f) is a placeholder
    // and is skipped below.
    double[] totals = {report.getTotalSalesPrice(), report.getTotalCostBasis(), 0, report.getTotalWashSaleAmount(), report.getTotalGain()};
    // The left edge of column (d): 35 + 6 + 150 + 52 + 52 = 295.
    float textx = PAGE_MARGIN + 6f + TABLE_CELL_WIDTHS[0] + TABLE_CELL_WIDTHS[1] + TABLE_CELL_WIDTHS[2];
    for (int j = 3; j < TABLE_CELL_WIDTHS.length; j++) {
      if (j != 5) {
        drawText(content, PDType1Font.HELVETICA, 8, textx, texty, NumberUtility.formatDollarValue(Precision.round(totals[j - 3])));
      }
      textx += TABLE_CELL_WIDTHS[j];
    }

    // mark boxes
    if (markBoxes) {
      drawText(content, PDType1Font.HELVETICA_BOLD, 11, LEAD_PAGE_COPY_X,
          LEAD_PAGE_COPY_Y[part] - copy.ordinal() * LEAD_PAGE_COPY_GAP, "X");
    }
    // The lead page's stream must be closed before next pages are added.
    content.close();

    // next pages: drawn whole
    for (int i = 1; i < pages.size(); i++) {
      page = new PDPage();
      doc.addPage(page);
      content = new PDPageContentStream(doc, page);
      // The page is drawn with the current number, which then goes up by one, so the returned
      // value is the next free page number.
      nextPageTable(page, content, part, pageNum++);
      drawRows(content, NEXT_PAGE_Y_START, NEXT_PAGE_ROW_HEIGHT, pages.get(i));
      content.close();
    }
    return pageNum;
  }

  /** Draws the rows of {@code glList} in the table whose top is at {@code yStart} */
  private void drawRows(PDPageContentStream content, float yStart, float rowHeight, List<GainLoss> glList) throws IOException {
    float texty = yStart - rowHeight + 2.5f; // baseline within first row
    for (GainLoss gl : glList) {
      // Each cell takes the width of the column with the same index, so a row may hold at most 8
      // values.
      String[] row = taxForm.csvArray(gl);
      float textx = PAGE_MARGIN + 6f;
      for (int j = 0; j < row.length; j++) {
        String text = row[j] == null ? "" : row[j];
        // Descriptions longer than 34 characters are cut off to stay inside column (a).
        if (j == 0 && text.length() > COLUMN_A_MAX_CHARS) {
          text = text.substring(0, COLUMN_A_MAX_CHARS);
        }
        drawText(content, PDType1Font.HELVETICA, 8, textx, texty, text);
        textx += TABLE_CELL_WIDTHS[j];
      }
      texty -= rowHeight;
    }
  }

  /** Draws the header, the empty table and the footer of a next page */
  private void nextPageTable(PDPage page, PDPageContentStream content, int part, int pageNum) throws IOException {
    // A new PDPage is letter size, so the width is 612 - 2 * 35 = 542, which equals the sum of
    // TABLE_CELL_WIDTHS.
    final float tableWidth = page.findMediaBox().getWidth() - 2 * PAGE_MARGIN;
    // 720 + 24 = 744. The header row spans from 744 down to the top of the table at 720.
    final float headerTop = NEXT_PAGE_Y_START + 24f;
    final float tableBottom = NEXT_PAGE_Y_START - NEXT_PAGE_NUM_ROWS * NEXT_PAGE_ROW_HEIGHT;

    // header text
    drawText(content, PDType1Font.HELVETICA_BOLD, 9, PAGE_MARGIN + 6f, headerTop + 4f, NEXT_PAGE_PART_NO[part]);
    drawText(content, PDType1Font.HELVETICA_BOLD, 9, PAGE_MARGIN + 50f, headerTop + 4f, NEXT_PAGE_HEADING[part]);
    drawText(content, PDType1Font.HELVETICA, 7, PAGE_MARGIN + tableWidth - 40f, headerTop + 4f, "Page");
    drawText(content, PDType1Font.HELVETICA_BOLD, 9, PAGE_MARGIN + tableWidth - 20f, headerTop + 4f, "" + pageNum);

    // grid: header row and table rows
    content.setLineWidth(0.5f);
    content.drawLine(PAGE_MARGIN, headerTop, PAGE_MARGIN + tableWidth, headerTop);
    // 56 lines, counting the table's top and bottom edges.
    for (int i = 0; i <= NEXT_PAGE_NUM_ROWS; i++) {
      float y = NEXT_PAGE_Y_START - i * NEXT_PAGE_ROW_HEIGHT;
      content.drawLine(PAGE_MARGIN, y, PAGE_MARGIN + tableWidth, y);
    }
    float x = PAGE_MARGIN;
    // 9 vertical lines bound the 8 columns; only the first 8 columns get a heading.
    for (int j = 0; j <= TABLE_CELL_WIDTHS.length; j++) {
      content.drawLine(x, headerTop, x, tableBottom);
      if (j < TABLE_CELL_WIDTHS.length) {
        // column heading, centered
        for (int k = 0; k < 3; k++) {
          String text = TABLE_HEADINGS[j][k];
          PDType1Font font = k == 0 ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA;
          // Glyph widths are in thousandths of the font size. A width of 1000 at 7 points is 7
          // points.
          float width = font.getStringWidth(text) / 1000f * 7f;
          // The three heading lines sit at 737.5, 730.5 and 723.5.
          drawText(content, font, 7, x + (TABLE_CELL_WIDTHS[j] - width) / 2f, headerTop - 6.5f - 7f * k, text);
        }
        x += TABLE_CELL_WIDTHS[j];
      }
    }

    // footer
    drawText(content, PDType1Font.HELVETICA, 8, PAGE_MARGIN + tableWidth - 60f, 48f, "Form 8949 (" + year + ")");
  }

  private static void drawText(PDPageContentStream content, PDType1Font font, float size, float x, float y, String text) throws IOException {
    // The font is set inside every call, so each text block carries its own font and size.
    content.setFont(font, size);
    content.beginText();
    content.moveTextPositionByAmount(x, y);
    content.drawString(text);
    content.endText();
  }
}
