package txf.parser.mutable;

import txf.parser.ParsingException;

public class RealizedTabParser extends RealizedCSVParser {
    @Override
    public String prepareLine(final String line) throws ParsingException {
        // convert the line to CSV format by replacing all TAB with comma
        final String csvLine = line.replaceAll("\t", ",");
        // Tabs become commas, so a field that already contains a comma splits into two.
        return linePrep.process(csvLine);
    }
}
