/*
 * Writes a list of trades as an HTML table with a fixed header row and one row per trade. Dates,
 * quantities and amounts are formatted by TradeUtility, and every cell's text is escaped with
 * CSVReader.escapeHtml.
 */
package txf.util;

import java.io.PrintWriter;
import java.util.List;

import txf.Trade;
import txf.TradeUtility;
import txf.parser.csv.CSVReader;

/**
 * Html views of trades for the importer's report pages.
 */
public class HtmlUtility {
  /**
   * Column titles; their order must match the order of the printCell calls in printTrades.
   */
  private static final String[] HEADER =
    {"Date", "Action", "Symbol", "Description", "Quantity", "Price", "Commission", "Net Amount"};

  // A table of the trades, one row each, for the page the caller writes; the writer stays open.
  public static void printTrades(PrintWriter out, List<Trade> tradeList) {
    out.println("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\" width=\"100%\" style=\"border-collapse: collapse;\" align=\"center\">");
    out.println("<tr bgcolor=\"#CCCCFF\">");
    for(String h : HEADER) {
      out.println("<td><b>" + h + "</b></td>");
    }
    out.println("</tr>");
    for(Trade t : tradeList) {
      out.println("<tr>");
      // A null date or order gives an empty cell instead of a call on null.
      printCell(out, t.date == null ? null : TradeUtility.getDate(t));
      printCell(out, t.order == null ? null : t.order.getText());
      printCell(out, t.symbol);
      printCell(out, t.description);
      printCell(out, TradeUtility.formatQty(t.qty));
      printCell(out, TradeUtility.formatAmount(t.price));
      printCell(out, TradeUtility.formatAmount(t.commission));
      printCell(out, TradeUtility.getNetAmount(t));
      out.println("</tr>");
    }
    out.println("</table>");
    // Flushing pushes the table out while the writer stays open for the rest of the caller's page.
    out.flush();
  }

  private static void printCell(PrintWriter out, String text) {
    out.print("<td>");
    // Null or empty text becomes a non-breaking space, so the cell is still drawn with its border.
    out.print(text == null || text.length() == 0 ? "&nbsp;" : CSVReader.escapeHtml(text));
    out.println("</td>");
  }
}
