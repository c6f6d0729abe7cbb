/*
 * Turns a tab-separated line into a fully quoted CSV line, so a<TAB>b becomes "a","b", before the
 * parent's preparation.
 */
package txf.parser.mutable;

import txf.parser.ParsingException;

public class MBTradingForexTradeTABParser extends MBTradingForexTradeCSVParser 
{
	public String prepareLine(String line) throws ParsingException
	{
		if (line.indexOf('\t') >= 0) {
			line = line.replaceAll("\t", "\",\"");
			line = '"' + line + '"';
		}
		return super.prepareLine(line);
	}
}
