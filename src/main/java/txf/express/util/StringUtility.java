package txf.express.util;

public class StringUtility {
  // Return trimmed version of string, or null if it is null, or an empty string, or all spaces.
  public static String sanitize(String s) {
    if(s == null) return null;
    // trim() strips every character up to ' ', so tabs and newlines count as blank too.
    String t = s.trim();
    return (t.length() == 0) ? null : t;
  }

  // Join the parts with the separator, null parts as empty strings.
  public static String concatenate(char sep, String[] parts) {
    // parts must be non-null. An empty array gives "". For example, {"a", null, "b"} with ','
    // gives "a,,b".
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < parts.length; i++) {
      if(i > 0) sb.append(sep);
      if(parts[i] != null) sb.append(parts[i]);
    }
    return sb.toString();
  }
}
