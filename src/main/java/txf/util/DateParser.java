package txf.util;

import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the dates of broker files: M/d/yyyy, M/d/yy, M-d-yy, dd-MMM-yy (any case),
 * yyyy-MM-dd with or without a time, and QIF's 10/12'10 and 10/12 10.
 * Two-digit years are 20xx. The result is the start of that day.
 */
public class DateParser {
  private static final String MONTHS = "janfebmaraprmayjunjulaugsepoctnovdec";
  /**
   * The digit lookarounds keep a date from being cut out of a longer number.
   */
  private static final Pattern YMD =
    Pattern.compile("(?<!\\d)(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+\\d{1,2}:\\d{2}(?::\\d{2})?)?(?!\\d)");
  /**
   * \2 makes the second separator repeat the first, so "3/4-10" fails. The apostrophe and the
   * space accept the QIF forms.
   */
  private static final Pattern MDY =
    Pattern.compile("(?<!\\d)(\\d{1,2})([/-])(\\d{1,2})(?:\\2|'| )(\\d{4}|\\d{2})(?!\\d)");
  private static final Pattern DMY =
    Pattern.compile("(?<!\\d)(\\d{1,2})-([a-zA-Z]{3})-(\\d{4}|\\d{2})(?!\\d)");
  private static final Pattern[] PATTERNS = {YMD, MDY, DMY};

  // The first date found in the text.
  public static Date extractDate(String text) throws ParseException {
    return parse(text, false);
  }

  // The text, blanks and quotes around it aside, is a date.
  public static Date parseDate(String text) throws ParseException {
    return parse(text == null ? null : text.replace("\"", "").trim(), true);
  }

  private static Date parse(String text, boolean whole) throws ParseException {
    Matcher found = null;
    if(text != null) {
      for(Pattern p : PATTERNS) {
        Matcher m = p.matcher(text);
        // When several patterns match, the earliest in the text wins. On a tie, the pattern
        // earlier in PATTERNS is kept.
        if((whole ? m.matches() : m.find()) && (found == null || m.start() < found.start())) {
          found = m;
        }
      }
    }
    if(found == null) throw new ParseException("No date: " + text, 0);

    String year, month, day;
    Pattern p = found.pattern();
    if(p == YMD) {
      year = found.group(1); month = found.group(2); day = found.group(3);
    }
    else if(p == MDY) {
      year = found.group(4); month = found.group(1); day = found.group(3);
    }
    else {
      year = found.group(3); day = found.group(1);
      int i = MONTHS.indexOf(found.group(2).toLowerCase());
      // A real month name sits at a multiple of 3: "jan" is 0 and gives 1, "dec" is 33 and gives
      // 12. Anything else, including not found (-1), gives month 0, which LocalDate rejects below.
      month = (i % 3 == 0) ? String.valueOf(i / 3 + 1) : "0";
    }
    int y = Integer.parseInt(year);
    // "10" becomes 2010; a four-digit year is used as is.
    if(year.length() == 2) y += 2000;
    try {
      // An out-of-range day or month such as 2/30 is rethrown as ParseException at the offset of
      // the match.
      LocalDate d = LocalDate.of(y, Integer.parseInt(month), Integer.parseInt(day));
      // Midnight in the system default zone, so the instant depends on where it runs.
      return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
    catch(DateTimeException ex) {
      throw new ParseException("Invalid date: " + found.group(), found.start());
    }
  }
}
