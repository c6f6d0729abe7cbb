package txf.match;

/**
 * Returned by each matcher's getMethod: FIFOMatcher or LIFOMatcher.
 */
public enum MatchMethod
{
	FIFO,	// First In First Out
	LIFO	// Last In First Out
}
