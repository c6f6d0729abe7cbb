/*
 * Rebuilds a flattened XML document from OFX text, finding security-description and trade blocks
 * with plain string searches instead of a parser. transform joins all trimmed, non-blank lines
 * into one string. It then runs the block extractors in a fixed order, and each one appends its
 * rebuilt blocks to a shared StringBuilder inside an <OFX> root. Every extractor copies only a
 * fixed list of child tags, each obtained through extractSingleton, which closes tags the source
 * may leave open. The output lists all security blocks before all trade blocks, grouped by type,
 * whatever their order in the input.
 */
package txf.parser.ofx;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OFXHelper {

	/**
	 * Named by the simple class name; every extractor logs each block it rebuilds at INFO.
	 */
	static final Logger logger = Logger.getLogger(OFXHelper.class
			.getSimpleName());

	static {
		// At WARNING, the per-block INFO messages from the extractors are suppressed unless the
		// level is lowered again.
		logger.setLevel(Level.WARNING);
	}

	/**
	 * Reads the whole stream into memory and returns a new stream over the rebuilt document; the
	 * input stream is read to its end but not closed here.
	 */
	public static InputStream transform(InputStream inputStream)
			throws IOException {
		// No charset is given, so bytes are decoded with the platform default; getBytes at the end
		// encodes with that same default.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();
		while (true) {
			String line = br.readLine();
			if (line == null) {
				break;
			}
			// Trimming and then joining with no separator makes each tag start exactly where the
			// previous value ended, e.g. lines "<UNITS>100" and "<UNITPRICE>12.5" become
			// "<UNITS>100<UNITPRICE>12.5", which is how extractSingleton finds the end of a value;
			// a value split over two lines is joined without a space.
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			sb.append(line);
		}

		String s = sb.toString();
		StringBuilder ofxBuilder = new StringBuilder();
		// A single root element holds all rebuilt blocks; input with no matching blocks yields
		// just "<OFX></OFX>".
		ofxBuilder.append("<OFX>");

		// 1. <OPTLIST>, 没处理
		// 2. <MATURITY>, 没处理
		// 3. <MFLIST>, 没处理
		// 4. <INVBANKTRAN>, 没处理
		// 5. <INVOICE>, 没处理
		// 6. <STOCKINFO>
		extractSTOCKINFO(s, ofxBuilder);
		// 7. <OPTINFO>
		extractOPTINFO(s, ofxBuilder);
		// 8. <MFINFO>
		extractMFINFO(s, ofxBuilder);
		// 9. <BUYSTOCK>, 交易数据
		extractBUYSTOCK(s, ofxBuilder);
		// 10. <SELLSTOCK>, 交易数据
		extractSELLSTOCK(s, ofxBuilder);
		// 11. <BUYOPT>, 交易数据
		extractBUYOPT(s, ofxBuilder);
		// 12. <SELLOPT>, 交易数据
		extractSELLOPT(s, ofxBuilder);
		// 13. <BUYMF>, 交易数据
		extractBUYMF(s, ofxBuilder);
		// 14. <SELLMF>, 交易数据
		extractSELLMF(s, ofxBuilder);

		// Appended only after every extractor has run, since they all write into ofxBuilder in
		// sequence.
		ofxBuilder.append("</OFX>");

		// A memory-backed stream over the finished text, so nothing is read lazily from the
		// original input.
		return new ByteArrayInputStream(ofxBuilder.toString().getBytes());
	}

	/**
	 * Copies each <MFINFO>...</MFINFO> block as a new block holding only TICKER, SECNAME,
	 * UNIQUEIDTYPE and UNIQUEID, in that order, dropping all other children and any wrapper
	 * elements around them. The other extractors below use the same scan and differ only in the
	 * block tag and the child list.
	 */
	static void extractMFINFO(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<MFINFO>";
		String endTag = "</MFINFO>";
		int pos0 = 0;
		int pos1 = -1;
		// indexOf returns -1 once no further opening tag exists, and -1 is below pos0, which is
		// never negative, so the loop ends; an empty string ends it on the first test.
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			// The next search resumes just after this opening tag rather than after its closing
			// tag, so pos0 grows on every pass and the loop always terminates.
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			// A closing tag that is found lies at or after pos0 and so after pos1, while -1 means
			// none exists and this opening tag is skipped with no output. If a block lacks its
			// closing tag, the span runs to the next block's closing tag, and the first occurrence
			// of each child in that span is used.
			if (pos2 > pos1) {
				// The span includes both block tags, so the child searches below look only inside
				// it.
				String text = s.substring(pos1, pos2 + endTag.length());
				// <MFINFO>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <TICKER>
				String tv = null;
				// Each child is looked up independently by its full opening tag, so a child absent
				// from the source is simply omitted, and the output order follows these calls
				// rather than the source.
				if ((tv = extractSingleton(text, "TICKER")) != null) {
					elemBuilder.append(tv);
				}
				// <SECNAME>
				if ((tv = extractSingleton(text, "SECNAME")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </MFINFO>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan as extractMFINFO for <STOCKINFO> blocks, keeping the same four identification
	 * children.
	 */
	static void extractSTOCKINFO(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<STOCKINFO>";
		String endTag = "</STOCKINFO>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <STOCKINFO>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <TICKER>
				String tv = null;
				if ((tv = extractSingleton(text, "TICKER")) != null) {
					elemBuilder.append(tv);
				}
				// <SECNAME>
				if ((tv = extractSingleton(text, "SECNAME")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </STOCKINFO>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <OPTINFO> blocks; besides the four identification children it keeps OPTTYPE,
	 * DTEXPIRE and STRIKEPRICE.
	 */
	static void extractOPTINFO(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<OPTINFO>";
		String endTag = "</OPTINFO>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <OPTINFO>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <TICKER>
				String tv = null;
				if ((tv = extractSingleton(text, "TICKER")) != null) {
					elemBuilder.append(tv);
				}
				// <SECNAME>
				if ((tv = extractSingleton(text, "SECNAME")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// <OPTTYPE>
				if ((tv = extractSingleton(text, "OPTTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTEXPIRE>
				if ((tv = extractSingleton(text, "DTEXPIRE")) != null) {
					elemBuilder.append(tv);
				}
				// <STRIKEPRICE>
				if ((tv = extractSingleton(text, "STRIKEPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// </OPTINFO>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <BUYSTOCK> blocks. Because each search covers the whole block, children nested
	 * inside intermediate elements come out as direct children of <BUYSTOCK>.
	 */
	static void extractBUYSTOCK(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<BUYSTOCK>";
		String endTag = "</BUYSTOCK>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <BUYSTOCK>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <BUYTYPE>
				String tv = null;
				if ((tv = extractSingleton(text, "BUYTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTTRADE>
				if ((tv = extractSingleton(text, "DTTRADE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITS>
				if ((tv = extractSingleton(text, "UNITS")) != null) {
					// The search key includes the closing ">", so "<UNITS>" never matches the
					// start of "<UNITPRICE>".
					elemBuilder.append(tv);
				}
				// <UNITPRICE>
				if ((tv = extractSingleton(text, "UNITPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// <COMMISSION>
				if ((tv = extractSingleton(text, "COMMISSION")) != null) {
					elemBuilder.append(tv);
				}
				// <FEES>
				if ((tv = extractSingleton(text, "FEES")) != null) {
					elemBuilder.append(tv);
				}
				// <TOTAL>
				if ((tv = extractSingleton(text, "TOTAL")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </BUYSTOCK>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <SELLSTOCK>, with SELLTYPE in place of BUYTYPE and otherwise the BUYSTOCK
	 * children.
	 */
	static void extractSELLSTOCK(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<SELLSTOCK>";
		String endTag = "</SELLSTOCK>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <SELLSTOCK>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <SELLTYPE>
				String tv = null;
				if ((tv = extractSingleton(text, "SELLTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTTRADE>
				if ((tv = extractSingleton(text, "DTTRADE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITS>
				if ((tv = extractSingleton(text, "UNITS")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITPRICE>
				if ((tv = extractSingleton(text, "UNITPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// <COMMISSION>
				if ((tv = extractSingleton(text, "COMMISSION")) != null) {
					elemBuilder.append(tv);
				}
				// <FEES>
				if ((tv = extractSingleton(text, "FEES")) != null) {
					elemBuilder.append(tv);
				}
				// <TOTAL>
				if ((tv = extractSingleton(text, "TOTAL")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </SELLSTOCK>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <BUYOPT>, led by OPTBUYTYPE and followed by the BUYSTOCK trade and id
	 * children.
	 */
	static void extractBUYOPT(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<BUYOPT>";
		String endTag = "</BUYOPT>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <BUYOPT>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <OPTBUYTYPE>
				String tv = null;
				if ((tv = extractSingleton(text, "OPTBUYTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTTRADE>
				if ((tv = extractSingleton(text, "DTTRADE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITS>
				if ((tv = extractSingleton(text, "UNITS")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITPRICE>
				if ((tv = extractSingleton(text, "UNITPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// <COMMISSION>
				if ((tv = extractSingleton(text, "COMMISSION")) != null) {
					elemBuilder.append(tv);
				}
				// <FEES>
				if ((tv = extractSingleton(text, "FEES")) != null) {
					elemBuilder.append(tv);
				}
				// <TOTAL>
				if ((tv = extractSingleton(text, "TOTAL")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </BUYOPT>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <SELLOPT>, led by OPTSELLTYPE and followed by the same trade and id children.
	 */
	static void extractSELLOPT(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<SELLOPT>";
		String endTag = "</SELLOPT>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <SELLOPT>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <OPTSELLTYPE>
				String tv = null;
				if ((tv = extractSingleton(text, "OPTSELLTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTTRADE>
				if ((tv = extractSingleton(text, "DTTRADE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITS>
				if ((tv = extractSingleton(text, "UNITS")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITPRICE>
				if ((tv = extractSingleton(text, "UNITPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// <COMMISSION>
				if ((tv = extractSingleton(text, "COMMISSION")) != null) {
					elemBuilder.append(tv);
				}
				// <FEES>
				if ((tv = extractSingleton(text, "FEES")) != null) {
					elemBuilder.append(tv);
				}
				// <TOTAL>
				if ((tv = extractSingleton(text, "TOTAL")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </SELLOPT>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <BUYMF>, with exactly the BUYSTOCK child list.
	 */
	static void extractBUYMF(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<BUYMF>";
		String endTag = "</BUYMF>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <BUYMF>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <BUYTYPE>
				String tv = null;
				if ((tv = extractSingleton(text, "BUYTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTTRADE>
				if ((tv = extractSingleton(text, "DTTRADE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITS>
				if ((tv = extractSingleton(text, "UNITS")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITPRICE>
				if ((tv = extractSingleton(text, "UNITPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// <COMMISSION>
				if ((tv = extractSingleton(text, "COMMISSION")) != null) {
					elemBuilder.append(tv);
				}
				// <FEES>
				if ((tv = extractSingleton(text, "FEES")) != null) {
					elemBuilder.append(tv);
				}
				// <TOTAL>
				if ((tv = extractSingleton(text, "TOTAL")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </BUYMF>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	/**
	 * Same scan for <SELLMF>, with exactly the SELLSTOCK child list.
	 */
	static void extractSELLMF(String s, StringBuilder ofxBuilder) {
		String bgnTag = "<SELLMF>";
		String endTag = "</SELLMF>";
		int pos0 = 0;
		int pos1 = -1;
		while ((pos1 = s.indexOf(bgnTag, pos0)) >= pos0) {
			pos0 = pos1 + bgnTag.length();
			int pos2 = s.indexOf(endTag, pos0);
			if (pos2 > pos1) {
				String text = s.substring(pos1, pos2 + endTag.length());
				// <SELLMF>
				StringBuilder elemBuilder = new StringBuilder();
				elemBuilder.append(bgnTag);
				// <SELLTYPE>
				String tv = null;
				if ((tv = extractSingleton(text, "SELLTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <DTTRADE>
				if ((tv = extractSingleton(text, "DTTRADE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITS>
				if ((tv = extractSingleton(text, "UNITS")) != null) {
					elemBuilder.append(tv);
				}
				// <UNITPRICE>
				if ((tv = extractSingleton(text, "UNITPRICE")) != null) {
					elemBuilder.append(tv);
				}
				// <COMMISSION>
				if ((tv = extractSingleton(text, "COMMISSION")) != null) {
					elemBuilder.append(tv);
				}
				// <FEES>
				if ((tv = extractSingleton(text, "FEES")) != null) {
					elemBuilder.append(tv);
				}
				// <TOTAL>
				if ((tv = extractSingleton(text, "TOTAL")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEIDTYPE>
				if ((tv = extractSingleton(text, "UNIQUEIDTYPE")) != null) {
					elemBuilder.append(tv);
				}
				// <UNIQUEID>
				if ((tv = extractSingleton(text, "UNIQUEID")) != null) {
					elemBuilder.append(tv);
				}
				// </SELLMF>
				elemBuilder.append(endTag);
				tv = elemBuilder.toString();
				ofxBuilder.append(tv);
				logger.info(tv);
			}
		}
	}

	// 如 <XXX>1234235</XXX>
	static String extractSingleton(String s, String tagName) {
		// Returns the first <tagName> in s with its value closed by a generated end tag, or null.
		// The value ends at the next "<", so open-ended and already closed values both work:
		// "<UNITS>100<UNITPRICE>" and "<UNITS>100</UNITS>" both give "<UNITS>100</UNITS>".
		String bgnTag = new StringBuilder("<").append(tagName).append(">")
				.toString();
		String endTag = new StringBuilder("</").append(tagName).append(">")
				.toString();
		// Only the first occurrence counts; later repeats of the tag in s are ignored.
		int pos0 = s.indexOf(bgnTag);
		if (pos0 < 0) {
			return null;
		}
		int pos1 = pos0 + bgnTag.length();
		// A tag at the very end of s, with no "<" after its value, gives -1 here.
		int pos2 = s.indexOf("<", pos1);
		// pos2 is either -1 or at least pos1, which exceeds pos0, so only the missing "<" case
		// returns null; an empty value such as "<FEES><TOTAL>" still passes and yields
		// "<FEES></FEES>".
		if (pos2 <= pos0) {
			return null;
		}
		// The value text is copied verbatim, including any inner spaces kept from its line.
		return new StringBuilder(s.substring(pos0, pos2)).append(endTag)
				.toString();
	}

}
