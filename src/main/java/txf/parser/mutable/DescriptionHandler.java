/*
 * Rewrites one column of a String[] row in place with Description.process, the column fixed at
 * construction, and returns the same array.
 */
package txf.parser.mutable;

import txf.util.Description;

public class DescriptionHandler implements MutableDataHandler
{
	private int colDescription;
	
	public DescriptionHandler(int colDescription)
	{
		this.colDescription = colDescription;
	}

	public Object handle(Object object, ParserContext ctx)
	{
		String[] data = (String[])object;
		data[colDescription] = Description.process(data[colDescription]);
		return object;
	}
}
