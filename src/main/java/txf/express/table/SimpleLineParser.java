/*
 * Splits a line with String.split on the regular expression given at construction; a null line
 * yields null, and trailing empty fields are dropped.
 */
package txf.express.table;

public class SimpleLineParser implements LineParser {

  private final String splitRegex;

  /**
   * @param splitRegex — the delimiting regular expression
   * @see String#split(String)
   */
  public SimpleLineParser(String splitRegex) {
    this.splitRegex = splitRegex;
  }

  @Override
  public String[] parse(String line) {
    if (line != null) {
      return line.split(splitRegex);
    }
    return null;
  }
}
