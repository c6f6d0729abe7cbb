/*
 * Provides the broker step of the import wizard. The user picks a broker from the active brokers
 * and a CSV data file, and an HTML note shows download help for the chosen broker. The chosen
 * broker is saved as the app.last.broker property and restored as the initial selection. On Next
 * the pane requires a file and stores the broker and file as resources. A mutable-reader broker
 * goes straight on with the mutable-reader flag set. Any other broker's parser reads the file into
 * a trade report that is stored for later panes. An empty result lets the user switch to the
 * mutable reader, and a failure clears stored trade resources and shows an error.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import txf.Broker;
import txf.Trade;
import txf.TradeManager;
import txf.TradeReport;
import txf.express.core.Configuration;
import txf.express.core.ResourceKeys;
import txf.express.event.PageHyperlinkListener;
import txf.express.gui.TFrame;
import txf.express.util.BrokerDownloadHelp;
import txf.express.util.FileFormat;
import txf.match.FIFOMatcher;
import txf.parser.FileParser;
import txf.util.Log;

/**
 * File chooser.  Pane = JPanel and "pane" is used interchangeably.
 */
public class ImporterBrokerPane extends ImporterPane implements ItemListener {
    private static final long serialVersionUID = 1L;
    private static final Log log = Log.createLog(ImporterBrokerPane.class);

    /** Active brokers listed in the broker combo box. */
    static final Broker[] cbBrokerItems = Configuration.getCustomization().getActiveBrokers();

    /** Default broker read upon class loader. */
    static final Broker defaultBroker = Configuration.getCustomization().getDefaultBroker();

    /** Index of {@code cbBrokerItems} holding the default broker. */
    static int defaultBrokerIndex = 0;

    static {
        for(int i=0; i<cbBrokerItems.length; i++){
            // Brokers are compared by identity, and the first match wins.
            if (cbBrokerItems[i] == defaultBroker){
                defaultBrokerIndex = i;
                break;
            }
        }
    }

    // data members
    //
    private File  dataFile = null;

    /**
     * Initial value only; getCenterComponent replaces it with the last-used broker restored from
     * configuration.
     */
    private Broker broker = cbBrokerItems[defaultBrokerIndex];

    private JComboBox cbBroker      = new JComboBox(cbBrokerItems);

    private JEditorPane noteArea    = new JEditorPane("text/html", null);

    /**
     * Made read-only in getCenterComponent, so the path can only come from the file chooser.
     */
    private JTextField dataFileField = new JTextField("", 20);

    // Broker's data file verification/validation return codes.
    //
    private static final int BROKER_FAILURE = 0;
    private static final int BROKER_SUCCESS = 1;
    private static final int BROKER_MUTABLE = 2;

    // constructor
    //
    public ImporterBrokerPane(String pName, TFrame pFrame){
        super(pName, pFrame);
        setLayout(new BorderLayout());
        setBorder( new EmptyBorder(new Insets(10,10,10,10)) );
        // Field initialisers run before this body, so cbBroker, noteArea and dataFileField already
        // exist when getCenterComponent uses them.
        add(getCenterComponent(), BorderLayout.CENTER);
        add(getBottomComponent(), BorderLayout.SOUTH);
        // The row count equals the number of brokers, so the drop-down lists them all without
        // scrolling.
        cbBroker.setMaximumRowCount(cbBrokerItems.length);
    }

    /**
     * Return index of last used broker from {@code cbBrokerItems}.  It determines last-broker used from 
     * configuration and then searches index corresponding to this broker.
     * @return index of last-used broker.
     */
    private int getLastBrokerIndex(){
        // The property holds a broker symbol. If it is absent, unknown to Broker.find, or names a
        // broker that is not active, the method falls back to defaultBrokerIndex.
        String lastBrokerSymbol = getConfiguration().getApplicationProperty("app.last.broker");
        if (lastBrokerSymbol != null){
            Broker lastBroker =  Broker.find(lastBrokerSymbol);
            if (lastBroker != null){
                for(int i=0; i<cbBrokerItems.length; i++){
                    if (cbBrokerItems[i] == lastBroker){
                        return i;
                    }
                }
            }
        }
        return defaultBrokerIndex;
    }

    private JComponent getCenterComponent(){
        // select-broker part
        JPanel formPanel = new JPanel();
        GroupLayout layout = new GroupLayout(formPanel);
        formPanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        // components
        JLabel brokerLabel = new JLabel("Broker:");
        JLabel dataFileLabel = new JLabel("Data File:");
        dataFileField.setEditable(false);
        dataFileField.setMargin( new Insets(0,3,0,3) );

        cbBroker.setEditable(false);
        // The selection is restored before the item listener is added, so restoring it does not
        // trigger itemStateChanged or rewrite the property.
        cbBroker.setSelectedIndex( getLastBrokerIndex() );
        // Keeps the field in step with the restored selection; this must happen before
        // updateNoteArea below so the note shows help for that broker.
        broker = cbBrokerItems[ cbBroker.getSelectedIndex() ];
        cbBroker.addItemListener(this);

        // A fixed 200 by 30 filler in the third column of the first row sizes that column and
        // gives the button its place below it.
        Component emptyArea = Box.createRigidArea(new Dimension(200,30));
        JButton btn = new JButton("Choose File ...");
        btn.setMargin(new Insets(0,3,0,3));
        btn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.CSV);
                int returnVal = chooser.showOpenDialog(getFrame());
                // A cancelled dialog leaves any previously chosen file and its shown path
                // unchanged.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    dataFile = chooser.getSelectedFile();
                    dataFileField.setText( dataFile.getPath() );
                }
            }
        });

        // layout-1 Vertical|Horizontal
        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                             .addComponent(brokerLabel)
                             .addComponent(dataFileLabel));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                             .addComponent(cbBroker)
                             .addComponent(dataFileField));
        hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                             .addComponent(emptyArea)
                             .addComponent(btn));
        layout.setHorizontalGroup(hGroup);

        // layout-2 Horizontal|Vertical
        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                             .addComponent(brokerLabel)
                             .addComponent(cbBroker)
                             .addComponent(emptyArea));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                             .addComponent(dataFileLabel)
                             .addComponent(dataFileField)
                             .addComponent(btn));
        layout.setVerticalGroup(vGroup);

        // note area
        JPanel notePanel = new JPanel();
        notePanel.setLayout(new BorderLayout());
        notePanel.setBorder( new EmptyBorder(new Insets(10,10,10,10)) );
        notePanel.add(new JScrollPane(noteArea), BorderLayout.CENTER);

        // An HTML editor pane delivers hyperlink events only while it is not editable, so this
        // goes with the listener on the next line.
        noteArea.setEditable(false);
        noteArea.addHyperlinkListener( new PageHyperlinkListener() );
        updateNoteArea();  // setText(...)

        // aggregate part-panels into one panel
        JPanel uploadPanel = new JPanel();
        uploadPanel.setLayout(new BoxLayout(uploadPanel, BoxLayout.PAGE_AXIS));
        uploadPanel.add(formPanel);
        uploadPanel.add(notePanel);

        return uploadPanel;
    }

    private JComponent getBottomComponent(){
        // Next button
        JButton btnNext = new JButton("Next");
        // Both buttons route to this pane's actionPerformed and are told apart by their
        // ImporterAction command strings.
        btnNext.addActionListener(this);
        btnNext.setActionCommand(ImporterAction.Next.getCommand());

        // Back button
        JButton btnBack = new JButton("Back");
        btnBack.addActionListener(this);
        btnBack.setActionCommand(ImporterAction.Back.getCommand());

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.RIGHT));
        p.add( btnBack );
        // A 20 px gap separates Back and Next, and a 1 px strut follows Next at the right edge.
        p.add(Box.createHorizontalStrut(20));
        p.add( btnNext );
        p.add(Box.createHorizontalStrut(1));
        return p;
    }

    protected void updateNoteArea(){
        // Trade-download help is preferred; gain/loss help is used only when the broker has none.
        String text = BrokerDownloadHelp.getCSVTradeDownloadHelp(broker);
        if (text == null){
            text = BrokerDownloadHelp.getCSVGainLossDownloadHelp(broker);
        }

        noteArea.setText(text);
        // Scrolls the note back to its top after the text changes.
        noteArea.setCaretPosition(0);
    }

    //  ************************* Event Management *************************
    //

    public void itemStateChanged(ItemEvent event) {
        // A combo box change fires DESELECTED for the old item and SELECTED for the new one; only
        // SELECTED is handled, so each change updates the property and note once.
        if ((event.getSource() == cbBroker) && (event.getStateChange() == ItemEvent.SELECTED)){
            broker = (Broker) event.getItem();
            // The symbol is persisted so that getLastBrokerIndex restores this broker the next
            // time the pane is built.
            getConfiguration().setApplicationProperty("app.last.broker", broker.getSymbol());
            updateNoteArea();
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(ImporterAction.Next.getCommand())){
            // broker chosen
            broker = cbBrokerItems[ cbBroker.getSelectedIndex() ];

            // validate: data file
            if (dataFile == null){
                // Without a file the user stays on this pane.
                JOptionPane.showMessageDialog(getFrame(), "Please choose a data file for "+broker+".");
                return;
            }

            // remember broker and data file
            putResource(ResourceKeys.DATA_IMPORTER_BROKER.key(), broker);
            putResource(ResourceKeys.DATA_IMPORTER_DATA_FILE.key(), dataFile);

            log.info("Parser %s selected%n", broker.getParserClass().getSimpleName());

            // A mutable-reader broker skips parsing here. Setting the flag rebuilds the importer
            // chain with the mutable-reader pane before next(true) runs.
            if (broker.isMutableReader()){
                getImporter().setMutableReaderRequired(true);
                next(true);  // negotiated choice: record-by-record

            } else {
                // apply broker and list all stock and option records
                int retCode = process(broker, dataFile.getAbsolutePath());
                if (retCode == BROKER_SUCCESS){
                    next(true);

                } else if (retCode == BROKER_MUTABLE){
                    // try again using mutable reader
                    getImporter().setMutableReaderRequired(true);
                    next(true);
                }
            }

        } else if (event.getActionCommand().equals(ImporterAction.Back.getCommand())){
            back(false);
        }
    }

    /**
     * Two part function.  Part 1 parses whole file for trade records.  Part 2 stores the resulting trades as
     * resources for other components working on newly available data.
     */
    private int process(Broker broker, String dataFilePath){
        log.info("Apply %s on %s%n", broker.getSymbol(), dataFilePath);
        try {
            // parse file and create trade report
            Class<? extends FileParser> parserClass = broker.getParserClass();
            // Requires the parser class to have an accessible no-argument constructor; a failure
            // here is caught below and shown as a parsing error.
            FileParser parser = parserClass.newInstance();

            // NB: avoid printing too many of the exceptions in log buffer.
            parser.setExceptionPrintingEnabled(false);

            TradeManager manager = new TradeManager();
            manager.setMatcher(new FIFOMatcher());
            manager.load(dataFilePath, parser);

            // trade-report is central data-item!
            TradeReport report = manager.createReport();
            // When no client trades are found, nothing is stored. OK returns BROKER_MUTABLE, and
            // Cancel or closing the dialog returns BROKER_FAILURE.
            if (report.getClientTrades().size() == 0){
                String title = "Parser Option";
                String message = String.format("No stock and option trade records were found for \"%s\"!%n" +
                                               "Would you like to try Comma Delimited (*.csv)?",
                                               broker.getName());
                int opt = JOptionPane.showConfirmDialog(getFrame(), message, title, JOptionPane.OK_CANCEL_OPTION);
                return (opt == JOptionPane.OK_OPTION)
                    ? BROKER_MUTABLE
                    : BROKER_FAILURE;
            }

            // store results in Z(ero)-th order hash for other consumers
            putResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key(), report);

            // Part-2
            List<Trade> listOriginal = report.getClientTrades();
            // Stored as the original list under its own key, alongside the full report.
            putResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key(), listOriginal);
            return BROKER_SUCCESS;

        } catch(Exception e){
            // On any exception all four trade resources are removed, so later panes cannot pick up
            // trade data from an earlier import.
            removeResource(ResourceKeys.DATA_IMPORTER_TRADE_REPORT.key());
            removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_ORIGINAL.key());
            removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_COMBINED.key());
            removeResource(ResourceKeys.DATA_IMPORTER_TRADE_LIST_FINAL.key());
            log.error(e.getMessage());
            // The exception message is shown to the user, and BROKER_FAILURE keeps them on this
            // pane.
            JOptionPane.showMessageDialog(getFrame(), e.getMessage(), "Parsing Error", JOptionPane.ERROR_MESSAGE);
            return BROKER_FAILURE;
        }
    }
}
