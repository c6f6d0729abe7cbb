/*
 * Shows one tax year's realized capital gains and losses in two steps: a year selector, then a
 * generator pane that fills a gain/loss table from the current portfolio's trades. TradeMagic
 * matches the trades and gives a per-year report, with or without wash-sale adjustment, and a term
 * filter narrows the table to long-term, short-term or all gains. The generator reads the chosen
 * year from the selector, which must be set as its back pane. A ReinitEvent sends the widget back
 * to the selector. From the generator the user can export to TXF, CSV or Form 8949 PDF, or list
 * unmatched trades.
 */
package txf.express.app.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.GainLossReport;
import txf.TXF;
import txf.Trade;
import txf.TradeMagic;
import txf.TradeReport;
import txf.express.event.ReinitEvent;
import txf.express.event.ReinitListener;
import txf.express.form.Form8949;
import txf.express.form.pdf.Form8949PDF;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.table.gainloss.GainLossView;
import txf.express.util.FileFormat;
import txf.express.util.FileUtility;
import txf.express.util.NumberUtility;
import txf.feature.washsale.WashSaleReport;
import txf.util.Log;

/**
 * Shows the realized capital gains and losses of a tax year and exports
 * them to TXF, CSV or Form 8949 PDF.
 */
public class ScheduleD extends TWidget implements ReinitListener {
	
	/**
	 * Used here only to record a successful TXF export.
	 */
	private static final Log log = Log.createLog(ScheduleD.class);
	
	public ScheduleD(TFrame widgetFrame) {
		super("ScheduleD", widgetFrame);
	}
	
	public ScheduleD(String widgetName, TFrame widgetFrame) {
		super(widgetName, widgetFrame);
	}
	
	/**
	 * Builds the pane on the first call and returns that same instance on every later call, so all
	 * callers share one pane.
	 */
	@Override
	protected TPane createActionPane() {
		if (actionPane == null) {
			actionPane = new Pane(getWidgetName(), getWidgetFrame());
		}
		
		return actionPane;
	}
	
	/**
	 * Any reinit event returns the user to the year selector step and rebuilds it, dropping
	 * whatever generator view was shown.
	 */
	@Override
	public void reinitPerformed(ReinitEvent event) {
		getActionPane().reinit();
	}
	
	/** ScheduleD action pane */
	public static class Pane extends TPane {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Field initializers run before the constructor body, so both panes exist when the
		 * constructor links them together.
		 */
		private Selector selector = new Selector("ScheduleD - Selector", getPaneFrame());
		private TPane selPane = selector.getActionPane();
		private TPane genPane = new GeneratorPane("ScheduleD - Generator", getPaneFrame());
		
		public Pane(String pName, TFrame pFrame) {
			super(pName, pFrame);
			
			// The selector's next step is the generator, and the generator's back pane is the
			// selector. getYearSelected casts that back pane to read the year, so without this
			// link every report would use the current calendar year.
			selPane.setNextPane(genPane);
			genPane.setBackPane(selPane);
			
			this.setLayout(new BorderLayout());
			this.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			
			this.add(selPane, BorderLayout.CENTER);
			selPane.reinit();
		}
		
		@Override
		public void reinit() {
			// Removing all children first means the generator pane, if it is showing, is replaced
			// by the selector rather than stacked with it.
			this.removeAll();
			this.add(selPane, BorderLayout.CENTER);
			selPane.reinit();
		}
	}
	
	private static class Selector extends AbstractDataSelector {
		
		public Selector(String widgetName, TFrame widgetFrame) {
			super(widgetName, widgetFrame);
		}
		
		@Override
		protected TPane createActionPane() {
			if (actionPane == null) {
				actionPane = new Pane(getWidgetName(), getWidgetFrame());
			}
			
			return actionPane;
		}
		
		/** Tax year selector pane */
		public static class Pane extends AbstractDataSelector.Pane {
			
			private static final long serialVersionUID = 1L;
			private static final String textNext = "Next";
			
			public Pane(String pName, TFrame pFrame) {
				super(pName, pFrame, new JButton[] { new JButton(textNext) });
				// The selector offers only selection by year, so its yearSelected value is a year
				// string that GeneratorPane parses.
				setDefaultDirective(SelectDirective.SELECT_BY_YEAR);
				setSelectDirectives(SelectDirective.SELECT_BY_YEAR);
			}
			
			@Override
			protected void actionPerformed(ActionEvent event, JButton btnSource) {
				// Buttons are matched by their label text, so renaming textNext in one place keeps
				// both uses consistent.
				if (btnSource.getText().equals(textNext)) {
					next(true);
				}
			}
		}
	}
	
	private static class GeneratorPane extends TPane implements ItemListener {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * These strings are both the combo box items and the keys compared in every term branch.
		 * Any value that is neither LONG_TERM nor SHORT_TERM is handled as all terms.
		 */
		private static final String ALL_TERM   = "All";
		private static final String LONG_TERM  = "Long Term";
		private static final String SHORT_TERM = "Short Term";
		
		private JLabel lblInfo = new JLabel("...");
		private JCheckBox    chkBox = new JCheckBox("Compute Wash Sales");
		private JComboBox<String> cbTerm = new JComboBox<String>(new String[] { ALL_TERM, LONG_TERM, SHORT_TERM });
		
		private JButton btnExportToTXF = new JButton("Export To TXF");
		private JButton btnExportToCSV = new JButton("Export To CSV");
		private JButton btnExportToPDF = new JButton("Export To PDF (F8949)");
		private JButton btnBack = new JButton("Back");
		
		private JPanel unmatchedStat = new JPanel();
		private JButton btnUnmatched = new JButton("Unmatched Trades");
		
		/**
		 * Holds the matched trade history; reinit reloads it, and getReport hands back a per-year
		 * WashSaleReport carrying both original and adjusted trade reports.
		 */
		private TradeMagic magic   = new TradeMagic();
		private final GainLossView gainLossView;
		
		public GeneratorPane(String pName, TFrame pFrame) {
			super(pName, pFrame);
			// The matching options are copied from the configuration once, at construction, so
			// later configuration changes do not reach this instance.
			magic.getConfig().setCombineDaily(getConfiguration().isMatchCombineDaily());
			magic.getConfig().setStep2Enabled(getConfiguration().isMatchStep2Enabled());
			magic.getConfig().setStep3Enabled(getConfiguration().isMatchStep3Enabled());
			
			gainLossView = getConfiguration().getGainLossView();
			
			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			
			add(getTopComponent(),    BorderLayout.NORTH);
			add(getCenterComponent(), BorderLayout.CENTER);
			add(getBottomComponent(), BorderLayout.SOUTH);
		}
		
		private JComponent getTopComponent() {
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			
			p.add(lblInfo);
			p.add(Box.createHorizontalStrut(20));
			p.add(Box.createHorizontalGlue());
			// Left empty here; updateUnmatchedStat adds btnUnmatched to it only when unmatched
			// trades exist.
			p.add(unmatchedStat);
			
			btnUnmatched.setForeground(Color.RED);
			btnUnmatched.setToolTipText("Show unmatched stock and option trades.");
			// The listener is attached once, even though the button is repeatedly removed from and
			// re-added to unmatchedStat.
			btnUnmatched.addActionListener(this);
			
			return p;
		}
		
		private JComponent getCenterComponent() {
			JScrollPane scroll = gainLossView.getScrollPane();
			scroll.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			p.add(scroll, BorderLayout.CENTER);
			
			return p;
		}
		
		private JComponent getBottomComponent() {
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			
			p.add(chkBox);
			p.add(Box.createHorizontalStrut(20));
			
			p.add(new JLabel("Capital Gains"));
			p.add(Box.createHorizontalStrut(10));
			p.add(cbTerm);
			
			p.add(Box.createHorizontalStrut(10));
			p.add(Box.createHorizontalGlue());
			
			p.add(Box.createHorizontalStrut(10));
			p.add(btnBack);
			
			p.add(Box.createHorizontalStrut(15));
			p.add(btnExportToTXF);
			p.add(Box.createHorizontalStrut(15));
			p.add(btnExportToCSV);
			p.add(Box.createHorizontalStrut(15));
			p.add(btnExportToPDF);
			
			btnExportToCSV.setToolTipText("Export capital gains/losses to a Comma Delimited (*.csv) file.");
			btnExportToCSV.addActionListener(this);
			
			btnExportToTXF.setToolTipText("Export capital gains/losses to a Tax eXchange Format (TXF) file for TurboTax or TaxCut.");
			btnExportToTXF.addActionListener(this);
			
			btnExportToPDF.setToolTipText("Export capital gains/losses to Schedule D Form 8949.");
			btnExportToPDF.addActionListener(this);
			
			btnBack.addActionListener(this);
			// Programmatic changes in reinit also fire these listeners when the state actually
			// changes. They run after magic.reinit, so itemStateChanged sees the new history.
			chkBox.addItemListener(this);
			cbTerm.addItemListener(this);
			
			return p;
		}
		
		protected JButton getButtonExportToCSV() {
			return btnExportToCSV;
		}
		
		protected JButton getButtonExportToTXF() {
			return btnExportToTXF;
		}
		
		protected JButton getButtonUnmatched() {
			return btnUnmatched;
		}
		
		protected JButton getButtonExportToPDF() {
			return btnExportToPDF;
		}
		
		protected JButton getButtonBack() {
			return btnBack;
		}
		
		protected JLabel getLabelInfo() {
			return lblInfo;
		}
		
		/**
		 * Builds the summary line from tax year, term total and, when wash sales are computed, the
		 * deferred amount. The same strings are handed to the table for printing.
		 */
		private void updateLabelInfo(WashSaleReport washSaleReport, boolean computeWashSales) {
			int year = getYearSelected();
			String term = cbTerm.getSelectedItem().toString();
			
			TradeReport report = computeWashSales ? washSaleReport.getAdjustedTradeReport()
					: washSaleReport.getOriginalTradeReport();
			
			final String sep = "     ";
			String infoTotalGain = "";
			String infoWashSales = "";
			
			StringBuffer buf = new StringBuffer();
			
			String infoTaxYear = new StringBuilder("Tax Year: ").append(year).toString();
			buf.append(infoTaxYear);
			
			double gains = 0.0;
			
			if (term.equals(LONG_TERM)) {
				gains = report.getTotalLongTermGain();
				infoTotalGain = new StringBuilder("Total Long Term Gains: ").append(NumberUtility.formatDollarValue(gains)).toString();
			} else if (term.equals(SHORT_TERM)) {
				gains = report.getTotalShortTermGain();
				infoTotalGain = new StringBuilder("Total Short Term Gains: ").append(NumberUtility.formatDollarValue(gains)).toString();
			} else { // ALL TERM (LONG + SHORT)
				gains = report.getTotalRealizedGain();
				infoTotalGain = new StringBuilder("Total Realized Gains: ").append(NumberUtility.formatDollarValue(gains)).toString();
			}
			
			buf.append(sep);
			buf.append(infoTotalGain);
			
			if (computeWashSales) {
				double originalGains = 0.0;
				if (term.equals(LONG_TERM)) {
					originalGains = washSaleReport.getOriginalTradeReport().getTotalLongTermGain();
				} else if (term.equals(SHORT_TERM)) {
					originalGains = washSaleReport.getOriginalTradeReport().getTotalShortTermGain();
				} else { // ALL TERM (LONG + SHORT)
					originalGains = washSaleReport.getOriginalTradeReport().getTotalRealizedGain();
				}
				double washSalesDeferred = 0.0;
				// Deferred amount is original minus adjusted for the same term; for example an
				// original total of 1,000 and an adjusted total of 800 show 200 deferred.
				washSalesDeferred = originalGains - gains;
				infoWashSales = new StringBuilder("Total Wash Sales Deferred To Next Tax Year: ")
						.append(NumberUtility.formatDollarValue(washSalesDeferred)).toString();
				
				buf.append(sep);
				buf.append(infoWashSales);
			}
			
			getLabelInfo().setText(buf.toString());
			// PDF export is offered only for years from Form8949.START_TAX_YEAR on, and it is
			// re-enabled or disabled on every refresh.
			btnExportToPDF.setEnabled(year >= Form8949.START_TAX_YEAR);
			// infoWashSales stays empty when wash sales are not computed, so the printed header
			// then omits that line.
			gainLossView.updatePrintingInfo(infoTaxYear, infoTotalGain, infoWashSales);
		}
		
		@Override
		public void reinit() {
			// Order matters: the history is reloaded first, the controls are reset, and only then
			// is the report built, so the table matches the checked box and the All term.
			List<Trade> history = getWorkspace().getCurrentPortfolio().getTradeList();
			magic.reinit(history);
			
			chkBox.setSelected(true);
			cbTerm.setSelectedIndex(0);
			
			WashSaleReport magicReport = magic.getReport(getYearSelected());
			TradeReport report = magicReport.getAdjustedTradeReport();
			// Index 0 is ALL_TERM, so the all-terms report builder is used here, and the checkbox
			// forced on selects the adjusted report.
			GainLossReport glReport = getConfiguration().getGainLossTaxForm().createGainLossReport(report);
			gainLossView.reinit(glReport);
			updateLabelInfo(magicReport, true);
			updateUnmatchedStat();
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Export to TXF
			if (event.getSource() == getButtonExportToTXF()) {
				JFileChooser chooser = getPaneFrame().getFileChooser(
						FileFormat.TXF, FileFormat.TXF);
				int returnVal = chooser.showSaveDialog(getFrame());
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				
				File file = chooser.getSelectedFile();
				if (file == null || file.isDirectory()) {
					JOptionPane.showMessageDialog(getFrame(),
							"Please choose a TXF file (*.txf).");
					return;
				}
				// The chosen path is given the TXF suffix before writing, whatever extension the
				// user typed.
				String filePath = FileUtility.changeSuffix(file.getPath(),
						FileFormat.TXF);
				
				// Use the wash sale adjusted or the original trades for TXF output
				TradeReport report = null;
				int taxYear = getYearSelected();
				
				// The checkbox decides between the adjusted and original trades, the same choice
				// the table shows.
				if (chkBox.isSelected()) {
					report = magic.getReport(taxYear).getAdjustedTradeReport();
				} else {
					report = magic.getReport(taxYear).getOriginalTradeReport();
				}
				
				// Without a report, nothing is written and only a warning appears.
				if (report == null) {
					JOptionPane.showMessageDialog(getFrame(), new StringBuilder(
							"Cannot save as ").append(filePath).toString(),
							"No Data", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				String term = cbTerm.getSelectedItem().toString();
				// The portfolio name is passed to the TXF writer as its comment.
				String comment = getWorkspace().getCurrentPortfolio().getName();
				
				try {
					TXF txf = new TXF(comment);
					// getMatches(true) gives long-term matches and getMatches(false) short-term;
					// getMatch gives all of them.
					if (term.equals(LONG_TERM)) {
						txf.createFile(new File(filePath), report.getMatches(true));
					} else if (term.equals(SHORT_TERM)) {
						txf.createFile(new File(filePath), report.getMatches(false));
					} else { // ALL TERM (LONG + SHORT)
						txf.createFile(new File(filePath), report.getMatch());
					}
					log.info("ScheduleD exported to TXF \"%s\"%n", filePath);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(getFrame(), e.getMessage(),
							"TXF Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} // Export to CSV
			else if (event.getSource() == getButtonExportToCSV()) {
				JFileChooser chooser = getPaneFrame().getFileChooser(
						FileFormat.CSV, FileFormat.CSV);
				int returnVal = chooser.showSaveDialog(getFrame());
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				
				File file = chooser.getSelectedFile();
				if (file == null || file.isDirectory()) {
					JOptionPane.showMessageDialog(getFrame(),
							"Please choose a CSV file (*.csv).");
					return;
				}
				String filePath = FileUtility.changeSuffix(file.getPath(),
						FileFormat.CSV);
				
				try {
					// CSV exports whatever the table currently holds, so the term filter and
					// checkbox already applied to the view carry over. TXF and PDF instead rebuild
					// the report from magic.
					gainLossView.exportToSpreadsheet(getConfiguration().getGainLossTaxForm(), new File(filePath));
				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(getFrame(), new StringBuilder(
									"Cannot save as ").append(filePath)
									.toString(), "Error",
									JOptionPane.WARNING_MESSAGE);
					return;
				}
			} // Show unmatched stock and option trades
			else if (event.getSource() == getButtonUnmatched()) {
				List<Trade> unmatched = getUnmatchedTrades();
				int taxYear = getYearSelected();
				int cnt = unmatched.size();
				// The wording follows the count: 0 reports all matched, 1 says "One ... cannot be
				// matched", and for example 3 says "A total of 3 stock and option trades cannot be
				// matched", each followed by the tax year.
				String message = new StringBuilder()
						.append(cnt == 0 ? "All your stock and option trades were matched successfully" :
							cnt == 1 ? "One stock and option trade cannot be matched" :
							new StringBuilder("A total of ").append(cnt).append(" stock and option trades cannot be matched").toString())
						.append(" for Tax Year ").append(taxYear).append(".").toString();
				
				TradeViewer optPane = new TradeViewer(
						"Unmatched Stock and Option Trades", getPaneFrame(),
						unmatched, message, false);
				optPane.show();
			} // Export to PDF
			else if (event.getSource() == getButtonExportToPDF()) {
				JFileChooser chooser = getPaneFrame().getFileChooser(
						FileFormat.PDF, FileFormat.PDF);
				int returnVal = chooser.showSaveDialog(getFrame());
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				
				File file = chooser.getSelectedFile();
				if (file == null || file.isDirectory()) {
					JOptionPane.showMessageDialog(getFrame(),
							"Please choose a PDF file (*.pdf).");
					return;
				}
				String filePath = FileUtility.changeSuffix(file.getPath(),
						FileFormat.PDF);
				
				try {
					// Use the wash sale adjusted or the original trades for PDF output
					TradeReport report = null;
					int taxYear = getYearSelected();
					
					if (chkBox.isSelected()) {
						report = magic.getReport(taxYear).getAdjustedTradeReport();
					} else {
						report = magic.getReport(taxYear).getOriginalTradeReport();
					}
					
					// The PDF takes the whole report for the year; the term filter is not applied
					// here.
					Form8949PDF taxFormPDF = new Form8949PDF(taxYear);
					taxFormPDF.setMarkBoxes(true);
					taxFormPDF.exportToPDF(report, filePath);
				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(getFrame(), new StringBuilder(
									"Cannot save as ").append(filePath)
									.toString(), "Error",
									JOptionPane.WARNING_MESSAGE);
					return;
				}
			} else if (event.getSource() == getButtonBack()) {
				back(false);
			}
		}
		
		@Override
		public void itemStateChanged(ItemEvent event) {
			TradeReport report = null;
			int taxYear = getYearSelected();
			String term = cbTerm.getSelectedItem().toString();
			
			// If there is no report for the year, the event is ignored and the view stays as it
			// was.
			WashSaleReport magicReport = magic.getReport(taxYear);
			if (magicReport == null) {
				return;
			}
			// For the checkbox the new state comes from the event itself. For the combo box the
			// current checkbox state decides, and the term is always read from the combo box.
			if (event.getSource() == chkBox) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					report = magicReport.getAdjustedTradeReport();
				} else {
					report = magicReport.getOriginalTradeReport();
				}
			} else if (event.getSource() == cbTerm) {
				if (chkBox.isSelected()) {
					report = magicReport.getAdjustedTradeReport();
				} else {
					report = magicReport.getOriginalTradeReport();
				}
			}
			
			if (report != null) {
				GainLossReport glReport;
				if (term.equals(LONG_TERM)) {
					glReport = getConfiguration().getGainLossTaxForm().createLongTermGainLossReport(report);
				} else if (term.equals(SHORT_TERM)) {
					glReport = getConfiguration().getGainLossTaxForm().createShortTermGainLossReport(report);
				} else { // ALL TERM (LONG + SHORT)
					glReport = getConfiguration().getGainLossTaxForm().createGainLossReport(report);
				}
				// The table, summary and unmatched count are refreshed together so they always
				// describe the same report.
				gainLossView.reinit(glReport);
				updateLabelInfo(magicReport, chkBox.isSelected());
				updateUnmatchedStat();
			}
		}
		
		/** Get the tax year selected */
		private int getYearSelected() {
			// Any failure, such as a missing back pane, a null year or non-numeric text, falls
			// back to the current calendar year.
			try {
				String yearText = ((AbstractDataSelector.Pane) getBackPane()).yearSelected;
				return Integer.parseInt(yearText);
			} catch (Exception e) {
				return Calendar.getInstance().get(Calendar.YEAR);
			}
		}
		
		/** Get unmatched trades for specific tax year */
		private List<Trade> getUnmatchedTrades() {
			int taxYear = getYearSelected();
			
			// Unmatched trades follow the checkbox, using the wash-sale adjusted list when it is
			// checked.
			if (chkBox.isSelected()) {
				return magic.getUnmatchedTradesWashSaleAdj(taxYear);
			} else {
				return magic.getUnmatchedTrades(taxYear);
			}
		}
		
		/** Show unmatched statistics */
		private void updateUnmatchedStat() {
			int unmatchedCnt = getUnmatchedTrades().size();
			
			// Emptying the panel first means the button disappears when the count drops to zero
			// and is added exactly once when it is positive.
			unmatchedStat.removeAll();
			if (unmatchedCnt > 0) {
				// The label carries the count, for example "Unmatched Trades (4)".
				btnUnmatched.setText(new StringBuilder("Unmatched Trades (")
						.append(unmatchedCnt).append(")").toString());
				unmatchedStat.setLayout(new BoxLayout(unmatchedStat, BoxLayout.X_AXIS));
				unmatchedStat.add(Box.createHorizontalGlue());
				unmatchedStat.add(btnUnmatched);
			} else {
				btnUnmatched.setText("Unmatched Trades");
			}
		}
	}
}
