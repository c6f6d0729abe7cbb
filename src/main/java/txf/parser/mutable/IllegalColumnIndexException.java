/*
 * Checked exception for unusable column index choices; the constructors build messages for a
 * column given an invalid index or for two columns sharing one.
 */
package txf.parser.mutable;

public class IllegalColumnIndexException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalColumnIndexException(String message)
	{
		super(message);
	}
	
	public IllegalColumnIndexException(String columnName, int columnIndex)
	{
		super(columnName+" cannot have index "+columnIndex+".");
	}
	
	public IllegalColumnIndexException(String columnName1, String columnName2)
	{
		super(columnName1+" and "+columnName2+" must have different indexes.");
	}
}
