/*
 * Highlights Schedule D rows whose term text is Wash Sale or whose adjustment is positive, so
 * MutableTable paints them in the shared highlight color.
 */
package txf.express.table;

import txf.util.ValueParser;

public class ScheduleDTableRowHighlighter extends MutableTableRowHighlighter {

    public ScheduleDTableRowHighlighter() {
    }

    @Override
    public boolean canHighlight(MutableTableRow rowData) {
        try {
            // Any failure, such as a row of another type or a null term or adjustment cell,
            // reaches the outer catch and returns false.
            ScheduleDTableRow row = (ScheduleDTableRow)rowData;
            String term = row.getColumnValue(ScheduleDTableModel.colGainTerm).toString();
            String adjustment = row.getColumnValue(ScheduleDTableModel.colAdjustment).toString();
            
            double d = 0;
            try {
                // Adjustment text that fails to parse counts as 0, leaving the term alone to
                // decide; an adjustment of 12.50 highlights even a Long Term row.
                d = Double.parseDouble(ValueParser.parse(adjustment));
            }
            catch (Exception e) {
            }

            return term.equalsIgnoreCase("Wash Sale") || d > 0;
        }
        catch (Exception e) {
            return false;
        }
    }

}
