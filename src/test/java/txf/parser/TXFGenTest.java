/*
 * Checks the TXF records made from CSV files by TestDriverParser, one test for each parser and
 * file form. txf() writes the rows to a temporary file, runs the driver for a tax year and checks
 * the two header lines. It then folds the rest into one string: fields joined by '|', one record a
 * line. Each expected string holds the cost, proceeds and any disallowed loss for its rows, so bad
 * rows, wash sales, held terms and a comma-decimal locale can each be checked against plain
 * arithmetic.
 */
package txf.parser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.parser.csv.GenericMatchCSVParser;
import txf.parser.csv.GenericTradeCSVParser;
import txf.parser.driver.FidelityParser;
import txf.parser.driver.SchwabParser;
import txf.parser.driver.ScottradeParser;
import txf.test.TestDriverParser;

public class TXFGenTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  // Runs the lines through TXFGen as TestDriverParser does; returns the TXF records,
  // one a line with '|' between fields, without the file header (version, title, date)
  private String txf(FileParser parser, int year, String... lines) throws Exception {
    // newFile fails if in.csv already exists in the folder, so txf can run once in each test.
    File in = tmp.newFile("in.csv");
    File out = new File(tmp.getRoot(), "out.txf");
    Files.write(in.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    new TestDriverParser().run(parser, year, in.getPath(), out.getPath());
    List<String> txf = Files.readAllLines(out.toPath());
    assertEquals("V042", txf.get(0));
    assertEquals("ARealized Gains and Losses " + year, txf.get(1));
    // The lines after the three header lines are joined with '|', and each "|^|" between records
    // becomes a newline. The regex drops a leading "^|" or trailing "|^", so "^","TD","$","^"
    // gives "TD|$".
    return String.join("|", txf.subList(3, txf.size())).replace("|^|", "\n").replaceAll("^\\^\\||\\|\\^$", "");
  }

  @Test
  public void genericTradeFile() throws Exception {
    // AAA is held over a year; the rows with a bad date and a bad quantity are skipped
    assertEquals("TD|N323|C1|L1|P100.0 AAA|D01/04/2010|D03/15/2011|$1,005.0|$1,245.0|$\n"
      + "TD|N321|C1|L1|P50.0 BBB|D06/01/2011|D07/01/2011|$1,001.0|$899.0|$",
      txf(new GenericTradeCSVParser(), 2011,
        "Date,Action,Symbol,Quantity,Price,Commission",
        "01/04/2010,Buy,AAA,100,10.00,5.00",
        "06/01/2011,Buy,BBB,50,20,1",
        "13/45/2011,Sell,BBB,10,30,1",
        "06/20/2011,Sell,BBB,ten,30,1",
        "03/15/2011,Sell,AAA,100,12.50,5.00",
        "07/01/2011,Sell,BBB,50,18,1"));
  }

  @Test
  public void amountsStayInUsStyleUnderACommaDecimalLocale() throws Exception {
    Locale locale = Locale.getDefault();
    // The default locale is changed for the whole JVM, so the finally block must restore it or
    // later tests would run under it too.
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals("TD|N321|C1|L1|P50.0 BBB|D06/01/2011|D07/01/2011|$1,001.0|$899.0|$",
        txf(new GenericTradeCSVParser(), 2011, "Date,Action,Symbol,Quantity,Price,Commission",
          "06/01/2011,Buy,BBB,50,20,1", "07/01/2011,Sell,BBB,50,18,1"));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void genericRealizedFileWithWashSale() throws Exception {
    // $200 of the $500 loss is washed: 40 of the 100 shares split off; the row with a bad cost is skipped
    assertEquals("TD|N321|C1|L1|P60.0 CCC|D02/01/2011|D03/01/2011|$1,200.0|$900.0|$\n"
      + "TD|N682|C1|L1|P40.0 CCC|D02/01/2011|D03/01/2011|$800.0|$600.0|$200.0\n"
      + "TD|N323|C1|L1|P10.0 DDD|D01/05/2010|D03/01/2011|$100.0|$150.0|$",
      txf(new GenericMatchCSVParser(), 2011,
        "Symbol,Quantity,Date Acquired,Cost,Date Sold,Proceeds,Gain",
        "CCC,100,02/01/2011,\"$2,000.00\",03/01/2011,\"$1,500.00\",($500.00)",
        "Wash Sale,,,,,,200.00",
        "DDD,10,02/01/2011,abc,03/01/2011,100,",
        "DDD,10,01/05/2010,$100.00,03/01/2011,$150.00,$50.00"));
  }

  @Test
  public void schwab2011RealizedFile() throws Exception {
    // The XYZ row is marked as a wash sale with $100.00 disallowed, which shows as the last field
    // of its record. The quoted name holds a comma and must stay one field.
    assertEquals("TD|N323|C1|L1|P10.0 ABC|D04/01/2010|D05/02/2011|$200.0|$300.0|$\n"
      + "TD|N682|C1|L1|P100.0 XYZ|D03/01/2011|D04/15/2011|$1,000.0|$900.0|$100.0",
      txf(new SchwabParser(), 2011,
        "Symbol,Name,Closed Date,Opened Date,Quantity,Proceeds Per Share,Cost Per Share,Proceeds,Cost Basis,"
          + "Gain/Loss,Gain/Loss (%),Long Term Gain/Loss,Short Term Gain/Loss,Term,Unadjusted Cost Basis,"
          + "Wash Sale?,Disallowed Loss",
        "XYZ,\"XYZ CORP, INC\",04/15/2011,03/01/2011,100,$9.00,$10.00,$900.00,\"$1,000.00\",-$100.00,-10%,,"
          + "-$100.00,Short Term,\"$1,000.00\",Yes,$100.00",
        "ABC,ABC CO,05/02/2011,04/01/2010,10,$30.00,$20.00,$300.00,$200.00,$100.00,50%,$100.00,,Long Term,"
          + "$200.00,No,"));
  }

  @Test
  public void scottrade2010RealizedFile() throws Exception {
    // The Wash row carries the same -200 as the Sell row, and the record shows 200.0 as
    // disallowed; the description is joined to the symbol in parentheses.
    assertEquals("TD|N682|C1|L1|P100.0 DEF (DEF INC)|D01/11/2010|D02/10/2010|$1,000.0|$800.0|$200.0",
      txf(new ScottradeParser(), 2010,
        "Symbol,Description,Type,Open Date,Close Date,Quantity,Proceeds,Cost,Realized Gain/Loss,Term,Covered",
        "DEF,DEF INC,Sell,01/11/2010,02/10/2010,100,$800.00,\"$1,000.00\",($200.00),Short,",
        "DEF,DEF INC,Wash,02/22/2010,02/10/2010,100,,,($200.00),Short,"));
  }

  @Test
  public void fidelity2008TradeFile() throws Exception {
    // the 2008 header has no Security Type column
    assertEquals("TD|N321|C1|L1|P200.0 AIG (AMER INTL GROUP INC)|D09/22/2008|D09/24/2008|$1,067.39|$845.04|$",
      txf(new FidelityParser(), 2008,
        "Trade Date,Action,Symbol,Security Description,Quantity,Price ($),Commission ($),Fees ($),Amount ($)",
        "09/22/2008,YOU BOUGHT,AIG,AMER INTL GROUP INC,200,5.28,10.95,,-1067.39",
        "09/24/2008,YOU SOLD,AIG,AMER INTL GROUP INC,-200,4.28,10.95,,845.04"));
  }

  @Test
  public void unmatchedOptionExpires() throws Exception {
    // 2 contracts at 1.50 plus $1 commission, closed at 0 on the expiry date
    assertEquals("TD|N321|C1|L1|P2.0 IBM 01/22/2011 150 C|D01/03/2011|D01/22/2011|$301.0|$0.0|$",
      txf(new GenericTradeCSVParser(), 2011, "01/03/2011,BTO,IBM 01/22/2011 150 C,2,1.50,1.00"));
  }
}
