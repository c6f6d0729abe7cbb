/*
 * Reads the buy and sell trades of an OFX or QFX statement and appends them to the caller's list.
 * The stream is first turned into XML by OFXHelper.transform, then parsed into a DOM with DOCTYPE
 * declarations refused. Every STOCKINFO, OPTINFO and MFINFO element is indexed by its UNIQUEID so
 * that each trade can take its ticker and security name from it. Trades are collected tag by tag
 * in TRADE_TAGS order, so the list is grouped by tag rather than kept in statement order. An
 * unknown type, bad date or bad number stops parsing with an IOException, and trades added before
 * that stay in the list.
 */
package txf.parser.ofx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import txf.Action;
import txf.Trade;
import txf.parser.xml.XmlParser;

/**
 * Reads the stock, option and fund trades of an OFX (or QFX) statement: the
 * SGML is turned into XML by {@link OFXHelper#transform(InputStream)}, the
 * security list names each trade.
 */
public class OFXDomParser implements XmlParser {

	/**
	 * Security descriptions indexed for the trades; a later entry with the same UNIQUEID replaces
	 * an earlier one in the map.
	 */
	private static final String[] SECURITY_TAGS = { "STOCKINFO", "OPTINFO", "MFINFO" };

	private static final String[] TRADE_TAGS = { "BUYSTOCK", "SELLSTOCK", "BUYOPT",
			"SELLOPT", "BUYMF", "SELLMF" };

	/**
	 * Tried in this order, and the first one with non-blank text gives the trade type.
	 */
	private static final String[] TYPE_TAGS = { "BUYTYPE", "SELLTYPE", "OPTBUYTYPE",
			"OPTSELLTYPE" };

	/**
	 * List owned by the caller; it is only appended to, so parsing several files accumulates their
	 * trades.
	 */
	private final List<Trade> tradeList;

	public OFXDomParser(List<Trade> tradeList) {
		this.tradeList = tradeList;
	}

	@Override
	public void parse(File file) throws IOException {
		// try-with-resources closes the file even when parsing throws.
		try (InputStream in = new FileInputStream(file)) {
			parse(in);
		}
	}

	@Override
	public void parse(InputStream inputStream) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refusing any DOCTYPE keeps the parser from loading external entities; a parser that
			// does not know this feature throws ParserConfigurationException, which becomes an
			// IOException below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = factory.newDocumentBuilder()
					.parse(OFXHelper.transform(inputStream));
		} catch (ParserConfigurationException | SAXException e) {
			// Configuration and XML syntax errors surface as IOException, so callers handle a
			// single exception type.
			throw new IOException("Invalid OFX data: " + e.getMessage(), e);
		}

		// security list, by UNIQUEID
		Map<String, Element> securities = new HashMap<>();
		for (String tag : SECURITY_TAGS) {
			NodeList nodes = doc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element info = (Element) nodes.item(i);
				// A security without UNIQUEID is stored under the null key, which HashMap allows;
				// the last such entry wins.
				securities.put(getText(info, "UNIQUEID"), info);
			}
		}

		// trades
		for (String tag : TRADE_TAGS) {
			NodeList nodes = doc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				tradeList.add(parseTrade((Element) nodes.item(i), securities));
			}
		}
	}

	private Trade parseTrade(Element e, Map<String, Element> securities)
			throws IOException {
		String type = null;
		for (String tag : TYPE_TAGS) {
			if (type == null) {
				type = getText(e, tag);
			}
		}

		Trade trade = new Trade();
		trade.order = Action.parseOrder(type);
		if (trade.order == null) {
			throw new IOException("Unknown " + e.getTagName() + " type: " + type);
		}

		String date = getText(e, "DTTRADE");
		// Only the first eight characters are read, so time and zone are dropped:
		// "20110301120000.000[-5:EST]" gives 1 March 2011 at local midnight. A missing DTTRADE
		// (NullPointerException) or a shorter value (StringIndexOutOfBoundsException) is caught as
		// RuntimeException.
		try {
			// yyyyMMdd[HHmmss[.XXX]][[gmt offset:tz name]]
			trade.date = new SimpleDateFormat("yyyyMMdd").parse(date.substring(0, 8));
		} catch (ParseException | RuntimeException ex) {
			throw new IOException("Invalid " + e.getTagName() + " date: " + date);
		}

		String id = getText(e, "UNIQUEID");
		Element info = securities.get(id);
		String ticker = (info == null) ? null : getText(info, "TICKER");
		String name = (info == null) ? null : getText(info, "SECNAME");
		// A security missing from the list falls back to the trade's UNIQUEID as symbol and the
		// symbol as description; only a trade with neither ticker nor id is rejected.
		trade.symbol = (ticker == null) ? id : ticker;
		trade.description = (name == null) ? trade.symbol : name;
		if (trade.symbol == null) {
			throw new IOException("Security missing in " + e.getTagName());
		}

		try {
			// Quantity, price and total are kept unsigned because the order already says buy or
			// sell; commission and fees are added with their signs, and a missing tag counts as 0.
			trade.qty = Math.abs(getNumber(e, "UNITS"));
			trade.price = Math.abs(getNumber(e, "UNITPRICE"));
			trade.commission = getNumber(e, "COMMISSION") + getNumber(e, "FEES");
			trade.netAmount = Math.abs(getNumber(e, "TOTAL"));
		} catch (NumberFormatException ex) {
			throw new IOException("Invalid " + e.getTagName() + " amount: "
					+ ex.getMessage());
		}

		return trade;
	}

	// text of the first child element with this tag, null when none or blank
	private static String getText(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return null;
		}
		// getElementsByTagName searches all descendants, so this is the first match at any depth,
		// such as the UNIQUEID nested in the trade's SECID.
		String text = nodes.item(0).getTextContent().trim();
		return text.length() == 0 ? null : text;
	}

	private static double getNumber(Element parent, String tag) {
		String text = getText(parent, tag);
		return text == null ? 0.0 : Double.parseDouble(text);
	}

}
