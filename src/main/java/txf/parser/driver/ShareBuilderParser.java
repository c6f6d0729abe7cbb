/*
 * Chooses which ShareBuilder CSV parser should read a file by inspecting a header line. A line
 * naming adjusted cost, adjusted proceeds and adjusted gain goes to the realized-gain parser, and
 * any other line goes to the trade parser. Both sub-parsers live as fields and are reinitialized
 * before being handed out.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.ParsingException;
import txf.parser.broker.sharebuilder.ShareBuilder2010TradeCSVParser;
import txf.parser.broker.sharebuilder.ShareBuilder2011RealizedCSVParser;

public class ShareBuilderParser extends TradeDataParser {
	private ShareBuilder2010TradeCSVParser _2010TradeParser		= new ShareBuilder2010TradeCSVParser();
	private ShareBuilder2011RealizedCSVParser _2011MatchParser	= new ShareBuilder2011RealizedCSVParser();

	@Override
	public void reinit() {
		_2010TradeParser.reinit();
		_2011MatchParser.reinit();
	}

	@Override
	protected FileParser findParser(String line) throws ParsingException {
		// Lowercasing and collapsing whitespace runs to one space lets a header such as
		// "Adj\tCost" or "ADJ  COST" match "adj cost".
		line = line.toLowerCase();
		line = line.replaceAll("\\s+"," ");
		
		int adjCostIndex 		= line.indexOf("adj cost");
		int adjProceedsIndex 	= line.indexOf("adj proceeds");
		int adjGainIndex 		= line.indexOf("adj gain");
		
		// All three terms must appear past position 0. No path returns null, so any other line
		// falls through to the trade parser.
		if ( adjCostIndex > 0 && adjProceedsIndex > 0 && adjGainIndex > 0 ) {
			_2011MatchParser.reinit();
			return _2011MatchParser;			
		}
		
		_2010TradeParser.reinit();
		return _2010TradeParser;
	}

}
