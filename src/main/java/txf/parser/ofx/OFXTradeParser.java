/*
 * Parses a trade stream through an OFXDomParser that is given this object's own trade list, and
 * exposes that list through TradeLister.
 */
package txf.parser.ofx;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import txf.Trade;
import txf.parser.AbstractFileParser;
import txf.parser.ParsingException;
import txf.parser.TradeLister;
import txf.parser.xml.XmlParser;

public class OFXTradeParser extends AbstractFileParser implements TradeLister {

	private final List<Trade> tradeList = new ArrayList<>(500);

	@Override
	public void reinit() {
		super.reinit();
		// The list is cleared only here, so its contents carry over between parses until reinit.
		tradeList.clear();
	}

	@Override
	public List<Trade> getTradeList() {
		return this.tradeList;
	}

	@Override
	public final void parseStream(InputStream is) throws ParsingException,
			IOException {
		XmlParser xmlParser = createXmlParser();

		// 预处理
		this.beforeParsing();

		// 解析
		xmlParser.parse(is);

		// 后处理
		this.afterParsing();
	}

	/**
	 * An overridable hook; parseStream is final, so subclasses swap the parser here.
	 */
	protected XmlParser createXmlParser() {
		return new OFXDomParser(this.tradeList);
	}

}
