/*
 * Per-line key/value store that data handlers receive and the parsers read hints from, keyed by
 * the strings in ParserKeys.
 */
package txf.parser.mutable;

import java.util.HashMap;

public class ParserContext {
    private final HashMap<String, Object> props = new HashMap<String, Object>(10);

    // constructor
    public ParserContext() {
    }

    // public interface
    public final Object put(final String key, final Object value) {
        // Every method rejects a null key with NullPointerException; null values are accepted, and
        // put returns the previous value.
        if(key == null)
            throw new NullPointerException("key is null");
        return props.put(key, value);
    }

    public final Object get(final String key) {
        if(key == null)
            throw new NullPointerException("key is null");
        return props.get(key);
    }

    public final Object remove(final String key) {
        if(key == null)
            throw new NullPointerException("key is null");
        return props.remove(key);
    }
}
