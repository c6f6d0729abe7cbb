/*
 * Chooses a year-specific GainLossTaxForm when constructed and forwards every formatting and
 * report-creation call to it unchanged.
 */
package txf.express.form;

import java.util.Calendar;
import java.util.List;

import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.TradeReport;

final public class Form8949 implements GainLossTaxForm {

    public static final int START_TAX_YEAR = 2011;

    /**
     * Fixed per instance, so one Form8949 always formats as a single tax year.
     */
    private final GainLossTaxForm taxForm;

    public Form8949() {
        // The tax year comes from the system clock's current calendar year.
        this(Calendar.getInstance().get(Calendar.YEAR));
    }

    public Form8949(final int taxYear) {
        switch (taxYear) {
            case 2011: taxForm = new FY2011Form8949(); break;
            case 2012: taxForm = new FY2012Form8949(); break;
            // Any year other than 2011, including years before START_TAX_YEAR or after 2012, falls
            // back to FY2012Form8949; 2009 and 2015 both get it.
            default: taxForm = new FY2012Form8949(); break;
        }
    }

    @Override
    public String csvHeader() {
        return this.taxForm.csvHeader();
    }

    @Override
    public String csvLine(GainLoss gl) {
        return this.taxForm.csvLine(gl);
    }

    @Override
    public String toString(GainLoss gl) {
        return this.taxForm.toString(gl);
    }

    @Override
    public String[] csvArray(GainLoss gl) {
        return this.taxForm.csvArray(gl);
    }

    @Override
    public GainLossReport createGainLossReport(final List<GainLoss> gainLossList) {
        return this.taxForm.createGainLossReport(gainLossList);
    }

    @Override
    public GainLossReport createGainLossReport(final TradeReport tradeReport) {
        return this.taxForm.createGainLossReport(tradeReport);
    }

    @Override
    public GainLossReport createShortTermGainLossReport(final TradeReport tradeReport) {
        return this.taxForm.createShortTermGainLossReport(tradeReport);
    }

    @Override
    public GainLossReport createLongTermGainLossReport(final TradeReport tradeReport) {
        return this.taxForm.createLongTermGainLossReport(tradeReport);
    }
}
