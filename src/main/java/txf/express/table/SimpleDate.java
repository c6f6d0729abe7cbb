package txf.express.table;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps a Date for table display and sorting; the Date is kept as given, not copied.
 */
class SimpleDate implements Comparable<SimpleDate> {

  /**
   * SimpleDateFormat is not thread-safe, and this instance is shared by all SimpleDates, so
   * toString must not run on several threads at once.
   */
  private static final DateFormat textFormat = new SimpleDateFormat("MM/dd/yyyy");

  private final Date date;

  public SimpleDate(Date d) {
    if (d != null) {
      this.date = d;
    } else {
      // A null date becomes the current time, so two SimpleDates built from null are normally not
      // equal.
      this.date = new Date();
    }
  }

  public Date getDate() {
    return date;
  }

  /**
   * Return true if Dates are equal
   * 
   * @param o SimpleDate to compare
   * @return true if Dates are equal, otherwise false
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(final Object o) {
    if (o == null) {
      return false;
    }
    final Class<?> oClass = o.getClass();
    // Requires the exact class, so a subclass instance is never equal to a SimpleDate.
    if (oClass != SimpleDate.class) {
      return false;
    }
    return date.equals(((SimpleDate) o).date);
  }

  @Override
  public int hashCode() {
    return date.hashCode();
  }

  /**
   * Compares this object with the specified object for order.
   * 
   * @param anotherDate the SimpleDate to be compared.
   * @return -1, 0 or 1 as this object is less than, equal to, or greater than the specified object.
   */
  @Override
  public int compareTo(final SimpleDate anotherDate) {
    // Compares full timestamps, including time of day. Two dates with the same "MM/dd/yyyy" text
    // can still compare unequal.
    return date.compareTo(anotherDate.date);
  }

  /**
   * Returns date in text format - "MM/dd/yyyy"
   * 
   * @see Date#toString()
   */
  @Override
  public String toString() {
    return textFormat.format(date);
  }
}
