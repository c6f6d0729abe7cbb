/*
 * Reads a realized-gain CSV whose rows give a sale date but no acquisition date, along with total
 * and long-term gain figures. Before field mapping, the installed handler fills columns 3 and 5
 * with dates from getDates, choosing the term from how the gain divides. A row that mixes both
 * terms is split: its short-term share is re-encoded and passed back through parseLine, and the
 * row itself becomes the long-term share.
 */
package txf.parser.broker.schwab;

import java.util.Date;

import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.express.util.DateUtility;
import txf.util.ValueParser;

public class Schwab2009RealizedCSVParser extends MutableMatchCSVParser {

    public Schwab2009RealizedCSVParser() {
        this.setIndexForSymbol(0);
        this.setIndexForDescription(1);
        this.setIndexForQuantity(3);
        this.setIndexForDateAcquired(7);
        this.setIndexForCostBasis(5);
        this.setIndexForDateSold(2);
        this.setIndexForProceeds(4);
        this.setIndexForGainLoss(6);
        this.setIndexForData1(8);
        this.setIndexForData2(9);

        this.setDataHandler(new DateAcquiredHandler(this));
    }

    static class DateAcquiredHandler implements MutableDataHandler {
        /**
         * Kept so the handler can re-encode a row with the parser's realizedFormat and feed it to
         * parseLine.
         */
        Schwab2009RealizedCSVParser parser = null;

        public DateAcquiredHandler(Schwab2009RealizedCSVParser parser) {
            this.parser = parser;
        }

        public Object handle(Object object, ParserContext ctx) {
            double totalGain = 0;
            double longTermGain = 0;
            double longTermPercent = 0;
            String[] data = (String[]) object;

            // Total gain, long-term gain and long-term percent come from columns 7, 8 and 9; any
            // blank or unparsable value counts as 0.
            String text = data[7];
            try {
                text = ValueParser.parse(text);
                totalGain = Double.parseDouble(text);
            } catch (Exception e) {
                totalGain = 0;
            }

            text = data[8];
            try {
               text = ValueParser.parse(text);
               longTermGain = Double.parseDouble(text);
            } catch (Exception e) {
               longTermGain = 0;
            }

            text = data[9];
            try {
               text = ValueParser.parse(text);
               longTermPercent = Double.parseDouble(text);
            } catch (Exception e) {
               longTermPercent = 0;
            }

            try {
                Date[] longTermDates = Schwab2008MatchCSVParser.getDates(data[5], false);
                Date[] shortTermDates = Schwab2008MatchCSVParser.getDates(data[5], true);

                // Equal gains mean the row is wholly long term. This includes both being 0, so a
                // row with blank gain columns gets long-term dates. Otherwise, a zero long-term
                // gain means wholly short term.
                if (totalGain == longTermGain) {
                   data[3] = DateUtility.getDateText(longTermDates[0]);
                   data[5] = DateUtility.getDateText(longTermDates[1]);
                } else if (longTermGain == 0) {
                   data[3] = DateUtility.getDateText(shortTermDates[0]);
                   data[5] = DateUtility.getDateText(shortTermDates[1]);
                } else {
                    if (longTermPercent != 0) {
                        double costBasis = Double.parseDouble(ValueParser.parse(data[4]));
                        double proceeds = Double.parseDouble(ValueParser.parse(data[6]));
                        double qty = Double.parseDouble(ValueParser.parse(data[2]));

                        // Long-term cost is recovered from the gain and percent, and the
                        // short-term share is the remainder. For cost 3000, proceeds 3500, qty 100
                        // and a long gain of 200 at 20%: long cost is 1000 and long proceeds 1200;
                        // short cost is 2000, short proceeds 2300, short qty round(65.7)=66, and
                        // long qty 34.
                        double longTermCostBasis = Math.abs(100 * longTermGain / longTermPercent);
                        double longTermProceeds = longTermCostBasis + longTermGain;

                        double shortTermCostBasis = costBasis - longTermCostBasis;
                        double shortTermProceeds = proceeds - longTermProceeds;

                        double shortTermQty = Math.round(qty * shortTermProceeds / proceeds);
                        double longTermQty = qty - shortTermQty;

                        String shortTermData[] = data.clone();
                        shortTermData[4] = new Double(shortTermCostBasis).toString();
                        shortTermData[6] = new Double(shortTermProceeds).toString();
                        shortTermData[2] = new Double(shortTermQty).toString();
                        shortTermData[3] = DateUtility.getDateText(shortTermDates[0]);
                        shortTermData[5] = DateUtility.getDateText(shortTermDates[1]);
                        shortTermData[7] = new Double(totalGain - longTermGain).toString();
                        // Zero long-term figures make the re-encoded row read as wholly short
                        // term.
                        shortTermData[8] = "0";
                        shortTermData[9] = "0";
                        String shortTermLine = this.parser.realizedFormat.reverseParse(shortTermData);

                        this.parser.parseLine(shortTermLine);

                        data[4] = new Double(longTermCostBasis).toString();
                        data[6] = new Double(longTermProceeds).toString();
                        data[2] = new Double(longTermQty).toString();
                        data[3] = DateUtility.getDateText(longTermDates[0]);
                        data[5] = DateUtility.getDateText(longTermDates[1]);
                        data[7] = new Double(longTermGain).toString();
                        data[8] = new Double(longTermGain).toString();
                        data[9] = new Double(longTermPercent).toString();
                    } else {
                      data[3] = DateUtility.getDateText(longTermDates[0]);
                      data[5] = DateUtility.getDateText(longTermDates[1]);
                    }
                }
            } catch (Exception e) {
                // rows that cannot be parsed are passed on unchanged
            }
            // After a failure, the row is returned with whatever edits were made before it.
            return object;
        }
    }
}
