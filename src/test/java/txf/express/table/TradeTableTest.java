/*
 * Reads row colours of the trade tables by asking each JTable to prepare a cell's renderer and
 * taking its background. Flagged trades get the highlighter's colour, other rows the table
 * background, and any selected row the selection colour, also after sorting and with no
 * highlighter at all. A last check covers the rows a Schedule D-1 view shows before any report.
 */
package txf.express.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;

import javax.swing.JTable;

import org.junit.Test;

import txf.Order;
import txf.Trade;
import txf.TradeFlag;
import txf.TradePair;
import txf.express.table.gainloss.schd1.ScheduleD1GainLossView;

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
    // prepareRenderer applies the table's own colouring for that cell, so this is the colour the
    // row would be painted with.
    return table.prepareRenderer(table.getCellRenderer(row, 2), row, 2).getBackground();
  }

  @Test
  public void highlighterColoursFlaggedTradeRowOfSwappedModelAfterSorting() {
    // set up as DuplicateManager does: the view's table gets its model swapped
    TradeTableSelectableModel model = new TradeTableSelectableModel(TradeFlag.DUPLICATE, TradeFlag.IGNORED);
    // The same flags go to the model and the highlighter, and the model is swapped into an
    // existing view.
    TradeSelectableHighlighter highlighter = new TradeSelectableHighlighter(TradeFlag.DUPLICATE, TradeFlag.IGNORED);
    model.setHighlighter(highlighter);
    TradeTableView view = new TradeTableView();
    view.setModel(model);

    Trade flagged = trade("AAA");
    flagged.setFlag(TradeFlag.DUPLICATE);
    view.reinit(Arrays.asList(flagged, trade("BBB")));
    JTable table = view.getMainTable();
    // The row-number table follows the swapped model's two rows.
    assertEquals(2, view.getRowNumTable().getRowCount());

    // sort by symbol, descending: the flagged trade moves to the second row
    table.getRowSorter().toggleSortOrder(2);
    // A second toggle turns ascending into descending. Flagged AAA is model row 0 but view row 1,
    // so the highlighter has to map view rows to model rows.
    table.getRowSorter().toggleSortOrder(2);
    assertEquals("BBB", table.getValueAt(0, 2));
    assertEquals(table.getBackground(), background(table, 0));
    assertEquals(highlighter.getHighlightColor(), background(table, 1));

    // selected rows, highlighted or not, show the selection
    for (int row = 0; row < 2; row++) {
      // A selected row shows the selection colour even when it is flagged.
      table.setRowSelectionInterval(row, row);
      assertEquals(table.getSelectionBackground(), background(table, row));
    }
  }

  @Test
  public void selectedMatchRowWithoutHighlighterShowsTheSelection() {
    MatchTableModel model = new MatchTableModel(Arrays.asList(new TradePair(trade("AAA"), trade("AAA"))));
    // With no highlighter set, a selected row must still show the selection colour.
    model.setHighlighter(null);
    MatchTable table = new MatchTable(model);
    table.setRowSelectionInterval(0, 0);
    assertEquals(table.getSelectionBackground(), background(table, 0));
  }

  @Test
  public void scheduleD1TableShowsNoTotalsBeforeItsFirstReport() {
    JTable table = new ScheduleD1GainLossView().getMainTable();
    // Before any report the view already has two rows, and row 1's cell in column 3 is null.
    assertEquals(2, table.getRowCount());
    assertNull(table.getValueAt(1, 3));
  }
}
