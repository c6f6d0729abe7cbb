package txf.parser;

/**
 * Marker with no methods; TXFGen checks for it to build a forex report instead of the regular one.
 */
public interface ForexParser {
	
}
