/*
 * Checks the text-parsing helpers used by the importers: money text through ValueParser, rounding
 * through Precision, dates through DateParser and OptionExpireParser, and description clean-up
 * through Description. day() builds midnight dates for comparison.
 */
package txf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class UtilParsingTest {

  private static Date day(int year, int month, int day) {
    Calendar c = Calendar.getInstance();
    // clear() zeroes the time fields so the result equals a parsed date with no time.
    c.clear();
    c.set(year, month - 1, day);
    return c.getTime();
  }

  @Test
  public void moneyText() {
    assertEquals(2408.17, Double.parseDouble(ValueParser.parse("$2,408.17")), 0);
    assertEquals(790.60, Double.parseDouble(ValueParser.parse("\"$790.60\"")), 0);
    // Parentheses mark a negative amount, with or without a dollar sign before them.
    assertEquals(-100.0, Double.parseDouble(ValueParser.parse("($100.00)")), 0);
    assertEquals(-299.03, Double.parseDouble(ValueParser.parse("$ (299.03)")), 0);
    assertEquals(0.04, Double.parseDouble(ValueParser.parse(".04")), 0);
    // Blank and null input both give an empty string, not null.
    assertEquals("", ValueParser.parse("  "));
    assertEquals("", ValueParser.parse(null));
  }

  @Test
  public void roundingIsHalfUpOnTheDecimalValue() {
    // 2.675 and 1.00005 are stored just below their decimal value
    assertEquals(2.68, Precision.roundAmount(2.675), 0.0);
    // Negative halves round away from zero, so -2.675 gives -2.68.
    assertEquals(-2.68, Precision.round(-2.675), 0.0);
    assertEquals(1.0001, Precision.roundQty(1.00005), 0.0);
    // The expected values show three decimals for fees and four for quantities and prices: 0.1245
    // gives 0.125 and 12.34565 gives 12.3457.
    assertEquals(0.125, Precision.roundFee(0.1245), 0.0);
    assertEquals(12.3457, Precision.roundPrice(12.34565), 0.0);
  }

  @Test
  public void dateFormats() throws ParseException {
    assertEquals(day(2010, 12, 8), DateParser.parseDate("12/08/2010"));
    // Two-digit years read as 20xx, single-digit months and days are allowed, and trailing spaces
    // are ignored.
    assertEquals(day(2010, 1, 5), DateParser.parseDate("1/5/10 "));
    assertEquals(day(2010, 1, 5), DateParser.parseDate("1-5-10"));
    assertEquals(day(2011, 1, 11), DateParser.parseDate("11-JAN-11"));
    // Month abbreviations match in any case.
    assertEquals(day(2011, 1, 11), DateParser.parseDate("11-jan-11"));
    assertEquals(day(2010, 9, 16), DateParser.parseDate("2010-09-16 03:00:00"));
    // QIF
    assertEquals(day(2010, 10, 12), DateParser.extractDate("10/12'10"));
    // An apostrophe or a space may stand between day and year.
    assertEquals(day(2010, 10, 12), DateParser.extractDate("10/12 10"));
  }

  @Test
  public void dateInsideText() throws ParseException {
    String text = "Sold on 07/26/2010 at 10:15:00 AM";
    assertEquals(day(2010, 7, 26), DateParser.extractDate(text));
    // parseDate needs the whole text to be a date and rejects the impossible 13/45, while
    // extractDate finds a date anywhere inside text.
    for(String bad : new String[] {text, "VARIOUS", "13/45/2010"}) {
      try {
        DateParser.parseDate(bad);
        fail(bad);
      }
      catch(ParseException expected) {
      }
    }
    try {
      // Text with no date in it must throw, not give null.
      DateParser.extractDate("Date Sold");
      fail();
    }
    catch(ParseException expected) {
    }
  }

  @Test
  public void optionExpiry() {
    assertEquals(day(2010, 8, 21),
      OptionExpireParser.extractDate("SPDR S&P MIDCAP 400 ETF TR UNIT SER 1 EXP 08/21/10 CALL @ 79.000000"));
    assertEquals(day(2010, 1, 16), OptionExpireParser.extractDate("BUD 50.00 1/16/2010 CAL [BUD0110A 50.00]"));
    // month and year only: the Saturday after the third Friday
    assertEquals(day(2010, 3, 20), OptionExpireParser.extractDate("GENERAL ELECTRIC CO CALL (GE) EXP 03/10 "));
  }

  @Test
  public void descriptionText() {
    // Runs of spaces collapse, the empty item between commas goes, and the quotes and trailing
    // commas are stripped.
    assertEquals("ARIAD PHARMACEUTICALS INC, COM", Description.process(" \"ARIAD  PHARMACEUTICALS INC, , COM\",, "));
    // The unmatched closing parenthesis is dropped, while the balanced pair below is kept.
    assertEquals("AAPL", Description.process("AAPL)"));
    assertEquals("GENERAL ELECTRIC CO CALL (GE)", Description.process("GENERAL ELECTRIC CO CALL (GE)"));
  }
}
