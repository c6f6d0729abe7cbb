/*
 * Base for file parsers: parseFile opens the named file and passes the stream to the subclass's
 * parseStream, closing it even when parsing throws. It also holds the exception-printing flag,
 * which reinit turns off; the before and after hooks do nothing here.
 */
package txf.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractFileParser implements FileParser {
	
  protected boolean exceptionPrintingEnabled = false;

  public AbstractFileParser() {
  	super();
  }

 	public void reinit() {
 		exceptionPrintingEnabled = false;
 	}
 	
  public void afterParsing(){		
  }

  public void beforeParsing(){
  }

  public final void parseFile(String fileName) throws ParsingException, IOException {
    // If the file cannot be opened, the exception propagates before the try, so there is no stream
    // to close.
    InputStream in = new FileInputStream(fileName);
    try {
      parseStream(in);
    } finally {
      in.close();
    }
  }

	public final boolean isExceptionPrintingEnabled() {
		return exceptionPrintingEnabled;
	}

	public final void setExceptionPrintingEnabled(boolean enabled) {
		this.exceptionPrintingEnabled = enabled;
	}

}
