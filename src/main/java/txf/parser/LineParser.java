package txf.parser;

/**
 * Contract for parsing text one line at a time, with a separate step that readies a raw line
 * first.
 */
public interface LineParser {
	
  public void parseLine(String line) throws ParsingException;
  
  public String prepareLine(String line) throws ParsingException;

}
