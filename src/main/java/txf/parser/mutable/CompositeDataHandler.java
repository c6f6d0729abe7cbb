/*
 * Chains several MutableDataHandler instances into one, feeding each handler's returned object to
 * the next in the order they were added. A null from any handler skips all later ones and becomes
 * the result, which callers treat as dropping the row.
 */
package txf.parser.mutable;

import java.util.ArrayList;
import java.util.List;

/**
 * This handler is composed by a list of other handlers. 
 */
public final class CompositeDataHandler implements MutableDataHandler
{
	private final List<MutableDataHandler> handlers = new ArrayList<MutableDataHandler>();
	
	public CompositeDataHandler()
	{
	}

	public CompositeDataHandler(MutableDataHandler... dataHandlers)
	{
		if (dataHandlers != null) {
			for (MutableDataHandler h : dataHandlers) {
				handlers.add(h);
			}
		}
	}
	
	public CompositeDataHandler add(MutableDataHandler handler)
	{
		handlers.add(handler);
		return this;
	}
	
	@Override
	public Object handle(Object object, ParserContext ctx)
	{
		Object dataResult = object;
		for (MutableDataHandler h : handlers) {
			if (dataResult != null) {
				dataResult = h.handle(dataResult, ctx);
			}
		}
		return dataResult;
	}
}
