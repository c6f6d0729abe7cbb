/*
 * Names the three covered statuses with display labels and parses text back into them; parsing
 * compares against those same labels, so each constant round-trips through its toString.
 */
package txf;

public enum Covered {
    COVERED {
        public String toString() {
            return "Covered";
        }
    },
    NONCOVERED {
        public String toString() {
            return "Noncovered";
        }
    },
    OTHER {
        public String toString() {
            return "Other";
        }
    };
    
    /** Parses the text case-insensitively; null or unknown text yields COVERED. */
    public static Covered parse(String s) {
        if (s == null) {
            return Covered.COVERED;
        }
        // Matching goes through toString, so changing a label also changes which text parse
        // accepts.
        if (s.equalsIgnoreCase(Covered.COVERED.toString())) {
            return Covered.COVERED;
        }
        else if (s.equalsIgnoreCase(Covered.NONCOVERED.toString())) {
            return Covered.NONCOVERED;
        }
        else if (s.equalsIgnoreCase("non-covered")) {
            // Hyphenated alias; "NON-COVERED" also lands here because the test ignores case.
            return Covered.NONCOVERED;
        }
        else if (s.equalsIgnoreCase(Covered.OTHER.toString())) {
            return Covered.OTHER;
        }
        return Covered.COVERED;
    }
}
