/*
 * Formats and parses dates with four shared SimpleDateFormat instances in the default locale and
 * time zone. The patterns are four-digit year, MMdd, MM/dd/yyyy, and a full timestamp with zone.
 * Parsing throws ParseException on text that does not fit the pattern.
 */
package txf.express.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtility {
  public final static DateFormat yyyyFormat = new SimpleDateFormat("yyyy");
  public final static DateFormat mmddFormat = new SimpleDateFormat("MMdd");
  public final static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
  public final static DateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");

  public static String getYearText(Date d) {
    return yyyyFormat.format(d);
  }

  public static String getMMDDText(Date d) {
    return mmddFormat.format(d);
  }

  public static String getDateText() {
    return dateFormat.format(new Date());
  }

  public static String getDateText(Date d) {
    if(d==null) return null;
    return dateFormat.format(d);
  }

  public static String getTimeText() {
    return timeFormat.format(new Date());
  }

  public static String getTimeText(Date d) {
    return timeFormat.format(d);
  }

  public static Date parseDate(String txt) throws ParseException {
    return dateFormat.parse(txt);
  }

  public static Date parseTime(String txt) throws ParseException {
    return timeFormat.parse(txt);
  }

  public static boolean sameDay(Date d1, Date d2) {
    // Two nulls count as the same day and one null as different. Otherwise dates match by their
    // MM/dd/yyyy text, so 23:59 and 00:01 on the same calendar day agree.
    if(d1 == null || d2 == null) return d1 == d2;
    return dateFormat.format(d1).equals(dateFormat.format(d2));
  }
}
