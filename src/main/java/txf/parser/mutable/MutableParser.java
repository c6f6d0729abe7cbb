/*
 * Column positions by column id, their validation, and the row data handler, as a parser's
 * adjustable settings.
 */
package txf.parser.mutable;

public interface MutableParser {
    int getColumnIndex(int col);

    void setColumnIndex(int col, int ind);

    void validateColumnIndexes() throws IllegalColumnIndexException;

    MutableDataHandler getDataHandler();

    void setDataHandler(final MutableDataHandler handler);
}
