package txf.express.util;

public class StringUtility {
  // Return trimmed version of string, or null if it is null, or an empty string, or all spaces.
  public static String sanitize(String s) {
    if(s == null) return null;
    String t = s.trim();
    return (t.length() == 0) ? null : t;
  }
}
