package txf.parser.mutable;

public class SmartHeader {

    /**
     * Maps each format name to its header position, matching case-insensitively with quotes
     * stripped. For example, "Date,Qty" with {"qty","date"} gives {1,0}. Returns null unless every
     * name is found.
     */
    public static int[] getFormatIndexes(final String header, final String[] formatParts) {
        /* split header into header parts */
        final String[] parts = header.split(",");
        for (int k = 0; k < parts.length; k ++)
            parts[k] = parts[k].replace("\"", "").trim();
        
        final int[] result = new int[formatParts.length];   // indexes
        int cnt = 0;
        // find index
        for (int i = 0; i < formatParts.length; i ++) {
            for (int k = 0; k < parts.length; k ++) {
                // The first matching header column wins when names repeat.
                if (formatParts[i].equalsIgnoreCase(parts[k])) {
                    result[i] = k;
                    cnt ++;
                    break;
                }
            }
        }
        
        if (cnt == formatParts.length) {
            // index found for all columns; return result
            return result;
        }
        else {
            // indexes were not deduced; return null
            return null;
        }
    }
}
