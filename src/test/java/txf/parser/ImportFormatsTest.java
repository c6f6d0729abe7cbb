/*
 * Reads OFX, QIF, the program's own trade CSV and a tab-separated forex file, and checks the
 * client trades that come out. importFile runs a format's parser and a FIFO TradeManager over a
 * classpath resource. rows() turns trades into sorted one-line strings, so whole results compare
 * as one string. Some tests call a parser's parseStream directly, leaving the manager out. Other
 * tests check that rows with broken numbers are skipped, and that a wrong or broken file gives no
 * trades or an IOException.
 */
package txf.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import txf.Trade;
import txf.TradeManager;
import txf.match.FIFOMatcher;
import txf.parser.mutable.MBTradingForexTradeTABParser;
import txf.parser.qif.QIFTradeParser;
import txf.parser.txfexpress.TXFExpressTradeCSVParser;
import txf.util.DataFormat;

/**
 * OFX/QFX and QIF files through their parsers as the Data Importer runs them.
 */
public class ImportFormatsTest {

  // as ImporterLoadAndShowPane.process: the format's parser, a FIFO report, its client trades
  private static List<Trade> importFile(DataFormat format, String resource) throws Exception {
    FileParser parser = format.getParserClass().newInstance();
    parser.setExceptionPrintingEnabled(false);
    TradeManager manager = new TradeManager();
    manager.setMatcher(new FIFOMatcher());
    // getResource gives null for a missing resource, and getPath only names a real file when the
    // resource is on the file system, not inside a jar.
    manager.load(ImportFormatsTest.class.getResource(resource).getPath(), parser);
    return manager.createReport().getClientTrades();
  }

  // date order symbol qty price commission net, sorted
  private static List<String> rows(List<Trade> trades) {
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    List<String> rows = new ArrayList<String>();
    for (Trade t : trades) {
      rows.add(String.format("%s %s %s %.2f %.2f %.2f %.2f", df.format(t.date), t.order, t.symbol,
          t.qty, t.price, t.commission, t.netAmount));
    }
    Collections.sort(rows);
    return rows;
  }

  @Test
  public void ofxStatementGivesStockAndOptionTrades() throws Exception {
    List<Trade> trades = importFile(DataFormat.OFX, "/formats/sample.ofx");
    // The sorted rows are the failure message, so a wrong count shows what was read.
    assertEquals(rows(trades).toString(), 7, trades.size());
    // Net amounts include commission: 100 × 30.00 + 7.95 = 3007.95 on a buy, 150 × 32.00 - 8.00 =
    // 4792.00 on a sell. Option amounts use 100 per contract: 2 × 100 × 1.25 + 9.75 = 259.75.
    assertEquals("[2010-01-05 BUY MSFT 100.00 30.00 7.95 3007.95,"
        + " 2010-01-05 BUY MSFT 50.00 30.50 7.95 1532.95,"
        + " 2010-02-01 BUY IBM 20.00 120.00 7.95 2407.95,"
        + " 2010-02-10 BUY_TO_OPEN MSFT100320C30 2.00 1.25 9.75 259.75,"
        + " 2010-02-20 SELL_TO_CLOSE MSFT100320C30 2.00 2.00 9.75 390.25,"
        + " 2010-03-10 SELL MSFT 150.00 32.00 8.00 4792.00,"
        + " 2010-04-15 SELL IBM 20.00 115.00 7.95 2292.05]", rows(trades).toString());
    for (Trade t : trades) {
      if (t.symbol.equals("IBM")) {
        assertEquals("INTL BUSINESS MACHINES", t.description);
      }
    }
  }

  @Test
  public void qifFileGivesTradesAndPriceFromTotal() throws Exception {
    // the IBM buy has no price line: (total - commission) / qty
    assertEquals("[2010-01-05 BUY MSFT 100.00 30.00 7.95 3007.95,"
        + " 2010-01-05 BUY MSFT 50.00 30.50 7.95 1532.95,"
        + " 2010-02-01 BUY IBM 20.00 120.00 7.95 2407.95,"
        + " 2010-03-10 SELL MSFT 150.00 32.00 8.00 4792.00,"
        + " 2010-04-15 SELL IBM 20.00 115.00 7.95 2292.05]",
        rows(importFile(DataFormat.QIF, "/formats/sample.qif")).toString());
  }

  @Test
  public void qifRecordTakesNothingFromThePreviousRecord() throws Exception {
    // The sell record has no price, commission or memo line, so its price must come from 3200 /
    // 100 = 32.0 and its commission must be 0. The first record's memo must not appear in the
    // sell's description.
    String qif = "!Type:Invst\nD1/5'10\nNBuy\nYMSFT\nI30.00\nQ100\nT3007.95\nO7.95\nMfirst lot\n^\n"
        + "D3/10'10\nNSell\nYMSFT\nQ100\nT3200.00\n^\n";
    QIFTradeParser parser = new QIFTradeParser();
    parser.parseStream(new ByteArrayInputStream(qif.getBytes("US-ASCII")));
    Trade sell = parser.getTradeList().get(1);
    assertEquals(32.0, sell.price, 1e-9);
    assertEquals(0.0, sell.commission, 1e-9);
    assertTrue(sell.description == null || !sell.description.contains("first lot"));
  }

  @Test
  public void csvRowWithABrokenNumberIsSkipped() throws Exception {
    // the program's own trade CSV; the 2nd row's commission and the 3rd row's net amount are broken
    String csv = "Date,Action,Symbol,Quantity,Price,Commission,Net Amount,Description\n"
        + "01/05/2010,Buy,MSFT,100,30.00,7.95,3007.95,\n01/05/2010,Buy,MSFT,50,30.50,7.9S,1532.95,\n"
        + "03/10/2010,Sell,MSFT,150,32.00,8.00,4792.0O,\n";
    TXFExpressTradeCSVParser parser = new TXFExpressTradeCSVParser();
    parser.parseStream(new ByteArrayInputStream(csv.getBytes("US-ASCII")));
    assertEquals("[2010-01-05 BUY MSFT 100.00 30.00 7.95 3007.95]", rows(parser.getTradeList()).toString());
  }

  @Test
  public void forexTradeTimeAndCommission() throws Exception {
    // MB Trading forex (TAB): a 1:30 PM trade, and a row whose commission is broken
    String tab = "01/05/2010 01:30:00 PM\tBuy\t10000\tEUR/USD\t1.4400\t\t0\t2.50\n"
        + "01/06/2010 09:00:00 AM\tSell\t10000\tEUR/USD\t1.4500\t\t100\t2.5O\n";
    MBTradingForexTradeTABParser parser = new MBTradingForexTradeTABParser();
    parser.parseStream(new ByteArrayInputStream(tab.getBytes("US-ASCII")));
    assertEquals(1, parser.getTradeList().size());
    assertEquals("2010-01-05 13:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(parser.getTradeList().get(0).date));
  }

  @Test
  public void wrongOrBrokenFileGivesNoTradesOrAnError() throws Exception {
    // a CSV chosen as OFX: no trades, the importer's "Invalid Data" message
    assertEquals(0, importFile(DataFormat.OFX, "/formats/trades.csv").size());

    // a broken amount: an exception, the importer's "Parsing Error" message
    String ofx = "<OFX><SELLSTOCK><INVSELL><INVTRAN><DTTRADE>20100310</INVTRAN>"
        + "<SECID><UNIQUEID>1</SECID><UNITS>1O0<UNITPRICE>32<TOTAL>3200</INVSELL>"
        + "<SELLTYPE>SELL</SELLSTOCK></OFX>";
    // This manager has no matcher set and keeps exception printing on; load alone must throw. The
    // UNITS value "1O0" holds a letter, and the IOException message must name the SELLSTOCK block
    // it came from.
    try {
      new TradeManager().load(new ByteArrayInputStream(ofx.getBytes("US-ASCII")),
          DataFormat.OFX.getParserClass().newInstance());
      fail("broken OFX amount was read");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("SELLSTOCK"));
    }
  }
}
