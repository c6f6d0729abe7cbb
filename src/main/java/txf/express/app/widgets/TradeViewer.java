/*
 * Shows a list of stock and option trades in a table with a message label, and lets the user print
 * it, save it as CSV, or close it with OK or Cancel. The outer widget holds the data and the
 * outcome: its constructors set displayList, displayMessage and showCancel, and the nested Pane
 * reads them through its optionPane reference while it builds and reinitializes. OK and Cancel
 * record their choice in optionMade before disposing the containing dialog, so a caller reads
 * getOptionMade afterwards to learn which was pressed.
 */
package txf.express.app.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Trade;
import txf.express.core.Portfolio;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.table.TradeTableModel;
import txf.express.table.TradeTableView;
import txf.express.util.FileFormat;
import txf.util.Log;

/**
 * TradeViewer displays a list of stock and option trades. The class uses TradeTableView
 * to render the trade information.
 *
 */
public class TradeViewer extends TWidget {

	/**
	 * Values stored in optionMade. NO_OPTION remains when the pane is reinitialized and neither OK
	 * nor Cancel is pressed afterwards.
	 */
	public static int NO_OPTION = 0;
	public static int OK_OPTION = 1;
	public static int CANCEL_OPTION = 2;
	protected int optionMade;
	protected String displayMessage;
	protected List<Trade> displayList;
	/**
	 * Read once, when the bottom panel is built; changing it afterwards does not add or remove the
	 * Cancel button.
	 */
	protected boolean showCancel = true;
	private static final Log log = Log.createLog(TradeViewer.class);

	static class Pane extends TPane {

		private static final long serialVersionUID = 1L;

		JButton btnOK = new JButton("OK");
	    
	    JButton btnCancel = new JButton("Cancel");
	    
	    JButton btnPrint = new JButton("Print");
	    
	    JButton btnExport = new JButton("Export To CSV");

		JLabel infoLabel = new JLabel("Stock & Option Trades");

		JLabel numLabel = new JLabel("Number of Trades: 0");

	    /**
	     * The widget that owns the trade list and receives the chosen option. It must have
	     * displayList, displayMessage and showCancel set before this pane is constructed.
	     */
	    private TradeViewer optionPane;
	    
		private TradeTableView tradeTableView;
		
		private TradeTableModel tradeTableModel = new TradeTableModel();
		
		/**
		 * Layout and listeners are set up first, then reinit loads the owner's list, so the
		 * owner's fields have to be ready at construction.
		 */
		public Pane(String pName, TFrame pFrame, TradeViewer optionPane) {

			super(pName, pFrame);

			this.tradeTableView = new TradeTableView();
			this.tradeTableView.setModel(tradeTableModel);
			this.tradeTableView.customizeLog(TradeViewer.class.getSimpleName());
			this.optionPane = optionPane;

			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

			add(getTopComponent(), BorderLayout.NORTH);
			add(getCenterComponent(), BorderLayout.CENTER);
			add(getBottomComponent(), BorderLayout.SOUTH);

			reinit();
		}

		private JComponent getTopComponent() {

			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

			p.add(infoLabel);

			return p;
		}

		private JComponent getCenterComponent() {

			JScrollPane scroll = tradeTableView.getScrollPane();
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

			// OK, Cancel and Print get a fixed 75 by 25 size, with preferred, minimum and maximum
			// all equal. The export button gets a wider preferred and minimum size only.
			Dimension d = new Dimension(75, 25);
			btnOK.setPreferredSize(d);
	        btnOK.setMinimumSize(d);
	        btnOK.setMaximumSize(d);
			
			btnCancel.setPreferredSize(d);
			btnCancel.setMinimumSize(d);
			btnCancel.setMaximumSize(d);

			btnPrint.setPreferredSize(d);
			btnPrint.setMinimumSize(d);
			btnPrint.setMaximumSize(d);

			d = new Dimension(125, 25);
			btnExport.setPreferredSize(d);
			btnExport.setMinimumSize(d);

	        btnOK.addActionListener(this);
	        btnCancel.addActionListener(this);
	        btnPrint.addActionListener(this);
	        btnExport.addActionListener(this);
	        
	        p.add(numLabel);
	        p.add(Box.createHorizontalGlue());
	        p.add(Box.createHorizontalStrut(25));
	        p.add(btnExport);
	        p.add(Box.createHorizontalStrut(25));
	        p.add(btnPrint);
	        if (optionPane.showCancel) {
	        	p.add(Box.createHorizontalStrut(25));
	        	p.add(btnCancel);
	        }
	        p.add(Box.createHorizontalStrut(25));
	        p.add(btnOK);

			return p;
		}

		/**
		 * Shows the owner's trade count, message and trades, and resets optionMade to NO_OPTION.
		 * displayList must not be null here because its size is read.
		 */
		public void reinit() {

	       numLabel.setText(new StringBuilder("Number of Trades: ")
	       		.append(optionPane.displayList.size()).toString());
	       
	       infoLabel.setText(optionPane.displayMessage);

	       tradeTableView.reinit(optionPane.displayList);
	       
	       optionPane.optionMade = NO_OPTION;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			
			if (event.getSource() == btnOK) {

				optionPane.optionMade = OK_OPTION;
				// optionMade is set before the dialog is disposed, so it is already in place for a
				// caller that reads it once the dialog is gone.
				disposeContainingDialog(btnOK);
				
			} else if (event.getSource() == btnCancel) {

				optionPane.optionMade = CANCEL_OPTION;
				disposeContainingDialog(btnCancel);

			} else if (event.getSource() == btnPrint) {

				MessageFormat header = new MessageFormat("Stock & Option Trades");
				MessageFormat footer = new MessageFormat("Page - {0}");

				try {
					
					// FIT_WIDTH scales the table down to the page width if needed, and the
					// footer's {0} is filled with the page number.
					tradeTableView.getMainTable().print(JTable.PrintMode.FIT_WIDTH, header, footer);
					
				} catch (PrinterException e) {
					
					JOptionPane.showMessageDialog(getFrame(),
						e.getMessage(), "Printing Failed", JOptionPane.WARNING_MESSAGE);
					return;
				}

			} else if (event.getSource() == btnExport) {

				// Null or empty lists are refused before the file chooser opens.
				if (optionPane.displayList == null || optionPane.displayList.size() == 0) {
					JOptionPane.showMessageDialog(getFrame(), "No stock and option trades were found!");
					return;
				}
				
				JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.CSV, FileFormat.CSV);
				int returnVal = chooser.showSaveDialog(getFrame());
				if (returnVal == JFileChooser.APPROVE_OPTION) {

					File file = chooser.getSelectedFile();
		            
					if (file == null || file.isDirectory()) {
						JOptionPane.showMessageDialog(getFrame(), "Please choose a file.");
						return;
					}

					try {
						
						// Writes the owner's full trade list to the chosen file. Any failure is
						// logged and reported as a failed export naming the file.
						Portfolio.exportToSpreadsheet(file, optionPane.displayList);
						
					} catch (Exception e) {
						
						log.error(e.getMessage());
						
						JOptionPane.showMessageDialog(getFrame(),
							new StringBuilder("Failed to export to ").append(file.getName()).toString());
						return;
					}
				}
			}
			
		}
	}

	/**
	 * TradeViewer Constructor
	 *
	 * @param widgetName     String - name of widget
	 * @param widgetFrame    TFrame - the widget's top level frame
	 */
	public TradeViewer(String widgetName, TFrame widgetFrame, List<Trade> tradeList, String message) {
		super(widgetName, widgetFrame);
		this.optionMade = NO_OPTION;
		this.displayList = tradeList;
		this.displayMessage = message;
	}

	/**
	 * TradeViewer Constructor
	 *
	 * @param widgetName     String - name of widget
	 * @param widgetFrame    TFrame - the widget's top level frame
	 */
	public TradeViewer(String widgetName, TFrame widgetFrame, List<Trade> tradeList, String message, boolean displayCancel) {
		// Same as the four-argument constructor, but also chooses whether the Cancel button is
		// shown; the other constructor leaves showCancel at true.
		super(widgetName, widgetFrame);
		this.optionMade = NO_OPTION;
		this.displayList = tradeList;
		this.displayMessage = message;
		this.showCancel = displayCancel;
	}

	public int getOptionMade() {
		return optionMade;
	}

	/**
	 * Subclasses override this method and return a TPane that 
	 * represents their action pane.
	 *  
	 *@return TPane
	 */
	@Override
	protected TPane createActionPane() {
		// Passes this widget to the pane so the pane can read the list and message and store the
		// chosen option.
		return new Pane(getWidgetName(), getWidgetFrame(), this);
	}
}
