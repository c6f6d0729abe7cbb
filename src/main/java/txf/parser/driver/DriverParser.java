/*
 * Reads a stream line by line, trims each line and skips blank ones, and offers every line to
 * findParser until it returns a parser. That parser is kept in workingParser until reinit clears
 * it. If it is a LineParser, it then prepares and parses both the line that selected it and every
 * later line. An exception from one line is caught and, if printing is enabled, shown with that
 * line, and reading goes on.
 */
package txf.parser.driver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import txf.parser.AbstractFileParser;
import txf.parser.FileParser;
import txf.parser.LineParser;
import txf.parser.ParsingException;

/**
 * Top level parser for the data files.
 * The driver will find an appropriate parser for a input file.
 */
abstract public class DriverParser extends AbstractFileParser implements LineParser  {
	protected FileParser workingParser = null;

	public void reinit() {
		super.reinit();
		workingParser = null;
	}

	final public void beforeParsing() {
		reinit();
	}

	final public void afterParsing() {
		super.afterParsing();
		if (workingParser != null) {
			workingParser.afterParsing();
		}
	}

	final public void parseStream(InputStream in) throws ParsingException, IOException {
		beforeParsing();

		Scanner scan = new Scanner(in).useDelimiter("\\n");
		while (scan.hasNextLine()) {
			String line = scan.nextLine();

			line = prepareLine(line);
			if (line.length() == 0) {
				continue;
			}

			try {
				// A null result leaves workingParser empty, so detection is tried again on the
				// next line, and lines before a match are never parsed.
				if (workingParser == null) {
					workingParser = findParser(line);
				}

				if ((workingParser != null) && (workingParser instanceof LineParser)) {
					line = ((LineParser) workingParser).prepareLine(line);
					((LineParser) workingParser).parseLine(line);
				}

			} catch (Exception e) {
				if (isExceptionPrintingEnabled()) {
					System.out.println(line);
					e.printStackTrace(System.out);
				}
			}
		}

		afterParsing();
	}

	final public String prepareLine(String line) throws ParsingException {
		return line.trim();
	}

	final public void parseLine(String line) throws ParsingException {
		if ((workingParser != null) && (workingParser instanceof LineParser)) {
			((LineParser) workingParser).parseLine(line);
		}
	}

	protected abstract FileParser findParser(String line) throws ParsingException;
}
