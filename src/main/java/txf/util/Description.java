package txf.util;

/**
 * Cleans the free text of broker files (descriptions, symbols, actions).
 */
public class Description {
  // Drops quotes, collapses blanks, runs of commas and a lone parenthesis ("AAPL)" -> "AAPL"),
  // trims blanks and commas at the ends; keeps the case. Null gives "".
  public static String process(String text) {
    if(text == null) return "";
    String s = text.replace("\"", "");
    s = s.replaceAll("\\s+", " ");
    // A comma run with blanks collapses to one comma: "A , , B" gives "A, B".
    s = s.replaceAll(" ?,[ ,]*,", ",");
    s = s.replaceAll("^[ ,]+|[ ,]+$", "");
    // A parenthesis is dropped only when its partner is absent, so "(AAPL)" stays as is.
    if(s.indexOf('(') < 0) s = s.replace(")", "");
    if(s.indexOf(')') < 0) s = s.replace("(", "");
    return s.trim();
  }
}
