/*
 * Formats and parses amounts in US number style with grouping commas, keeping two to three
 * fraction digits. Negative dollar values are wrapped in parentheses. formatAmount reworks the
 * formatter's output so whole values end in .0 and other values lose trailing zeros, and
 * parseAmount reads that grouped text back. main prints round-trip samples over small, large and
 * rounding-edge values.
 */
package txf.express.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberUtility {
  /**
   * Shared by every method and configured once in the static block before any call uses it.
   */
  private static final NumberFormat amountFormat = NumberFormat.getNumberInstance(Locale.US);

  static {
    amountFormat.setMinimumFractionDigits(2);
    // Values are rounded to at most three decimals, e.g. 0.022789 gives 0.023. 0.0000191 gives
    // 0.00, which formatAmount turns into 0.0.
    amountFormat.setMaximumFractionDigits(3);
    // Caps the integer part at 20 digits when formatting.
    amountFormat.setMaximumIntegerDigits(20);
  }

  public static String formatAmount(double n) {
    String s = amountFormat.format(n);
    // With two minimum fraction digits, whole values come out as e.g. 1,000,000.00. This collapses
    // an all-zero fraction to a single 0, giving 1,000,000.0.
    s = s.replaceAll("\\.0+$", "\\.0");
    // A fraction with a nonzero digit sheds its trailing zeros, e.g. 191.1 formats as 191.10 and
    // becomes 191.1. The regex is anchored at the end, so integer zeros before the point are
    // untouched.
    if(s.indexOf('.')>=0 && !s.endsWith(".0")) {
      s = s.replaceAll("0+$", ""); // Remove trailing zeros after decimal point
    }
    return s;
  }

  public static double parseAmount(String txt) throws ParseException {
    // Accepts grouped text such as 1,000,000.0. NumberFormat.parse stops at the first character it
    // cannot use and throws ParseException only when nothing at the start parses.
    return amountFormat.parse(txt).doubleValue();
  }

  public static String formatDollarValue(double n) {
    // Negative values use accounting-style parentheses, e.g. -12.5 gives ($12.5).
    if(n < 0.0) return new StringBuilder("($").append(formatAmount(Math.abs(n))).append(")").toString();
    return new StringBuilder("$").append(formatAmount(n)).toString();
  }

  /**
   * Prints each sample with its formatted and parsed-back value, so rounding and the digit limits
   * can be checked by eye.
   */
  public static void main(String[] argv) throws Exception {
    double v = 0.0;
    String s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 0.02;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 0.02;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 0.022789;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 0.0000191;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    System.out.println("");
    v = 100.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 10000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 1000000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 191.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 191.191;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 191.1911;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 191.19149;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 191.1915;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 191.1919;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    System.out.println("");
    v = 1910000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 1910000.0000191;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 1910000.1910191;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 1001910000.191019;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 1001910000.191019;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 10001910000.19102;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 100001910000.19102;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 9100001910000.191;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    System.out.println("");
    v = 19100001910000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 119100001910000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 9119100001910000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    v = 19119100001910000.0;
    s = formatAmount(v);
    System.out.println(v + " formatAmount=>" + s + " parseAmount=>" + parseAmount(s));

    System.out.println("");

  }
}
