/*
 * Base for HTML statement parsers. It feeds a file or stream through Swing's ParserDelegator,
 * which calls this object's ParserCallback methods, such as handleText, as it reads. Subclasses
 * override those callbacks to gather data. An exception-printing flag is shared by all of them,
 * and reinit sets it back to false.
 */
package txf.parser.html;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import txf.parser.FileParser;
import txf.parser.ParsingException;

public class HtmlParser extends HTMLEditorKit.ParserCallback implements FileParser {
	protected boolean exceptionPrintingEnabled = false;

	public void parseFile(String htmlFile) throws ParsingException, IOException {
		Reader reader 			= new FileReader(htmlFile);
		ParserDelegator delegator = new ParserDelegator();

		try {
			// The final true tells the parser to ignore charset directives found in the document.
			delegator.parse(reader, this, true);
		} finally {
			// The reader is closed even when parsing throws.
			reader.close();
		}
	}

	public void parseStream(InputStream in) throws ParsingException, IOException {
		Reader reader 			= new InputStreamReader(in);
		ParserDelegator delegator = new ParserDelegator();

		// The stream is left open here. Closing it is up to whoever supplied it.
		delegator.parse(reader, this, true);
	}

	public boolean isExceptionPrintingEnabled() {
		return exceptionPrintingEnabled;
	}

	public void setExceptionPrintingEnabled(boolean enable) {
		exceptionPrintingEnabled = enable;
	}

	/**
	 * Printing is switched off again, so enable it after any reinit call.
	 */
	public void reinit() {
		this.exceptionPrintingEnabled = false;
	}
	
	/**
	 * Empty hooks that subclasses may override.
	 */
	public void afterParsing() {
	}
	
	public void beforeParsing() {
	}
}
