/*
 * Shows the gain and loss records read from a TXF file in an editable Schedule D table and writes
 * them back out as TXF, CSV or a Form 8949 PDF. The nested Pane holds all the state: it loads a
 * file through the table view, keeps a copy of the loaded rows in originalRowList and a merged
 * copy in combinedRowList, and the Combine Records check box swaps which list the table shows. The
 * selected tax year comes from a year list built when the class loads, and it decides whether PDF
 * export is enabled and which form year is produced.
 */
package txf.express.app.widgets;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Covered;
import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.GainLossUtility;
import txf.express.form.Form8949;
import txf.express.form.pdf.Form8949PDF;
import txf.express.form.pdf.GainLossTaxFormPDF;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.table.ScheduleDTableModel;
import txf.express.table.ScheduleDTableRow;
import txf.express.table.ScheduleDTableRowHighlighter;
import txf.express.table.ScheduleDTableView;
import txf.express.util.FileFormat;
import txf.express.util.FileUtility;
import txf.util.Log;

/**
 * TXFViewer displays a list of imported GainLoss trades in a form that can be edited and exported to TXF & CSV & PDF formats. 
 * The class uses ScheduleDTableView to render the trade information.
 *
 */
public final class TXFViewer extends TWidget {
	
    public enum Mode {
    	DEMO, UNLIMITED
    }

	private static final Log log = Log.createLog(TXFViewer.class);
	
	/**
	 * Row cap passed to the table view when isDemo() is true, so a demo load asks for at most this
	 * many records.
	 */
	private static final int DEMO_ROW_COUNT = 10;

	/**
	 * Builds the three-part layout and reacts to the check box, the year list and every bottom
	 * button. Item events arrive through itemStateChanged and button clicks through
	 * actionPerformed.
	 */
	static class Pane extends TPane implements ItemListener {

		private static final long serialVersionUID = 1L;

		/**
		 * Last year picked in the list; volatile because the item listeners write it and the PDF
		 * export reads it when building the form and its generator.
		 */
		volatile int taxYear;

		/**
		 * Filled from the static taxYearItems, which the outer class's static block has populated
		 * before any Pane exists, since reading that field first initializes the class.
		 */
		JComboBox taxYearCb = new JComboBox(taxYearItems);

		JTextField fldFile = new JTextField();

		JButton btnChooseFile = new JButton("Choose File ...");
	    
		JCheckBox chkBoxCombine = new JCheckBox("Combine Records");
		
		JButton btnCovered = new JButton("Basis Reported To IRS?");
		
	    JButton btnExportToTXF = new JButton("Export To TXF");
	    
	    JButton btnExportToCSV = new JButton("Export To CSV");
	    
	    JButton btnExportToPDF = new JButton("Export To PDF (F8949)");
	    
	    JButton btnNext = new JButton("Next");

		JLabel numLabel = new JLabel("Number of Records: 0");

		private ScheduleDTableView tableView;

		private ScheduleDTableModel tableModel;
		
		private boolean btnNextVisible = true;
		
		/**
		 * Rows as loaded from the file. process refills it, and the covered choice, the PDF export
		 * and unchecking Combine Records read it.
		 */
		private final List<ScheduleDTableRow> originalRowList
			= new ArrayList<ScheduleDTableRow>(500);

		/**
		 * Rows left after combineRecords merges the loaded records; shown when Combine Records is
		 * checked.
		 */
		private final List<ScheduleDTableRow> combinedRowList
			= new ArrayList<ScheduleDTableRow>(500);
		
		public Pane(String pName, TFrame pFrame) {
			this(pName, pFrame, false);
		}

		/**
		 * When displayNextButton is false the Next button is never added to the panel, though it
		 * still gets this pane as its action listener.
		 */
		public Pane(String pName, TFrame pFrame, boolean displayNextButton) {

			super(pName, pFrame);

			// The model and view must exist before the three get*Component calls, which fetch the
			// view's scroll pane and wire controls to it.
			tableModel = new ScheduleDTableModel();
			tableModel.setRowHighlighter(new ScheduleDTableRowHighlighter());
			tableView = new ScheduleDTableView(tableModel);
			tableView.customizeLog(TXFViewer.class.getSimpleName());
			btnNextVisible = displayNextButton;

			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

			add(getBottomComponent(), BorderLayout.SOUTH);
			add(getCenterComponent(), BorderLayout.CENTER);
			add(getTopComponent(), BorderLayout.NORTH);
			
			taxYearCb.setMaximumRowCount(taxYearItems.length);
			
			// reinit runs last because it reads the combo box selection that getTopComponent has
			// just set.
			reinit();
		}

		private JComponent getTopComponent() {

			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

			taxYearCb.setEditable(false);
			// Index 3 is the year before the current one: the items run downward from the current
			// year plus two, so with current year Y index 0 is Y+2 and index 3 is Y-1.
			taxYearCb.setSelectedIndex(3);
			taxYearCb.addItemListener(this);
			// A second listener on the same box. Like itemStateChanged, it stores the newly
			// selected year and acts only on SELECTED events, so the paired DESELECTED event of a
			// change is ignored.
			taxYearCb.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent event) {
					if (event.getSource() == taxYearCb) {
						if (event.getStateChange() == ItemEvent.SELECTED) {
							taxYear = (Integer)event.getItem();
						}
					}
				}
			});

			fldFile.setEditable(false);
			btnChooseFile.setMargin(new Insets(0, 3, 0, 3));

			btnChooseFile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The chosen file goes straight to process, which checks its extension and
					// loads it.
					JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.TXF, FileFormat.TXF);
					int returnVal = chooser.showOpenDialog(getFrame());
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = chooser.getSelectedFile();
						fldFile.setText(file.getPath());
						process(file);
					}
				}
			});

			p.add(new JLabel("Tax Year:"));
			p.add(Box.createHorizontalStrut(10));
			p.add(taxYearCb);
			p.add(Box.createHorizontalStrut(10));
			p.add(new JLabel("TXF File:"));
			p.add(Box.createHorizontalStrut(10));
			p.add(fldFile);
			p.add(Box.createHorizontalStrut(10));
			p.add(btnChooseFile);

			return p;
		}

		private JComponent getCenterComponent() {

			JScrollPane scroll = tableView.getScrollPane();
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

			btnCovered.addActionListener(this);
			btnExportToPDF.addActionListener(this);
			btnExportToTXF.addActionListener(this);
			btnExportToCSV.addActionListener(this);
			btnNext.addActionListener(this);
			chkBoxCombine.addItemListener(this);
			
			p.add(numLabel);
			p.add(Box.createHorizontalGlue());
			p.add(Box.createHorizontalStrut(20));
			p.add(chkBoxCombine);
			p.add(Box.createHorizontalStrut(20));
			p.add(btnCovered);
			p.add(Box.createHorizontalStrut(10));
			p.add(btnExportToTXF);
			p.add(Box.createHorizontalStrut(10));
			p.add(btnExportToCSV);
			p.add(Box.createHorizontalStrut(10));
			p.add(btnExportToPDF);
			if (btnNextVisible) {
				p.add(Box.createHorizontalStrut(20));
				p.add(btnNext);
			}

			return p;
		}

		/**
		 * Loads a TXF file into the table and rebuilds both row lists. Names are matched
		 * case-insensitively, so report.TXF is accepted, while report.csv gets a prompt and leaves
		 * the table untouched. Any exception in loading or combining empties both lists and the
		 * table before the message is shown, so a failed load leaves no rows from an earlier file
		 * in place.
		 */
		final void process(File file) {

			try {
	
				if (!file.getName().toLowerCase().endsWith(".txf")) {
					JOptionPane.showMessageDialog(getFrame(), "Please choose a TXF file (*.txf).");
					return;
				}

				List<ScheduleDTableRow> rowList = null;
				
				if (isDemo()) {
				
					rowList = tableView.reinit(file, DEMO_ROW_COUNT);
					
				} else {

					rowList = tableView.reinit(file);
				}

				// The count comes from the model the view was just reloaded into, not from the
				// returned list.
				numLabel.setText(new StringBuilder("Number of Records: ").append(tableModel.getRowCount()).toString());
	
				originalRowList.clear();
				originalRowList.addAll(rowList);
				
				// Must follow the load, since combineRecords reads the records now held by the
				// table model. The combined list is rebuilt on every load even when the box is
				// unchecked, so toggling it later needs no reload.
				combineRecords();

				// A load while Combine Records is checked replaces the table with the combined
				// rows straight away.
				if (chkBoxCombine.isSelected()) {
					
					tableView.reinit(combinedRowList);
					
					numLabel.setText(new StringBuilder("Number of Records: ").append(combinedRowList.size()).toString());
				}
				
			} catch (Exception e) {
				
				originalRowList.clear();
				combinedRowList.clear();
				numLabel.setText("Number of Records: 0");
				tableView.reinit(originalRowList);
				
				JOptionPane.showMessageDialog(getPaneFrame().getFrame(),
					e.getMessage(), "Parsing Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		/**
		 * Reads the app.combine.records.window property as a day count passed to each merge. A
		 * missing property gives 0, a value such as "5" gives 5, and an unparsable value prints a
		 * stack trace and also gives 0.
		 */
		private int getCombineWindowDays() {

			try {

				String value = getPaneFrame().getConfiguration().getApplicationProperties()
					.getProperty("app.combine.records.window");
				
				return (value == null ? 0 : Integer.parseInt(value));
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Sorts the model's records with RowRecordComparator, then walks them in runs: each run
		 * starts at record i and absorbs the following records until merge refuses one, which
		 * starts the next run. For example, with sorted records A, B, C where A accepts B but not
		 * C, A (now holding B) is emitted, and C starts a run that ends at the list's end; the
		 * result has two rows. An empty list yields no rows.
		 */
		private void combineRecords() {
			
			combinedRowList.clear();
			List<ScheduleDTableModel.RowRecord> rowRecords = tableModel.getRowRecords();
			Collections.sort(rowRecords, new ScheduleDTableModel.RowRecordComparator());

			ScheduleDTableModel.RowRecord combiner = null;
			List<ScheduleDTableModel.RowRecord> combined = new ArrayList<ScheduleDTableModel.RowRecord>(rowRecords.size());
			int windowDays = getCombineWindowDays();

			// merge each run of sorted records into a single record
			for (int i = 0, j, cnt = rowRecords.size(); i < cnt; i = j) {
				
				combiner = rowRecords.get(i);
				
				// On refusal j is left at the refused record, so the outer loop resumes there. If
				// every remaining record merges, j reaches cnt and the outer loop ends with
				// combiner still set.
				for (j = i + 1; j < cnt; j++) {
					
					if (!combiner.merge(rowRecords.get(j), windowDays, windowDays)) {
						combined.add(combiner);
						combiner = null;
						break;
					}
				}
			}

			// Emits the final run, which the inner loop never adds because it only adds on a
			// refusal.
			if (combiner != null) combined.add(combiner);

			for (ScheduleDTableModel.RowRecord r : combined) {
				combinedRowList.add(r.getTableRow());
			}
		}

		/**
		 * The year is reread from the box so taxYear matches the visible selection. PDF export is
		 * allowed only for years at or after Form8949.START_TAX_YEAR.
		 */
		public void reinit() {
			fldFile.setText("");
			numLabel.setText("Number of Records: 0");
			tableView.reinit(new ArrayList(0));
			chkBoxCombine.setSelected(false);
			taxYear = (Integer)taxYearCb.getSelectedItem();

			btnExportToPDF.setEnabled(taxYear >= Form8949.START_TAX_YEAR);
		}

		@Override
		public void itemStateChanged(ItemEvent event) {
			
			// Toggling Combine Records only swaps which stored list the table shows; neither list
			// is rebuilt here.
			if (event.getSource() == chkBoxCombine) {
				
				if (event.getStateChange() == ItemEvent.SELECTED) {

					tableView.reinit(combinedRowList);

					numLabel.setText(new StringBuilder("Number of Records: ")
						.append(combinedRowList.size()).toString());
					
				} else {

					tableView.reinit(originalRowList);

					numLabel.setText(new StringBuilder("Number of Records: ")
						.append(originalRowList.size()).toString());
				}
				
			} else if (event.getSource() == taxYearCb) {
				
				if (event.getStateChange() == ItemEvent.SELECTED) {
					
					taxYear = (Integer)event.getItem();
					// The parent is invalidated only when the PDF button's enabled state actually
					// flips, for example when moving from a year at or after START_TAX_YEAR to one
					// before it.
					boolean b = btnExportToPDF.isEnabled();
					btnExportToPDF.setEnabled(taxYear >= Form8949.START_TAX_YEAR);
					if (b != btnExportToPDF.isEnabled()) {
						btnExportToPDF.getParent().invalidate();
					}
					System.out.println(taxYear);
				}
			}
		}

		/**
		 * Every button first requires a non-empty table, so with no rows loaded, Next, the covered
		 * choice and all exports stop at this warning.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			
			if (tableModel.getRowCount() == 0) {

				JOptionPane.showMessageDialog(getFrame(),
					"Records not found!", "Warning", JOptionPane.WARNING_MESSAGE);
				
				return;
			}
			
			if (event.getSource() == btnNext) {
				next(true);

			} else if (event.getSource() == btnCovered) {
				
	            // Option 0 maps to no Covered value, so choosing it, like cancelling the dialog,
	            // returns with the rows unchanged.
	            Object[] options = {
	            	"Covered, Noncovered and Other (OK)",
	            	"Box (A): Basis reported to the IRS",
	            	"Box (B): Basis not reported to the IRS",
	            	"Box (C): You cannot check box (A) or (B)"};

	            String opt = (String)JOptionPane.showInputDialog(getFrame(),
	            		"Customize how basis is reported to the IRS:",
	            		"Customize Form 8949 Boxes (A) (B) (C)",
	            		JOptionPane.PLAIN_MESSAGE,
	            		null,
	            		options, options[0]);
	            
	            if (opt == null) {
	            	
	            	return;
	            }
	            
	            Covered covered = null;
	            
	            if (opt.equals(options[1])) {
	            	
	            	covered = Covered.COVERED;
	            	
	            } else if (opt.equals(options[2])) {
	            	
	            	covered = Covered.NONCOVERED;
	            
	            } else if (opt.equals(options[3])) {
	            	
	            	covered = Covered.OTHER;
	            }
	            
	            if (covered == null) {
	            	
	            	return;
	            }
	            
	            // The same value is written into both lists so the choice survives toggling
	            // Combine Records. The view is then reloaded from whichever list is showing.
	            final String aValue = covered.toString();
	            
	            for (ScheduleDTableRow row : originalRowList) {

	            	row.setColumnValue(ScheduleDTableModel.colCovered, aValue);
	            }
	            
	            for (ScheduleDTableRow row : combinedRowList) {

	            	row.setColumnValue(ScheduleDTableModel.colCovered, aValue);
	            }
				
				if (chkBoxCombine.isSelected()) {

					tableView.reinit(combinedRowList);
					
				} else {

					tableView.reinit(originalRowList);
				}

			} else if (event.getSource() == btnExportToTXF) {

				JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.TXF, FileFormat.TXF);
				int returnVal = chooser.showSaveDialog(getFrame());
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {

					File file = chooser.getSelectedFile();
		            
					if (file == null || file.isDirectory()) {
						JOptionPane.showMessageDialog(getFrame(), "Please choose a Tax Exchange Format file (*.txf).");
						return;
					}

					// changeSuffix gives the file the TXF suffix before writing; after a
					// successful write, fldFile shows the written path.
					file = FileUtility.changeSuffix(file, FileFormat.TXF);

					try {
						tableView.exportToTXF(file);
						fldFile.setText(file.getPath());
						
					} catch (IOException e) {
						log.error(e.getMessage());
						JOptionPane.showMessageDialog(getFrame(),
							new StringBuilder("Failed to export to ").append(file.getName()).toString());
						
						return;
					}
				}
				
			} else if (event.getSource() == btnExportToCSV) {

				JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.CSV, FileFormat.CSV);
				int returnVal = chooser.showSaveDialog(getFrame());
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {

					File file = chooser.getSelectedFile();
					
					if (file == null || file.isDirectory()) {
						JOptionPane.showMessageDialog(getFrame(), "Please choose a Comma Delimited file (*.csv).");
						return;
					}

					file = FileUtility.changeSuffix(file, FileFormat.CSV);

					try {
						tableView.exportToSpreadsheet(file);
						
					} catch (IOException e) {
						log.error(e.getMessage());
						JOptionPane.showMessageDialog(getFrame(),
							new StringBuilder("Failed to export to ").append(file.getName()).toString());
						return;
					}
				}

			} else if (event.getSource() == btnExportToPDF) {

				// The PDF uses the same list the table is showing, picked by the check box.
				List<ScheduleDTableRow> rowList
					= (chkBoxCombine.isSelected() ? combinedRowList : originalRowList);

				JFileChooser chooser = getPaneFrame().getFileChooser(FileFormat.PDF, FileFormat.PDF);
				int returnVal = chooser.showSaveDialog(getFrame());
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {

					File file = chooser.getSelectedFile();
		            
					if (file == null || file.isDirectory()) {
						JOptionPane.showMessageDialog(getFrame(), "Please choose a PDF file (*.pdf).");
						return;
					}

					file = FileUtility.changeSuffix(file, FileFormat.PDF);

					try {

						// Every row must convert to a GainLoss. The first failure is rethrown to
						// the outer catch, so no PDF is written and the failure message is shown.
						List<GainLoss> glList = new ArrayList<GainLoss>(rowList.size());

						for (ScheduleDTableRow row : rowList) {

							try {
								
								glList.add(row.toGainLoss());
							
							// a row that cannot be converted fails the export
							} catch (Exception e) {
								throw e;
							}
						}

						// The form year is the selected taxYear. Rows are split into short-term
						// and long-term lists, each list becomes its own report, and both reports
						// go into one PDF.
						GainLossTaxForm taxForm = new Form8949(taxYear);
						GainLossTaxFormPDF pdfGen = new Form8949PDF(taxYear);
						
						GainLossReport shortTermReport = taxForm.createGainLossReport(GainLossUtility.getShortTermList(glList));
						GainLossReport longTermReport = taxForm.createGainLossReport(GainLossUtility.getLongTermList(glList));

						pdfGen.exportToPDF(shortTermReport, longTermReport, file.getPath());
						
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
	 * Twelve years, from the current year plus two down to the current year minus nine: with
	 * current year Y, i=-2 stores Y+2 at index 0 and i=9 stores Y-9 at index 11.
	 */
	static private Integer[] taxYearItems = new Integer[12];

	static {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);

		for (int i = -2; i < 10; i++) {
			taxYearItems[i + 2] = year - i;
		}
	}
	
	/**
	 * TXFViewer Constructor
	 *
	 * @param widgetName     String - name of widget
	 * @param widgetFrame    TFrame - the widget's top level frame
	 */
	public TXFViewer(String widgetName, TFrame widgetFrame) {
		super(widgetName, widgetFrame);
	}

	/**
	 * Subclasses override this method and return a TPane that 
	 * represents their action pane.
	 *  
	 *@return TPane
	 */
	@Override
	protected TPane createActionPane() {
		// Builds the pane through the two-argument Pane constructor, which passes false, so this
		// widget's pane has no Next button.
		return new Pane(getWidgetName(), getWidgetFrame());
	}
}
