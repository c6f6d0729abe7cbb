package txf.parser.mutable;

/**
 * Context keys. Each value must have the noted type, because parseMatch casts it directly.
 */
public final class ParserKeys {
    // -- used by match parsers --
    public static final String MATCH_GAIN_TERM = "key.match.gain.term"; // value is txf.GainTerm
    public static final String MATCH_GAIN_COVERED = "key.match.gain.covered"; // value is txf.Covered
    public static final String MATCH_GAIN_ADJUSTMENT = "key.match.gain.adjustment"; // value is Double
    public static final String MATCH_GAIN_ADJUSTMENT_CODE = "key.match.gain.adjustment.code"; // value is String
    public static final String MATCH_TRANS_TYPE = "key.match.trans.type"; // value is txf.TransType
}
