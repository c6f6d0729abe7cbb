package txf.util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import txf.Trade;

/**
 * A span of time, both ends included.
 */
public class DateRange {
  private final Date start;
  private final Date end;

  public DateRange(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  public Date getStart() { return start; }

  public Date getEnd() { return end; }

  public boolean has(Date d) {
    // A null date lies outside every range.
    return d != null && !d.before(start) && !d.after(end);
  }

  // Jan 1 00:00:00.000 to Dec 31 23:59:59.999 of the year
  public static DateRange newDateRange(int year) {
    Calendar c = Calendar.getInstance();
    // clear() drops the current time of day, so the start is exactly midnight.
    c.clear();
    c.set(year, Calendar.JANUARY, 1);
    Date start = c.getTime();
    c.add(Calendar.YEAR, 1);
    // One millisecond before the next January 1 gives December 31 23:59:59.999.
    c.add(Calendar.MILLISECOND, -1);
    return new DateRange(start, c.getTime());
  }

  // earliest to latest trade date, null when there is no trade
  public static DateRange getDateRange(List<Trade> trades) {
    Date min = null, max = null;
    for(Trade t : trades) {
      Date d = t.getDate();
      // Trades without a date are ignored.
      if(d == null) continue;
      if(min == null || d.before(min)) min = d;
      if(max == null || d.after(max)) max = d;
    }
    return (min == null) ? null : new DateRange(min, max);
  }
}
