/*
 * Fills a 2011 Form 8949 PDF template with capital gain and loss rows. The public entry point
 * takes a TradeReport and has Form8949 split it into short-term and long-term reports. Each report
 * is then divided by Covered category into copies A, B and C, and each copy goes to its own file.
 * For each copy, Form8949PDFPager cuts the rows into pages of 39 for the template's lead pages and
 * 55 for appended continuation pages. The static helpers leadPageTable and nextPageTable place the
 * text at fixed PDF point coordinates. The instance flag markBoxes decides whether the copy's
 * checkbox gets an X, and main draws sample rows onto a local template for visual checks.
 */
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
import txf.express.util.ResourceFinder;
import txf.express.util.NumberUtility;
import txf.util.Precision;

/**
 * Class FY2011Form8949PDF for exporting details of IRS Capital Gains and Losses data (GainLoss)
 * to PDF file in FY2011 Form 8949 forms format.
 *
 */
public class FY2011Form8949PDF implements GainLossTaxFormPDF {

	// no. cols in form's table
	public static final int PAGE_NUM_COLUMNS = 7;
	
	// margin for top & bottom
	public static final int PAGE_MARGIN = 35;
	
	// text cell widths for columns 1 to PAGE_NUM_COLS 
	public static final float TABLE_CELL_WIDTHS[] = {
		181f, 50.6f, 57f, 58f, 65f, 65f, 65f
	};
	
	// max chars to fit in column A
	public static final int COLUMN_A_MAX_CHARS = 40;
	
	// no. rows to fit lead page of table
	public static final int LEAD_PAGE_NUM_ROWS = 39;

	// ypos at top of lead page short term table
	public static final int LEAD_PAGE_SHORT_TERM_Y_START = 576;
	
	// ypos at top of lead page long term table
	public static final int LEAD_PAGE_LONG_TERM_Y_START = 612;
	
	// no. rows to fit in next page table
	public static final int NEXT_PAGE_NUM_ROWS = 55;
	
	// ypos at top of next-page table
	public static final int NEXT_PAGE_Y_START = 720;
	
	// heading for next page short-term
	public static final String NEXT_PAGE_SHORT_TERM_PART_NO = "Part I";
	/**
	 * Drawn in bold 9-point beside the part label, starting 50 points right of the margin in
	 * nextPageTableHeader.
	 */
	public static final String NEXT_PAGE_SHORT_TERM_HEADING = "Short-Term Capital Gains and Losses - Assets Held One Year or Less";
	
	// heading for next page long-term
	public static final String NEXT_PAGE_LONG_TERM_PART_NO = "Part II";
	public static final String NEXT_PAGE_LONG_TERM_HEADING = "Long-Term Capital Gains and Losses - Assets Held More Than One Year";
	
	// flag to mark boxes A..C as per instructions
	public boolean markBoxes = true;
	
	/**
	 * The flag is read only while a lead page is being drawn, so it must be set before exportToPDF
	 * to affect that output; continuation pages never get a mark.
	 */
	@Override
	public final void setMarkBoxes(boolean b) {
		markBoxes = b;
	}
	
	// pos in lead page table for short-term copy A box mark 
	public static final int LEAD_PAGE_SHORT_TERM_COPY_A_X = 38;
	// pos in lead page table for short-term copy B box mark 
	public static final int LEAD_PAGE_SHORT_TERM_COPY_B_X = 211;
	// pos in lead page table for short-term copy C box mark 
	public static final int LEAD_PAGE_SHORT_TERM_COPY_C_X = 405;	
	// ypos in lead page table box mark fpr short-term table
	public static final int LEAD_PAGE_SHORT_TERM_COPY_Y = 614;
	
	// pos in lead page table for long-term copy A box mark 
	public static final int LEAD_PAGE_LONG_TERM_COPY_A_X = 38;
	// pos in lead page table for long-term copy B box mark 
	public static final int LEAD_PAGE_LONG_TERM_COPY_B_X = 211;
	// pos in lead page table for long-term copy C box mark 
	public static final int LEAD_PAGE_LONG_TERM_COPY_C_X = 405;
	// ypos in lead page table box mark fpr long-term table
	public static final int LEAD_PAGE_LONG_TERM_COPY_Y = 650;	
	
	
	/**
	 * <p>Draws lead page part I or II table on page using content stream. </p>
	 * 
	 * @param page
	 * @param content
	 * @param yStart
	 * @param margin
	 * @param cellWidths
	 * @param tableData
	 * <p>row data for table; at most LEAD_PAGE_NUM_ROWS rows of table are drawn</p>
	 * @throws IOException
	 */
	public static void leadPageTable(PDPage page, PDPageContentStream content, 
			float yStart, final float margin, final float[] cellWidths, 
			String[][] tableData, String totalE, String totalF, String totalG) throws IOException {
		
	    // Each data row steps the baseline down 12 points, so the 39 lead rows span 468 points,
	    // which is the TOTAL_Y offset used for the totals below.
	    final float rowHeight = 12f;
	    // Left inset of text inside each cell; with the 35-point margin the first column's text
	    // starts at x = 41.
	    final float cellMargin = 6f;   
	    
	    //text
	    content.setFont(PDType1Font.HELVETICA, 8);
	    float textx = margin + cellMargin;
	    // Baseline sits 9.5 points below the table top, e.g. 566.5 for the short-term table
	    // starting at 576.
	    float texty = yStart - 9.5f; // baseline offset within first row
	    
	    // Rows past LEAD_PAGE_NUM_ROWS are not drawn, so a longer array shows only its first 39
	    // rows.
	    int cnt = Math.min(LEAD_PAGE_NUM_ROWS, tableData.length);
	    for (int i = 0; i < cnt; i++) {
	    	// Loops over the row's own length but reads cellWidths[j], so no row may have more
	    	// cells than cellWidths has entries.
	    	for (int j = 0; j < tableData[i].length; j++) {
	    		String text = tableData[i][j];
	    		// Null cells are drawn as empty strings so drawString always gets text.
	    		if (text == null) {
	    			text = "";
	    		}
	    		
	    		// Only column A is cut, to its first 40 characters; other columns are drawn at
	    		// full length.
	    		if (j == 0 && text.length() > COLUMN_A_MAX_CHARS) {
	    			// max 40 chars for col A
	    			text = text.substring(0, COLUMN_A_MAX_CHARS);
	    		}
	    		
	    		// Each cell gets its own text object, so moveTextPositionByAmount measures from
	    		// the page origin rather than from the previous cell's position.
	    		content.beginText();
	    		content.moveTextPositionByAmount(textx, texty);
	    		content.drawString(text);
	    		content.endText();
                // Moves to the next column's left edge plus inset; e.g. column b starts at 41 +
                // 181 = 222 and column c at 272.6.
                textx += cellWidths[j];
	    	}
	    	
	    	// Starts the next row one row lower and back at the first column.
	    	texty -= rowHeight;
	    	textx = margin + cellMargin;
	    }
	    
	    // totals
	    final float TOTAL_Y = 468;
	    // Totals sit two 12-point sub-lines below the end of the 39-row area.
	    final float SUB_LINE_GAP = 12;
	    
	    // For the short-term table, 576 - 468 - 24 = 84; for the long-term table, 612 - 468 - 24 =
	    // 120.
	    texty = yStart - TOTAL_Y - SUB_LINE_GAP * 2f; 
	    // Skipping the widths of columns a to d gives column e at 41 + 181 + 50.6 + 57 + 58 =
	    // 387.6.
	    textx = margin + cellMargin;
	    
	    // skip to col e
	    textx = textx + cellWidths[0] + cellWidths[1] + cellWidths[2] + cellWidths[3];
	    
	    // col e total
	    if (totalE != null) {
	    	// Each total is drawn only when non-null; the decorate methods always pass formatted
	    	// strings.
	    	content.beginText();
	    	content.moveTextPositionByAmount(textx, texty);
	    	content.drawString(totalE);
	    	content.endText();
	    }
	    
        // col f total
        textx = textx + cellWidths[4];
	    // Column f begins 65 points further right, at 452.6.
	    if (totalF != null) {
	    	content.beginText();
	    	content.moveTextPositionByAmount(textx, texty);
	    	content.drawString(totalF);
	    	content.endText();
	    }
	    
        // col g total
        textx = textx + cellWidths[5];
	    // Column g begins at 517.6.
	    if (totalG != null) {
	    	content.beginText();
	    	content.moveTextPositionByAmount(textx, texty);
	    	content.drawString(totalG);
	    	content.endText();
	    }
	}
	
	
	
	/**
	 * <p>Draws next page part I or II table on page using content stream. </p>
	 * 
	 * @param page
	 * @param content
	 * @param yStart
	 * @param margin
	 * @param cellWidths
	 * @param partId
	 * <p>Part I or Part II text at start of table header</p>
	 * @param heading
	 * <p>Short-term or long-term capital gain heading in table header, left side</p>
	 * @param pageNum
	 * <p>page number in table header, right side</p>
	 * @throws IOException
	 */
	public static void nextPageTable(PDPage page, PDPageContentStream content, 
			float yStart, final float margin, final float[] cellWidths, final String[][] tableData,
			final String partId, final String heading, int pageNum) throws IOException {
		
		// The grid always has 55 rows whatever the data count, so a short final page still shows
		// the full empty grid.
		final int rows = NEXT_PAGE_NUM_ROWS;
		final int cols = cellWidths.length;
	    final float rowHeight = 12f;
	    final float cellMargin = 6f;   
	    
	    // On a default PDPage (US Letter, 612 wide) this is 542, just above the 541.6 sum of
	    // TABLE_CELL_WIDTHS.
	    final float tableWidth = page.findMediaBox().getWidth() - 2 * margin;
	    // 55 rows of 12 points give 660, so a table starting at 720 ends at 60.
	    final float tableHeight = rowHeight * rows;
	    
	    // Thin 0.5-point lines are used for the grid and for the header lines drawn next.
	    content.setLineWidth(0.5f);
	    
	    // header
	    nextPageTableHeader(page, content, yStart + 24f, margin, cellWidths, partId, heading, pageNum);
			
	    // The header was drawn at yStart + 24, so its 24-point band ends exactly on this table's
	    // top line.
	    float nexty = yStart;
	    // Draws rows + 1 = 56 horizontal lines, from 720 down to 60.
	    for (int i = 0; i <= rows; i++) {
	        content.drawLine(margin, nexty, margin + tableWidth, nexty);
	        nexty -= rowHeight;
	    }
	    
	    float nextx = margin;
	    // nextx advances only after the first pass, so the first two passes both draw at the
	    // margin (35). Later passes draw at 216, 266.6, 323.6, 381.6, 446.6 and 511.6, the left
	    // edges of columns b to g.
	    for (int i = 0; i <= cols; i++) {
	        content.drawLine(nextx, yStart, nextx, yStart - tableHeight);
            if (i > 0) {
            	nextx += cellWidths[i-1];
            }
	    }
	    
	    // right-side column
	    nextx = margin + tableWidth;
        // The right border is placed from the page width (35 + 542 = 577), not from the column sum
        // (576.6).
        content.drawLine(nextx, yStart, nextx, yStart - tableHeight);
	    
	    // text
	    content.setFont(PDType1Font.HELVETICA, 8);
	    float textx = margin + cellMargin;
	    float texty = yStart - 9.5f; // baseline offset within first row
	    
	    // Same row limit, null handling and column A truncation as in leadPageTable, but capped at
	    // 55 rows.
	    int cnt = Math.min(NEXT_PAGE_NUM_ROWS, tableData.length);
	    for (int i = 0; i < cnt; i++) {
	    	for (int j = 0; j < tableData[i].length; j++) {
	    		String text = tableData[i][j];
	    		if (text == null) {
	    			text = "";
	    		}
	    		
	    		if (j == 0 && text.length() > COLUMN_A_MAX_CHARS) {
	    			// max 40 chars for col A
	    			text = text.substring(0, COLUMN_A_MAX_CHARS);
	    		}
	    		
	    		content.beginText();
	    		content.moveTextPositionByAmount(textx, texty);
	    		content.drawString(text);
	    		content.endText();
                // Advances by this column's width, as in leadPageTable.
                textx += cellWidths[j];
	    	}
	    	
	    	texty -= rowHeight;
	    	textx = margin + cellMargin;
	    }
	    
	    // footer
	    nextPageTableFooter(page, content, margin);
	}
	
	
	/**
	 * yStart is the top of a 24-point header band. Title texts are drawn 4 points above that top
	 * line, and three lines of column headings sit inside the band at 6.5, 14.5 and 21.5 points
	 * below it.
	 */
	private static void nextPageTableHeader(PDPage page, PDPageContentStream content, 
			float yStart, final float margin, final float[] cellWidths, 
			final String partId, final String heading, int pageNum) throws IOException {
		
		final int cols = cellWidths.length;
	    final float rowHeight = 24f;
	    
	    final float tableWidth = page.findMediaBox().getWidth() - 2 * margin;
	    
	    // header row lines
	    float nexty = yStart;
        // Top and bottom lines of the header band.
        content.drawLine(margin, nexty, margin + tableWidth, nexty);
        nexty -= rowHeight;
        content.drawLine(margin, nexty, margin + tableWidth, nexty);
	    
	    float nextx = margin;
	    // Same column-line pattern as the data grid, so the header's vertical lines line up with
	    // the table's.
	    for (int i = 0; i <= cols; i++) {
	        content.drawLine(nextx, yStart, nextx, yStart - rowHeight);
            if (i > 0) {
            	nextx += cellWidths[i-1];
            }
	    }
	    
	    // right-side column
	    nextx = margin + tableWidth;
        content.drawLine(nextx, yStart, nextx, yStart - rowHeight);
	    
        // text header1
        float textx = margin + 6f;
        // Titles sit just above the band, not inside it.
        float texty = yStart + 4f;
        content.setFont(PDType1Font.HELVETICA_BOLD, 9);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        content.drawString(partId);
        content.endText();
        
        // text header2
        textx = margin + 50f;
        texty = yStart + 4f;
        content.setFont(PDType1Font.HELVETICA_BOLD, 9);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        content.drawString(heading);
        content.endText();
        
        // text header3
        textx = margin + tableWidth - 150f;
        // On a 542-wide table this label starts at 35 + 542 - 150 = 427.
        texty = yStart + 4f;
        content.setFont(PDType1Font.HELVETICA, 7);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        content.drawString("Attachment Sequenc No.");
        content.endText();
        
        // text header4
        textx = margin + tableWidth - 68f;
        // Placed at 35 + 542 - 68 = 509.
        texty = yStart + 4f;
        content.setFont(PDType1Font.HELVETICA_BOLD, 9);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        content.drawString("12A");
        content.endText();
        
        // text header5
        textx = margin + tableWidth - 18f - (pageNum < 10? 12f : (pageNum < 100? 16f : (pageNum < 1000? 20f : 24f)));
        // The x computed just above widens the gap with the digit count: 12 for 1–9, 16 for 10–99,
        // 20 for 100–999, 24 beyond. Page 3 puts "Page" at 547 and the number at 565; page 105
        // puts them at 539 and 557.
        texty = yStart + 4f;
        content.setFont(PDType1Font.HELVETICA, 7);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        content.drawString("Page");
        content.endText();
        
        // text header6
        textx = margin + tableWidth - (pageNum < 10? 12f : (pageNum < 100? 16f : (pageNum < 1000? 20f : 24f)));
        texty = yStart + 4f;
        content.setFont(PDType1Font.HELVETICA_BOLD, 9);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        // Concatenating with "" turns the int into its decimal text.
        content.drawString(""+pageNum);
        content.endText();
        
        // col heading 1
        content.setFont(PDType1Font.HELVETICA_BOLD, 7);
        // These labels are indexed up to cellWidths.length, so each heading array needs at least
        // that many entries (seven here).
        String[] cellText = new String[]{"(a)", "(b)", "(c)", "(d)", "(e)", "(f)", "(g)"};
        textx = margin;
        texty = yStart - 6.5f;
        for (int i = 0; i < cellWidths.length; i++) {
        	String text = cellText[i];
    		content.beginText();
    		// Roughly centres each short label: half the cell width, minus 4 points for the
    		// label's width.
    		content.moveTextPositionByAmount(textx + (cellWidths[i]/2f) - 4f, texty);
    		content.drawString(text);
    		content.endText();
            textx += cellWidths[i];
	    }
        
        // col heading 2
        content.setFont(PDType1Font.HELVETICA, 7);
        cellText = new String[]{"Description of property", "Code, if any,", "Date acquired", "Date Sold", "Sales Price", "Cost of Other Basis", "Adjustments to"};
        // Per-column left insets fitted to each text; e.g. column a's text starts at 35 + 55 = 90.
        float cellOff[] = new float[]{55f, 8f, 8f, 14f, 16f, 2f, 10f};
        textx = margin;
        texty = yStart - 14.5f;
        for (int i = 0; i < cellWidths.length; i++) {
            String text = cellText[i];
    		content.beginText();
    		content.moveTextPositionByAmount(textx + cellOff[i], texty);
    		content.drawString(text);
    		content.endText();
            textx += cellWidths[i];
	    }
        
        // col heading 3
        cellText = new String[]{"(Example: 100 sh. XYZ co.)", "for column (g)*", "(Mo. day, yr.)", "(Mo. day, yr.)", "(see instructions)", "(see instructions)", "gain/loss, if any*"};
        // Third heading line, with its own insets, 7 points below the second.
        cellOff = new float[]{50f, 2.8f, 8f, 8f, 5f, 5f, 8f};
        textx = margin;
        texty = yStart - 21.5f;
        for (int i = 0; i < cellWidths.length; i++) {
            String text = cellText[i];
    		content.beginText();
    		content.moveTextPositionByAmount(textx + cellOff[i], texty);
    		content.drawString(text);
    		content.endText();
            textx += cellWidths[i];
	    }
	}
	
	
	private static void nextPageTableFooter(PDPage page, PDPageContentStream content, final float margin) throws IOException {
        // On a 612-wide page this is x = 537, with y = 48 just below the grid bottom at 60.
        float textx = page.findMediaBox().getWidth() - margin - 40f;
        float texty = 48f;
        content.setFont(PDType1Font.HELVETICA, 8);
        content.beginText();
        content.moveTextPositionByAmount(textx, texty);
        content.drawString("Form 8949");
        content.endText();
	}
	
	
	
	
	
	// GainLossTaxForm for CSV row representation
	private final GainLossTaxForm taxForm;
	
	// pager for paging report list to fit IRS template
	private final Form8949PDFPager<GainLoss> taxFormPdfPager;
	
	
	/**
	 * Form8949 for 2011 supplies the report splitting and the per-row string arrays. The pager is
	 * given the lead and continuation row capacities so each page's list fits its table.
	 */
	public FY2011Form8949PDF() {
		this.taxForm = new Form8949(2011);
		this.taxFormPdfPager = new Form8949PDFPager<GainLoss>(LEAD_PAGE_NUM_ROWS, NEXT_PAGE_NUM_ROWS);
	}
	
	
	
	/**
	 * Checks arguments, then builds short-term and long-term reports from the trade report and
	 * passes them to the three-copy export.
	 */
	@Override
	public void exportToPDF(TradeReport tradeReport, String pdfFilePath) throws Exception {
		
		if (tradeReport == null) {
			throw new IllegalArgumentException("Argument tradeReport cannot be null");
		} else if (pdfFilePath == null) {
			throw new IllegalArgumentException("Argument pdfFilePath cannot be null");
		}
		
		// Parent directories are created only when the file does not exist and its parent is
		// missing.
		File pdfFile = new File(pdfFilePath).getAbsoluteFile();
		if (!pdfFile.exists() && !pdfFile.getParentFile().exists()) {
			// create parent directories
			pdfFile.getParentFile().mkdirs();
		}
		
		// Both reports come from the same TradeReport, split by holding period inside Form8949.
		GainLossReport shortTermReport = taxForm.createShortTermGainLossReport(tradeReport);
		GainLossReport longTermReport = taxForm.createLongTermGainLossReport(tradeReport);
		exportToPDF(shortTermReport, longTermReport, pdfFilePath);
	}
	
	
	/**
	 * Pairs each Covered category with a copy: COVERED goes to A, NONCOVERED to B and OTHER to C.
	 * The files are written to paths derived from pdfFilePath, not to pdfFilePath itself.
	 */
	@Override
	public void exportToPDF(GainLossReport shortTermReport, GainLossReport longTermReport, String pdfFilePath) throws Exception {
		
		if (shortTermReport == null) {
			throw new IllegalArgumentException("Argument shortTermReport cannot be null");
		} else if (longTermReport == null) {
			throw new IllegalArgumentException("Argument longTermReport cannot be null");
		} else if (pdfFilePath == null) {
			throw new IllegalArgumentException("Argument pdfFilePath cannot be null");
		}
		
		// The derived copy paths share this file's parent, so creating it here covers all three
		// outputs.
		File pdfFile = new File(pdfFilePath).getAbsoluteFile();
		if (!pdfFile.exists() && !pdfFile.getParentFile().exists()) {
			// create parent directories
			pdfFile.getParentFile().mkdirs();
		}
	
		// export copy A
		exportToPDF(Form8949PDF.Copy.COPY_A, shortTermReport.getGainLossReport(Covered.COVERED), longTermReport.getGainLossReport(Covered.COVERED), pdfFilePath.replaceAll("(?i)\\.pdf$", "") + ".(A).PDF");
		// export copy B
		exportToPDF(Form8949PDF.Copy.COPY_B, shortTermReport.getGainLossReport(Covered.NONCOVERED), longTermReport.getGainLossReport(Covered.NONCOVERED), pdfFilePath.replaceAll("(?i)\\.pdf$", "") + ".(B).PDF");
		// export copy C
		exportToPDF(Form8949PDF.Copy.COPY_C, shortTermReport.getGainLossReport(Covered.OTHER), longTermReport.getGainLossReport(Covered.OTHER), pdfFilePath.replaceAll("(?i)\\.pdf$", "") + ".(C).PDF");	
	}
	
	
	/**
	 * Writes a single copy. When both lists are empty it returns before touching the file system,
	 * so a copy with no rows produces no file.
	 */
	protected void exportToPDF(Form8949PDF.Copy copy, GainLossReport shortTermReport, GainLossReport longTermReport, String pdfFilePath) throws Exception {
		
		if (shortTermReport == null) {
			throw new IllegalArgumentException("Argument shortTermReport cannot be null");
		} else if (longTermReport == null) {
			throw new IllegalArgumentException("Argument longTermReport cannot be null");
		} else if (shortTermReport.getGainLossList().size() == 0 && longTermReport.getGainLossList().size() == 0) {
			// nothing to export
			return;
		} else if (pdfFilePath == null) {
			throw new IllegalArgumentException("Argument pdfFilePath cannot be null");
		}
		
		// Same parent-directory rule as the public overloads.
		File pdfFile = new File(pdfFilePath).getAbsoluteFile();
		if (!pdfFile.exists() && !pdfFile.getParentFile().exists()) {
			// create parent directories
			pdfFile.getParentFile().mkdirs();
		}
		
		
		// page gain loss lists to fit into tax form pdf template
		List<List<GainLoss>> pagesShortTerm = this.taxFormPdfPager.getPages(shortTermReport.getGainLossList());
		// Each list becomes pages: index 0 fits a 39-row lead table and later entries fit 55-row
		// continuation tables.
		List<List<GainLoss>> pagesLongTerm = this.taxFormPdfPager.getPages(longTermReport.getGainLossList());
	  
		
		// load template document and add text
		InputStream input = ResourceFinder.defaultFinder.getResourceAsStream(getPDFResource());
		// The template comes from getPDFResource, which subclasses may override; the stream is
		// closed in the finally block even when load throws.
		PDDocument doc;
		try {
			doc = PDDocument.load(input);
		} finally {
			input.close();
		}
				
		PDPage page;
		
		
		// page numbers start at 3 and increment...
		int pageNum = 3;
		
		// short-term lead page
		if (pagesShortTerm.size() > 0) {
			// Template page 0 holds the short-term lead table. Continuation pages are appended at
			// the end of the document, so they follow the template's own pages. pageNum is shared
			// with the long-term loop below, so numbering runs on: two short-term continuation
			// pages get 3 and 4, and the first long-term one gets 5.
			page = (PDPage) doc.getDocumentCatalog().getPages().getKids().get(0);
			decorateLeadPageShortTerm(doc, page, copy, pagesShortTerm.get(0), shortTermReport.getTotalSalesPrice(), shortTermReport.getTotalCostBasis(), shortTermReport.getTotalWashSaleAmount());
			
			// short-term next pages
			for (int i = 1; i < pagesShortTerm.size(); i++) {
				page = new PDPage();
				doc.addPage(page);
				decorateNextPageShortTerm(doc, page, pagesShortTerm.get(i), pageNum++);
			}
		}
		
		// long term lead page
		if (pagesLongTerm.size() > 0) {
			// Template page 1 holds the long-term lead table; if there are no short-term rows,
			// page 0 is kept but left unfilled.
			page = (PDPage) doc.getDocumentCatalog().getPages().getKids().get(1);
			decorateLeadPageLongTerm(doc, page, copy, pagesLongTerm.get(0), longTermReport.getTotalSalesPrice(), longTermReport.getTotalCostBasis(), longTermReport.getTotalWashSaleAmount());
			
			// long-term, next pages
			for (int i = 1; i < pagesLongTerm.size(); i++) {
				page = new PDPage();
				doc.addPage(page);
				decorateNextPageLongTerm(doc, page, pagesLongTerm.get(i), pageNum++);
			}
		}
		
			
		// save to new file
		doc.save(pdfFilePath);
		// Closing releases the document after the save.
		doc.close();
	}
	
	
	
	/**
	 * Subclasses can point at a different year's template by overriding this.
	 */
	protected String getPDFResource() {
		return Form8949PDF.getPDFResource(2011);
	}
	
	
	
	
	/**
	 * Opens the template page's content stream in append mode with compression, so the new text is
	 * drawn over the template's existing content. The totals are rounded, formatted as dollars and
	 * placed in columns e, f and g; the wash sale total fills column g.
	 */
	private void decorateLeadPageShortTerm(PDDocument doc, PDPage page, Form8949PDF.Copy copy, List<GainLoss> glList,
			double totalSales, double totalCostBasis, double totalAdjust) throws IOException {
		
		// append to existing page content
		PDPageContentStream content = new PDPageContentStream(doc, page, true, true);	
		
		// add table to page
		leadPageTable(
				page, content, LEAD_PAGE_SHORT_TERM_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, 
				getTableData(glList), 
				NumberUtility.formatDollarValue(Precision.round(totalSales)), NumberUtility.formatDollarValue(Precision.round(totalCostBasis)), NumberUtility.formatDollarValue(Precision.round(totalAdjust)));
		
		// mark boxes
		if (markBoxes) {
	        // An 11-point bold X. Copy A marks x 38 and copy B x 211; any other copy marks x 405.
	        // All sit at y 614, above the table top at 576.
	        content.setFont(PDType1Font.HELVETICA_BOLD, 11);
	        content.beginText();
	        if (copy == Form8949PDF.Copy.COPY_A) {
	        	content.moveTextPositionByAmount(LEAD_PAGE_SHORT_TERM_COPY_A_X, LEAD_PAGE_SHORT_TERM_COPY_Y);
	        } else if (copy == Form8949PDF.Copy.COPY_B) {
	        	content.moveTextPositionByAmount(LEAD_PAGE_SHORT_TERM_COPY_B_X, LEAD_PAGE_SHORT_TERM_COPY_Y);
	        } else {
	        	content.moveTextPositionByAmount(LEAD_PAGE_SHORT_TERM_COPY_C_X, LEAD_PAGE_SHORT_TERM_COPY_Y);
	        }
	        content.drawString("X");
	        content.endText();	
		}
        
        content.close();
	}
	
	
	/**
	 * The appended page has no content yet, so a plain new stream is opened instead of an
	 * appending one.
	 */
	private void decorateNextPageShortTerm(PDDocument doc, PDPage page, List<GainLoss> glList, int pageNum) throws IOException {
		
		// new content stream for the added page
		PDPageContentStream content = new PDPageContentStream(doc, page);	
		
		// add table to page
		nextPageTable(
				page, content, NEXT_PAGE_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, 
				getTableData(glList), NEXT_PAGE_SHORT_TERM_PART_NO, NEXT_PAGE_SHORT_TERM_HEADING,
				pageNum);
        
        // Closing the stream writes the drawing into the page.
        content.close();
	}
	
	
	
	
	/**
	 * Mirrors the short-term version, but with the long-term table start (612) and mark row (650).
	 */
	private void decorateLeadPageLongTerm(PDDocument doc, PDPage page, Form8949PDF.Copy copy, List<GainLoss> glList,
			double totalSales, double totalCostBasis, double totalAdjust) throws IOException {
		
		// append to existing page content
		PDPageContentStream content = new PDPageContentStream(doc, page, true, true);	
		
		// add table to page
		leadPageTable(
				page, content, LEAD_PAGE_LONG_TERM_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, 
				getTableData(glList), 
				NumberUtility.formatDollarValue(Precision.round(totalSales)), NumberUtility.formatDollarValue(Precision.round(totalCostBasis)), NumberUtility.formatDollarValue(Precision.round(totalAdjust)));
		
		// mark boxes
		if (markBoxes) {
	        content.setFont(PDType1Font.HELVETICA_BOLD, 11);
	        content.beginText();
	        if (copy == Form8949PDF.Copy.COPY_A) {
	        	content.moveTextPositionByAmount(LEAD_PAGE_LONG_TERM_COPY_A_X, LEAD_PAGE_LONG_TERM_COPY_Y);
	        } else if (copy == Form8949PDF.Copy.COPY_B) {
	        	content.moveTextPositionByAmount(LEAD_PAGE_LONG_TERM_COPY_B_X, LEAD_PAGE_LONG_TERM_COPY_Y);
	        } else {
	        	content.moveTextPositionByAmount(LEAD_PAGE_LONG_TERM_COPY_C_X, LEAD_PAGE_LONG_TERM_COPY_Y);
	        }
	        content.drawString("X");
	        content.endText();	
		}
        
        content.close();
	}
	
	
	/**
	 * Mirrors decorateNextPageShortTerm, with the Part II label and heading.
	 */
	private void decorateNextPageLongTerm(PDDocument doc, PDPage page, List<GainLoss> glList, int pageNum) throws IOException {
		
		// new content stream for the added page
		PDPageContentStream content = new PDPageContentStream(doc, page);	
		
		// add table to page
		nextPageTable(
				page, content, NEXT_PAGE_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, 
				getTableData(glList), NEXT_PAGE_LONG_TERM_PART_NO, NEXT_PAGE_LONG_TERM_HEADING,
				pageNum);
        
        content.close();
	}



	
	
	/**
	 * Builds one row per GainLoss, in list order, from the form's csvArray. Each row's length must
	 * not exceed TABLE_CELL_WIDTHS, because the table helpers read one width per cell.
	 */
	private String[][] getTableData(List<GainLoss> glList) {
		
		// build rows from gain losses
		String[][] tableData = new String[glList.size()][];
		for (int i = 0; i < tableData.length; i++) {
			tableData[i] = this.taxForm.csvArray(glList.get(i));
		}
		
		return tableData;
	}
	
	
	
	
	/**
	 * Hand-run layout check on a local template. It draws the same sample array on both lead pages
	 * and on four continuation pages numbered 3, 10, 20 and 105. These numbers exercise the one-,
	 * two- and three-digit offsets for the page number.
	 */
	public static void main(String[] args) {
		
		String inputFilePath = "target/f8949-2011.pdf";
		String outputFilePath = "target/f8949-2011." + System.currentTimeMillis() + ".pdf";
		
		try {
			File inputFile = new File(inputFilePath);
			File outputFile = new File(outputFilePath);
			
			// Creates the output path up front; doc.save below writes to that same path.
			if (!outputFile.exists()) {
				if (!outputFile.getParentFile().exists()) {
					outputFile.getParentFile().mkdirs();
				}
				outputFile.createNewFile();
			}
			
			
			// load document and add text
			PDDocument doc = PDDocument.load(inputFile);
			PDPage page;
			PDPageContentStream content;
			String[][] tableData;
			
			// The sample rows are longer than either row limit, so each table shows only its
			// leading rows.
			page = (PDPage) doc.getDocumentCatalog().getPages().getKids().get(0);
			content = new PDPageContentStream(doc, page, true, true);
			
			tableData = new String[][] {
				 {"ABCa1",
			      "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
				  "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
				  "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
				  "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
				  "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
				  "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 {"ABCa1",
						 "W",
			     "11/07/2011",
			     "12/10/2011",
			     "$64537",
			     "($1256.55)",
			     "$5257"},
			      
				 
				 {"a2",
			     	"b",
			     	"c",
			     	"d",
			     	"e",
			     	"f",
			     	"g"},
			      
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			      
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			        
				 {"a3",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"THE END 1",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"EXTRA END",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
				 {"THE END 2",
					"b",
					"c",
					"d",
					"e",
					"f",
					"g"},
			};
			// Totals here are already formatted strings, unlike the rounded doubles in the export
			// path.
			leadPageTable(page, content, LEAD_PAGE_SHORT_TERM_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, tableData, "$725", "($6289.11)", "$223.51");
			content.close();	
			
			
			page = (PDPage) doc.getDocumentCatalog().getPages().getKids().get(1);
			content = new PDPageContentStream(doc, page, true, true);
			leadPageTable(page, content, LEAD_PAGE_LONG_TERM_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, tableData, "$725", "($6289.11)", "$223.51");
			content.close();	
			
			page = new PDPage();
			doc.addPage(page);
			content = new PDPageContentStream(doc, page);
			nextPageTable(page, content, NEXT_PAGE_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, tableData, NEXT_PAGE_SHORT_TERM_PART_NO, NEXT_PAGE_SHORT_TERM_HEADING, 3);
			content.close();	
			
			page = new PDPage();
			doc.addPage(page);
			content = new PDPageContentStream(doc, page);
			nextPageTable(page, content, NEXT_PAGE_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, tableData, NEXT_PAGE_LONG_TERM_PART_NO, NEXT_PAGE_LONG_TERM_HEADING, 10);
			content.close();	
			
			page = new PDPage();
			doc.addPage(page);
			content = new PDPageContentStream(doc, page);
			nextPageTable(page, content, NEXT_PAGE_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, tableData, NEXT_PAGE_LONG_TERM_PART_NO, NEXT_PAGE_LONG_TERM_HEADING, 20);
			content.close();	
			
			page = new PDPage();
			doc.addPage(page);
			content = new PDPageContentStream(doc, page);
			nextPageTable(page, content, NEXT_PAGE_Y_START, PAGE_MARGIN, TABLE_CELL_WIDTHS, tableData, NEXT_PAGE_LONG_TERM_PART_NO, NEXT_PAGE_LONG_TERM_HEADING, 105);
			content.close();	
			
			// save to new file
			doc.save(outputFilePath);
			doc.close();
			
		} catch (Exception e) {
			// Failures are only printed; main returns normally.
			e.printStackTrace();
		}
	}
}
