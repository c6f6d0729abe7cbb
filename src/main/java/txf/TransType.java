package txf;

/**
 * Transaction categories. The expire values name which side of an option expires.
 */
public enum TransType {
	BUY_SELL,
	COVER_SHORT,         //Buy Covered shorts
	CALL,
	PUT,
	COVERED_CALL,        //opening covered call (e.g. can't be classified as just call)
	COVERED_PUT,         //opening covered put (e.g. can't be classified as just put)
	EXPIRE_LONG,         //expiring a long side option (i.e. put holder or call holder)
	EXPIRE_SHORT,        //expiring a short side option (i.e. put writer or call writer)
	;
}
