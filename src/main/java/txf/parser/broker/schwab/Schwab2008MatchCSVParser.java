/*
 * Turns a realized-gain CSV into TradePair records, each a BUY and a SELL of the same symbol and
 * quantity. Parsing is stateful. A header row must come first, and its cell names fix the column
 * of each field; every later row is split on commas and read through that mapping. A data row with
 * too few cells is treated as a fragment and joined with the following lines until it has enough
 * cells. The acquisition date is not read; getDates derives it from the closing date and the term,
 * and reinit clears all this state for new input.
 */
package txf.parser.broker.schwab;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import txf.Covered;
import txf.GainTerm;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.parser.LinePreparer;
import txf.parser.ParsingException;
import txf.parser.csv.MatchCSVParser;
import txf.util.DateParser;
import txf.util.Precision;

public class Schwab2008MatchCSVParser extends MatchCSVParser {
    /**
     * Each col constant indexes both columnNames and colIndexArray; totalCount is the length of
     * both.
     */
    static final int colSymbol = 0;
    static final int colName = 1;
    static final int colQuantity = 2;
    static final int colClosedDate = 3;
    static final int colProceeds = 4;
    static final int colCost = 5;
    static final int colGain = 6;
    static final int colTerm = 7;
    static final int totalCount = 8;

    private static String[] columnNames = {
        "Symbol",
        "Name",
        "Quantity",
        "Closed Date",
        "Proceeds",
        "Cost",
        "Gain/Loss ()",
        "Term"
    };

    /**
     * Highest CSV column used by any field; a data row needs more cells than this.
     */
    private int maxColIndex = 0;
    private int[] colIndexArray = new int[totalCount];
    private boolean colRecognized = false;
    private LinePreparer linePrep = null;
    /**
     * bufferedSeg holds the raw text last passed to prepareLine, and bufferedLine collects those
     * segments while a split row is being rebuilt.
     */
    private String bufferedLine = null;
    private String bufferedSeg = null;

    public Schwab2008MatchCSVParser() {
        super();
        this.linePrep = new LinePreparer();
        this.linePrep.setDebugEnabled(false);
        this.setExceptionPrintingEnabled(false);
    }

    public void reinit() {
        super.reinit();
        this.linePrep.setDebugEnabled(false);
        this.colRecognized = false;
        this.bufferedLine = null;
        this.bufferedSeg = null;
        this.maxColIndex = 0;
    }

    /**
     * Records the raw line before LinePreparer processes it; useBufferedLine relies on this raw
     * text to rebuild split rows.
     */
    public String prepareLine(String line) throws ParsingException {
        this.bufferedSeg = line;
        return this.linePrep.process(line);
    }
    
    protected TradePair parseMatch(String line) throws ParsingException {
        if (!this.colRecognized) {
            // Try to recognize col names
            line = line.replaceAll("[^\\w\\(\\)/%,]+", " ");
            line = line.replaceAll("\\s+", " ");
            String[] cellArray = line.split(",");
            if (cellArray.length<totalCount)
                throw new ParsingException("Column names not recognized");

            int count = 0;

            for (int i = 0; i < cellArray.length; ++i) {
                String cell = cellArray[i].trim();

                // Each cell is tried against all eight names. Besides exact matches, Gain accepts
                // spaces inside its parentheses, Closed Date accepts Closing Date and Name accepts
                // Description.
                for (int j = 0; j < totalCount; ++j) {
                    if (cell.equalsIgnoreCase(columnNames[j])) {
                        this.colIndexArray[j] = i;
                        ++count;
                        break;
                    } else if (j==colGain) {
                        if (cell.matches("Gain/Loss\\s*\\(\\s*\\)")) {
                            this.colIndexArray[j] = i;
                            ++count;
                            break;
                        }
                    } else if (j==colClosedDate) {
                        if (cell.equalsIgnoreCase("Closing Date")) {
                            this.colIndexArray[j] = i;
                            ++count;
                            break;
                        }
                    } else if (j==colName) {
                        if (cell.equalsIgnoreCase("Description")) {
                            this.colIndexArray[j] = i;
                            ++count;
                            break;
                        }
                    }
                }
            }

            // Recognition needs one match per name, though extra columns are allowed; the header
            // row itself returns null.
            if (count == totalCount) {
                if (this.isExceptionPrintingEnabled()) {
                    for (int i = 0; i < cellArray.length; ++i) {
                        System.out.println(i + " " + cellArray[i]);
                    }
                }
                this.colRecognized  = true;

                for (int i = 0; i < colIndexArray.length; ++i) {
                    if (colIndexArray[i]>maxColIndex)
                        maxColIndex = colIndexArray[i];
                }

                return null;
            } else {
                throw new ParsingException("Column names are not recognized");
            }
        } else {
            String[] cellArray = line.split(",");
            // A short row is buffered, and null is returned until the joined segments,
            // concatenated with no separator, have more than maxColIndex cells; the joined line is
            // then parsed and both buffers are cleared.
            if (cellArray.length<=maxColIndex) {
                if (!useBufferedLine()) {
                    return null;
                } else {
                    try {
                        String lineText = prepareLine(bufferedLine);
                        cellArray = lineText.split(",");
                    } finally {
                        bufferedSeg = null;
                        bufferedLine = null;
                    }
                }
            } else {
                // A complete row discards any partial fragment so that it cannot be prefixed to a
                // later row.
                bufferedSeg = null;
                bufferedLine = null;
            }
            
            // Process recognized line
            try {
                boolean shortTerm = true;

                Trade openingTrade = new Trade();
                Trade closingTrade = new Trade();

                openingTrade.order = Order.BUY;
                closingTrade.order = Order.SELL;

                String cell = cellArray[this.colIndexArray[colSymbol]].trim();
                openingTrade.symbol = cell;
                closingTrade.symbol = cell;

                cell = cellArray[this.colIndexArray[colName]].trim();
                openingTrade.description = cell;
                closingTrade.description = cell;

                cell = cellArray[this.colIndexArray[colQuantity]].trim();
                openingTrade.qty = Double.parseDouble(cell);
                closingTrade.qty = openingTrade.qty;

                cell = cellArray[this.colIndexArray[colProceeds]].trim();
                // A blank amount counts as 0; the price is the total over the quantity, so
                // proceeds of 1500 for 100 shares give 15.
                double d = (cell.length()==0)?0:Double.parseDouble(cell);
                closingTrade.netAmount = d;
                closingTrade.price = Precision.roundPrice(d/closingTrade.qty);

                cell = cellArray[this.colIndexArray[colCost]].trim();
                d = (cell.length()==0)?0:Double.parseDouble(cell);
                openingTrade.netAmount = d;
                openingTrade.price = Precision.roundPrice(d/openingTrade.qty);

                TradePair match = new TradePair(openingTrade, closingTrade);

                cell = cellArray[this.colIndexArray[colGain]].trim();
                // A gain in parentheses is negative: "(250.00)" fails to parse, loses its first
                // and last characters and becomes -250.
                try {
                    d = (cell.length()==0)?0:Double.parseDouble(cell);
                } catch (Exception e) {
                    cell = cell.substring(1, cell.length()-1);
                    d = (cell.length()==0)?0:Double.parseDouble(cell);
                    d = 0 - d;
                }
                match.setGain(d);

                cell = cellArray[this.colIndexArray[colTerm]].trim().toLowerCase();
                // A term starting with long is long term; short, blank or anything else is short
                // term.
                if (cell.startsWith("short")) {
                    shortTerm = true;
                    match.setGainTerm(GainTerm.SHORT_TERM);
                } else if (cell.startsWith("long")) {
                    shortTerm = false;
                    match.setGainTerm(GainTerm.LONG_TERM);
                } else {
                    shortTerm = true;
                    match.setGainTerm(GainTerm.SHORT_TERM);
                }

                cell = cellArray[this.colIndexArray[colClosedDate]].trim();
                Date[] dates = getDates(cell, shortTerm);
                openingTrade.date = dates[0];
                closingTrade.date = dates[1];

                match.setCovered(Covered.COVERED);
                return match;
            } catch (Exception e) {
                throw new ParsingException(e.getMessage());
            }
        }
    }

    /**
     * Appends the latest segment to the buffer and reports whether the prepared result now has
     * enough cells; if preparation throws, both buffers are dropped and false is returned.
     */
    private boolean useBufferedLine() {
        if (this.bufferedLine==null) {
            this.bufferedLine = this.bufferedSeg;
        } else {
           this.bufferedLine = this.bufferedLine + this.bufferedSeg;
        }

        try {
            String lineText = prepareLine(this.bufferedLine);
            String[] cellArray = lineText.split(",");
            if (cellArray.length>maxColIndex) {
               return true;
            } else {
               return false;
            }
        } catch (Exception e) {
            this.bufferedSeg = null;
            this.bufferedLine = null;
            return false;
        }
    }

    /**
     * Returns an estimated acquisition date and the parsed sale date: one month and one day before
     * the sale for short term, one year and one day before for long term. Calendar clamps month
     * ends, so a sale on 31 March 2008 gives 28 February 2008 for short term and 30 March 2007 for
     * long term.
     */
    public static Date[] getDates(String text, boolean shortTerm)
        throws ParseException {
        Date dates[] = new Date[2];
        Date date = DateParser.parseDate(text);

        Calendar c = Calendar.getInstance();

        c.setTime(date);
        if (shortTerm) {
            c.add(Calendar.MONTH, -1);
            c.add(Calendar.DATE, -1);
        } else {
            c.add(Calendar.YEAR, -1);
            c.add(Calendar.DATE, -1);
        }

        dates[0] = c.getTime();
        dates[1] = date;
        return dates;
    }
}
