/*
 * Runs the whole conversion for one tax year. A TradeManager loads the input file with the given
 * parser and builds a report, using the forex variant when the parser is a ForexParser, and the
 * matched pairs are written to the output file in TXF format. When dumping is on, the matches,
 * counts, and realized and unmatched totals are printed to standard output, plus per-form
 * gain/loss lists if that flag is also on. Parsing and I/O errors are printed to standard error
 * rather than thrown.
 */
package txf.parser;

import java.io.File;
import java.io.IOException;
import java.util.List;

import txf.GainLoss;
import txf.GainLossReport;
import txf.TXF;
import txf.Trade;
import txf.TradeManager;
import txf.TradePair;
import txf.TradeReport;
import txf.express.form.Form1040SD1GainLossReport;
import txf.express.form.Form8949GainLossReport;

public class TXFGen {

	/**
	 * Tax year handed to the TXF writer for the output file.
	 */
	private int taxYear;
	private FileParser parser = null;
	private boolean dumpEnabled = false;
	private boolean dumpGainLossEnabled = false;
	
	/**
	 * Both dump flags start off, and the same parser is reused by every call to process.
	 */
	public TXFGen(int taxYear, FileParser parser) {
		this.taxYear = taxYear;
		this.parser  = parser;
	}

	public boolean isDumpEnabled() {
		return dumpEnabled;
	}
	
	public void setDumpEnabled(boolean enabled) {
		this.dumpEnabled = enabled;
	}

	public boolean isDumpGainLossEnabled() {
		return dumpGainLossEnabled;
	}
	
	public void setDumpGainLossEnabled(boolean enabled) {
		this.dumpGainLossEnabled = enabled;
	}

	/**
	 * Returns null when loading or building the report fails with a parsing or I/O error; if
	 * writing the TXF file fails after that, the built report is still returned.
	 */
	public TradeReport process(String inputFile, String outputFile) {
		TradeReport report = null;

		TXF txf = new TXF(this.taxYear);
		try{
			TradeManager manager = new TradeManager();
			manager.load(inputFile, parser);
			
			// Only the parser's type picks the report kind; the file content plays no part in that
			// choice.
			if(parser instanceof ForexParser){
				report = manager.createForexReport();
			}else{
				report = manager.createReport();
			}
			
			List<TradePair> list = report.getMatch();

			/*
			 * Save it in TXF file format.
			 */
			txf.createFile(new File (outputFile), list);

			// The dump runs only after the TXF file is written, so a failed write skips it.
			if(isDumpEnabled()){
				/*
				 * Dump matched trades.
				 */
				for(TradePair m : list){
					System.out.println(m);
				}
				System.out.println();
				System.out.println("Number of Trades: " + report.countClientTrades());
				System.out.println("Number of Matches: " + report.countMatch());
				System.out.println("Number of Matched Trades: " + report.countMatchedTrades());
				System.out.println("Number of Unmatched Trades: " + report.countUnmatchedTrades());
				System.out.println();

				/*
				 * Dump realized gain/loss.
				 */
				System.out.println("-- Matched --");
				System.out.println("Total Proceeds: " + report.getTotalRealizedProceeds());
				System.out.println("Total Cost Basis: " + report.getTotalRealizedCostBasis());				
				System.out.println("Total Realized Gain/Loss: " + report.getTotalRealizedGain());
				System.out.println("Total Long-Term Gain/Loss: " + report.getTotalLongTermGain());
				System.out.println("Total Short-Term Gain/Loss: " + report.getTotalShortTermGain());

				System.out.println();
				System.out.println("-- Matched Stock Trades --");
				System.out.println("Total Stock Proceeds: " + report.getTotalRealizedProceedsStock());
				System.out.println("Total Stock Cost Basis: " + report.getTotalRealizedCostBasisStock());

				System.out.println();
				System.out.println("-- Matched Option Trades --");
				System.out.println("Total Option Proceeds: " + report.getTotalRealizedProceedsOption());
				System.out.println("Total Option Cost Basis: " + report.getTotalRealizedCostBasisOption());
							
				/*
				 * Dump unmatched trades.
				 */
				if(report.countUnmatchedTrades() > 0){
					System.out.println();
					for(Trade t : report.getUnmatchedTrades()){
						System.out.println(t);
					}
					
					System.out.println();
					System.out.println("-- Unmatched --");
					System.out.println("Total Proceeds: " + report.getUnmatchTotalProceeds());
					System.out.println("Total Cost Basis: " + report.getUnmatchTotalCostBasis());
					System.out.println("Total Net Amount: " + report.getUnmatchTotalNetAmount());
				}
				
				System.out.println();				
				System.out.println("-- Summary --");				
				// The realized net amount is the same total realized gain figure printed in the
				// matched section.
				System.out.println("Realized Net Amount: " + report.getTotalRealizedGain());
				if(report.countUnmatchedTrades() > 0){
					System.out.println("Unmatched Net Amount: " + report.getUnmatchTotalNetAmount());
				}
				System.out.println("Total Net Amount: " + report.getTotalNetAmount());
				
				// The gain/loss lists appear only when both dump flags are set; the gain/loss flag
				// alone prints nothing.
				if(isDumpGainLossEnabled()){
					System.out.println();
					System.out.println("-- Form 1040 Schedule D-1 Gain/Loss Report --");
					// Each form report is built from the same trade report, so both lists cover
					// the same trades.
					GainLossReport glReport = new Form1040SD1GainLossReport(report);
					for(GainLoss gl : glReport.getGainLossList()){
						System.out.println(gl);
					}

					System.out.println();
					System.out.println("-- Form 8949 Gain/Loss Report --");
					glReport = new Form8949GainLossReport(report);
					for(GainLoss gl : glReport.getGainLossList()){
						System.out.println(gl);
					}
				}
				
				System.out.flush();
			}
		}catch (ParsingException e){
			// The error is only printed, so callers get no exception and must check the returned
			// report for null.
			e.printStackTrace(System.err);
		}catch (IOException e){
			e.printStackTrace(System.err);
		}

		return report;
	}

}
