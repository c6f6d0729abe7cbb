/*
 * Collects the prepared, non-empty lines of a CSV stream into a list and renders them as plain
 * text or as an HTML table. Lines are normalized by a LinePreparer instead of simply trimmed, and
 * reinit empties the list between files.
 */
package txf.parser.csv;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import txf.parser.LinePreparer;
import txf.parser.ParsingException;

public class CSVReader extends CSVParser {

  private LinePreparer linePrep = null;
  protected List<String> lineList = null;
  
  public CSVReader(){
    super();
    linePrep = new LinePreparer();
    linePrep.setDebugEnabled(false);
    this.lineList = new ArrayList<String>(1000);
    
  }
  
  @Override
  public String prepareLine(String line)
  throws ParsingException {
    return this.linePrep.process(line);
  }
  
  @Override
  public void parseLine(String line)
  throws ParsingException {
    if (line != null && line.length() > 0){
      this.lineList.add(line);
    }
  }
  
  @Override
  public void reinit(){
    super.reinit();
    this.lineList.clear();
    linePrep.setDebugEnabled(false);
  }
  
  public List<String> getLineList(){
    return this.lineList;
  }

  public void output(PrintWriter out){
    for (String line: this.lineList){
      out.println(line);
    }
    out.flush();
  }

  public String createHtml(){
    return this.createHtmlPage(0, lineList.size());
  }

  public int countHtmlPages(int pageLength){
    // Pages are rounded up and at least one is reported. For example, 45 lines at 20 per page give
    // 3, and an empty list gives 1.
    int cnt = (int)Math.ceil(this.lineList.size() * 1f / pageLength);
    if (cnt == 0){
      cnt = 1;
    }
    return cnt;
  }

  public String createHtmlPage(int startIndex, int endIndex){
    int colCount = 0, j = 0, i = 0;
    String[] data = null;

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter out = new PrintWriter(baos);

    // The column count is the widest of the first 30 lines, so a later, wider row gets more cells
    // than the header. String.split drops trailing empty fields, so those fields are not counted.
    for (i = 0; i < 30 && i < this.lineList.size(); i++){
      data = this.lineList.get(i).split(",");
      if (data.length > colCount){
        colCount = data.length;
      }
    }

    out.println("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\" width=\"100%\" style=\"border-collapse: collapse;\" align=\"center\">");
    out.println("<tr bgcolor=\"#CCCCFF\">");
    for (i = 1; i <= colCount; i++) {
      out.print("<td>");
      out.print("<b>" + i + "</b>");
      out.println("</td>");
    }
    out.println("</tr>");

    // The range is clamped to the list size, so an endIndex past the end is allowed.
    for (i = startIndex; i < endIndex && i < this.lineList.size(); i++){
      j = 0;
      data = this.lineList.get(i).split(",");
      out.println("<tr>");
      for (j = 0; j < data.length; j++) {
        out.print("<td>");
        out.print(escapeHtml(data[j]));
        out.println("</td>");
      }
      // Rows shorter than the column count are padded with non-breaking spaces so that they span
      // the header width.
      for (; j < colCount; j++) {
        out.print("<td>");
        out.print("&nbsp;");
        out.println("</td>");
      }
      out.println("</tr>");
      out.flush();
    }
    out.println("</table>");
    out.flush();
    out.flush();
    out.close();
    
    // The bytes are decoded with the platform default charset, which is the same charset the
    // PrintWriter used to encode them.
    return baos.toString();
  }

  /**
   * Replaces the five HTML-special characters with entities so that field text cannot break the
   * table markup.
   */
  public static String escapeHtml(String text){
    StringBuilder sb = new StringBuilder(text.length());
    for (int k = 0; k < text.length(); k++){
      char c = text.charAt(k);
      switch (c){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
