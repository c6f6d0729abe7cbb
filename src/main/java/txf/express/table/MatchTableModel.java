/*
 * Read-only table model that shows one TradePair per row across ten fixed columns. It reads
 * symbol, quantity, order text and net amount from the opening or closing trade, and gain and term
 * from the pair itself. Rows live in a list the model owns: the constructor copies the given list,
 * while addAll, removeAll and clear change it in place. The highlighter setting, NONE by default,
 * is only stored and returned here; the model itself never reads it.
 */
package txf.express.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import txf.TradePair;

/**
 * This model layers on top of the TradePair object
 *
 */
public class MatchTableModel implements TableModel {

	/**
	 * Each index constant must match its position in both the name and class arrays, which the
	 * switch in getValueAt relies on.
	 */
	protected static final int columnIndexSymbol = 0;
	protected static final int columnIndexQuantity = 1;
	protected static final int columnIndexOpeningDate = 2;
	protected static final int columnIndexOpeningOrder = 3;
	protected static final int columnIndexOpeningNetAmount = 4;
	protected static final int columnIndexClosingDate = 5;
	protected static final int columnIndexClosingOrder = 6;
	protected static final int columnIndexClosingNetAmount = 7;
	protected static final int columnIndexGains = 8;
	protected static final int columnIndexGainTerm = 9;

	protected static final String[] _columnNameArray = { "Symbol", "Quantity", "Opening Date", "Opening Order",
			"Opening Net Amount", "Closing Date", "Closing Order", "Closing Net Amount", "Gains", "Term" };
	/**
	 * Each class entry must match the type getValueAt returns for that column. getColumnCount
	 * reads this array's length, so it and the name array must stay the same length.
	 */
	protected static final Class<?>[] _columnClassArray = { String.class, Double.class, SimpleDate.class, String.class,
			Double.class, SimpleDate.class, String.class, Double.class, Double.class, String.class };

	protected String[] colNameArray = _columnNameArray;
	protected Class<?>[] colClassArray = _columnClassArray;

	protected List<TradePair> matchData;

	private MatchHighlighter highlighter = MatchHighlighter.NONE;

	public MatchTableModel() {
		matchData = new ArrayList<TradePair>();
	}

	public MatchTableModel(List<TradePair> matchList) {
		// A null list yields an empty model; otherwise the entries are copied, so later changes to
		// the caller's list are not seen.
		matchData = (matchList == null) ? new ArrayList<TradePair>() : new ArrayList<TradePair>(matchList);
	}

	public MatchHighlighter getHighlighter() {
		return highlighter;
	}

	public void setHighlighter(MatchHighlighter highlighter) {
		this.highlighter = highlighter;
	}

	public void clear() {
		matchData.clear();
	}

	public void addAll(List<TradePair> matchList) {
		matchData.addAll(matchList);
	}

	public void removeAll(List<TradePair> matchList) {
		// Removes every element equal to any in the given list, following the list's equals-based
		// removeAll.
		matchData.removeAll(matchList);
	}

	public List<TradePair> getTradeData() {
		// Returns the live internal list, so changes a caller makes show up as row changes.
		return matchData;
	}

	// ============================================
	// TableModel implementation
	// ============================================
	public Class<?> getColumnClass(int columnIndex) {
		return colClassArray[columnIndex];
	}

	public int getColumnCount() {
		return colClassArray.length;
	}

	public String getColumnName(int columnIndex) {
		return colNameArray[columnIndex];
	}

	public int getRowCount() {
		return matchData.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex < matchData.size()) {
			TradePair m = matchData.get(rowIndex);
			switch (columnIndex) {
			case columnIndexSymbol:
				return m.openingTrade.getSymbol();
			case columnIndexQuantity:
				return m.openingTrade.getQty();
			case columnIndexOpeningDate:
				return new SimpleDate(m.openingTrade.getDate());
			case columnIndexOpeningOrder:
				return m.openingTrade.getOrder().getText();
			case columnIndexOpeningNetAmount:
				return m.openingTrade.getNetAmount();
			case columnIndexClosingDate:
				return new SimpleDate(m.closingTrade.getDate());
			case columnIndexClosingOrder:
				return m.closingTrade.getOrder().getText();
			case columnIndexClosingNetAmount:
				return m.closingTrade.getNetAmount();
			case columnIndexGains:
				return m.getGain();
			case columnIndexGainTerm:
				return m.getGainTerm().toString();
			}
		}
		// Reached for a row index at or past the end, or for a column index the switch does not
		// cover.
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public void addTableModelListener(TableModelListener l) {
	}

	public void removeTableModelListener(TableModelListener l) {
	}

}
