/*
 * Chooses between the UBS realized-gain and trade CSV parsers from a header line, or returns null.
 * The line first passes through a LinePreparer, then is normalized and searched for column names.
 */
package txf.parser.driver;

import txf.parser.FileParser;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.mutable.UBS2009RealizedCSVParser;
import txf.parser.mutable.UBS2009TradeCSVParser;

public class UBSParser extends TradeDataParser {
	private LinePreparer linePrep  = new LinePreparer();
	private UBS2009TradeCSVParser _2009TradeParser		= new UBS2009TradeCSVParser();
	private UBS2009RealizedCSVParser _2009RealizedParser = new UBS2009RealizedCSVParser();

	@Override
	public void reinit() {
		_2009TradeParser.reinit();
		_2009RealizedParser.reinit();
	}

	@Override
	protected FileParser findParser(String line) throws ParsingException {
		line=linePrep.process(line);
		// Collapsing whitespace runs to one space lets multiword terms such as "open amount" match
		// however the header spaced them.
		line = line.replaceAll("\\s+", " ");
		line = line.toLowerCase();
		
		// The realized layout is tested first. A header holding both sets of terms therefore goes
		// to the realized parser.
		if (line.indexOf("open amount") > 0 && line.indexOf("close amount") > 0) {
			_2009RealizedParser.reinit();
			return _2009RealizedParser;
		}
		
		if (line.indexOf("trade date") > 0 && line.indexOf("price") > 0 && line.indexOf("activity") > 0) {
			_2009TradeParser.reinit();
			return _2009TradeParser;
		}
		
		return null;
	}

}
