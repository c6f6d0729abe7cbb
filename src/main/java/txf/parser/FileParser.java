/*
 * Contract for parsers that read trade data from a named file or an open stream, with a reset,
 * before and after hooks, and a flag for printing exceptions.
 */
package txf.parser;

import java.io.IOException;
import java.io.InputStream;

public interface FileParser {
	
	public void reinit();
	
  public void beforeParsing();

  public void afterParsing();

	public boolean isExceptionPrintingEnabled();
	
	public void setExceptionPrintingEnabled(boolean enabled);

  public void parseFile(String fileName) throws ParsingException, IOException;
  
  public void parseStream(InputStream in) throws ParsingException, IOException;

}
