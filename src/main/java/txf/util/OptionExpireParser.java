package txf.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the expiry date from an option description.
 */
public class OptionExpireParser {
  // "... EXP 08/21/10 CALL @ 79.000000", "BUD 50.00 1/16/2010 CAL [BUD0110A 50.00]"
  private static final Pattern FULL = Pattern.compile("(?<!\\d)(\\d{1,2})/(\\d{1,2})/(\\d{4}|\\d{2})(?!\\d)");
  // "GENERAL ELECTRIC CO CALL (GE) EXP 03/10": month and year only
  private static final Pattern MONTH =
    Pattern.compile("\\bEXP\\s+(\\d{1,2})/(\\d{4}|\\d{2})(?![\\d/])", Pattern.CASE_INSENSITIVE);

  public static Date extractDate(String optionDescription) {
    // A full date anywhere in the text wins over an EXP month/year.
    Matcher m = FULL.matcher(optionDescription);
    LocalDate d;
    if(m.find()) {
      // An impossible day such as 2/30 throws DateTimeException out of this method.
      d = LocalDate.of(year(m.group(3)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
    }
    else if((m = MONTH.matcher(optionDescription)).find()) {
      // the Saturday after the third Friday, as the full dates in the descriptions give it
      d = LocalDate.of(year(m.group(2)), Integer.parseInt(m.group(1)), 1)
        .with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.FRIDAY)).plusDays(1);
    }
    else {
      throw new IllegalArgumentException("No expiry date: " + optionDescription);
    }
    return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
  }

  private static int year(String text) {
    int y = Integer.parseInt(text);
    // A two-digit year becomes 20xx.
    return text.length() == 2 ? y + 2000 : y;
  }
}
