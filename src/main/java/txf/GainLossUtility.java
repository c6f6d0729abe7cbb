/*
 * Splits gain/loss rows into short-term and long-term lists, optionally keeping only one covered
 * status. Rows marked short or long term pass straight through; wash-sale rows get a term
 * recomputed from their two dates, taken earlier first, and join whichever list that term matches.
 * Rows with any other term appear in neither list. Each call returns a new list in input order.
 */
package txf;

import java.util.ArrayList;
import java.util.List;

public class GainLossUtility {
    public static List<GainLoss> getShortTermList(List<GainLoss> glList) {
        List<GainLoss> list = new ArrayList<GainLoss>();
        for (GainLoss gl : glList) {
            if (gl.getGainTerm() == GainTerm.SHORT_TERM) {
                list.add(gl);
            }
            else if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
                // The dates may be in either order; both must be set on wash-sale rows, since a
                // null date throws here.
                GainTerm t = (gl.getDateAcquired().before(gl.getDateSold())
                              ? GainTerm.calculateGainTerm(gl.getDateAcquired(), gl.getDateSold())
                              : GainTerm.calculateGainTerm(gl.getDateSold(), gl.getDateAcquired()));
                if (t == GainTerm.SHORT_TERM) {
                    list.add(gl);
                }
            }
        }
        return list;
    }
    
    public static List<GainLoss> getShortTermList(List<GainLoss> glList, Covered covered) {
        List<GainLoss> list = new ArrayList<GainLoss>();
        for (GainLoss gl : glList) {
            // Compared by identity against the enum constant; passing null keeps only rows whose
            // status was set to null.
            if (gl.getCovered() != covered) {
                continue;
            }
            if (gl.getGainTerm() == GainTerm.SHORT_TERM) {
                list.add(gl);
            }
            else if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
                // Same recomputation as the unfiltered version, applied after the covered filter.
                GainTerm t = (gl.getDateAcquired().before(gl.getDateSold())
                        ? GainTerm.calculateGainTerm(gl.getDateAcquired(), gl.getDateSold())
                        : GainTerm.calculateGainTerm(gl.getDateSold(), gl.getDateAcquired()));
                if (t == GainTerm.SHORT_TERM) {
                    list.add(gl);
                }
            }
        }
        return list;
    }
    
    /**
     * Mirrors getShortTermList with LONG_TERM as the target term.
     */
    public static List<GainLoss> getLongTermList(List<GainLoss> glList) {
        List<GainLoss> list = new ArrayList<GainLoss>();
        for (GainLoss gl : glList) {
            if (gl.getGainTerm() == GainTerm.LONG_TERM) {
                list.add(gl);
            }
            else if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
                GainTerm t = (gl.getDateAcquired().before(gl.getDateSold())
                              ? GainTerm.calculateGainTerm(gl.getDateAcquired(), gl.getDateSold())
                              : GainTerm.calculateGainTerm(gl.getDateSold(), gl.getDateAcquired()));
                if (t == GainTerm.LONG_TERM) {
                    list.add(gl);
                }
            }
        }
        return list;
    }

    /**
     * Combines the covered filter with the long-term rules above.
     */
    public static List<GainLoss> getLongTermList(List<GainLoss> glList, Covered covered) {
        List<GainLoss> list = new ArrayList<GainLoss>();
        for (GainLoss gl : glList) {
            if (gl.getCovered() != covered) {
                continue;
            }
            if (gl.getGainTerm() == GainTerm.LONG_TERM) {
                list.add(gl);
            }
            else if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM) {
                GainTerm t = (gl.getDateAcquired().before(gl.getDateSold())
                              ? GainTerm.calculateGainTerm(gl.getDateAcquired(), gl.getDateSold())
                              : GainTerm.calculateGainTerm(gl.getDateSold(), gl.getDateAcquired()));
                if (t == GainTerm.LONG_TERM) {
                    list.add(gl);
                }
            }
        }
        return list;
    }
}
