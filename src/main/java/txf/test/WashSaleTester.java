package txf.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import txf.TXF;
import txf.Trade;
import txf.TradeMagic;
import txf.TradeManager;
import txf.TradeReport;
import txf.parser.txfexpress.TXFExpressTradeCSVParser;

/**
 * Regression tester of the program's own wash-sale computation: trades in
 * TXF Express CSV format run through TradeMagic, the tax year's wash-sale
 * adjusted matches saved as TXF.
 */
public class WashSaleTester {

    public void process(int taxYear, String input, String output) {
        try {
            TradeManager manager = TradeMagic.createManager();
            manager.load(input, new TXFExpressTradeCSVParser());
            List<Trade> trades = new ArrayList<Trade>();
            // Copies the loaded trades into a plain list for reinit().
            for (Iterator<Trade> iter = manager.getTradeIterator(); iter.hasNext();) {
                trades.add(iter.next());
            }

            TradeMagic magic = new TradeMagic();
            magic.reinit(trades);
            // Only the adjusted report is written, so disallowed losses appear with their W
            // adjustments.
            TradeReport report = magic.getReport(taxYear).getAdjustedTradeReport();

            TXF txf = new TXF(taxYear);
            txf.createFile(new File(output), report.getMatch());
        } catch (Exception e) {
            e.printStackTrace(Regress.err);
        }
    }
}
