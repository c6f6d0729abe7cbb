/*
 * Round-trips workspaces and portfolios through XML files in a temporary folder. A workspace file
 * lists its portfolios, each portfolio saves to its own Portfolio.xml, and after the workspace
 * loads, each portfolio still needs its own load call to read its trades. The tests check that
 * names, paths, dates, trades and gain/loss rows come back unchanged, including ampersands, markup
 * in descriptions and a German default locale. They also check that a failed save throws
 * IOException and leaves the portfolio marked modified.
 */
package txf.express.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import txf.Covered;
import txf.GainLoss;
import txf.GainTerm;
import txf.Order;
import txf.Trade;
import txf.express.util.DateUtility;

public class WorkspaceTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Unlike the other tests' helpers, this one also sets commission, net amount and description, so
   * those fields cross the round trip too; the net amount is qty × price, for example 10 × 150.25
   * = 1502.5.
   */
  static Trade trade(String date, Order order, String symbol, double qty, double price) throws Exception {
    Trade t = new Trade();
    t.date = DateUtility.parseDate(date);
    t.order = order;
    t.symbol = symbol;
    t.qty = qty;
    t.price = price;
    t.commission = 4.95;
    t.netAmount = qty * price;
    t.description = symbol + " Inc";
    return t;
  }

  private static Workspace newWorkspace(Configuration config) {
    Workspace ws = new Workspace("test");
    // The workspace finds its XML file through a resource key, pointed here at the configuration's
    // work folder.
    ws.putResource(ResourceKeys.WORKSPACE_XML_FILE.key(), new File(config.getWorkDir(), config.getWorkspaceXmlFileName()));
    return ws;
  }

  /**
   * Each portfolio gets a subfolder named after it, created here because save writes Portfolio.xml
   * into it.
   */
  private static Portfolio portfolio(Configuration config, String name, Date created) {
    Portfolio p = new Portfolio(name);
    File dir = new File(config.getWorkDir(), name);
    dir.mkdirs();
    p.setXmlFile(new File(dir, "Portfolio.xml"));
    p.setDateCreated(created);
    return p;
  }

  @Test
  public void saveAndLoadRoundTrip() throws Exception {
    Configuration config = new Configuration("test");
    config.setWorkDir(tmp.getRoot().getPath());

    Workspace ws = newWorkspace(config);
    Portfolio a = portfolio(config, "Alpha", DateUtility.parseTime("2011/02/03 04:05:06 UTC"));
    a.getTradeList().add(trade("01/10/2011", Order.BUY, "IBM", 10, 150.25));
    a.getTradeList().add(trade("03/15/2011", Order.SELL, "IBM", 10, 160.5));
    a.getTradeList().add(trade("05/20/2011", Order.BUY, "MSFT", 100, 25.125));
    Portfolio b = portfolio(config, "Beta", DateUtility.parseTime("2012/01/01 00:00:00 UTC"));
    ws.addPortfolio(a);
    ws.addPortfolio(b);
    // Portfolios and the workspace are saved separately; a loaded workspace only gives portfolio
    // entries, whose trades are read by their own load.
    a.save();
    b.save();
    ws.save();

    Workspace loaded = newWorkspace(config);
    loaded.load();
    // The portfolios come back in the order they were added, Alpha and then Beta.
    Portfolio[] ps = loaded.getPortfolios();
    assertEquals(2, ps.length);
    Portfolio[] expected = { a, b };
    for (int i = 0; i < ps.length; i++) {
      ps[i].load();
      assertEquals(expected[i].getName(), ps[i].getName());
      // The loaded path equals the canonical form of the saved one.
      assertEquals(expected[i].getXmlFile().getCanonicalFile(), ps[i].getXmlFile());
      // Dates are compared through getTimeText, so only the precision that text keeps has to
      // survive.
      assertEquals(DateUtility.getTimeText(expected[i].getDateCreated()), DateUtility.getTimeText(ps[i].getDateCreated()));
      assertEquals(DateUtility.getTimeText(expected[i].getDateModified()), DateUtility.getTimeText(ps[i].getDateModified()));
      assertEquals(expected[i].getTradeList(), ps[i].getTradeList());
    }
    assertEquals("MSFT Inc", ps[0].getTradeList().get(2).getDescription());
  }

  @Test
  public void nameAndSymbolWithAmpersandComeBack() throws Exception {
    Configuration config = new Configuration("test");
    config.setWorkDir(tmp.getRoot().getPath());

    Workspace ws = newWorkspace(config);
    // The ampersand in both the name and the symbol must survive the XML escaping.
    Portfolio p = portfolio(config, "R&D", new Date());
    p.getTradeList().add(trade("01/10/2011", Order.BUY, "M&T", 10, 150.25));
    ws.addPortfolio(p);
    p.save();
    ws.save();

    Workspace loaded = newWorkspace(config);
    loaded.load();
    Portfolio q = loaded.getPortfolios()[0];
    q.load();
    assertEquals("R&D", q.getName());
    assertEquals(p.getTradeList(), q.getTradeList());
  }

  @Test
  public void portfolioSavedWithCommaLocaleAndMarkupComesBack() throws Exception {
    Locale locale = Locale.getDefault();
    // Under the German locale the default number format writes 150,25, so save and load must not
    // round-trip numbers through the default locale.
    Locale.setDefault(Locale.GERMANY);
    try {
      Configuration config = new Configuration("test");
      config.setWorkDir(tmp.getRoot().getPath());
      Portfolio p = portfolio(config, "Gamma", new Date());
      Trade t = trade("01/10/2011", Order.BUY, "M&T", 10, 150.25);
      t.description = null; // the symbol stands in as the description
      p.getTradeList().add(t);
      GainLoss gl = new GainLoss("AT&T");
      gl.setQty(10.0);
      gl.setDateAcquired(DateUtility.parseDate("01/10/2011"));
      gl.setDateSold(DateUtility.parseDate("03/15/2011"));
      gl.setSales(1605.5);
      gl.setCostBasis(1502.25);
      gl.setGain(103.25);
      gl.setGainTerm(GainTerm.SHORT_TERM);
      gl.setCovered(Covered.COVERED);
      // Quotes, an ampersand and an angle bracket all need escaping in XML.
      gl.setDescription("10 sh. \"AT&T\" <B>");
      p.getGainLossList().add(gl);
      p.save();

      // A new portfolio object over the same folder, with no creation date, reads what p wrote.
      Portfolio q = portfolio(config, "Gamma", null);
      q.load();
      assertEquals(p.getTradeList(), q.getTradeList());
      assertEquals(1, q.getGainLossList().size());
      // toString compares the whole gain/loss row, and the description is also checked on its own.
      assertEquals(gl.toString(), q.getGainLossList().get(0).toString());
      assertEquals(gl.getDescription(), q.getGainLossList().get(0).getDescription());
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void failedPortfolioSaveThrowsAndStaysModified() throws Exception {
    // On Linux every write to /dev/full fails for lack of space; where the device does not exist,
    // assumeTrue skips the test.
    File full = new File("/dev/full");
    assumeTrue(full.exists());
    Portfolio p = new Portfolio("Full");
    p.setXmlFile(full);
    p.setDateCreated(new Date());
    // addAll leaves unsaved changes, and a failed save must not clear them.
    p.addAll(Collections.singletonList(trade("01/10/2011", Order.BUY, "IBM", 10, 150.25)));
    try {
      p.save();
      throw new AssertionError("save to a full disk reported success");
    } catch (IOException e) {
      assertTrue(p.isModified());
    }
  }
}
