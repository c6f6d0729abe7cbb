/*
 * Drives line-by-line parsing of a CSV stream. parseStream clears the ignored-line list and calls
 * beforeParsing, then prepares each line and skips empty ones. It sends the header to parseHeader
 * when one is expected, sends the rest to parseLine, and finally calls afterParsing. Subclasses
 * override prepareLine, parseHeader and parseLine; the base versions trim the line, accept any
 * header and print the line.
 */
package txf.parser.csv;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import txf.parser.AbstractFileParser;
import txf.parser.LineParser;
import txf.parser.ParsingException;

public class CSVParser extends AbstractFileParser implements LineParser {
  /**
   * Defaults to true, so no header is expected unless a subclass sets it to false; reinit restores
   * true.
   */
  protected boolean headerParsed = true;
  protected List<String> ignoredLineList = new ArrayList<String>(100);

  @Override
  public void parseStream(InputStream in)
    throws ParsingException, IOException {
    clearIgnoredLines();
    beforeParsing();
    String line;

    Scanner scan = new Scanner(in).useDelimiter("\\n");
    while (scan.hasNextLine()){
      line = scan.nextLine();
      line = this.prepareLine(line);

      if (line.length() == 0){
        // ignore empty line
        continue;
      }

      if (!headerParsed){
        headerParsed = this.parseHeader(line);
        continue;
      }

      // A failure on one line is swallowed so that parsing continues with the next line.
      try {
        parseLine(line);
      }
      catch(Exception ex){
        if (isExceptionPrintingEnabled()){
          System.out.println("parse: " + line);
          ex.printStackTrace(System.out);
        }
      }
    }
    afterParsing();
  }

  protected boolean parseHeader(String line)
    throws ParsingException {
    return true;
  }

  public List<String> getIgnoredLines(){
    return this.ignoredLineList;
  }

  public void clearIgnoredLines(){
    this.ignoredLineList.clear();
  }
  

  @Override
  public void parseLine(String line)
    throws ParsingException {
    System.out.println(line);
  }

  @Override
  public String prepareLine(String line)
    throws ParsingException {
    return line.trim();
  }
  
  @Override
  public void reinit(){
    super.reinit();
    this.headerParsed = true;
  }  
}
