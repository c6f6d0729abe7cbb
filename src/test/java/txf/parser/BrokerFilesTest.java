/*
 * Feeds short CSV texts through the parser that each Broker constant supplies, then through a
 * TradeManager with a FIFO matcher, and checks the matched pairs or client trades that come out.
 * importFile builds the whole chain from the lines, and matches() turns a report into one sorted
 * string so that a test can compare every pair at once, whatever order the matcher put them in.
 * The cases cover header forms, money text with dollar signs, commas and parentheses, option
 * expiry rows that close an open position, and rows that must be skipped.
 */
package txf.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import txf.Broker;
import txf.Trade;
import txf.TradeManager;
import txf.TradePair;
import txf.TradeReport;
import txf.match.FIFOMatcher;

/**
 * Broker files through their broker's parser as the Data Importer runs them.
 */
public class BrokerFilesTest {

  // as ImporterLoadAndShowPane.process: the broker's parser, a FIFO report
  private static TradeReport importFile(Broker broker, String... lines) throws Exception {
    // A fresh parser comes from the class each time, so no state is carried between files or
    // tests.
    FileParser parser = broker.getParserClass().newInstance();
    // Exception printing is off so rows that fail to parse do not write to the test output.
    parser.setExceptionPrintingEnabled(false);
    TradeManager manager = new TradeManager();
    manager.setMatcher(new FIFOMatcher());
    // The lines are joined with no trailing newline, so the last row must be read without one.
    manager.load(new ByteArrayInputStream(String.join("\n", lines).getBytes("US-ASCII")), parser);
    return manager.createReport();
  }

  // symbol term opening order date price / closing order date price, sorted
  private static String matches(TradeReport report) {
    SimpleDateFormat df = new SimpleDateFormat("MM/dd");
    List<String> rows = new ArrayList<String>();
    for (TradePair p : report.getMatch()) {
      Trade o = p.openingTrade, c = p.closingTrade;
      // Prices print with two decimals, so a price derived from an amount, such as 1000 / 200,
      // shows as 5.00.
      rows.add(String.format("%s %s %s %s %.2f / %s %s %.2f", p.getSymbol(), p.getGainTerm(),
          o.order, df.format(o.date), o.price, c.order, df.format(c.date), c.price));
    }
    // Sorting makes the string independent of match order, and the list's toString gives "[a, b]"
    // with ", " between rows.
    Collections.sort(rows);
    return rows.toString();
  }

  @Test
  public void fidelityRealizedTermIsLongWhenLongTermGainIsNotZero() throws Exception {
    // A realized file: AIG's price comes from cost 1000 and proceeds 1200 over 200 shares (5.00
    // and 6.00), and KO's from 550 and 555 over 10 shares (55.00 and 55.50). KO has a non-zero
    // long-term gain, so it must come out Long. AIG's long-term gain is 0.00, so it stays Short.
    TradeReport report = importFile(Broker.FI,
        "Symbol(CUSIP),Security Description,Quantity,Date Acquired,Date Sold,Proceeds,Cost Basis,Short Term Gain/Loss,Long Term Gain/Loss",
        "AIG(026874107),AMER INTL GROUP INC,200,01/05/2010,06/01/2010,1200.00,1000.00,200.00,0.00",
        "KO(191216100),COCA COLA CO,10,01/05/2008,06/01/2010,555.00,550.00,0.00,5.00");
    assertEquals("[AIG Short BUY 01/05 5.00 / SELL 06/01 6.00,"
        + " KO Long BUY 01/05 55.00 / SELL 06/01 55.50]", matches(report));
  }

  @Test
  public void fidelityTransactionsAddFeesToCommission() throws Exception {
    TradeReport report = importFile(Broker.FI,
        "Trade Date,Action,Symbol,Security Description,Security Type,Quantity,Price ($),Commission ($),Fees ($),Accrued Interest ($),Amount ($),Settlement Date",
        "09/22/2008, YOU BOUGHT, AIG, AMER INTL GROUP INC,Cash,200.000,5.28, 10.95,0.05,,-1067.00, 09/25/2008");
    // Commission 10.95 plus fees 0.05 gives 11.00; the fields also carry leading spaces that must
    // be trimmed.
    assertEquals(11.00, report.getClientTrades().get(0).commission, 1e-9);
  }

  @Test
  public void exportDataFileWithQuotedHeaderGivesItsTrades() throws Exception {
    // Every header name is in double quotes, and the file must still be recognised and its two
    // rows matched as one pair.
    TradeReport report = importFile(Broker.PN,
        "\"TradeDate\",\"SettlementDate\",\"ExecutionTime\",\"TradeNumber\",\"CUSIPSymbol\",\"ISIN\",\"ShortDescription\",\"BuySellCode\",\"Quantity\",\"Price\",\"PrincipalAmount\",\"CommissionGrossCalculated\",\"OtherCommission\",\"NetAmount\"",
        "01/10/2011,01/13/2011,09:31:00,1,AAPL,,APPLE INC,B,10,340.00,3400.00,5.00,0.10,3405.10",
        "02/10/2011,02/13/2011,09:31:00,2,AAPL,,APPLE INC,S,10,350.00,3500.00,5.00,0.10,3494.90");
    assertEquals("[AAPL Short BUY 01/10 340.00 / SELL 02/10 350.00]", matches(report));
  }

  @Test
  public void thinkOrSwimFirstRowTransTypeIsRead() throws Exception {
    String header = "Security,Trans type,Qty,Open date,Open price,Cost basis,Close date,Close price,Proceeds,Gain/Loss";
    String nflx = "NETFLIX INC (NFLX),Cover Short,10,02/01/2011,220.00,\"$2,000.00\",03/01/2011,200.00,\"$2,200.00\",$200.00";
    String aapl = "APPLE INC (AAPL),Sell,5,01/03/2011,330.00,\"$1,650.00\",02/01/2011,350.00,\"$1,750.00\",$100.00";
    String expected = "[AAPL Short BUY 01/03 330.00 / SELL 02/01 350.00,"
        + " NFLX Short SELL_SHORT 02/01 220.00 / BUY_TO_COVER 03/01 200.00]";
    // The two rows are given in both orders, so whichever row comes right after the header must
    // still be read. The Cover Short row becomes a short sale at 220 closed by a buy to cover at
    // 200.
    assertEquals(expected, matches(importFile(Broker.TS, header, nflx, aapl)));
    assertEquals(expected, matches(importFile(Broker.TS, header, aapl, nflx)));
  }

  @Test
  public void optionExpiryClosesTheOpenSideThatIsLeft() throws Exception {
    // An expire row at price 0 must close whichever side is still open: the bought call by a sell
    // to close, the call sold to open by a buy to close, both at 0.00.
    TradeReport report = importFile(Broker.ET,
        "Transaction Date,Order Type,CUSIP,Symbol,Transaction Description,Quantity,Executed Price,Commission,Net Amount",
        "01/03/2011,Buy Open,98389B100,XYZ,XYZ Jan 11 50 CALL,2,1.00,0,-200.00",
        "01/22/2011,Option Expire,98389B100,XYZ,XYZ Jan 11 50 CALL,2,0,0,0",
        "02/01/2011,Sell to Open,98389B101,XYZ,XYZ Feb 11 50 CALL,2,1.50,0,300.00",
        "02/19/2011,Option Expire,98389B101,XYZ,XYZ Feb 11 50 CALL,2,0,0,0");
    String expected = "[XYZ Short BUY_TO_OPEN 01/03 1.00 / SELL_TO_CLOSE 01/22 0.00,"
        + " XYZ Short SELL_TO_OPEN 02/01 1.50 / BUY_TO_CLOSE 02/19 0.00]";
    assertEquals(0, report.getUnmatchedTrades().size());
    assertEquals(expected, matches(report));

    // the form with a buy and a sell order, as Scottrade runs it for each side
    report = importFile(Broker.ST,
        "Symbol,Quantity,Price,Action,TradeDate,SettledDate,Interest,Amount,Commission,Fees,CUSIP,Description",
        "XYZ,2,1.00,Buy,01/03/2011,01/04/2011,,-200.00,0,0,,BOUGHT TO OPEN XYZ JAN 11 50 CALL",
        "XYZ,2,,Expired,01/22/2011,01/22/2011,,,,,,OPTION EXPIRED XYZ JAN 11 50 CALL",
        "XYZ,2,1.50,Sell,02/01/2011,02/02/2011,,300.00,0,0,,SOLD TO OPEN XYZ FEB 11 50 CALL",
        "XYZ,2,,Expired,02/19/2011,02/19/2011,,,,,,OPTION EXPIRED XYZ FEB 11 50 CALL");
    assertEquals(0, report.getUnmatchedTrades().size());
    assertEquals(expected.replace("XYZ", ".XYZ"), matches(report));
  }

  @Test
  public void eTradeGainLossRowsSkipTheEmptyColumnsAndReadDollarAmounts() throws Exception {
    // The header has empty column names between Price and Amount, and the amounts are quoted, use
    // thousands commas, and show losses in parentheses. TLT is held from July 2007 to January
    // 2008, under a year, so it is Short.
    TradeReport report = importFile(Broker.ET,
        "Symbol,Qty,Date Acquired,Price,,Amount,Order,Date Sold,Price,,Amount,Gain,Gain %,Term,Date",
        "BID,25,07/26/2010,$32.02,,\"$790.60\",S,08/06/2010,$28.10,,\"$690.60\",($100.00),(24.78),3,\"01/05/2011\"",
        "TLT,27,07/23/2007,$89.16,,\"$2,408.17\",S,01/09/2008,$91.28,,\"$2,464.33\",$56.16,(214.30),1,\"09/30/2008\"");
    assertEquals("[BID Short BUY 07/26 32.02 / SELL 08/06 28.10,"
        + " TLT Short BUY 07/23 89.16 / SELL 01/09 91.28]", matches(report));
    // The two gains are -100.00 and 56.16, so their sum is -43.84.
    assertEquals(-100.00 + 56.16, report.getMatch().get(0).getGain() + report.getMatch().get(1).getGain(), 1e-9);
  }

  @Test
  public void eTradeTransactionsTakeTheSymbolAndAmountColumns() throws Exception {
    String expected = "[AAPL Short BUY 01/03 340.00 / SELL 02/01 350.00]";
    // A: Date,Type,CUSIP,Symbol,Description,Quantity,Price,Commission,Net Amount
    TradeReport report = importFile(Broker.ET,
        "Transaction Date,Order Type,CUSIP,Symbol,Transaction Description,Quantity,Executed Price,Commission,Net Amount",
        "01/03/2011,Buy,037833100,AAPL,APPLE INC COM,10,340.00,5.00,-3405.00",
        "02/01/2011,Sell,037833100,AAPL,APPLE INC COM,10,350.00,5.00,3495.00");
    assertEquals(expected, matches(report));
    // B: Date,Type,Security Type,Symbol,Quantity,Amount,Price,Commission
    report = importFile(Broker.ET,
        "Transaction Date,Order Type,Security Type,Symbol,Quantity,Amount $,Executed Price,Commission $",
        "2011-01-03 03:00:00,Buy,EQ,AAPL,10,-3405.00,340.00,5.00",
        "2011-02-01 03:00:00,Sell,EQ,AAPL,10,3495.00,350.00,5.00");
    assertEquals(expected, matches(report));
    assertEquals(5.00, report.getClientTrades().get(0).commission, 1e-9);
  }

  @Test
  public void ameritradeRemovalOfOptionExpirationInMixedCaseClosesTheOption() throws Exception {
    // the 2009 form (no header it knows) and the 2010 form (header with NET CASH BALANCE)
    for (String header : new String[] {"DATE,TRANSACTION ID,DESCRIPTION,QUANTITY,SYMBOL,PRICE,COMMISSION,AMOUNT",
        "DATE,TRANSACTION ID,DESCRIPTION,QUANTITY,SYMBOL,PRICE,COMMISSION,AMOUNT,NET CASH BALANCE,REG FEE"}) {
      // Each header form must give the same outcome: a removal row in mixed case closes the bought
      // option, leaving one match and nothing unmatched.
      TradeReport report = importFile(Broker.AM, header,
          "01/03/2011,1001,Bought 2 XYZ Jan 11 50 Call @ 1.00,2,XYZ,1.00,0,-200.00",
          "01/24/2011,1002,Removal of Option Expiration XYZ Jan 11 50 Call,2,XYZ,,,");
      assertEquals(0, report.getUnmatchedTrades().size());
      assertEquals(1, report.getMatch().size());
    }
  }

  @Test
  public void optionsXpressSkipsRowsWhoseDescriptionBeginsWithFutures() throws Exception {
    TradeReport report = importFile(Broker.OX,
        "Date,Action,Quantity,Description,Price,Commission,Fees,Net Amount",
        "01/03/2011,Buy,10,AAPL - APPLE INC,340.00,5.00,0,-3405.00",
        "01/04/2011,Buy,1,ESH1 - FUTURES E-MINI S&P 500 MAR 11,1270.00,5.00,0,-1275.00");
    // The row whose description holds FUTURES is dropped, leaving only the stock buy.
    assertEquals(1, report.getClientTrades().size());
    assertEquals("AAPL", report.getClientTrades().get(0).symbol);
  }

  @Test
  public void wellsFargoReadsPriceFromItsColumnAndANumericSymbolTakesTheDescription() throws Exception {
    // The price must come from the Price column (20.00), not from the amount over quantity
    // (2009.99 / 100 = 20.0999). Because the Symbol column is all digits, the Description column
    // gives the symbol.
    TradeReport report = importFile(Broker.WF,
        "Trade Date,Activity,Symbol,Price,Quantity,Amount,Description,Commission",
        "01/10/2011,Bought,123456789,20.00,100,-2009.99,ACME CORP,9.99",
        "02/10/2011,Sold,123456789,25.00,100,2490.01,ACME CORP,9.99");
    assertEquals("[ACME CORP Short BUY 01/10 20.00 / SELL 02/10 25.00]", matches(report));
  }
}
