/*
 * Formats gain/loss rows for a tax form as CSV header, line, text or field array, and builds
 * reports from rows or trade reports, whole or by term.
 */
package txf;

import java.util.List;

public interface GainLossTaxForm {
    public String csvHeader();
    public String csvLine(GainLoss gl);
    public String toString(GainLoss gl);
    public String[] csvArray(GainLoss gl);
    public GainLossReport createGainLossReport(List<GainLoss> glList);
    public GainLossReport createGainLossReport(TradeReport report);
    public GainLossReport createShortTermGainLossReport(TradeReport report);
    public GainLossReport createLongTermGainLossReport(TradeReport report);
}
