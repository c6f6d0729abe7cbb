/*
 * Presents a list of gain-loss entries as the eight text columns of Form 8949, followed by a blank
 * row and a totals row. Rows come from the list, while totals are read from the last report given
 * to reinit, so the totals row stays empty until then. The model is read-only and keeps no
 * listeners, so the view must repaint after clear or reinit. It also holds the highlighter that
 * Form8949Table consults for row backgrounds.
 */
package txf.express.table.gainloss.f8949;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import txf.GainLoss;
import txf.GainLossReport;
import txf.GainTerm;
import txf.express.util.DateUtility;
import txf.express.util.NumberUtility;
import txf.util.Precision;

public class Form8949TableModel
	implements TableModel {

    /**
     * These indexes must match the order of the name and class arrays below.
     */
    protected static final int columnIndexDescriptionOfProperty = 0;
    protected static final int columnIndexDateAcquired = 1;
    protected static final int columnIndexDateSold = 2;
    protected static final int columnIndexSalesPrice = 3;
    protected static final int columnIndexCostOrOtherBasis = 4;
    protected static final int columnIndexCode = 5;
    protected static final int columnIndexAdjustment = 6;
    protected static final int columnIndexGainLoss = 7;
    
    protected static final String[] _columnNameArray = new String[]
		{
    		"(a)\nDescription of property\n(Example: 100 sh. XYZ Co.)",
    		"(b)\nDate acquired\n(Mo., day, yr.)",
    		"(c)\nDate sold\n(Mo., day, yr.)",
    		"(d)\nProceeds\n(see instructions)",
    		"(e)\nCost or other basis\n(see instructions)",
    		"(f)\nCodes from\ninstructions",
    		"(g)\nAmount of\nadjustment",
    		"(h)\nGain or (loss)\n(see instructions)",
    	};
    /**
     * Every column is text, because numbers and dates are formatted here before display; the
     * length of this array sets the column count.
     */
    protected static final Class<?>[] _columnClassArray = new Class<?>[]
    	{
    		String.class, String.class, String.class, String.class,
    		String.class, String.class, String.class, String.class,
    	};

    /**
     * Instances point at the shared static arrays, not at copies.
     */
    protected String[] colNameArray = _columnNameArray;
    protected Class<?>[] colClassArray = _columnClassArray;

    /**
     * Set only by reinit and left alone by clear, so after clear the totals row still shows the
     * old report's totals.
     */
    protected GainLossReport gainLossReport;
	protected List<GainLoss> gainLossData;

    /**
     * Defaults to WASH_SALE, so wash-sale rows are highlighted unless another highlighter is set.
     */
    private Form8949Highlighter highlighter = Form8949Highlighter.WASH_SALE;

	public Form8949TableModel()
	{
		this.gainLossData = new ArrayList<GainLoss>();
	}
	/**
	 * Copies the given list, so later changes to it don't reach the model; a null list gives an
	 * empty model.
	 */
	public Form8949TableModel(List<GainLoss> gainLossList)
	{
		this.gainLossData = (gainLossList == null) ? new ArrayList<GainLoss>() : new ArrayList<GainLoss>(gainLossList);
	}
	
    public Form8949Highlighter getHighlighter()
    {
    	return highlighter;
    }
    public void setHighlighter(Form8949Highlighter highlighter)
    {
    	this.highlighter = highlighter;
    }

	public void clear()
	{
        this.gainLossData.clear();
	}
	/**
	 * Replaces the rows with the report's list and keeps the report for the totals row; the report
	 * must not be null.
	 */
	public void reinit(GainLossReport glReport)
	{
        this.gainLossData.clear();
        this.gainLossData.addAll(glReport.getGainLossList());
        this.gainLossReport = glReport;
	}
	
	/**
	 * Returns the live list; the view's export and the table's renderer read it directly, and
	 * changes to it change the rows shown.
	 */
	public List<GainLoss> getGainLossData() {
		return gainLossData;
	}

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return colClassArray[columnIndex];
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return colClassArray.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        return colNameArray[columnIndex];
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
    	// requires additional 2 rows for totals
        return gainLossData.size() + 2;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
    	Object value = null;
    	int size = gainLossData.size();
    	// With 3 entries the row count is 5: rows 0 to 2 show entries, row 3 is blank and row 4
    	// holds totals; any cell not set below yields null.
    	if ( rowIndex < size )
    	{
    		GainLoss gl = gainLossData.get(rowIndex);
            switch (columnIndex)
            {
	    		case (columnIndexDescriptionOfProperty):
	    			value = gl.getDescriptionOfProperty();
	    			break;
	    		
	    		case (columnIndexDateAcquired):
	    			value = getDateText(gl.getDateAcquired());
	    			break;
	    		case (columnIndexDateSold):
	                // Don't show dateSold for wash sale adjustment case
	    			value = (gl.isWashSaleAdj() ? null : getDateText(gl.getDateSold()));
	    			break;
	    		case (columnIndexSalesPrice):
	                // Don't show salesPrice for wash sale adjustment case
	    			value = (gl.isWashSaleAdj() ? null : getValueText(gl.getSalesPrice()));
	    			break;
	    			
	    		case (columnIndexCostOrOtherBasis):
	    			value = getValueText(gl.getCostOrOtherBasis());
	    			break;

	    		case (columnIndexCode):
	                // Wash sale entries show their adjustment code, "W" by default
	    			value = (gl.getGainTerm() == GainTerm.WASH_SALE_TERM ? (gl.getGainAdjustmentCode() == null ? "W" : gl.getGainAdjustmentCode()) : "");
	    			break;

	    		case (columnIndexAdjustment):
	    			// Only wash-sale entries show an adjustment amount; other entries show an
	    			// empty string.
	    			value = (gl.getGainTerm() == GainTerm.WASH_SALE_TERM ? getValueText(gl.getGainAdjustment()) : "");
	    			break;
	    			
	    		case (columnIndexGainLoss):
	    			// The shown gain includes the adjustment: a gain of -500 with an adjustment of
	    			// 200 shows the formatted value of -300.
	    			value = getValueText(gl.getGain() + gl.getGainAdjustment());
	    			break;
		    }
    	}
    	else if ( rowIndex == size )
    	{
    		// blank line
    	}
    	else if ( rowIndex == size + 1 && gainLossReport != null )
    	{
            // The label goes in the date-sold column, just left of the proceeds total; the
            // description, date-acquired and code columns stay blank.
            switch (columnIndex)
            {
	    		case (columnIndexDescriptionOfProperty):
	    		case (columnIndexDateAcquired):
	    		case (columnIndexCode):
	    			// blank cells
	    			break;
	    		case (columnIndexDateSold):
	    			value = "Totals:";
	    			break;
	    		case (columnIndexSalesPrice):
	    			value = getValueText(gainLossReport.getTotalSalesPrice());
	    			break;
	    		case (columnIndexCostOrOtherBasis):
	    			value = getValueText(gainLossReport.getTotalCostBasis());
	    			break;
	    		case (columnIndexAdjustment):
	    			value = getValueText(gainLossReport.getTotalWashSaleAmount());
	    			break;
	    		case (columnIndexGainLoss):
	    			value = getValueText(gainLossReport.getTotalGain());
	    			break;
		    }
    	}
        return value;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // No cell is editable, so the table never starts an editor that would call setValueAt.
        return false;
    }

    @Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}
	/**
	 * Listeners are not kept, so the table is never told of data changes and callers revalidate
	 * and repaint it themselves.
	 */
	public void addTableModelListener(TableModelListener l) {
	}
	public void removeTableModelListener(TableModelListener l) {
	}

    private String getDateText(Date d)
    {
    	// A missing date shows as an empty cell.
    	if ( d == null )
    	{
    		return null;
    	}
    	return DateUtility.getDateText(d);
    }
    private String getValueText(double value)
    {
    	// Rounds with Precision.round before formatting the value as dollars.
    	return NumberUtility.formatDollarValue(Precision.round(value));
    }
}
