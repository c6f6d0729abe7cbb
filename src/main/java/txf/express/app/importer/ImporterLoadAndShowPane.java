/*
 * The wizard step that loads a data file in the previously chosen format, parses it into trades
 * and lists them in a table, optionally merged by day. The format is read from the pane properties
 * under the DataFormat.class key. process instantiates that format's parser and loads the file
 * through a TradeManager with FIFO matching. It then stores the report, the original trade list
 * and a day-combined list as shared resources. The checkbox switches the table between the two
 * lists. Next copies the selected list into the final-list resource for later steps, and reinit
 * clears all four resources before each visit.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.CombineDailyTradeComparator;
import txf.Trade;
import txf.TradeManager;
import txf.TradeMerger;
import txf.TradeReport;
import txf.express.core.ResourceKeys;
import txf.express.gui.TFrame;
import txf.express.table.TradeTableView;
import txf.match.FIFOMatcher;
import txf.parser.FileParser;
import txf.util.DataFormat;
import txf.util.HtmlUtility;
import txf.util.Log;

public class ImporterLoadAndShowPane extends ImporterPane implements ItemListener {
	private static final long serialVersionUID = 1L;

	private static final Log log = Log.createLog(ImporterShowPane.class);

	private JLabel lblFile = new JLabel("Data File:");
	private JLabel lblInfo = new JLabel("...");

	private JButton btnBack = new JButton("Back");
	private JButton btnNext = new JButton("Next");

	private JCheckBox chkBox = new JCheckBox("Combine Daily Trades");

	/**
	 * Read-only display of the chosen path: process fills it, and reinit empties it.
	 */
	private JTextField dataFileField = new JTextField("", 40);

	// trade table
	private final TradeTableView tradeTableView = new TradeTableView();

	// constructor
	public ImporterLoadAndShowPane(final String name, final TFrame frame) {
		super(name, frame);

		// spy trade table refresh
		tradeTableView.customizeLog(ImporterLoadAndShowPane.class.getSimpleName());

		// create layout
		setLayout(new BorderLayout());

		// top, center and bottom
		setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		// The top holds the file chooser, the center the trade table, and the bottom the count
		// label, the checkbox and the navigation buttons.
		add(getTopComponent(), BorderLayout.NORTH);
		add(getCenterComponent(), BorderLayout.CENTER);
		add(getBottomComponent(), BorderLayout.SOUTH);
	}

	// top components
	protected JComponent getTopComponent() {
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));

		dataFileField.setEditable(false);
		dataFileField.setMargin(new Insets(0, 3, 0, 3));

		final JButton btn = new JButton(ImporterAction.ChooseFile.getDisplay());
		btn.setMargin(new Insets(0, 3, 0, 3));

		// The chooser is fetched on every click for the format selected at that moment, so a
		// format changed after construction is honored. process runs only when the user approves a
		// file.
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				DataFormat formatSelected = getDataFormatSelected();

				JFileChooser chooser = getPaneFrame().getFileChooser(formatSelected);
				int returnVal = chooser.showOpenDialog(getFrame());

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					process(chooser.getSelectedFile());
				}
			}
		});

		p.add(Box.createHorizontalStrut(2));
		p.add(lblFile);
		p.add(dataFileField);
		p.add(btn);

		return p;
	}

	// center components (trade table)
	protected JComponent getCenterComponent() {
		final JScrollPane scroll = tradeTableView.getScrollPane();
		scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		p.add(scroll, BorderLayout.CENTER);

		return p;
	}

	// bottom components (buttons)
	protected JComponent getBottomComponent() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		p.add(lblInfo);
		p.add(Box.createHorizontalGlue());

		// A fixed 100-pixel strut between two glues keeps a minimum gap between the trade count
		// and the controls, while the glues share any extra width.
		p.add(Box.createHorizontalStrut(100));

		p.add(Box.createHorizontalGlue());

		p.add(chkBox);
		p.add(Box.createHorizontalStrut(20));

		p.add(btnBack);
		p.add(Box.createHorizontalStrut(20));
		p.add(btnNext);

		// event listeners
		btnBack.addActionListener(this);
		btnNext.addActionListener(this);
		// An ItemListener also fires on programmatic setSelected calls, so reinit unchecking the
		// box reaches itemStateChanged too.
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

	private void updateLabelInfo(final int numTrades) {
		getLabelInfo().setText("Number of Trades: " + numTrades);
	}

	private DataFormat getDataFormatSelected() {
		// Returns null when no format has been stored, and reinit handles that by using a generic
		// label.
		return (DataFormat) getPaneProperties().get(DataFormat.class);
	}

	@Override
	public void reinit() {
		// All four lists and the report are cleared first so a previous file's trades cannot reach
		// the next step. A fresh empty original list is then installed.
		removeResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key());
		removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
		removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
		removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());

		List<Trade> listOriginal = new ArrayList<Trade>();
		putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key(), listOriginal);

		DataFormat formatSelected = getDataFormatSelected();
		if (formatSelected != null) {
			// For example, the label becomes the format name followed by " File:".
			lblFile.setText(formatSelected.getName() + " File:");
		} else {
			lblFile.setText("Data File:");
		}

		dataFileField.setText("");

		// If the box was checked this fires itemStateChanged, but the handler returns at once
		// because the new original list is empty.
		chkBox.setSelected(false);

		tradeTableView.reinit(listOriginal);

		updateLabelInfo(listOriginal.size());
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Each event has a single source, so at most one of the two independent checks runs.
		if (event.getSource() == btnBack) {
			back(false);
		}

		if (event.getSource() == btnNext) {
			List<Trade> listOriginal = (List<Trade>) getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());

			// Next is refused while nothing has been loaded, including the empty list left by
			// reinit or by a failed parse.
			if (listOriginal == null || listOriginal.size() == 0) {
				JOptionPane.showMessageDialog(getFrame(), "No stock and option trade records were found!", "Invalid Data", JOptionPane.ERROR_MESSAGE);
				return;
			}

			List<Trade> listCombined = (List<Trade>) getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());

			// The combined list is built and cached only if no earlier call has stored one.
			if (listCombined == null) {
				listCombined = new TradeMerger().mergeTrades(listOriginal, new CombineDailyTradeComparator());
				putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key(), listCombined);
			}

			// A new ArrayList holds the same Trade objects, so changing the final list's
			// membership leaves the cached original and combined lists intact.
			List<Trade> listFinal = new ArrayList<Trade>(chkBox.isSelected() ? listCombined : listOriginal);

			putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key(), listFinal);

			next(true);
		}
	}

	// combine daily trades event
	@Override
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == chkBox) {
			List<Trade> listOriginal = (List<Trade>) getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());

			// With no trades loaded the table and count stay as they are.
			if (listOriginal == null || listOriginal.size() == 0) {
				return;
			}

			List<Trade> listCombined = (List<Trade>) getResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());

			if (listCombined == null) {
				listCombined = new TradeMerger().mergeTrades(listOriginal, new CombineDailyTradeComparator());
				putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key(), listCombined);
			}

			// Checked shows the combined list and its count; unchecked restores the original list.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				updateLabelInfo(listCombined.size());

				tradeTableView.reinit(listCombined);
			} else {
				updateLabelInfo(listOriginal.size());

				tradeTableView.reinit(listOriginal);
			}
		}
	}

	// html summary of the trade report
	public String createHtmlReport(final TradeReport report) {
		// The HTML is written into memory and returned as a string. The flush before toString
		// matters, because PrintWriter buffers output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(baos);

		out.println("<html>");
		out.println("<body>");

		out.println("<table cellspacing=\"5\" cellpadding=\"5\" width=\"95%\" style=\"border: 0pt none;\" align=\"center\">");
		out.println("<tr><td>");

		// %12.2f pads to width 12 with two decimals, so 1234.5 prints as five spaces followed by
		// 1234.50.
		out.printf("<b>Total Proceeds: %12.2f</b><br>%n", report.getTotalProceeds());
		out.printf("<b>Total Cost Basis: %12.2f</b><br>%n", report.getTotalCostBasis());
		out.printf("<b>Number of Trades: %d</b><br>%n", report.countClientTrades());

		out.println("</td></tr>");

		out.println("<tr><td>");

		// summarize client trades
		HtmlUtility.printTrades(out, report.getClientTrades());

		out.println("</td></tr>");
		out.println("</table>");

		out.println("</body>");
		out.println("</html>");
		out.flush();
		out.close();

		return baos.toString();
	}

	/**
	 * Parses the file with the chosen format's parser and publishes the report and trade lists. It
	 * returns true only when at least one client trade was found. Every failure path leaves the
	 * table empty and shows a dialog.
	 */
	protected boolean process(File dataFile) {
		log.info("Load %s%n", dataFile);

		String dataFilePath = dataFile.getPath();

		// update file field
		dataFileField.setText(dataFilePath);

		try {
			DataFormat formatSelected = getDataFormatSelected();

			Class<? extends FileParser> defClass = formatSelected.getParserClass();

			// newInstance needs an accessible no-argument constructor, and any failure here is
			// caught below as a parsing error.
			FileParser parser = defClass.newInstance();
			parser.setExceptionPrintingEnabled(false);

			TradeManager manager = new TradeManager();
			manager.setMatcher(new FIFOMatcher());
			manager.load(dataFilePath, parser);

			TradeReport report = manager.createReport();

			// An empty report clears the report and list resources, shows an empty table, and
			// reports that no trades were found.
			if (report.getClientTrades().size() == 0) {
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key());
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
				updateLabelInfo(0);
				tradeTableView.reinit(report.getClientTrades());
				JOptionPane.showMessageDialog(getFrame(), "No stock and option trade records were found!", "Invalid Data", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			putResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key(), report);

			List<Trade> listOriginal = report.getClientTrades();
			putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key(), listOriginal);

			// merge trades made on the same day
			List<Trade> listCombined = new TradeMerger().mergeTrades(listOriginal, new CombineDailyTradeComparator());
			// The combined list is computed eagerly here, so toggling the checkbox afterwards only
			// swaps lists.
			putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key(), listCombined);

			// Honors the current checkbox state, so loading a new file while the box is checked
			// shows the combined list at once.
			List<Trade> list = (chkBox.isSelected()) ? listCombined : listOriginal;

			updateLabelInfo(list.size());

			tradeTableView.reinit(list);

			return true;
		} catch (Exception e) {
			// Any exception removes all four resources and empties the table, so a later Next is
			// refused until a file loads successfully.
			removeResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key());
			removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
			removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
			removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());
			updateLabelInfo(0);
			tradeTableView.reinit(new ArrayList<Trade>());
			log.error(e.getMessage());

			JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Parsing Error", JOptionPane.ERROR_MESSAGE);

			return false;
		}
	}

}
