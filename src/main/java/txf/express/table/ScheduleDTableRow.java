/*
 * Schedule D row held as an array of column values at the ScheduleDTableModel index positions.
 * Besides serving the table, it writes itself as one CSV line matching csvHeader and converts
 * itself into a GainLoss by parsing each column's text.
 */
package txf.express.table;

import txf.Covered;
import txf.GainLoss;
import txf.GainTerm;
import txf.util.DateParser;
import txf.util.ValueParser;

public class ScheduleDTableRow implements MutableTableRow {

    /**
     * The array is stored as passed, so the caller and this row share it, and setColumnValue
     * writes into it.
     */
    private Object[] columnValueArray;

    public ScheduleDTableRow(Object[] objArray) {
        columnValueArray = objArray;
    }

    @Override
    public int getColumnCount() {
        // A null array reports zero columns and null values.
        return columnValueArray == null ? 0: columnValueArray.length;
    }

    @Override
    public Object getColumnValue(int colIndex) {
        // Indices outside the array throw ArrayIndexOutOfBoundsException;
        // MutableTableModel.getValueAt checks the column count first.
        return columnValueArray == null ? null : columnValueArray[colIndex];
    }

    public static String csvHeader() {
        // The column order matches the index constants, so csvLine output lines up under this
        // header.
        return "Symbol,Description,Quantity,Date Acquired,Date Sold,Sales Price,Cost Basis,Adjustment,Term,Covered";
    }

    public String csvLine() {
        StringBuffer buffer = new StringBuffer();
        // Each non-null value is quoted with inner quotes doubled, and a null value leaves an
        // empty field, so the values A, null and 5"x give "A",,"5""x".
        for (Object o : columnValueArray) {
            if (o != null) {
                buffer.append('"');
                buffer.append(o.toString().replace("\"", "\"\""));
                buffer.append('"');
            }
            buffer.append(',');
        }

        // Every value added a trailing comma, so the last one is removed; an empty array gives an
        // empty string.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length()-1);
        }
        
        return buffer.toString();
    }

    public GainLoss toGainLoss() throws Exception
    {
        // Every column must hold a value: a null cell throws on toString, and an unparsable number
        // or date throws and ends the conversion.
        GainLoss gl = new GainLoss(this.columnValueArray[ScheduleDTableModel.colSymbol].toString());
        gl.setDescription(this.columnValueArray[ScheduleDTableModel.colDescription].toString());
        // Numeric text passes through ValueParser.parse before Double.parseDouble, unlike
        // RowRecord.build, which parses the raw text.
        gl.setQty(Double.parseDouble(ValueParser.parse(this.columnValueArray[ScheduleDTableModel.colQuantity].toString())));
        gl.setDateAcquired(DateParser.parseDate(this.columnValueArray[ScheduleDTableModel.colDateAcquired].toString()));
        gl.setDateSold(DateParser.parseDate(this.columnValueArray[ScheduleDTableModel.colDateSold].toString()));
        gl.setSales(Double.parseDouble(ValueParser.parse(this.columnValueArray[ScheduleDTableModel.colSalesPrice].toString())));
        gl.setCostBasis(Double.parseDouble(ValueParser.parse(this.columnValueArray[ScheduleDTableModel.colCostBasis].toString())));
        // The gain is sales minus cost basis, so sales 900 and cost 1000 give -100; the adjustment
        // set below is stored on its own and not added into the gain.
        gl.setGain(gl.getSalesPrice() - gl.getCostOrOtherBasis());
        gl.setGainTerm(GainTerm.translate(this.columnValueArray[ScheduleDTableModel.colGainTerm].toString()));
        gl.setGainAdjustment(Double.parseDouble(ValueParser.parse(this.columnValueArray[ScheduleDTableModel.colAdjustment].toString())));
        // An acquired date later than the sold date marks the lot as a short sale.
        if (gl.getDateAcquired().after(gl.getDateSold())) {
            gl.setShortSale(true);
        }

        // We read this as a string type
        Covered covered = Covered.parse(this.columnValueArray[ScheduleDTableModel.colCovered].toString());
        gl.setCovered(covered);

        return gl;
    }

    @Override
    public void setColumnValue(int colIndex, Object aValue) {
        // Indices outside the array are ignored rather than thrown.
        if (colIndex >= 0 && colIndex < columnValueArray.length) {
            columnValueArray[colIndex] = aValue;
        }
    }

}
