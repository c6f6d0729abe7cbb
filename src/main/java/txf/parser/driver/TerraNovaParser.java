/*
 * Chooses between the TerraNova trade and realized-gain CSV parsers by inspecting a header line.
 * It returns null when the line fits neither layout. The chosen sub-parser is reinitialized before
 * it is returned.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.mutable.TerraNova2009RealizedCSVParser;
import txf.parser.mutable.TerraNova2009TradeCSVParser;

public class TerraNovaParser extends TradeDataParser {
	private TerraNova2009TradeCSVParser _2009TradeParser	= new TerraNova2009TradeCSVParser();
	private TerraNova2009RealizedCSVParser _2009GainsParser = new TerraNova2009RealizedCSVParser();

	@Override
	public void reinit() {
		_2009TradeParser.reinit();
		_2009GainsParser.reinit();
	}

	@Override
	protected FileParser findParser(String line) throws ParsingException {
		line = line.toLowerCase();
		// Removing all whitespace turns "Net Amt" into "netamt" and "Cost Basis" into "costbasis",
		// so spacing in the header does not matter.
		line = line.replaceAll("\\s+", "");
		
		if (line.indexOf("symbol") > 0 && line.indexOf("netamt") > 0) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		}
		
		if (line.indexOf("gainloss") > 0 && line.indexOf("costbasis") > 0 && line.indexOf("salesprice") > 0) {
			_2009GainsParser.reinit();
			return _2009GainsParser;
		}
		
		// Null means this line identifies neither layout.
		return null;
	}
}
