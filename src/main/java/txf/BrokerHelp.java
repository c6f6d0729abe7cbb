/*
 * Builds fixed HTML help fragments, one static method per data source, that tell a user how to
 * export trade data as a file or what CSV layout is accepted. Every method follows the same
 * pattern: it prints lines into a PrintWriter wrapped around an in-memory byte buffer, flushes and
 * closes the writer, then decodes the buffer into a String. No method takes arguments or reads any
 * field, so calls may happen in any order, share no state, and each call builds a new buffer and a
 * new string. The output is markup meant to be placed inside a page, so text in the literals must
 * stay well-formed HTML, with attribute quotes escaped as \" in Java.
 */
package txf;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Holds only static factory methods and declares no fields and no constructor, so the implicit
 * public constructor yields an object with nothing in it; callers use the class name directly.
 */
public class BrokerHelp {

	/**
	 * Produces a single div holding a title link and a seven-item ordered list of export steps. It
	 * is the template the later methods copy: new buffer, new writer, a run of println calls, then
	 * flush, close and toString. Nothing here can throw a checked exception, so callers need no
	 * try block.
	 */
	public static String createAmeritradeHelp() {
		// The in-memory buffer grows as needed and is the only sink; nothing is written to disk or
		// sent anywhere. It lives only for this call.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A PrintWriter built on an OutputStream has no auto-flush and encodes with the platform
		// default charset. Its println appends the platform line separator, so the returned string
		// has host-dependent line endings, which HTML treats as plain whitespace. It records I/O
		// errors in an internal flag instead of throwing, which is why no method here declares
		// IOException.
		PrintWriter out = new PrintWriter(baos);
		
		// This opening div is closed by the last println before flush; lines added between them
		// must keep the div, ol and li tags nested so the fragment stays balanced when inserted
		// into a page.
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/ameritrade.html\">Download Stock Trades from TD Ameritrade</a>");
		out.println("<ol>");
		// The broker link carries target="_blank", so it opens in a new tab or window and the help
		// page stays visible; every external login link in this file uses that attribute, while
		// the title links above each list do not.
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.ameritrade.com/\" target=\"_blank\">TD Ameritrade</a> account.</li>");
		// In HTML, &amp; is the escape for an ampersand, so the page shows a single & in the menu
		// label; a bare & can be misread as the start of an entity.
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Portfolio &amp; Accounts</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>History &amp; Statements</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Transactions</b> tab.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select a date range.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Download</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		// flush moves characters still held inside the writer's encoder into baos; without it, or
		// the close below, toString could return an empty or truncated string.
		out.flush();
		// close also flushes and then closes baos; closing a ByteArrayOutputStream has no effect
		// on its contents, so the bytes stay readable for the toString call that follows.
		out.close();
		// toString decodes with the platform default charset, the same one the writer encoded
		// with, so the characters round-trip; every literal here is plain ASCII anyway.
		return baos.toString();
	}
		
	/**
	 * Emits one div with a title link and a six-item list. One item tells the user to pick the CSV
	 * option and avoid the other two formats, which keeps the saved file in the form the other
	 * steps expect.
	 */
	public static String createDimensionHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/dimension_trading_group.html\">Download Stock Trades from Dimension Trading Group (DTG)</a>");
		out.println("<ol>");
		// Same new-window login link as in the other methods; only the href and label differ.
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://clearing.pacmid.com/Login.aspx?DTG\" target=\"_blank\">DTG</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose <strong>Reports</strong> from the menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <strong>Trade History</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select a desired time frame (e.g., year-to-date, month-to-date, all, last year).</li>");
		// This is the only item in this list that names formats to avoid; both the chosen and the
		// rejected extensions appear as visible text.
		out.println("<li style=\"margin-top: 5px;\">Select the <strong>.csv</strong> option. Do not select the .pdf or .xls options.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.csv</strong> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();
	}

	/**
	 * Emits the longest single list in the file, twelve items, because the export is reached
	 * through several screens and a final save done through a right-click link menu instead of a
	 * plain download button.
	 */
	public static String createEOptionHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/eoption.html\">Download Stock Trades from EOption</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.eoption.com/\" target=\"_blank\">EOption</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Accounts</strong> and choose <strong>Activity</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <strong>Trades</strong> for <strong>Activity Type</strong>.</li>");
		// The step order matters to the reader: the box must be unchecked before dates are
		// entered, so new steps belong after this one, not before.
		out.println("<li style=\"margin-top: 5px;\">Uncheck the <strong>Current</strong> box.</li>");
		out.println("<li style=\"margin-top: 5px;\">Enter the <strong>From</strong> date and the <strong>To</strong> date.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Go</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Scroll down the web page until you see the horizontal scroll bar.</li>");
		out.println("<li style=\"margin-top: 5px;\">Scroll to the right until you see the diskette icon.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the diskette icon above your trade information.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Delimited Text File</strong>, then <strong>Comma Delimited</strong>, then <strong>Download</strong> now.</li>");
		// The inner quotes are Java escapes inside the literal and render as ordinary double
		// quotes in visible text, not as HTML attributes.
		out.println("<li style=\"margin-top: 5px;\">Right click on the link \"Your data is ready\" and then select \"Save Link (Target) As...\".</li>");
		out.println("<li style=\"margin-top: 5px;\">Select Open New Window or Open New Tab and then save the download as a <strong>.csv</strong> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();
	}

	/**
	 * Emits an intro div followed by two independent sections, one for realized gain/loss and one
	 * for transactions. Each section is its own div with a 10px top margin and its own ordered
	 * list, and both title links point to the same guide page.
	 */
	public static String createETradeHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		// The intro div has no style, so it sits flush at the top; only the two sections that
		// follow add the 10px gap.
		out.println("You can download two types of trade data from E*Trade: Realized Gain/Loss and Transactions.");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<a href=\"http://www.brokerguide.example/brokers/etrade.html\">Download Realized Gain/Loss from E*Trade</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.etrade.com/\" target=\"_blank\">E*Trade</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Trading &amp; Portfolios</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on Tab <strong>Portfolios</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on Tab <strong>Gains &amp; Losses</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select appropriate year in Box <strong>Tax Year</strong> and then click on <strong>submit</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> link next to a green arrow at the top-right of the page.</li>");
		// The suggested file name gainlossdownload.csv, and tradesdownload.csv in the second
		// section, keep the two exports apart when both are saved to the same folder.
		out.println("<li style=\"margin-top: 5px;\">Save the download as gainlossdownload<strong>.csv</strong> file.</li>");
		out.println("</ol>");
		// Closes the first section before the second begins; the blank source line that follows
		// adds nothing to the output.
		out.println("</div>");		
		
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<a href=\"http://www.brokerguide.example/brokers/etrade.html\">Download Stock Transactions from E*Trade</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.etrade.com/\" target=\"_blank\">E*Trade</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Accounts</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Account Records</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Tax Reports</strong> under <strong>Brokerage Account Records</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose from the <strong>Account</strong> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> link next to a green arrow.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as tradesdownload<strong>.csv</strong> file.</li>");
		out.println("</ol>");
		out.println("</div>");			
		out.flush();
		out.close();
		return baos.toString();
	}	
	
	/**
	 * Emits an intro div and two sections like the two-section method above, but each section also
	 * ends with a sample of the CSV the export produces. Sample rows end in <br> so the header and
	 * each row render on separate lines instead of running together.
	 */
	public static String createFidelityHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("You can download two types of trade data from Fidelity: Realized Gain/Loss and Transactions.");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		// The title link is wrapped in a <p> that is never explicitly closed; browsers end it
		// implicitly when the following ol starts.
		out.println("<p><a href=\"http://www.brokerguide.example/brokers/fidelity.html\">Download Realized Gain/Loss from Fidelity</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.fidelity.com/\" target=\"_blank\">Fidelity</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Accounts &amp; Trade</strong> and select <strong>Portfolio</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose one of your Fidelity accounts.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Tax Info (Year-to-Date)</strong> on the left panel.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose from the <strong>Account</strong> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose from the <strong>Tax Year</strong> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Details</strong> link close to <strong>Net Short-Term</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> link on the top right of the page.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Details</strong> link close to <strong>Net Long-Term</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> link on the top right of the page.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.csv</strong> file.</li>");
		out.println("</ol>");
		out.println("<p>Here is a sample download of realized gain/loss from Fidelity:");
		// The sample header has eight columns; the row below follows it, with Gain/Loss equal to
		// Proceeds minus Cost Basis: 5350.25 − 4149.35 = 1200.90, printed as 1200.9.
		out.println("<p>Qty,Security Description,CUSIP,Date Acquired,Date Sold,Proceeds,Cost Basis,Gain/Loss<br>");
		out.println("500,MITSUBISHI UFJ FINL GROUP INC SPONSORED ADR,606822104,11/16/2007,05/02/2008,5350.25,4149.35,1200.9<br>");
		// A summary row: four empty fields push "Total for Security" into the fifth column and two
		// more empties put the total into the eighth, under Gain/Loss, so the row still has eight
		// fields.
		out.println(",,,,Total for Security,,,1200.9<br>");
		out.println("</div>");
		
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<p><a href=\"http://www.brokerguide.example/brokers/fidelity.html\">Download Stock Transactions from Fidelity</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.fidelity.com/\" target=\"_blank\">Fidelity</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Accounts &amp; Trade</strong> and select <strong>Portfolio</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose one of your Fidelity accounts.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>History</strong> on the left panel.</li>");
		out.println("<li style=\"margin-top: 5px;\">Specify the desired time period for the download.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Display</strong> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> link on the top right of the page.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.csv</strong> file.</li>");
		out.println("</ol>");
		out.println("<p>Here is a sample download of transactions from Fidelity:");
		// The transaction sample header has twelve columns, from Trade Date through Settlement
		// Date.
		out.println("<p>Trade Date,Action,Symbol,Security Description,Security Type,Quantity,Price ($),Commission ($),Fees ($),Accrued Interest ($),Amount ($),Settlement Date<br>");
		// The dividend row fills only the text columns and Amount; the empty fields and the
		// trailing comma leave Quantity through Accrued Interest and Settlement Date blank while
		// keeping the count at twelve.
		out.println("09/30/2008, DIVIDEND RECEIVED, FDRXX, FIDELITY CASH RESERVES,Cash,,,,,,1.48,<br>");
		// Sign convention shown by the sample: a sale has a negative Quantity and a positive
		// Amount, and the purchase on the next row reverses both signs. Fields after some commas
		// carry a leading space, as the sample prints them.
		out.println("09/24/2008, YOU SOLD, AIG, AMER INTL GROUP INC,Cash,-200.000,4.28, 10.95,,,845.04, 09/29/2008<br>");
		out.println("09/22/2008, YOU BOUGHT, AIG, AMER INTL GROUP INC,Cash,200.000,5.28, 10.95,,,-1067.39, 09/25/2008<br>");
		out.println("</div>");		
		out.flush();
		out.close();
		return baos.toString();
	}	
	
	/**
	 * Emits an intro and two sections. Both start from the same download page: the gain/loss
	 * section uses its bottom part and the transactions section its top part, so the two lists
	 * share their first two items and differ only in which section's CSV button to press.
	 */
	public static String createFirstradeHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("You can download two types of trade data from Firstrade: Realized Gain/Loss and Transactions.");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<a href=\"http://www.brokerguide.example/brokers/firstrade.html\">Download Realized Gain/Loss from Firstrade</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.firstrade.com/\" target=\"_blank\">Firstrade</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the blue button <b>Account Download</b> under the <b>My Accounts</b> heading on the left side.</li>");
		// Uses <b> for emphasis where some other methods use <strong>; both render bold by
		// default, so the mix changes nothing visible.
		out.println("<li style=\"margin-top: 5px;\">On the next page, the bottom section is for downloading the <b>Gain/Loss</b> report as csv file or printed.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Excel CSV</b> button in the bottom section.</li>");
		out.println("<li style=\"margin-top: 5px;\">The <b>Save As</b> prompt comes up. Choose a location and save gain/loss data as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");
		
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<a href=\"http://www.brokerguide.example/brokers/firstrade.html\">Download Stock Transactions from Firstrade</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.firstrade.com/\" target=\"_blank\">Firstrade</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the blue button <b>Account Download</b> under the <b>My Accounts</b> heading on the left side.</li>");
		out.println("<li style=\"margin-top: 5px;\">On the next page, the top section is for downloading transactions into <b>Quicken</b>, <b>MS Money</b>, or <b>CSV file</b> based on a date range selected.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Excel CSV</b> button in the top section.</li>");
		out.println("<li style=\"margin-top: 5px;\">The <b>Save As</b> prompt comes up. Choose a location and save transaction data as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");
		out.flush();
		out.close();
		return baos.toString();
	}	
	
	/**
	 * Emits one section whose export is saved as an .html report rather than a CSV or text file,
	 * the only method here whose final file is HTML.
	 */
	public static String createIBrokersHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/ibrokers.html\">Download Stock Trades from Interactive Brokers</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.interactivebrokers.com/Universal/servlet/AccountAccess.Login\" target=\"_blank\">Interactive Brokers</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Report Management</strong> on the left panel.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Tax Forms</strong> on the left panel.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <strong>Schedule D Gain/Loss Summary Worksheet</strong>.</li>");
		// The HTML format chosen here is why the save step below asks for the .html extension.
		out.println("<li style=\"margin-top: 5px;\">Select <strong>HTML</strong> as the file format.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on button <strong>View Report</strong> to download your trade file.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the file with extension <strong>.html</strong>.</li>");
		// The last item asks the user to delete their name and social security number from the
		// saved file before using it; it is the only privacy instruction in the file.
		out.println("<li style=\"margin-top: 5px;\">To protect your personal information, please edit the <b>.html</b> file to remove your name and social security number. You can use NotePad, MS Word or any text editor to do the editing work.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();		
	}
	
	/**
	 * Emits a ten-item list whose first three items are on the broker's own site; from the fourth
	 * item on, the user logs into a second service. Those last seven items are word for word the
	 * same as the lists in createMBTradingForexHelp and createPensonHelp, but each copy is a
	 * separate literal, so editing one does not change the others.
	 */
	public static String createMBTradingHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/mbtrading.html\">Download Stock Trades from MB Trading</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.mbtrading.com/\" target=\"_blank\">MB Trading</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>My Equity Account</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Account Management</b>.</li>");
		// This second login link starts the shared seven-step sequence; it also opens in a new
		// window.
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.penson.com/\" target=\"_blank\">Penson Financial Services</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Trade Activity</b> from the <b>Account Information</b> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select your account from the <b>Account</b> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Enter a date range using <b>From</b> and <b>To</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Go</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Download your data as a <b>Comma Delimited</b> text file.</li>");
		// Unlike most of the file, this export is saved as .txt, even though its content is comma
		// delimited.
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.txt</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits the forex variant: the same seven-item sequence on the second service, without the
	 * three broker-site steps that start the stock list. Only the title link text differs in
	 * purpose.
	 */
	public static String createMBTradingForexHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);

		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/mbtrading.html\">Download Forex Trades from MB Trading</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.penson.com/\" target=\"_blank\">Penson Financial Services</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Trade Activity</b> from the <b>Account Information</b> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select your account from the <b>Account</b> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Enter a date range using <b>From</b> and <b>To</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Go</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Download your data as a <b>Comma Delimited</b> text file.</li>");
		// Ends with a .txt save, matching the stock variant and createPensonHelp.
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.txt</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();		
		
	}	
	
	/**
	 * Emits a six-item list ending in an export that is saved directly as .csv, with no conversion
	 * step.
	 */
	public static String createSchwabHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/schwab.html\">Download Stock Trades from Charles Schwab</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.schwab.com/\" target=\"_blank\">Charles Schwab</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Accounts</b> tab.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>History</b> tab.</li>");
		// The example range is only a suggestion shown to the user; the code sets no date and
		// checks nothing.
		out.println("<li style=\"margin-top: 5px;\">Choose a proper <b>Date Range</b> (e.g., Previous Year).</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Search</b> to get the results.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Export</b> and save your data as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits a nine-item list; the filter steps (history page, transactions, trades, then start and
	 * end dates) appear in the order the broker's screens present them.
	 */
	public static String createScottradeHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/scottrade.html\">Download Stock Trades from Scottrade</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.scottrade.com/\" target=\"_blank\">Scottrade</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <b>My Account</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Account History</b> on the left panel.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Transactions</b> on the page of <b>Account History</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Trades</b> from the drop down menu of <b>Transactions</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select date range by entering <b>Start Date</b> and <b>End Date</b>.</li>");
		// The item points to the Go button beside the Symbol field, which tells the user which of
		// several buttons to press.
		out.println("<li style=\"margin-top: 5px;\">Click on button <b>Go</b> next to Symbol.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on link <b>Export to Excel</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits an eight-item list. One item spans two println calls: the li opened on the time-period
	 * line is closed on the next line, after a <br> that offers the date-range alternative, so
	 * both lines render as one list item.
	 */
	public static String createShareBuilderHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/sharebuilder.html\">Download Stock Trades from ShareBuilder</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.sharebuilder.com/\" target=\"_blank\">ShareBuilder</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Accounts</b> tab.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Transaction History</b> tab.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose a <b>Time Period</b> (e.g., Year 2008).");
		// The <br> and the closing li belong to the item opened on the previous line; removing
		// either line alone would leave the list malformed.
		out.println("<br>Or you can specify a <b>Date Range</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>All Trades</b> from the drop down menu of <b>Transactions</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>View</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Download Account Activity</b>.</li>");
		// The list ends with the download click itself and has no separate save step.
		out.println("<li style=\"margin-top: 5px;\">Select <b>Microsoft Excel (CSV)</b> and then click on the <b>Download</b> button.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits a five-item list for a source that exports both stock and option trades, as its title
	 * link says.
	 */
	public static String createOptionsHouseHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/optionshouse.html\">Download Stock and Option Trades from OptionsHouse</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.optionshouse.com/\" target=\"_blank\">OptionsHouse</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Activity</b> tab on the lower right hand side of the screen.</li>");
		// This item's text is printed without a closing </li>; HTML ends an li implicitly when the
		// next li begins, so it still renders as its own item.
		out.println("<li style=\"margin-top: 5px;\">Select a time period for reviewing your trades.");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Export</b> button on the on the upper right hand side of the pop up box.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits a ten-item list in which two items each span two println calls, with a <p> inside the
	 * item adding an extra note under the main instruction.
	 */
	public static String createOptionsXpressHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/optionsXpress.html\">Download Stock Trades from OptionsXpress</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.optionsxpress.com/\" target=\"_blank\">OptionsXpress</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Activity</b> from the <b>Account</b> tab.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select a proper period of account activity.");
		// The <p> and the closing li finish the item opened on the previous line; the paragraph
		// sits inside that list item.
		out.println("<p>You can choose <b>Last Year</b> from the drop down menu of <b>Period</b>.</li>");		
		out.println("<li style=\"margin-top: 5px;\">Select the <b>All Trades</b> from the drop down menu of <b>Type</b>.");
		// Lists the other choices in the Type menu; all Trades is the one the previous line asks
		// for.
		out.println("<p>You can also choose <b>All Trades</b>, <b>Options Trades</b>, <b>Stock Trades</b>, <b>Mutual Funds</b>, <b>Futures</b>, <b>Bonds</b>, or <b>Futures Options</b>.</li>");
		// Asks the user to include commissions and fees in the export, so those columns are
		// present in the file.
		out.println("<li style=\"margin-top: 5px;\">Check the box <b>Show Commissions &amp; Regulatory Fees</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Download this activity to <b>Excel</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click <b>Go</b> to view transactions.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click <b>Download</b>.</li>");		
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits the seven-item sequence also found in the two MB Trading methods, on its own under a
	 * separate title, ending in a .txt save.
	 */
	public static String createPensonHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/penson.html\">Download Stock Trades from Penson Financial Services</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.penson.com/\" target=\"_blank\">Penson Financial Services</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <b>Trade Activity</b> from the <b>Account Information</b> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select your account from the <b>Account</b> drop down menu.</li>");
		out.println("<li style=\"margin-top: 5px;\">Enter a date range using <b>From</b> and <b>To</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Go</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Download your data as a <b>Comma Delimited</b> text file.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.txt</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();						
	}
	
	/**
	 * Emits an eight-item list whose download is a spreadsheet (.xls) file; the final item tells
	 * the user to open it and save it again as .csv.
	 */
	public static String createProFundsHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/profunds.html\">Download Stock and Option Trades from ProFunds</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.profunds.com/\" target=\"_blank\">ProFunds</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>History</b> tab.</li>");
		// Printed without a closing </li>; the browser closes the item when the next li starts.
		out.println("<li style=\"margin-top: 5px;\">Select an account.");
		out.println("<li style=\"margin-top: 5px;\">Choose a proper <b>TimeFrame</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Search</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose <b>Microsoft Excel</b> format.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Download</b> to save a <b>.xls</b> file.</li>");
		out.println("<li style=\"margin-top: 5px;\">Open the .xls file in Excel and save it as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits a nine-item list where the export may be .xls or .xlsx, and the last item converts
	 * either one to .csv.
	 */
	public static String createThinkOrSwimHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/thinkorswim.html\">Download Stock Trades from ThinkOrSwim</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.thinkorswim.com/\" target=\"_blank\">ThinkOrSwim</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>My Account</strong> and choose <strong>Account Service Center</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Account Statement</strong> on the right.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download Tax Worksheet</strong> on the right.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose an account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>GainsKeeper</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select a <strong>tax year</strong> and then click on the <strong>export data</strong> at the top.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.xls</strong> or <strong>.xlsx</strong> file.</li>");
		out.println("<li style=\"margin-top: 5px;\">Open your .xls or .xlsx file in MS Excel and then save it as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();					
	}
	
	/**
	 * Emits a six-item list that selects the prior-year realized gain/loss report; the format
	 * chosen on the site is the spreadsheet option, yet the save step names .csv.
	 */
	public static String createTradeKingHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/tradeking.html\">Download Stock Trades from TradeKing</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.tradeking.com/\" target=\"_blank\">TradeKing</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Accounts</strong> and choose <strong>Download Data</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Select <strong>Excel</strong> under <strong>Choose Format</strong>.</li>");
		// The report choice fixes the contents to realized gain/loss for the prior year; any other
		// year needs a different selection on the site.
		out.println("<li style=\"margin-top: 5px;\">Select <strong>Realized Gain/Loss (Prior Year)</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.csv</strong> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits an intro and two sections, realized profit/loss and transactions. Each section
	 * suggests its own file name, ProfitLoss.csv and Transactions.csv, so the two saved files stay
	 * distinct.
	 */
	public static String createTerraNovaHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("You can download two types of trade data from Terra Nova Financial: Realized Profit/Loss and Transactions.");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<a href=\"http://www.brokerguide.example/brokers/terra_nova_financial.html\">Download Realized Profit/Loss from Terra Nova Financial</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.tnfg.com/\" target=\"_blank\">Terra Nova Financial</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Account Analysis</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on Tab <strong>Profit/Loss</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Enter appropriate date and then click on <strong>Submit</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.csv</strong> file (e.g., ProfitLoss.csv).</li>");
		out.println("</ol>");
		// Closes the profit/loss section; the transactions section below is a separate div with
		// its own 10px top margin.
		out.println("</div>");		
		
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("<a href=\"http://www.brokerguide.example/brokers/terra_nova_financial.html\">Download Stock Transactions from Terra Nova Financial</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.tnfg.com/\" target=\"_blank\">Terra Nova Financial</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <strong>Reports</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <strong>Data Download</strong>.</li>");
		// CSV.Standard is the exact option label the user must click, shown in bold.
		out.println("<li style=\"margin-top: 5px;\">Enter appropriate date and then click on <strong>CSV.Standard</strong>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <strong>Download</strong> link next to an orange arrow.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <strong>.csv</strong> file (e.g., Transactions.csv).</li>");
		out.println("</ol>");
		out.println("</div>");			
		out.flush();
		out.close();
		return baos.toString();				
	}
	
	/**
	 * Emits a ten-item list. Its "Step 1" through "Step 4" labels refer to numbered sections of
	 * the broker's download page, not to items in this list, which are numbered by the browser.
	 */
	public static String createUBSHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/ubs_financial.html\">Download Stock Trades from UBS Financial</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.ubs.com/\" target=\"_blank\">UBS</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on any of your account numbers.</li>");
		out.println("<li style=\"margin-top: 5px;\">Go to <b>Account Statements and Reports</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>DOWNLOAD</b> button on the left.</li>");
		out.println("<li style=\"margin-top: 5px;\">Under <b>Step 1</b>, select <b>Account Information</b> and then <b>Realized Gain/(Loss)</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Under <b>Step 2</b>, select <b>Accounts</b> and click any of your accounts.</li>");
		out.println("<li style=\"margin-top: 5px;\">Under <b>Step 3</b>, select <b>Timeframe</b> and choose a desired tax year or date range.</li>");
		out.println("<li style=\"margin-top: 5px;\">Under <b>Step 4</b>, select <b>Download</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.csv</b> file.</li>");
		// The last item covers the case where the download came out as .xls instead of .csv and
		// has to be converted.
		out.println("<li style=\"margin-top: 5px;\">If you have downloaded an Excel (<b>.xls</b>) file, you will need to convert it to a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();				
	}	
	
	/**
	 * Emits a nine-item list that chooses the single-account download option and a spreadsheet
	 * export, with ofxdownload.csv as the example file name.
	 */
	public static String createVanguardHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/vanguard.html\">Download Stock Trades from Vanguard</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.vanguard.com/\" target=\"_blank\">Vanguard</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>My Portfolio</b>.</li>");
		// Unlike most labels in the file, this one writes the ampersand bare, not as &amp;.
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Accounts & Activity</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the link <b>Download transactions</b> on the right.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose download option <b>Download all funds into a single Quicken or Money account</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose a desired date range.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose your accounts.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose <b>Download spreadsheet</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.csv</b> file (e.g., ofxdownload.csv).</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();			
	}	
	
	/**
	 * Emits an eleven-item list that downloads a realized gain/loss spreadsheet (.xls) and ends
	 * with converting it to .csv.
	 */
	public static String createWellsFargoHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/wells_fargo_brokerage.html\">Download Stock Trades from Wells Fargo</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"http://www.wellsfargo.com/\" target=\"_blank\">Wells Fargo</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Brokerage</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Brokerage Accounts</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Account Services</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Account Download</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on <b>Excel</b>.</li>");
		out.println("<li style=\"margin-top: 5px;\">Choose an Account.</li>");
		// The quoted download basis is an example; the user can pick another basis on the site.
		out.println("<li style=\"margin-top: 5px;\">Choose Download Basis, e.g., Realized Gains/Losses - Last Year</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Download</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Save the download as a <b>.xls</b> file.</li>");
		out.println("<li style=\"margin-top: 5px;\">Convert <b>.xls</b> to <b>.csv</b> using Excel.</li>");		
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();			
	}	
		
	/**
	 * Emits the shortest broker list, three items: log in, download as .xls, resave as .csv.
	 */
	public static String createZeccoHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/zecco.html\">Download Stock Trades from Zecco</a>");
		out.println("<ol>");
		out.println("<li style=\"margin-top: 5px;\">Log into your <a href=\"https://www.zecco.com/\" target=\"_blank\">Zecco</a> account.</li>");
		// Gives no menu path; it only says to download the trade data in .xls format.
		out.println("<li style=\"margin-top: 5px;\">Download your trade data as a <b>.xls</b> file.</li>");
		out.println("<li style=\"margin-top: 5px;\">Open your .xls file in MS Excel and then save it as a <b>.csv</b> file.</li>");
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();			
	}	
	
	/**
	 * Describes a generic transaction layout instead of broker steps: a note that the CSV must
	 * match, a six-column header and four sample rows covering four action words: Buy, Sell, Sell
	 * Short and Buy to Cover.
	 */
	public static String createGeneric1Help() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/generic1.html\">Generic Format 1 - Transactions</a>");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("Your trade data (CSV file) must be in the format below:");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		// HTML collapses the leading spaces, so they do not indent the rendered rows; the <br/> at
		// the end of each line is what puts each row on its own line.
		out.println("    Date,Action,Symbol,Quantity,Price,Commission<br/>");
		// Worked cost for this buy: 200 × 22.17 = 4434.00, plus 12.99 commission gives 4446.99,
		// the Cost shown for the same shares in the gain/loss sample of createGeneric2Help.
		out.println("    09/05/2007,Buy,BX,200,22.17,12.99<br/>");
		// Worked proceeds for this sell: 200 × 22.87 = 4574.00, minus 12.99 commission gives
		// 4561.01, the Proceeds in the matching gain/loss sample.
		out.println("    09/11/2007,Sell,BX,200,22.87,12.99<br/>");
		// A short sale opens with Sell Short and is closed by the Buy to Cover row below, with the
		// same symbol and quantity.
		out.println("    10/18/2007,Sell Short,YGE,1500,31.35,9.99<br/>");
		out.println("    10/19/2007,Buy to Cover,YGE,1500,32.45,9.99<br/>");
		out.println("</div>");
		out.flush();
		out.close();
		return baos.toString();
	}
	
	/**
	 * Describes the generic realized gain/loss layout: seven columns, one row per closed position,
	 * with cost and proceeds already including commission.
	 */
	public static String createGeneric2Help() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/generic2.html\">Generic Format 2 - Realized Gain/Loss</a>");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("Your trade data (CSV file) must be in the format below:");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("    Symbol,Quantity,Date Acquired,Cost,Date Sold,Proceeds,Gain<br/>");
		// Gain is Proceeds minus Cost: 4561.01 − 4446.99 = 114.02, the same trade as the BX buy
		// and sell rows in createGeneric1Help.
		out.println("    BX,200,09/05/2007,4446.99,09/11/2007,4561.01,114.02<br/>");
		out.println("    YGE,500,10/18/2007,15665.01,10/19/2007,16234.99,-569.98<br/>");
		out.println("</div>");		
		out.flush();
		out.close();
		return baos.toString();
	}
	
	/**
	 * Emits no ordered list; it gives three paragraphs about the customizable comma-delimited
	 * option: when to choose it, which columns must be mapped for each of the two data types, and
	 * how to turn a spreadsheet file into CSV.
	 */
	public static String createFormatCSVHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/formatcsv.html\">Comma Delimited - CSV Customized Conversion</a>");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		out.println("If your broker is not listed in the above Broker dropdown box, you can choose <b>Comma Delimited (*.csv)</b>.");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		// The trailing space in this literal and the line break println adds both count as
		// whitespace in HTML, so this sentence and the next stay separated when rendered.
		out.println("This utility handles two types of trade data: <b>Transactions</b> (e.g., history of trade records) and <b>Realized Gain/Loss</b> (e.g., Proceeds and Cost Basis). ");
		// Transactions need nine column indexes, from Trade Date to Net Amount.
		out.println("For <b>Transactions</b>, you need to specify proper column indexes for Trade Date, Action, Symbol, Description, Quantity, Price, Commission, Fees and Net Amount. ");
		// Gain/loss needs seven column indexes, the same seven fields in the same order as the
		// createGeneric2Help header, with Cost Basis and Gain/Loss in place of Cost and Gain.
		out.println("For <b>Realized Gain/Loss</b>, you need to specify proper column indexes for Symbol, Quantity, Date Acquired, Cost Basis, Date Sold, Proceeds, and Gain/Loss.");
		out.println("</div>");
		out.println("<div style=\"margin-top: 10px;\">");
		// Spreadsheet files must be saved as comma delimited text first; this text only instructs
		// the user and converts nothing.
		out.println("If you have an Excel file ending with .xls, you will need to open it in Excel and then save it as <b>Comma Delimited (*.csv)</b>. ");
		out.println("After you have converted .xls to .csv, you can choose the .csv file in the above file selection box.");
		out.println("</div>");				
		out.flush();
		out.close();
		return baos.toString();
	}
	
	/**
	 * Emits an eleven-item list for realized gain/loss; the last item points back to earlier items
	 * by their position in the rendered list.
	 */
	public static String createMyStreetScapeHelp() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		
		out.println("<div>");
		out.println("<a href=\"http://www.brokerguide.example/brokers/mystreetscape.html\">Download Realized Gain/Loss from MyStreetScape</a>");
		out.println("<ol>");
		// This is the only login item worded "Log onto"; the next item, entering user ID and PIN,
		// is still step two in the browser's numbering.
		out.println("<li style=\"margin-top: 5px;\">Log onto your <a href=\"https://www.mystreetscape.com\" target=\"_blank\">MyStreetScape</a> account.</li>");
		out.println("<li style=\"margin-top: 5px;\">Enter your User ID and PIN.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Account Info</b> tab on the Main Page.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Portfolio</b> tab.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Summary</b> tab. All of your investment accounts are listed.</li>");
		// This item is step six, where the repeated range in the last item starts.
		out.println("<li style=\"margin-top: 5px;\">Choose an individual investment account that you want to download.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Realized Gain/Loss</b> tab.</li>");	
		out.println("<li style=\"margin-top: 5px;\">Select the <b>Year</b> in the drop down box and hit the <b>Go</b> button.</li>");
		out.println("<li style=\"margin-top: 5px;\">Click on the <b>Export</b> link at the far right of the page.</li>");
		// This item is step ten, where the repeated range ends.
		out.println("<li style=\"margin-top: 5px;\">Save the <b>.csv</b> file.</li>");
		// "Steps 6 through 10" match the rendered positions of the account choice through the
		// save; inserting or removing any earlier li shifts those numbers, and this text would
		// then point at the wrong steps.
		out.println("<li style=\"margin-top: 5px;\">Repeat steps 6 through 10 if you have multiple investment accounts, re-naming the <b>.csv</b> files if necessary.</li>");		
		out.println("</ol>");
		out.println("</div>");	
		out.flush();
		out.close();
		return baos.toString();			
	}
}
