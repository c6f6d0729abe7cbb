/*
 * Shows the raw imported trades and lets a checkbox switch to a view where daily trades are
 * merged. On Next it stores the chosen list for the result pane. Three resource keys carry the
 * state. ORIGINAL is the input and is created empty if absent. COMBINED is a cache built on demand
 * by TradeMerger with CombineDailyTradeComparator. FINAL is a fresh copy of whichever list the
 * checkbox selects. reinit drops COMBINED and FINAL so they are rebuilt from the current original
 * list. createHtmlReport separately renders a TradeReport summary as HTML.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.CombineDailyTradeComparator;
import txf.Trade;
import txf.TradeMerger;
import txf.TradeReport;
import txf.express.core.ResourceKeys;
import txf.express.gui.TFrame;
import txf.express.table.TradeTableView;
import txf.util.HtmlUtility;
import txf.util.Log;

public class ImporterShowPane extends ImporterPane implements ItemListener {

	private static final long serialVersionUID = 1L;
	private static final Log log = Log.createLog(ImporterShowPane.class);

	private JLabel lblInfo = new JLabel("..."); 
	private JButton btnBack = new JButton("Back");
	private JButton btnNext = new JButton("Next");
	private JCheckBox chkBox = new JCheckBox("Combine Daily Trades");
	private final TradeTableView tradeTableView = new TradeTableView();
	
	public ImporterShowPane(String pName, TFrame pFrame) {
		super(pName, pFrame);
		tradeTableView.customizeLog(ImporterShowPane.class.getSimpleName());
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		this.add(getCenterComponent(), BorderLayout.CENTER);
		this.add(getBottomComponent(), BorderLayout.SOUTH);
	}

	protected JComponent getCenterComponent() {
		JScrollPane scroll = tradeTableView.getScrollPane();
		scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		p.add(scroll, BorderLayout.CENTER);
		return p;
	}
	
	protected JComponent getBottomComponent() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		p.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		p.add(lblInfo);
		p.add(Box.createHorizontalGlue());
		// The two glues absorb spare width, and the 100-pixel strut keeps at least that gap
		// between the count label and the controls.
		p.add(Box.createHorizontalStrut(100));
		p.add(Box.createHorizontalGlue());
		p.add(chkBox);
		p.add(Box.createHorizontalStrut(20));
		p.add(btnBack);
		p.add(Box.createHorizontalStrut(20));
		p.add(btnNext);
		btnBack.addActionListener(this);
		btnNext.addActionListener(this);
		chkBox.addItemListener(this);
		return p;
	}
	
	protected JButton getButtonBack() {
		return btnBack;
	}
	
	protected JButton getButtonNext() {
		return btnNext;
	}

	protected JLabel getLabelInfo() {
		return lblInfo;
	}

	private void updateLabelInfo(int numTrades) {
		getLabelInfo().setText("Number of Trades: " + numTrades);
	}
	
	public void reinit() {
		// drop lists derived from the original trade list; they are rebuilt on demand
		removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
		removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());
		@SuppressWarnings("unchecked")
		List<Trade> listOriginal = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
		// Storing an empty list here means later handlers always find an ORIGINAL entry; Next then
		// shows the "no records" error.
		if (listOriginal == null) {
			listOriginal = new ArrayList<Trade>();
			putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key(), listOriginal);
		}
		tradeTableView.reinit(listOriginal);
		// If the box was checked, this fires itemStateChanged with DESELECTED. That shows the
		// original list again and rebuilds the combined cache just removed above.
		chkBox.setSelected(false);
		updateLabelInfo(listOriginal.size());
	}
	
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == btnBack) {
			this.back(false);
		} if (event.getSource() == btnNext) {
			List<Trade> listOriginal = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
			// On missing or empty input the handler returns after the error dialog, so no FINAL
			// list is stored and the wizard does not advance.
			if (listOriginal == null || listOriginal.size() == 0) {
				JOptionPane.showMessageDialog(getFrame(), 
					"No stock and option trade records were found!", 
					"Invalid Data", JOptionPane.ERROR_MESSAGE);
				return;
			}
			List<Trade> listCombined = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
			// The cache is reused if the checkbox handler already merged the list since the last
			// reinit.
			if (listCombined == null) {
				// produce combined list of trades
				listCombined = new TradeMerger().mergeTrades(listOriginal, new CombineDailyTradeComparator());
				putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key(), listCombined);
			}
			// create the final list for the next pane to consume
			List<Trade> listFinal = new ArrayList<Trade>(chkBox.isSelected() ? listCombined : listOriginal);
			// FINAL is a new ArrayList, so changing its entries leaves the cached lists intact,
			// although the Trade objects are shared; ImporterResultPane clears their flags.
			putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key(), listFinal);
			this.next(true);
		}
	}

	@SuppressWarnings("unchecked")
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == chkBox) {
			List<Trade> listOriginal = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
			// With nothing to show, toggling the box changes neither the table nor the label.
			if (listOriginal == null || listOriginal.size() == 0)
				return; // no data to present
			List<Trade> listCombined = (List<Trade>)getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
			if (listCombined == null) {
				// produce combined list of trades
				listCombined = new TradeMerger().mergeTrades(listOriginal, new CombineDailyTradeComparator());
				putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key(), listCombined);
			}
			// The label and table follow the checkbox; for example, 12 original trades that merge
			// to 5 give "Number of Trades: 5" when checked and 12 when unchecked.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				updateLabelInfo(listCombined.size());
				tradeTableView.reinit(listCombined);
			} else {
				updateLabelInfo(listOriginal.size());
				tradeTableView.reinit(listOriginal);
			}
			log.info("Combine Daily Trades: original=" + listOriginal.size() + " combined=" + listCombined.size());
		}
	}
	
	/**
	 * Writes the report into an in-memory buffer and returns it as a string. The totals use
	 * %12.2f, so 1234.5 becomes "1234.50" padded on the left with five spaces to width 12.
	 */
	public String createHtmlReport(TradeReport report) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);
		out.println("<html>");
		out.println("<body>");
		out.println("<table cellspacing=\"5\" cellpadding=\"5\" width=\"95%\" style=\"border: 0pt none;\" align=\"center\">");
		out.println("<tr><td>");
		out.printf("<b>Total Proceeds: %12.2f</b><br>%n", report.getTotalProceeds());
		out.printf("<b>Total Cost Basis: %12.2f</b><br>%n", report.getTotalCostBasis());
		out.printf("<b>Number of Trades: %d</b><br>%n", report.countClientTrades());
		out.println("</td></tr>");
		out.println("<tr><td>");
		HtmlUtility.printTrades(out, report.getClientTrades());
		out.println("</td></tr>");
		out.println("</table>");
		out.println("</body>");
		out.println("</html>");
		// PrintWriter over an OutputStream buffers its output, so it must be flushed before the
		// bytes reach baos and are read back.
		out.flush();
		out.close();
		// toString decodes with the platform default charset, the same one the PrintWriter used to
		// encode.
		return baos.toString();
	}
	
}
