/*
 * Checks the trade selector pane with no window behind it. A stub frame supplies a workspace whose
 * portfolio holds three trades, and a subclass of the pane records which button reached its
 * actionPerformed. The selection is made first by year, then by a typed time period, and after
 * each step the chosen trades and table rows are compared.
 */
package txf.express.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.express.app.widgets.AbstractDataSelector.SelectDirective;
import txf.express.core.Configuration;
import txf.express.core.Portfolio;
import txf.express.core.Workspace;
import txf.express.gui.TFrame;
import txf.express.util.DateUtility;

public class AbstractDataSelectorTest {

  private static Trade trade(String date, String symbol) throws Exception {
    Trade t = new Trade();
    // Each trade is a one-share buy; only date, order, symbol and quantity are set.
    t.date = DateUtility.parseDate(date);
    t.order = Order.BUY;
    t.symbol = symbol;
    t.qty = 1;
    return t;
  }

  @Test
  public void selectsTradesOfYearOrOfTimePeriod() throws Exception {
    final Configuration config = new Configuration("test");
    final Workspace ws = new Workspace("test");
    Portfolio p = new Portfolio("p");
    Trade jan2010 = trade("01/15/2010", "IBM");
    Trade jul2010 = trade("07/01/2010", "IBM");
    Trade mar2011 = trade("03/01/2011", "MSFT");
    p.getTradeList().addAll(Arrays.asList(jan2010, jul2010, mar2011));
    ws.setCurrentPortfolio(p);
    TFrame frame = new TFrame() {
      public JFrame getFrame() { return null; }
      public Workspace getWorkspace() { return ws; }
      public Configuration getConfiguration() { return config; }
    };
    final JButton btnNext = new JButton("Next");
    final JButton[] clicked = new JButton[1];
    AbstractDataSelector.Pane pane = new AbstractDataSelector.Pane("selector", frame, new JButton[] { btnNext }) {
      @Override
      protected void actionPerformed(ActionEvent event, JButton btnSource) {
        // Records the source button instead of acting on it, for the last assertion.
        clicked[0] = btnSource;
      }
    };

    // opens on the latest year
    pane.reinit();
    // Of 2010 and 2011 the latest is 2011, which holds only the March trade.
    assertEquals(SelectDirective.SELECT_BY_YEAR, pane.getCurrentDirective());
    assertEquals("2011", pane.yearSelected);
    assertEquals(Arrays.asList(mar2011), pane.getListSelected());

    // Changing the box alone updates the year and the list; no further event is posted.
    pane.cbYears.setSelectedItem("2010");
    assertEquals("2010", pane.yearSelected);
    assertEquals(Arrays.asList(jan2010, jul2010), pane.getListSelected());
    assertEquals(2, pane.getTradeTableView().getMainTable().getRowCount());

    // a period that cuts the January 2010 trade out, both ends included
    pane.frField.setText("07/01/2010");
    pane.toField.setText("03/01/2011");
    // The action event on the end field is what switches the pane to the period directive.
    pane.toField.postActionEvent();
    assertEquals(SelectDirective.SELECT_BY_TIME_PERIOD, pane.getCurrentDirective());
    assertEquals(DateUtility.parseDate("07/01/2010"), pane.timePeriodSelected.getStart());
    // January 2010 falls before the start, while July 2010 and March 2011 sit on the two ends.
    assertEquals(Arrays.asList(jul2010, mar2011), pane.getListSelected());

    // The pane routes its own buttons to actionPerformed.
    btnNext.doClick();
    assertSame(btnNext, clicked[0]);
  }
}
