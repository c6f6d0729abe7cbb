/*
 * A wizard step that maps the columns of a loaded CSV file to record fields, for either trade
 * transactions or realized gain/loss records, and builds a trade report from them. reinit resets
 * every combo and parser, then reads the data file stored under DATA_IMPORTER_DATA_FILE through
 * csvReader into the preview table. Each combo change turns the chosen column into a zero-based
 * index on the mutable parser for the current directive. Next writes csvReader's lines back into a
 * byte stream, parses them with that parser, builds a TradeReport through TradeManager, stores it
 * in the shared resources and advances.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Trade;
import txf.TradeManager;
import txf.TradeReport;
import txf.express.core.ResourceKeys;
import txf.express.gui.TFrame;
import txf.express.table.LineTableModel;
import txf.express.table.LineTableView;
import txf.express.table.SimpleLineParser;
import txf.parser.ParsingException;
import txf.parser.csv.CSVReader;
import txf.parser.mutable.MutableMatchCSVParser;
import txf.parser.mutable.MutableTradeCSVParser;
import txf.util.Log;

/**
 * The pane is its own listener for every combo, through ItemListener, and for both buttons,
 * through ActionListener; the constructor and getBottomComponent do the registration.
 */
public class ImporterMutableReaderPane extends ImporterPane implements ItemListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private static final Log log = Log.createLog(ImporterMutableReaderPane.class);
	

	/**
	 * These strings are both shown in cbDirective and compared against its selected item, so the
	 * display text is also the mode key.
	 */
	final static String TRANSACTIONS = "Transactions";
	final static String REALIZED_GAIN_LOSS = "Realized Gain/Loss";
	
	/**
	 * Order matters: itemStateChanged treats selected index 0 as the transactions panel, while the
	 * other handlers compare by string, so TRANSACTIONS must stay first.
	 */
	static String[] directives = { TRANSACTIONS, REALIZED_GAIN_LOSS };
	
	/**
	 * Shared option lists: slot 0 holds a label and slots 1 to 99 hold 1-based column numbers. A
	 * combo's selected index minus one is the zero-based column, so the label gives -1 (unset) and
	 * choosing 3 gives column index 2.
	 */
	static Object[] indexesRequired = new Object[100];
	static Object[] indexesOptional = new Object[100];
	
	static {
		// Only the text in slot 0 differs between the two lists; it tells the user whether that
		// field has to be mapped.
		indexesRequired[0] = "Required";
		for (int index = 1; index < indexesRequired.length; index++) {
			indexesRequired[index] = index;
		}
		indexesOptional[0] = "Optional";
		for (int index = 1; index < indexesOptional.length; index++) {
			indexesOptional[index] = index;
		}
	}
	
	/**
	 * Created lazily by getControlPanel; its single child is swapped between the two mapping
	 * panels when the directive changes.
	 */
	private JPanel controlPanel = null;
	/**
	 * These hold the most recently built mapping panels; each builder call replaces the reference
	 * with a new panel.
	 */
	private JPanel controlGainLoss = null;
	private JPanel controlTransactions = null;
	private JComboBox cbDirective = new JComboBox(directives);
	/**
	 * The cb1 combos map columns for the trade parser (Transactions); the cb2 combos below map
	 * columns for the match parser (Realized Gain/Loss).
	 */
	private JComboBox cb1Date = new JComboBox(indexesRequired);
	private JComboBox cb1Action = new JComboBox(indexesRequired);
	private JComboBox cb1Symbol = new JComboBox(indexesRequired);
	private JComboBox cb1Quantity = new JComboBox(indexesRequired);
	private JComboBox cb1Price = new JComboBox(indexesRequired);
	private JComboBox cb1Description = new JComboBox(indexesOptional);
	private JComboBox cb1Commission = new JComboBox(indexesOptional);
	private JComboBox cb1Fees = new JComboBox(indexesOptional);
	private JComboBox cb1NetAmount = new JComboBox(indexesOptional);
	private JComboBox cb2Symbol = new JComboBox(indexesRequired);
	private JComboBox cb2Quantity = new JComboBox(indexesRequired);
	private JComboBox cb2Description = new JComboBox(indexesOptional);
	private JComboBox cb2DateAcquired = new JComboBox(indexesRequired);
	private JComboBox cb2CostBasis = new JComboBox(indexesRequired);
	private JComboBox cb2DateSold = new JComboBox(indexesRequired);
	private JComboBox cb2Proceeds = new JComboBox(indexesRequired);
	private JComboBox cb2GainLoss = new JComboBox(indexesOptional);
	private JButton backBtn = new JButton("Back");
	private JButton nextBtn = new JButton("Next");
	/**
	 * Holds the lines of the last loaded file: process fills it for the preview, and
	 * actionPerformed writes it back out to feed the chosen parser.
	 */
	private CSVReader csvReader = new CSVReader();
	private MutableTradeCSVParser mutableTradeParser = new MutableTradeCSVParser();
	private MutableMatchCSVParser mutableMatchParser = new MutableMatchCSVParser();
    /**
     * Preview table of the raw lines that csvReader read.
     */
    private final LineTableView lineTableView = new LineTableView(new SimpleLineParser(","));
    
    
    /**
     * Listeners are added before reinit runs, so the combo resets in reinit reach
     * itemStateChanged. reinit also loads the data file, so the pane shows the file as soon as it
     * is built.
     */
    public ImporterMutableReaderPane(String name, TFrame frame) {
    	super(name, frame);
    	setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    	add(getCenterComponent(), BorderLayout.CENTER);
    	add(getBottomComponent(), BorderLayout.SOUTH);
    	cbDirective.addItemListener(this);
    	cb1Date.addItemListener(this);
    	cb1Action.addItemListener(this);
    	cb1Symbol.addItemListener(this);
    	cb1Description.addItemListener(this);
    	cb1Quantity.addItemListener(this);
    	cb1Price.addItemListener(this);
    	cb1Commission.addItemListener(this);
    	cb1Fees.addItemListener(this);
    	cb1NetAmount.addItemListener(this);
    	cb2Symbol.addItemListener(this);
    	cb2Description.addItemListener(this);
    	cb2Quantity.addItemListener(this);
    	cb2DateAcquired.addItemListener(this);
    	cb2CostBasis.addItemListener(this);
    	cb2DateSold.addItemListener(this);
    	cb2Proceeds.addItemListener(this);
    	cb2GainLoss.addItemListener(this);
    	reinit();
    }
    
    /**
     * Builds a new panel on every call: a row of labels above a row of cb2 combos, one column per
     * field. A Swing component has only one parent, so adding the shared combos here moves them
     * out of any earlier panel, and their selections are kept.
     */
    private JComponent getRealizedGainLossControl() {
        JPanel p1 = new JPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
        p1.add(new JLabel("Choose Column Indexes:"));
        JPanel p2 = new JPanel();
        GroupLayout layout = new GroupLayout(p2);
        p2.setLayout(layout);

        // Turn on automatically adding gaps between components
        layout.setAutoCreateGaps(true);
    	
    	// Add gaps between the components and the container edges
        layout.setAutoCreateContainerGaps(true);
        
        JLabel labelSymbol = new JLabel("Symbol");
        JLabel labelDescription = new JLabel("Description");
        JLabel labelQuantity = new JLabel("Quantity");
        JLabel labelDateAcquired = new JLabel("Date Acquired");
        JLabel labelCostBasis = new JLabel("Cost Basis");
        JLabel labelDateSold = new JLabel("Date Sold");
        JLabel labelProceeds = new JLabel("Proceeds");
        JLabel labelGainLoss = new JLabel("Gain/Loss");
        
        // Horizontally, each field is a parallel group that stacks its label and combo
        // left-aligned; the sequential group places the fields left to right.
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelSymbol)
        		.addComponent(cb2Symbol)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelDescription)
        		.addComponent(cb2Description)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelQuantity)
        		.addComponent(cb2Quantity)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelDateAcquired)
        		.addComponent(cb2DateAcquired)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelCostBasis)
        		.addComponent(cb2CostBasis)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelDateSold)
        		.addComponent(cb2DateSold)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelProceeds)
        		.addComponent(cb2Proceeds)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelGainLoss)
        		.addComponent(cb2GainLoss)
        		);

        layout.setHorizontalGroup(hGroup);
        
        // Vertically there are two rows, labels and then combos, each aligned on the baseline. A
        // component must appear in both the horizontal and the vertical group for GroupLayout to
        // place it.
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(labelSymbol)
        		.addComponent(labelDescription)
        		.addComponent(labelQuantity)
        		.addComponent(labelDateAcquired)
        		.addComponent(labelCostBasis)
        		.addComponent(labelDateSold)
        		.addComponent(labelProceeds)
        		.addComponent(labelGainLoss)
        		);
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(cb2Symbol)
        		.addComponent(cb2Description)
        		.addComponent(cb2Quantity)
        		.addComponent(cb2DateAcquired)
        		.addComponent(cb2CostBasis)
        		.addComponent(cb2DateSold)
        		.addComponent(cb2Proceeds)
        		.addComponent(cb2GainLoss)
        		);

        layout.setVerticalGroup(vGroup);
        
        // The outer panel stacks the caption above the grid, and it is also kept in the field.
        controlGainLoss = new JPanel();
        controlGainLoss.setLayout(new BoxLayout(controlGainLoss, BoxLayout.PAGE_AXIS));
        controlGainLoss.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        controlGainLoss.add(p1);
        controlGainLoss.add(p2);
        return controlGainLoss;
    }
    
    /**
     * Built the same way as getRealizedGainLossControl, but with the cb1 combos. Description is
     * placed last here, though it comes third in the field list.
     */
    private JComponent getTransactionsControl() {
        JPanel p1 = new JPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
        p1.add(new JLabel("Choose Column Indexes:"));
        JPanel p2 = new JPanel();
        GroupLayout layout = new GroupLayout(p2);
        p2.setLayout(layout);

        // Turn on automatically adding gaps between components
        layout.setAutoCreateGaps(true);
    	
    	// Add gaps between the components and the container edges
        layout.setAutoCreateContainerGaps(true);
        
        JLabel labelDate = new JLabel("Date");
        JLabel labelAction = new JLabel("Action");
        JLabel labelSymbol = new JLabel("Symbol");
        JLabel labelDescription = new JLabel("Description");
        JLabel labelQuantity = new JLabel("Quantity");
        JLabel labelPrice = new JLabel("Price");
        JLabel labelCommission = new JLabel("Commission");
        JLabel labelFees = new JLabel("Fees");
        JLabel labelNetAmount = new JLabel("Net Amount");
        
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelDate)
        		.addComponent(cb1Date)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelAction)
        		.addComponent(cb1Action)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelSymbol)
        		.addComponent(cb1Symbol)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelQuantity)
        		.addComponent(cb1Quantity)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelPrice)
        		.addComponent(cb1Price)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelCommission)
        		.addComponent(cb1Commission)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelFees)
        		.addComponent(cb1Fees)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelNetAmount)
        		.addComponent(cb1NetAmount)
        		);
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(labelDescription)
        		.addComponent(cb1Description)
        		);

        layout.setHorizontalGroup(hGroup);
        
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(labelDate)
        		.addComponent(labelAction)
        		.addComponent(labelSymbol)
        		.addComponent(labelQuantity)
        		.addComponent(labelPrice)
        		.addComponent(labelCommission)
        		.addComponent(labelFees)
        		.addComponent(labelNetAmount)
        		.addComponent(labelDescription)
        		);
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        		.addComponent(cb1Date)
        		.addComponent(cb1Action)
        		.addComponent(cb1Symbol)
        		.addComponent(cb1Quantity)
        		.addComponent(cb1Price)
        		.addComponent(cb1Commission)
        		.addComponent(cb1Fees)
        		.addComponent(cb1NetAmount)
        		.addComponent(cb1Description)
        		);

        layout.setVerticalGroup(vGroup);
        
        controlTransactions = new JPanel();
        controlTransactions.setLayout(new BoxLayout(controlTransactions, BoxLayout.PAGE_AXIS));
        controlTransactions.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        controlTransactions.add(p1);
        controlTransactions.add(p2);
        return controlTransactions;
    }    

    /**
     * Lazily builds the holder and starts it on the transactions panel, which matches index 0, the
     * value reinit selects in cbDirective.
     */
    private JComponent getControlPanel() {
    	if (controlPanel == null) {
    		controlPanel = new JPanel();
    		controlPanel.setLayout(new BorderLayout());
    		controlPanel.add(getTransactionsControl(), BorderLayout.CENTER);
    	}
    	return controlPanel;
    }
    
    /**
     * Stacks, top to bottom, the directive selector, the column mapping panel and the preview
     * table. In the top row the strut and glue keep the selector at the left edge.
     */
    private JComponent getCenterComponent() {
        JPanel p1 = new JPanel();
        p1.setLayout(new BoxLayout(p1, BoxLayout.LINE_AXIS));
        p1.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        p1.add(cbDirective);
        p1.add(Box.createHorizontalStrut(200));
        p1.add(Box.createHorizontalGlue());
        JScrollPane scroll = lineTableView.getScrollPane();
        scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        JPanel p2 = new JPanel();
        p2.setLayout(new BorderLayout());
        p2.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        p2.add(scroll, BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
        p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        p.add(p1);
        p.add(Box.createVerticalStrut(10));
        p.add(getControlPanel());
        p.add(Box.createVerticalStrut(10));
        p.add(p2);
    	return p;
    }
    
    /**
     * Glue placed first pushes Back and Next to the right edge. The button listeners are
     * registered here rather than in the constructor.
     */
    private  JComponent getBottomComponent() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
        p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        p.add(Box.createHorizontalGlue());
        p.add(Box.createHorizontalStrut(20));
        p.add(backBtn);
        p.add(Box.createHorizontalStrut(20));
        p.add(nextBtn);
        backBtn.addActionListener(this);
        nextBtn.addActionListener(this);
        return p;
    }

	/**
	 * A null file returns at once, with no error and the table left as it is. Otherwise csvReader
	 * reads the file, the table is refilled with its lines, and the view is given a clone of its
	 * own model. On any failure the table is emptied and the cause is rethrown as a
	 * ParsingException, wrapped unless it already is one.
	 */
	private void process(File dataFile) throws ParsingException {
		if (dataFile == null) {
			return;
		}
		log.info("Parse file %s%n", dataFile.getAbsolutePath());
		try {
			csvReader.parseFile(dataFile.getAbsolutePath());
            lineTableView.clear();
            lineTableView.addAll(csvReader.getLineList());
            lineTableView.setModel((LineTableModel) lineTableView.getModel().clone());
		} catch (Exception e) {
			lineTableView.clear();
			if (e instanceof ParsingException) {
				throw (ParsingException) e;
			}
			throw new ParsingException(e.getMessage(), e);
		}
	}
    
	/**
	 * Item events arrive for both deselection and selection. Each pass reads the combo's current
	 * selection, so the setter ends on the same value either way.
	 */
	public void itemStateChanged(ItemEvent event) {

		// A directive change only swaps the mapping panel and returns; the selections in the
		// combos and the indexes in both parsers stay as they were.
		if (event.getSource() == cbDirective) {
			getControlPanel().removeAll();
			
			// Layout
	    	controlPanel.setLayout(new BorderLayout());
	    	
	    	// add Control Panel
	    	if (cbDirective.getSelectedIndex() == 0) {
	    		controlPanel.add(getTransactionsControl(), BorderLayout.CENTER);
	    	} else {
	    		controlPanel.add(getRealizedGainLossControl(), BorderLayout.CENTER);
	    	}

            // revalidate and repaint are needed because the children were replaced after the panel
            // was already shown.
            controlPanel.revalidate();
            controlPanel.repaint();
            return;
		}
		// Trade Records
		if (cbDirective.getSelectedItem().toString().equals(TRANSACTIONS)) {
			if (event.getSource() == cb1Date) {
				mutableTradeParser.setIndexForDate(cb1Date.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Action) {
				mutableTradeParser.setIndexForAction(cb1Action.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Symbol) {
				mutableTradeParser.setIndexForSymbol(cb1Symbol.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Description) {
				mutableTradeParser.setIndexForDescription(cb1Description.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Quantity) {
				mutableTradeParser.setIndexForQuantity(cb1Quantity.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Price) {
				mutableTradeParser.setIndexForPrice(cb1Price.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Commission) {
				mutableTradeParser.setIndexForCommission(cb1Commission.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1Fees) {
				mutableTradeParser.setIndexForFees(cb1Fees.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb1NetAmount) {
				mutableTradeParser.setIndexForNetAmount(cb1NetAmount.getSelectedIndex() - 1);
				return;
			}
		}
		// Matches
		if (cbDirective.getSelectedItem().toString().equals(REALIZED_GAIN_LOSS)) {
			if (event.getSource() == cb2Symbol) {
				mutableMatchParser.setIndexForSymbol(cb2Symbol.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2Description) {
				mutableMatchParser.setIndexForDescription(cb2Description.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2Quantity) {
				mutableMatchParser.setIndexForQuantity(cb2Quantity.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2DateAcquired) {
				mutableMatchParser.setIndexForDateAcquired(cb2DateAcquired.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2DateSold) {
				mutableMatchParser.setIndexForDateSold(cb2DateSold.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2CostBasis) {
				mutableMatchParser.setIndexForCostBasis(cb2CostBasis.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2Proceeds) {
				mutableMatchParser.setIndexForProceeds(cb2Proceeds.getSelectedIndex() - 1);
				return;
			}
			if (event.getSource() == cb2GainLoss) {
				mutableMatchParser.setIndexForGainLoss(cb2GainLoss.getSelectedIndex() - 1);
				return;
			}
		}
	}
	
	/**
	 * Next runs three stages: it validates the mappings, parses the loaded lines and builds the
	 * report. Each stage shows a dialog and returns on failure.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == nextBtn) {
			// check directive
			boolean useTradeParser = cbDirective.getSelectedItem().toString().equals(TRANSACTIONS);
			// validate column indexes
			try {
				if (useTradeParser) {
					mutableTradeParser.validateColumnIndexes();
				} else {
					mutableMatchParser.validateColumnIndexes();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Invalid Column Indexes", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Parse the CSV data with the selected parser
			ByteArrayInputStream bais = null;
			ByteArrayOutputStream baos = null;
			try {
				// csvReader's lines are written into memory and read back, because parseStream
				// takes a stream. Closing the PrintWriter flushes its buffer into baos before
				// toByteArray copies the bytes.
				baos = new ByteArrayOutputStream();
				PrintWriter out = new PrintWriter(baos);
				csvReader.output(out);
				out.close();
				baos.close();
				bais = new ByteArrayInputStream(baos.toByteArray());				
				if (useTradeParser) {
					mutableTradeParser.reinit();
					mutableTradeParser.parseStream(bais);
				} else {
					mutableMatchParser.reinit();
					mutableMatchParser.parseStream(bais);
				}
				bais.close(); bais = null;
				baos = null;
			} catch (Exception e) {
				// A parse failure is logged with its stack trace, any open buffer is closed, and
				// the message is shown under the same title as a validation failure.
				log.warn(e.getMessage());
				e.printStackTrace(System.err);
				try {
					if (baos != null) { baos.close(); }
					if (bais != null) { bais.close(); }
				} catch (Exception e2) {
					log.warn(e2.getMessage());
				}
				JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Invalid Column Indexes", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Create Report
			try {
				// Trade Manager
				TradeManager manager = new TradeManager();
				if (useTradeParser) {
					manager.loadTrades(mutableTradeParser.getTradeList());
				} else {
					manager.loadMatches(mutableMatchParser.getMatchList());
				}
				TradeReport report = manager.createReport();
				// An empty report stops here, before any resource is stored.
				if (report.countClientTrades() < 1) {
					JOptionPane.showMessageDialog(getFrame(), "No stock and option trade records were found!", "Invalid Data", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The report and its client trade list are handed to later wizard panes through
				// the resource store before next(true) advances.
				putResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key(), report);
				// trade list (original)
				List<Trade> listOriginal = report.getClientTrades();
				putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key(),listOriginal);
				// Next Step
				next(true);
			} catch (Exception e) {
				// Any failure while building or storing the report clears the report and all three
				// trade lists, so later panes do not pick up results from an earlier import.
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key());
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
				removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());
				JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
                return;
			}
		}
		// Back
		if (event.getSource() == backBtn) {
			// Back leaves the stored resources untouched.
			back(false);
		}
	}
    
    /**
     * Resets the pane for a fresh import and reloads the data file. The directive is set first: if
     * it was on Realized Gain/Loss, the transactions panel comes back, and the cb1 resets that
     * follow are routed to the trade parser.
     */
    @Override
    public void reinit() {
        // Reinit UI
        cbDirective.setSelectedIndex(0);
        cb1Date.setSelectedIndex(0);
        cb1Action.setSelectedIndex(0);
        cb1Symbol.setSelectedIndex(0);
        cb1Quantity.setSelectedIndex(0);
        cb1Price.setSelectedIndex(0);
        cb1Description.setSelectedIndex(0);
        cb1Commission.setSelectedIndex(0);
        cb1Fees.setSelectedIndex(0);
        cb1NetAmount.setSelectedIndex(0);
        cb2Symbol.setSelectedIndex(0);
        cb2Description.setSelectedIndex(0);
        cb2Quantity.setSelectedIndex(0);
        cb2DateAcquired.setSelectedIndex(0);
        cb2CostBasis.setSelectedIndex(0);
        cb2DateSold.setSelectedIndex(0);
        cb2Proceeds.setSelectedIndex(0);
        cb2GainLoss.setSelectedIndex(0);
        // Reinit Mutable Parser
        mutableTradeParser.setIndexForDate(-1);
        mutableTradeParser.setIndexForAction(-1);
        mutableTradeParser.setIndexForSymbol(-1);
        mutableTradeParser.setIndexForQuantity(-1);
        mutableTradeParser.setIndexForPrice(-1);
        mutableTradeParser.setIndexForDescription(-1);
        mutableTradeParser.setIndexForCommission(-1);
        mutableTradeParser.setIndexForFees(-1);
        // Reinit Parser
        csvReader.reinit();
        mutableTradeParser.reinit();
        mutableMatchParser.reinit();
		// With no stored file, process returns at once and the table keeps its contents. A parse
		// error is logged and shown but not rethrown, so construction still completes.
		File dataFile = (File) getResource(ResourceKeys.DATA_IMPORTER_DATA_FILE.key());
		try {
			process(dataFile);
		} catch (ParsingException e) {
			log.error(e.getMessage());
			JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Parsing Error", JOptionPane.ERROR_MESSAGE);
		}
    }
    
}
