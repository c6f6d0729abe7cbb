package txf.express.table;

/**
 * This interface is used in LineTable and LineTableModel to parse one line data
 * and output array of string objects
 * */
public interface LineParser {
	/**
	 * Returns the cells of one line. A null result makes LineTableModel skip that line.
	 */
	public String[] parse(String line);
}
