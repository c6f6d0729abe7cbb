/*
 * Report over gain/loss rows: the rows, four totals, CSV export to a file, and a derived report
 * per Covered status.
 */
package txf;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface GainLossReport {
    List<GainLoss> getGainLossList();
    double getTotalGain();
    double getTotalCostBasis();
    double getTotalSalesPrice();
    double getTotalWashSaleAmount();
    void exportCSV(File file) throws IOException;
    GainLossReport getGainLossReport(Covered covered);
}
