/*
 * Reads a realized-gain CSV whose data rows are mixed with section marker rows. The constructor
 * installs a stateful handler that sees each row as a string array before field mapping. Marker
 * rows set the current gain term and covered status. Data rows are rewritten in place and tagged
 * through the parser context with that state. Because the state carries across rows, markers must
 * come before the rows they govern.
 */
package txf.parser.broker.interactivebrokers;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import txf.Covered;
import txf.GainTerm;
import txf.parser.mutable.MutableDataHandler;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.ParserContext;
import txf.util.DateParser;
import txf.express.util.DateUtility;
import txf.util.ValueParser;

public class IB2011RealizedCSVParser extends MutableMatchCSVParser  {

    public IB2011RealizedCSVParser() {
        super();
        this.setIndexForSymbol(0);
        this.setIndexForDescription(1);
        this.setIndexForQuantity(1);
        this.setIndexForDateAcquired(3);
        this.setIndexForCostBasis(6);
        this.setIndexForDateSold(4);
        this.setIndexForProceeds(5);
        this.setIndexForData1(2);
        this.setIndexForData2(7);
        this.setDataHandler(new IBDataHandler());
    }

    /**
     * Keeps gainTerm and covered between calls, starting as short term and covered; it handles
     * rows whose first cell is Part, Box or Data, and every other row yields null.
     */
    static class IBDataHandler implements MutableDataHandler {
        private GainTerm gainTerm = GainTerm.SHORT_TERM;
        private Covered covered = Covered.COVERED;

        public Object handle(Object object, ParserContext ctx) {
            String[] data = (String[]) object;
            if (data[0].equals("Part")) {
                if (data[1].equals("I")) {
                    this.gainTerm = GainTerm.SHORT_TERM;
                } else if (data[1].equals("II")) {
                    this.gainTerm = GainTerm.LONG_TERM;
                }
                return null;
            } else if (data[0].equals("Box")) {
                // Box A, B and C map to covered, noncovered and other; any other letter leaves the
                // status unchanged.
                if (data[1].equals("A")) {
                    this.covered = Covered.COVERED;
                } else if (data[1].equals("B")) {
                    this.covered = Covered.NONCOVERED;
                } else if (data[1].equals("C")) {
                    this.covered = Covered.OTHER;
                }

                return null;
            } else if (data[0].equals("Data")) {
                ctx.put("key.match.gain.term", this.gainTerm);
                ctx.put("key.match.gain.covered", this.covered);
                // Clears any adjustment that an earlier row left in the shared context.
                ctx.remove("key.match.gain.adjustment");
                String desc = data[1].trim();
                // The description holds the quantity and then the symbol, so "100 sh XYZ" gives
                // qty "100" and symbol "XYZ"; text with no space makes ind -1, and substring then
                // throws.
                int ind = desc.indexOf(" ");
                String qty = desc.substring(0, ind);
                String symbol = desc.substring(ind).trim().replaceFirst("^sh\\s+", "");

                data[0] = symbol;
                data[1] = symbol;
                data[2] = qty;

                // A W code marks a wash sale except under Box C; the adjustment check below also
                // applies a non-blank code, without the Box C exception.
                if (data[8].equals("W") && this.covered != Covered.OTHER) {
                    ctx.put("key.match.gain.term", GainTerm.WASH_SALE_TERM);
                }

                String adjustment = data[9];

                // A blank adjustment is skipped and an unparsable one is dropped from the context;
                // one whose magnitude exceeds 0.001 and has a non-blank code also sets the
                // wash-sale term and records the code.
                if (adjustment != null && adjustment.length() > 0) {
                    try {
                        adjustment = ValueParser.parse(adjustment);
                        Double d = Double.parseDouble(adjustment);
                        ctx.put("key.match.gain.adjustment", d);
                        if (Math.abs(d) > 0.001) {
                            String code = data[8].trim();
                            if (code.length() > 0) {
                                ctx.put("key.match.gain.term", GainTerm.WASH_SALE_TERM);
                                ctx.put("key.match.gain.adjustment.code", code);
                            }
                        }
                    } catch (Exception e) {
                        ctx.remove("key.match.gain.adjustment");
                        e.printStackTrace();
                    }
                }

                String dateAcquired = data[3];

                // VARIOUS is replaced with a date computed from column 5: one month and one day
                // earlier for short term, one year and one day earlier for long term. A sale on 15
                // June 2011 gives 14 May 2011 or 14 June 2010. If parsing fails, VARIOUS stays.
                if (dateAcquired.equalsIgnoreCase("VARIOUS")) {
                    String dateSold = data[5];

                    try {
                        Date d = DateParser.extractDate(dateSold);
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        if (this.gainTerm == GainTerm.SHORT_TERM) {
                            c.add(Calendar.MONTH, -1);
                            c.add(Calendar.DATE, -1);
                        } else {
                            c.add(Calendar.YEAR, -1);
                            c.add(Calendar.DATE, -1);
                        }

                        data[3] = DateUtility.getDateText(c.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                return data;
            }

            return null;
        }
    }
}
