package txf.util;

/**
 * Turns the money text of broker files into what Double.parseDouble reads.
 */
public class ValueParser {
  // "$2,408.17" -> "2408.17", "($100.00)" and "$ (299.03)" -> "-100.00" and "-299.03";
  // blank or null -> "" (callers test the length). Other characters, '-' and '/' too, stay.
  public static String parse(String text) {
    if(text == null) return "";
    String s = text.replaceAll("[$,\"'\\s]", "");
    // length > 1 leaves a lone "(" as is. "()" becomes "-".
    if(s.length() > 1 && s.startsWith("(") && s.endsWith(")")) {
      s = "-" + s.substring(1, s.length() - 1);
    }
    return s;
  }
}
