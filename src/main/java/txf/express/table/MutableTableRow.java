package txf.express.table;

/**
 * One table row as column values that can be read and replaced by column index.
 */
public interface MutableTableRow {

    public int getColumnCount();
    public Object getColumnValue(int colIndex);
    
    public void setColumnValue(int colIndex, Object value);

}
