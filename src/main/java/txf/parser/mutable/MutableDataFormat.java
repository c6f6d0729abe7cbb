/*
 * Maps a fixed set of logical columns onto positions in a comma-separated line; each column has a
 * name, a source position (-1 when unset) and an optional flag. parse splits a line into a row
 * ordered by logical column and runs the optional data handler, whose null result drops the row.
 * reverseParse rebuilds a line from a row using a position-to-column map cached until an index
 * changes. Nested subclasses fix the column sets for transactions, realized gains and forex
 * trades.
 */
package txf.parser.mutable;

import java.util.Arrays;

public abstract class MutableDataFormat
{
	/**
	 * Parallel arrays indexed by logical column: display name, source position (-1 when unset) and
	 * whether the column may be left unset.
	 */
	protected String[] colNameArray;
	protected int[] colIndexArray;
	protected boolean[] colOptionalArray;
	/**
	 * When set, parse passes it each mapped row and drops the row if it returns null.
	 */
	protected MutableDataHandler dataHandler;

	// cached mapping from source column index back to format column, rebuilt when indexes change
	private int[] colReverseIndexArray = null;
	
	/**
	 * Every column starts unset and required; subclasses then mark the optional ones.
	 */
	protected MutableDataFormat(int colCount)
	{
		colNameArray = new String[colCount];
		colIndexArray = new int[colCount];
		Arrays.fill(colIndexArray, -1);
		colOptionalArray = new boolean[colCount];
		Arrays.fill(colOptionalArray, false);
	}

	public int getColumnIndex(int col)
	{
		return colIndexArray[col];
	}
	
	public void setColumnIndex(int col, int ind)
	{
		colIndexArray[col] = ind;
		// Any index change invalidates the reverse map so reverseParse rebuilds it.
		colReverseIndexArray = null;
	}
	
	public String getColumnName(int col)
	{
		return colNameArray[col];
	}

	public void setColumnName(int col, String name)
	{
		colNameArray[col] = name;
	}

	public boolean getColumnOptional(int col)
	{
		return colOptionalArray[col];
	}

	public void setColumnOptional(int col, boolean b)
	{
		colOptionalArray[col] = b;
	}

	public MutableDataHandler getDataHandler()
	{
		return dataHandler;
	}

	public void setDataHandler(MutableDataHandler handler)
	{
		this.dataHandler = handler;
	}
	
	/**
	 * The array must match the column count exactly, otherwise IllegalArgumentException; the two
	 * bulk setters below keep the same rule.
	 */
	public void setColumnNames(String[] colNames)
	{
		if (colNames.length != colNameArray.length) {
			throw new IllegalArgumentException("Length of colNames is " + colNames.length + ": " + colNameArray.length + " required");
		}
		for (int i = 0; i < colNames.length; ++i) {
			colNameArray[i] = colNames[i];
		}
	}
	
	public void setColumnIndexes(int[] colIndexes)
	{
		if (colIndexes.length != colIndexArray.length) {
			throw new IllegalArgumentException("Length of colIndexes is " + colIndexes.length + ": " + colIndexArray.length + " required");
		}
		for (int i = 0; i < colIndexes.length; ++i) {
			colIndexArray[i] = colIndexes[i];
		}
		colReverseIndexArray = null;
	}
	
	public void setColumnOptional(boolean[] colOpts)
	{
		if (colOpts.length != colOptionalArray.length) {
			throw new IllegalArgumentException("Length of colOpts is " + colOpts.length + ": " + colOptionalArray.length + " required");
		}
		for (int i = 0; i < colOpts.length; ++i) {
			colOptionalArray[i] = colOpts[i];
		}
	}
	
	/**
	 * Builds a row ordered by logical column, not by source position; e.g. with Symbol mapped to
	 * 2, the line "x, y,  ABC  DEF" gives Symbol "ABC DEF" after trimming and collapsing
	 * whitespace.
	 */
	public String[] parse(String csvLine, ParserContext ctx)
	{
		// String.split drops trailing empty fields, so a short line simply lacks its last
		// positions.
		String[] data = csvLine.split(",");
		String[] result = new String[colIndexArray.length];
		for (int i = 0; i < colIndexArray.length; ++i) {
			if (colIndexArray[i] >= 0) {
				try {
					// A position past the end of the split line yields an empty string whether or
					// not the column is optional, since the outer catch covers the required
					// branch.
					if (colOptionalArray[i]) {
						try {
							result[i] = data[colIndexArray[i]].trim().replaceAll("\\s+", " ");
						} catch (Exception e) {
							result[i] = "";
						}
					} else {
						result[i] = data[colIndexArray[i]].trim().replaceAll("\\s+", " ");
					}
				} catch (Exception e) {
					result[i] = "";
				}
			} else {
				// columns without an index
				result[i] = "";
			}
		}
		
		if (dataHandler != null) {
			// Only the null test of the handler's return matters; the returned object is otherwise
			// discarded, so handlers must change the array in place.
			if (dataHandler.handle(result, ctx) == null) {
				result = null;
			}
		}
		
		return result;
	}

	/**
	 * Inverse of parse: writes each logical value at its source position, fills unmapped positions
	 * with "N/A" and ends every field, including the last, with a comma; e.g. Action at 0 and Date
	 * at 2 give "<action>,N/A,<date>,".
	 */
	public String reverseParse(String[] data)
	{
		if (colReverseIndexArray == null) {
			int maxIndex = 0;
			for (int ind : colIndexArray)
			{
				if (ind > maxIndex) {
					maxIndex = ind;
				}
			}
			
			// The map covers positions 0 up to the highest set index; with no index set it still
			// has one slot, giving "N/A,". If two columns share a position, the later column wins.
			colReverseIndexArray = new int[maxIndex+1];
			Arrays.fill(colReverseIndexArray, -1);
			for (int i = 0; i < colIndexArray.length; ++i) {
				int reverseInd = colIndexArray[i];
				if (reverseInd >= 0) {
					colReverseIndexArray[reverseInd] = i;
				}
			}
		}
	
		String[] result = new String[colReverseIndexArray.length];
		for (int i = 0; i < result.length; ++i) {
			if (colReverseIndexArray[i] >= 0) {
				result[i] = data[colReverseIndexArray[i]];
			} else {
				result[i] = "N/A";
			}
		}
		
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < result.length; ++i)
		{
			buf.append(result[i]);
			buf.append(',');
		}
		
		return buf.toString();
	}
	
	/**
	 * Checks required columns first, then duplicate positions; unset columns never conflict, and
	 * only the first offending pair is reported.
	 */
	public void validateColumnIndexes() throws IllegalColumnIndexException
	{
		int colCount = colIndexArray.length;
		
		// check if all non-optional columns were filled in
		for (int i = 0; i < colCount; ++i) {
			if (colOptionalArray[i] == false && colIndexArray[i] < 0) {
				throw new IllegalColumnIndexException("Please choose an index for "+colNameArray[i]+".");
			}
		}
		
		// check for conflicts
		for (int i = 0; i < colCount; ++i) {
			for (int j = i+1; j < colCount; ++j) {
				if (colIndexArray[i] >= 0 && colIndexArray[j] >= 0 && colIndexArray[i] == colIndexArray[j]) {
					throw new IllegalColumnIndexException(colNameArray[i], colNameArray[j]);
				}
			}
		}
	}
	
	public static void swap(String[] data, int colA, int colB)
	{
		String val = data[colA];
		data[colA] = data[colB];
		data[colB] = val;
	}
	

	// --------------------------------------------------------------------------
	public static class Transaction extends MutableDataFormat
	{
		public static final int colDate = 0;
		public static final int colAction = 1;
		public static final int colSymbol = 2;
		public static final int colDescription = 3;
		public static final int colQuantity = 4;
		public static final int colPrice = 5;
		public static final int colCommission = 6;
		public static final int colFees = 7;
		public static final int colNetAmount = 8;
		public static final int totalColumnCount = 9;
		
		static String[] defaultColumnNameArray = new String[] {
			"Date",
			"Action",
			"Symbol",
			"Description",	
			"Quantity",
			"Price",	
			"Commission",
			"Fees",			
			"Net Amount",
		}; 

		/**
		 * Description, commission, fees and net amount are optional, so validation requires date,
		 * action, symbol, quantity and price.
		 */
		public Transaction()
		{
			super(totalColumnCount);
			setColumnNames(defaultColumnNameArray);
			colOptionalArray[colDescription] = true;
			colOptionalArray[colCommission] = true;
			colOptionalArray[colFees] = true;
			colOptionalArray[colNetAmount] = true;
		}
	}
	
	public static class Realized extends MutableDataFormat
	{
		public static final int colSymbol = 0;
		public static final int colDescription = 1;
		public static final int colQuantity = 2;
		public static final int colDateAcquired = 3;
		public static final int colCostBasis = 4;
		public static final int colDateSold = 5;
		public static final int colProceeds = 6;
		public static final int colGainLoss = 7;
		public static final int colData1 = 8;
		public static final int colData2 = 9;
		public static final int totalColumnCount = 10;
		
		final static String[] defaultColumnNameArray = new String[] {
			"Symbol",
			"Description",
			"Quantity",
			"Date Acquired",	
			"Cost Basis",
			"Date Sold",
			"Proceeds",	
			"Gain/Loss",
			"Data 1",			
			"Data 2",
		}; 

		/**
		 * Validation requires symbol, quantity, both dates, cost basis and proceeds; description,
		 * gain/loss and the two data columns may stay unset.
		 */
		public Realized()
		{
			super(totalColumnCount);
			setColumnNames(defaultColumnNameArray); 
			 
			colOptionalArray[colDescription] = true;
			colOptionalArray[colGainLoss] = true;
			colOptionalArray[colData1] = true;
			colOptionalArray[colData2] = true;
		}
	}

	public static class ForexTrade extends MutableDataFormat
	{
		public static final int colDate = 0;
		public static final int colAction = 1;
		public static final int colSymbol = 2;
		public static final int colQuantity = 3;
		public static final int colPrice = 4;
		public static final int colProfitLoss = 5;
		public static final int colCommission = 6;
		public static final int colFees = 7;
		public static final int totalColumnCount = 8;
		
		static String[] defaultColumnNameArray = new String[] {
			"Date",
			"Action",
			"Symbol",
			"Quantity",
			"Price",	
			"P&L",
			"Commission",
			"Fees",
		}; 

		/**
		 * Only commission and fees are optional, so P&L must be mapped for validation to pass.
		 */
		public ForexTrade()
		{
			super(totalColumnCount);
			setColumnNames(defaultColumnNameArray); 
			colOptionalArray[colCommission] = true;
			colOptionalArray[colFees] = true;
		}
	}
	
}
