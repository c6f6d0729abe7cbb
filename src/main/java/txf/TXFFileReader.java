/*
 * Converts a TXF tax export into CSV rows of capital-gain records, one row for each "TD" record
 * whose reference code TXFRef recognises. read scans the file line by line and pulls each record's
 * lines in a fixed order. It normalises the dates, amounts, quantity, symbol and description, then
 * appends each quoted row to csvLines, which keeps growing across calls until reinit clears it. An
 * optional Handler receives each row together with its fields, in the column order of csvHeader.
 * write then emits the header and the stored rows, optionally capped by a row count.
 */
package txf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import txf.util.Precision;
import txf.util.ValueParser;

public class TXFFileReader {
	/**
	 * Rows accumulate across read calls; getCsvLines hands out this same list, so callers see
	 * later additions and any clear done by reinit.
	 */
	private List<String> csvLines;
	private Handler csvHandler = null;
	
	public TXFFileReader() {
		this(null);
	}
	
	public TXFFileReader(Handler handler) {
		this.csvHandler = handler;		
		csvLines = new ArrayList<String>(500);				
	}
	
	public void reinit() {
		csvLines.clear();
	}
	
	public String getCsvHeader() {
		return csvHeader;
	}
	
	public List<String> getCsvLines() {
		return csvLines;
	}
	
	/**
	 * Matches a description line made of "P", a quantity of digits or dots, whitespace, then a
	 * word, e.g. "P100 of XYZ Corp".
	 */
	static final String regexDesc = "^P[0-9\\.]+\\s\\w+.*";
	
	public void read(File txfFile) throws IOException {		
		FileReader fReader = new FileReader(txfFile);
		BufferedReader bReader = new BufferedReader(fReader);
		// Lines outside a record are skipped until a "TD" marker, after which the record's lines
		// are read in a fixed order; a break at end of file drops an incomplete record. Each
		// continue below abandons the current record after its lines are consumed, and scanning
		// resumes for the next "TD".
		for (String line; (line = bReader.readLine()) != null; ) {
			if (line.equals("TD")) {
				
				String textTXFRef = bReader.readLine();
				if (textTXFRef == null) break;
								
				TXFRef txfRef = TXFRef.parse(textTXFRef);				
				// An unknown reference code skips the record; the code line is compared without
				// trimming.
				if (txfRef == null) continue;
					
				String textDesc = null;
				
				String text1 = bReader.readLine();
				if (text1 == null) break;
				
				// When the line after the code is not a description, the record is taken to carry
				// two more lines, and the second of them is used as the description.
				if (text1.matches(regexDesc)) {
					textDesc = text1;
				} else {
					
					text1 = bReader.readLine();
					if (text1 == null) break;
					
					textDesc = bReader.readLine();
					if (textDesc == null) break;
				}
				
				String textDateAcquired = bReader.readLine();
				if (textDateAcquired == null) break;
								
				String textDateSold = bReader.readLine();
				if (textDateSold == null) break;
				
				String textCostBasis = bReader.readLine();
				if (textCostBasis == null) break;
				
				String textSalesPrice = bReader.readLine();
				if (textSalesPrice == null) break;
				
				// This line may be missing at end of file; its parse below then fails silently and
				// the adjustment stays 0.
				String textGainAdjustment = bReader.readLine();
				
				textDateAcquired = textDateAcquired.trim();
				if (textDateAcquired.startsWith("D")) {
					textDateAcquired = textDateAcquired.substring(1);
				}
				
				textDateSold = textDateSold.trim();
				if (textDateSold.startsWith("D")) {
					textDateSold = textDateSold.substring(1);
				}

				double salesPrice=0, costBasis=0, gainAdjustment=0;
				// Amounts pass through ValueParser before parsing; a failing sales price or cost
				// basis drops the record.
				try {
					salesPrice = Double.parseDouble(ValueParser.parse(textSalesPrice));
				} catch (Exception e) {
					System.err.println("Failed to parse sales price: " + textSalesPrice);
					continue;
				}
				try {
					costBasis = Double.parseDouble(ValueParser.parse(textCostBasis));
				} catch (Exception e) {
					System.err.println("Failed to parse sales price: " + textCostBasis);
					continue;
				}				
				try {
					gainAdjustment = Double.parseDouble(ValueParser.parse(textGainAdjustment));
				} catch (Exception e) { }
				
				textDesc = textDesc.trim();
				// Descriptions must begin with "P". Whitespace runs collapse to one space, and the
				// greedy replaceFirst removes everything from the first "(" to the last ")", so
				// the split below only meets parentheses outside that span.
				if (textDesc.startsWith("P")) {
					textDesc = textDesc.substring(1);
					
					textDesc = textDesc.replaceAll("\\s+", " ");
					textDesc = textDesc.replaceFirst("\\(.*\\)", "");
				} else {
					continue;
				}
												
				double qty = 0;
				String textQty;
				// The quantity is the text before the first space with thousands commas removed;
				// that comma-free text, not the parsed number, goes into the row. A zero,
				// unparsable or missing quantity drops the record.
				int spaceInd = textDesc.indexOf(' ');
				if (spaceInd > 0) {
					textQty = textDesc.substring(0, spaceInd);
					textQty = textQty.replaceAll(",", "");
					try {
						qty = Double.parseDouble(textQty);
						if (qty == 0) {
							System.out.println("Ignored to parse quantity: " + textQty);
							continue;
						}
					} catch (Exception e) {
						System.err.println("Failed to parse quantity: " + textQty);
						continue;
					}
				} else {
					continue;
				}
				
				// Example: "P100 of XYZ Corp (XYZ)" became "100 of XYZ Corp " above, giving
				// quantity "100" and, once the leading "of" is dropped, "XYZ Corp" as both symbol
				// and description.
				textDesc = textDesc.substring(spaceInd+1).trim();
				textDesc = textDesc.replaceAll("^of\\s+", "");
				String[] parts = textDesc.split("\\("+"|"+"\\)");
				String textSymbol, textDescription;
				// With two or more parts, a second part starting with "Short" becomes the
				// description; otherwise the shorter of the first two parts becomes the symbol.
				// Split yields no parts only when nothing but parentheses remains, and then the
				// whole text serves as both.
				if (parts.length == 1) {
					textDescription = parts[0].trim();
					textSymbol = textDescription;
				} else if (parts.length > 1) {
					if (parts[1].equalsIgnoreCase("Short Sale") || parts[1].startsWith("Short")) {
						textDescription = parts[1].trim();
						textSymbol = parts[0].trim();
					} else {
						textDescription = parts[0].trim();
						textSymbol = parts[1].trim();
						if (textSymbol.length()>textDescription.length()) {
							String temp = textSymbol;
							textSymbol = textDescription;
							textDescription = temp; 
						}
					}
				} else {
					textDescription = textSymbol = textDesc;
				}

				// Leftover parentheses are removed and commas become spaces in both symbol and
				// description.
				textSymbol = textSymbol.replaceAll("\\(", "");				
				textSymbol = textSymbol.replaceAll("\\)", "");
				textSymbol = textSymbol.replaceAll(",", " ");
				
				textDescription = textDescription.replaceAll("\\(", "");				
				textDescription = textDescription.replaceAll("\\)", "");
				textDescription = textDescription.replaceAll(",", " ");
				
				StringBuffer buffer = new StringBuffer();

				buffer.append('"'); buffer.append(textSymbol); buffer.append('"');
				buffer.append(',');
				buffer.append('"'); buffer.append(textDescription); buffer.append('"');
				buffer.append(',');
				buffer.append('"'); buffer.append(textQty); buffer.append('"');
				buffer.append(',');					
				
				buffer.append('"'); buffer.append(textDateAcquired); buffer.append('"');
				buffer.append(',');
				buffer.append('"'); buffer.append(textDateSold); buffer.append('"');
				buffer.append(',');
				
				// The row keeps the price and basis text with commas and "$" removed, while the
				// gain uses the parsed values, e.g. 150.25 sold against a cost of 100 gives 50.25
				// before Precision.round.
				textSalesPrice = textSalesPrice.replaceAll(",", "").replace("$", "");
				buffer.append('"'); buffer.append(textSalesPrice); buffer.append('"');
				buffer.append(',');
				textCostBasis = textCostBasis.replaceAll(",", "").replace("$", "");
				buffer.append('"'); buffer.append(textCostBasis); buffer.append('"');				
				buffer.append(',');					
				
				String textGain = String.valueOf(Precision.round(salesPrice - costBasis));
				buffer.append('"'); buffer.append(textGain); buffer.append('"');
				buffer.append(',');
				
				String textTerm = "Short Term";
				if (txfRef.getTerm() != null) {
					textTerm = txfRef.getTerm().getDisplayText();
				}				

				// For a wash-sale code with no stated adjustment, the adjustment defaults to the
				// absolute gap, e.g. sold at 80 with a cost of 100 gives 20.
				if (txfRef.getTerm() == GainTerm.WASH_SALE_TERM && gainAdjustment == 0) {
					gainAdjustment = Precision.round(Math.abs(salesPrice-costBasis));
				}

				buffer.append('"'); buffer.append(textTerm); buffer.append('"');
				buffer.append(',');
				buffer.append('"'); buffer.append(txfRef.getRef()); buffer.append('"');
				buffer.append(',');

				// A zero adjustment leaves the last column empty, so the row ends with a comma
				// after the code; the handler still receives "0.0" for that field.
				if (gainAdjustment != 0) {
					buffer.append('"');
					buffer.append(gainAdjustment);
					buffer.append('"');
				}

				String csvLine = buffer.toString();
				csvLines.add(csvLine);
				
				if(csvHandler != null) {
					// Field order matches the index constants in Handler and the columns of
					// csvHeader.
					String[] csvParts = new String[] { 
							textSymbol, 
							textDescription, 
							textQty, 
							textDateAcquired, 
							textDateSold, 
							textSalesPrice, 
							textCostBasis, 
							textGain, 
							textTerm,
							txfRef.getRef(),
							String.valueOf(gainAdjustment)
					};
					csvHandler.process(csvLine, csvParts);					
				}				
			}
		}
		bReader.close();
	}
		
	/**
	 * Called once for each accepted row during read, with the quoted CSV line and its unquoted
	 * fields; the constants index into csvParts.
	 */
	public static interface Handler {
		final int csvSymbolIndex = 0;
		final int csvDescriptionIndex = 1;	
		final int csvQtyIndex = 2;	
		final int csvDateAcquiredIndex = 3;
		final int csvDateSoldIndex = 4;	
		final int csvSalesPriceIndex = 5;	
		final int csvCostBasisIndex = 6;	
		final int csvGainIndex = 7;
		final int csvGainTermIndex = 8;
		final int csvCodeIndex = 9;
		final int csvGainAdjustmentIndex = 10;
		void process(String csvLine, String[] csvParts);
	}
	
	/**
	 * Public, static and non-final, so the header is shared by every reader instance.
	 */
	public static String csvHeader = "Symbol,Description,Quantity,Date Acquired,Date Sold,Sales Price,Cost Basis,Gain/Loss,Term,Code,Adjustment";
	
	public void write(File csvFile) throws IOException {		
		FileOutputStream	fos = new FileOutputStream(csvFile);
		PrintWriter out = new PrintWriter(fos);
						
		out.println(csvHeader);
		for (String line : csvLines) {
			out.println(line);
		}
		out.flush();
		out.close();
		fos.close();
	}
	
	/**
	 * The header is not counted, and the limit is checked only after a row is printed, so a
	 * maxRowCount of 3 writes three rows while 0 or less still writes one.
	 */
	public void write(File csvFile, int maxRowCount) throws IOException {
		
		int cnt = 0;
		
		FileOutputStream	fos = new FileOutputStream(csvFile);
		PrintWriter out = new PrintWriter(fos);
						
		out.println(csvHeader);
		for (String line : csvLines) {
			out.println(line);
			cnt++;
			if (cnt >= maxRowCount) break;
		}
		out.flush();
		out.close();
		fos.close();
	}
}
