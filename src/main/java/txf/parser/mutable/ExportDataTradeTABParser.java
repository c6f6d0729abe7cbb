/*
 * Reads tab-separated exports by replacing tabs with commas and dropping double quotes, for header
 * and data lines alike, then defers to the CSV parser; lines without a tab pass through unchanged.
 */
package txf.parser.mutable;

import txf.parser.ParsingException;

public class ExportDataTradeTABParser extends ExportDataTradeCSVParser 
{
	@Override
	public boolean reinitHeader(String header)
	{
		header = convertToCsvLine(header);
		return super.reinitHeader(header);
	}
	
	@Override
	public String prepareLine(String line) throws ParsingException
	{
		if (line.indexOf("\t") >= 0) {
			line = convertToCsvLine(line);
		}
		return super.prepareLine(line);
	}
	
	private String convertToCsvLine(String tabLine)
	{
		if (tabLine.indexOf("\t") >= 0) {
			tabLine = tabLine.replaceAll("\t", ",");
			tabLine = tabLine.replaceAll("\"", "");
		}
		return tabLine;
	}
}
