/*
 * Realized-gain parser with fixed column positions; its rows pass through a handler chain that
 * normalizes the symbol field, fills an empty gain field and applies wash-sale adjustments.
 */
package txf.parser.mutable;

import txf.feature.washsale.WashSaleAdjFormat;

public class RealizedCSVParser extends MutableMatchCSVParser {

    /**
     * Description is left unmapped, so parseMatch's description lookup uses whatever the format
     * returns for that column.
     */
    public RealizedCSVParser() {
        setIndexForSymbol(3);
        setIndexForQuantity(4);
        setIndexForDateAcquired(2);
        setIndexForCostBasis(6);
        setIndexForDateSold(0);
        setIndexForProceeds(5);
        setIndexForGainLoss(7);
        setIndexForData1(8);
        setIndexForData2(1);

        final WashSaleAdjFormat washSaleAdjFormat = new WashSaleAdjFormat(9, 5, 3, 7, 2);

        // set data handler composition
        setDataHandler(
            new CompositeDataHandler()
            .add(new SymbolHandler())
            .add(new GainLossHandler())
            .add(new WashSaleAdjDataHandler(getWashSaleAdjManager(), washSaleAdjFormat))
        );
    }

    // -- data handlers
    static class SymbolHandler implements MutableDataHandler {
        @Override
        public Object handle(final Object object, final ParserContext ctx) {
            final String[] data = (String[]) object;
            String text = data[0];
            
            // check the presence of brackets
            int ind1 = text.indexOf('(');
            int ind2 = text.indexOf(')');
            // Used only when '(' comes before ')': "Widget Fund (wdgt)" yields "WDGT"; empty
            // brackets fall through to the cleanup below.
            if(ind1 > -1 && ind1 < ind2) {
                // [description]([SYMBOL])
                // use symbol in brackets
                String symbol = text.substring(ind1 + 1, ind2).trim().toUpperCase();
                if(symbol.length() > 0) {
                    data[0] = symbol;
                    return object;
                }
            }
            
            // extract symbol
            text = text.replaceAll(".*\\(", "");                        // remove leading garbage
            text = text.replaceAll("\\)", "");                          // remove right bracket
            text = text.replaceAll("\\$", "");                          // remove $ if exists
            text = text.replaceAll("\\s+", " ");                        // squeeze spaces
            data[0] = text;                                             // set symbol

            return object;
        }
    }

    static class GainLossHandler implements MutableDataHandler {
        // take gain/loss from the extra data column if missing
        @Override
        public Object handle(final Object object, final ParserContext ctx) {
            final String[] data = (String[]) object;
            // A null or empty field 7 takes field 8's text, which may itself be empty.
            if(data[7]==null || data[7].length()==0) {
                data[7] = data[8];
            }
            return object;
        }
    }
}
