package txf.express.table;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import javax.swing.JTable;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.TradeFlag;

public class TradeTableTest {

  private static Trade trade(String symbol) {
    Trade t = new Trade();
    t.date = new Date();
    t.order = Order.BUY;
    t.symbol = symbol;
    t.qty = 1;
    return t;
  }

  private static java.awt.Color background(JTable table, int row) {
    return table.prepareRenderer(table.getCellRenderer(row, 2), row, 2).getBackground();
  }

  @Test
  public void highlighterColoursFlaggedTradeRowOfSwappedModelAfterSorting() {
    // set up as DuplicateManager does: the view's table gets its model swapped
    TradeTableSelectableModel model = new TradeTableSelectableModel(TradeFlag.DUPLICATE, TradeFlag.IGNORED);
    TradeSelectableHighlighter highlighter = new TradeSelectableHighlighter(TradeFlag.DUPLICATE, TradeFlag.IGNORED);
    model.setHighlighter(highlighter);
    TradeTableView view = new TradeTableView();
    view.setModel(model);

    Trade flagged = trade("AAA");
    flagged.setFlag(TradeFlag.DUPLICATE);
    view.reinit(Arrays.asList(flagged, trade("BBB")));
    JTable table = view.getMainTable();
    assertEquals(2, view.getRowNumTable().getRowCount());

    // sort by symbol, descending: the flagged trade moves to the second row
    table.getRowSorter().toggleSortOrder(2);
    table.getRowSorter().toggleSortOrder(2);
    assertEquals("BBB", table.getValueAt(0, 2));
    assertEquals(table.getBackground(), background(table, 0));
    assertEquals(highlighter.getHighlightColor(), background(table, 1));
  }
}
