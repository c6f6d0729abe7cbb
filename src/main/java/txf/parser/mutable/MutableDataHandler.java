package txf.parser.mutable;

public interface MutableDataHandler
{
	/**
	 * Data Processor interface
	 * @param object
	 * The object to be processed
	 * @param ctx the parser context
	 * @return
	 * - null if data is to be skipped. Probably the handler created PnL or zero Qty transaction or an empty line
	 * - object itself(or another object) if data is to be processed
	 */
	Object handle(Object object, ParserContext ctx);
}
