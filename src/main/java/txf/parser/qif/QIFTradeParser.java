package txf.parser.qif;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import txf.Trade;
import txf.parser.AbstractFileParser;
import txf.parser.ParsingException;
import txf.parser.TradeLister;

/**
 * Class to parse QIF investment transaction records.
 */
public class QIFTradeParser extends AbstractFileParser implements TradeLister {

    /**
     * Trades build up across parseStream calls until reinit clears the list.
     */
    private final List<Trade> tradeList = new ArrayList<Trade>(500);

    /**
     * Reinitializes this object.
     */
    @Override
    public void reinit() {
        super.reinit();
        tradeList.clear();
    }

    @Override
    public void parseStream(InputStream inputStream) throws ParsingException, IOException {
        beforeParsing();

        QIFReader reader = new QIFReader();
        // Each stream's trades are appended after those of earlier streams.
        tradeList.addAll(reader.read(inputStream));

        afterParsing();
    }

    /**
     * Returns a list of parsed trades.
     *
     * @return the trade list
     */
    @Override
    public List<Trade> getTradeList() {
        // This is the internal list itself, so reinit empties what earlier callers hold.
        return tradeList;
    }
}
