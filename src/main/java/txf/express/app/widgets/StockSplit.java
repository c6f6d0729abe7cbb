/*
 * Provides a Swing widget that rewrites a portfolio's trades of one symbol for a stock split. Pane
 * stacks two linked panes. In SplitPane the user picks a symbol and a date range, which flags
 * copies of the portfolio trades as SELECTED, and then enters a ratio that Splitter applies to
 * each selected copy. UpdatePane reads SplitPane's lists through its back-pane link, shows the
 * split trades, and on confirmation swaps the selected trades in the current portfolio for the
 * split ones. All selection state lives in SplitPane's three trade lists, which UpdatePane reads
 * only after split() has filled listSplit.
 */
package txf.express.app.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;

import txf.Trade;
import txf.TradeFlag;
import txf.express.core.Portfolio;
import txf.express.core.TradeProcessor;
import txf.express.core.TradeSelector;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.table.TradeTableModel;
import txf.express.table.TradeTableView;
import txf.express.util.DateUtility;
import txf.express.util.ResourceFinder;
import txf.util.Log;
import txf.util.Precision;

/**
 * {@link TWidget} used to split stock trades.
 */
public class StockSplit extends TWidget {
   
   /**
    * Shared by all nested panes, so every log line from this widget carries the StockSplit class
    * name.
    */
   private static final Log log = Log.createLog(StockSplit.class);
   
   /**
    * Constructor.
    * 
    * @param widgetFrame widget frame
    */
   public StockSplit(TFrame widgetFrame) {
      super("Stock Splitter", widgetFrame);
   }
   
   
   /**
    * Constructor.
    * 
    * @param widgetName panel name
    * @param widgetFrame panel frame
    */
   public StockSplit(String widgetName, TFrame widgetFrame) {
      super(widgetName, widgetFrame);
   }
   

   @Override
   public ImageIcon getLaunchImageIcon() {
      return ResourceFinder.stockSplitImageIcon;
   }
   
   
   @Override
   protected TPane createActionPane() {
      // Built lazily and kept in actionPane, so repeated calls return the same Pane and its
      // selection state instead of rebuilding the panes.
      if(actionPane == null) {
         actionPane = new Pane(getWidgetName(), getWidgetFrame());
      }
      return actionPane;
   }
   
   
   /**
    * Scales a trade's quantity by the split ratio and its price inversely.
    */
   public static class Splitter implements TradeProcessor {
      
      /**
       * Multiplier applied to quantity, and divisor applied to price, computed once as
       * split1/split2; for 3:2 it is 1.5.
       */
      protected double ratio;
      
      public Splitter(int split1, int split2) {
         // These asserts run only when assertions are enabled; SplitPane.split() performs the same
         // checks itself (both at least 1, not equal) before constructing a Splitter.
         assert(split1 != 0);
         assert(split2 != 0);
         assert(split1 != split2);
         
         // The casts force floating-point division; integer division would turn 1:2 into 0 instead
         // of 0.5.
         ratio = (double)split1 / (double)split2;
      }
      
      public double getRatio() {
         return ratio;
      }

      @Override
      public Trade process(Trade t) {
         // Works on a clone so the caller's trade keeps its original qty and price; SplitPane
         // relies on this to keep listSelected unchanged while filling listSplit.
         Trade result = (Trade)t.clone();
         
         // Quantity grows and price shrinks by the same factor, so qty*price is kept up to
         // rounding; for 2:1 a trade of 100 at 50.00 becomes 200 at 25.00, and for 1:3 it becomes
         // 33.33... before Precision rounding.
         result.qty   = Precision.roundQty(result.qty*ratio);
         result.price = Precision.roundPrice(result.price/ratio);
         
         return result;
      }
   }
   
   
   /**
    * Reunite {@link SplitPane} and {@link UpdatePane} together.
    */
   public static class Pane extends TPane {
      private static final long serialVersionUID = 1L;
      
      /**
       * Both child panes are built before the constructor body runs, from the same name and frame
       * that super() has just set.
       */
      private SplitPane  splitPane   = new SplitPane(this.getPaneName() + " - Split", this.getPaneFrame());
      private UpdatePane updatePane  = new UpdatePane(this.getPaneName() + " - Update Portfolio", this.getPaneFrame());
      
      public Pane(String pName, TFrame pFrame) {
         super(pName, pFrame);
         
         // Links the panes in both directions; UpdatePane casts its back pane to SplitPane to read
         // the split lists, so the back pane must stay a SplitPane.
         splitPane.setNextPane(updatePane);
         updatePane.setBackPane(splitPane);
         
         setLayout(new BorderLayout());
         setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
         
         add(splitPane, BorderLayout.CENTER);
         
         // Loads the portfolio trades and symbol list right away so the first display already has
         // a symbol to choose.
         splitPane.reinit();
      }
      
      @Override
      public void reinit() {
         // Removes whichever pane is showing, possibly the update pane, and returns to a fresh
         // split pane. The trade list is reloaded from the portfolio, so a portfolio changed by an
         // earlier update is shown as it is now.
         removeAll();
         add(splitPane, BorderLayout.CENTER);
         splitPane.reinit();
      }
   }
   
   
   /**
    * Selects the trades of a symbol within a time period and computes their split.
    */
   public static class SplitPane extends TPane implements TradeSelector {
      private static final long serialVersionUID = 1L;
      
      /**
       * Sorted distinct symbols of listSource. It is refilled only when getListSource() builds a
       * new list, so it is valid only after that call.
       */
      private String[]      symbolArray  = new String[0];
      private JComboBox     cbSymbols    = new JComboBox(); 
      private JTextField    frField      = new JTextField();
      private JTextField    toField      = new JTextField();
      private JTextField    splitField1  = new JTextField("1");
      private JTextField    splitField2  = new JTextField("1");
      
      /**
       * Split copies produced by the last successful split(); UpdatePane displays this list and
       * adds it to the portfolio.
       */
      private List<Trade>   listSplit;
      /**
       * Copies of every trade in the current portfolio, with SELECTED flags that this pane sets
       * and clears freely without touching the portfolio's own trades.
       */
      private List<Trade>   listSource;
      /**
       * Trades of listSource that currently carry SELECTED. The same list object is cleared and
       * refilled in place, so UpdatePane always reads the latest selection.
       */
      private List<Trade>   listSelected;
      
      private TradeTableView  tradeTableView;
      private TradeTableModel tradeTableModel;
      
      private JButton       btnSplit = new JButton("Split");
      
      private ImageIcon     icon     = ResourceFinder.searchImageIcon;
      /**
       * A clickable label when the search icon resource is present, otherwise a plain button. Both
       * run the date-range search through the mouse listener added in the constructor.
       */
      JComponent            search   = (icon == null ? new JButton("Search") : new JLabel(icon));
      
      public SplitPane(String pName, TFrame pFrame) {
         super(pName, pFrame);
         
         tradeTableModel = new TradeTableModel();
         
         tradeTableView = new TradeTableView();
         tradeTableView.setModel(tradeTableModel);
         tradeTableView.customizeLog(StockSplit.class.getSimpleName());
         
         setLayout(new BorderLayout());
         setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         
         add(getTopComponent(), BorderLayout.NORTH);
         add(getCenterComponent(), BorderLayout.CENTER);
         add(getBottomComponent(), BorderLayout.SOUTH);
         
         frField.setToolTipText("Enter a date (MM/dd/yyyy) and press key Enter");
         toField.setToolTipText("Enter a date (MM/dd/yyyy) and press key Enter");
         
         // Enter in either date field reruns the range search with both fields, so the user can
         // edit one end and apply it at once.
         frField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
               if(event.getKeyCode() == KeyEvent.VK_ENTER) {
                  selectByTimePeriod();
               }
            }
         });
         
         toField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
               if(event.getKeyCode() == KeyEvent.VK_ENTER) {
                  selectByTimePeriod();
               }
            }
         });
         
         splitField1.setToolTipText("Enter a number and press key Enter");
         splitField2.setToolTipText("Enter a number and press key Enter");
         
         // Enter in a ratio field validates and computes the split but ignores the result, so the
         // pane does not advance. Only the Split button moves on to the update pane.
         splitField1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
               if(event.getKeyCode() == KeyEvent.VK_ENTER) {
                  split();
               }
            }
         });
         
         splitField2.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
               if(event.getKeyCode() == KeyEvent.VK_ENTER) {
                  split();
               }
            }
         });
         
         search.addMouseListener(new MouseAdapter() {
            // Hover feedback is drawn only for the label form. Both borders have 1-pixel insets,
            // so switching between them does not shift the layout.
            private MatteBorder border1 = new MatteBorder(new Insets(1, 1, 1, 1), Color.YELLOW);
            private EmptyBorder border2 = new EmptyBorder(new Insets(1, 1, 1, 1));
            
            public void mouseClicked(MouseEvent event) {
               selectByTimePeriod();
            }
            public void mouseEntered(MouseEvent event) {
               if(search instanceof JLabel) {
                  search.setBorder(border1);
               }
            }
            public void mouseExited(MouseEvent event) {
               if(search instanceof JLabel) {
                  search.setBorder(border2);
               }
            }
         });
      }
      
      private JComponent getTopComponent() {
         JPanel p = new JPanel();
         p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
         p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         
         Dimension d = new Dimension(200, 25);
         cbSymbols.setMaximumSize(d);
         cbSymbols.setPreferredSize(d);
         // Selection changes in the combo box reach actionPerformed, which calls selectSymbol to
         // flag that symbol's trades and fill the date fields.
         cbSymbols.addActionListener(this);
         
         if(search instanceof JLabel) {
            // Fixed at 25x25 so the icon label does not stretch inside the horizontal BoxLayout.
            d = new Dimension(25, 25);
            search.setMaximumSize(d);
            search.setMinimumSize(d);
            search.setOpaque(false);
            search.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
         }
         
         p.add(cbSymbols);
         p.add(Box.createHorizontalStrut(50));
         p.add(new JLabel("From:"));
         p.add(Box.createHorizontalStrut(10));
         p.add(frField);
         p.add(Box.createHorizontalStrut(20));
         p.add(new JLabel("To:"));
         p.add(Box.createHorizontalStrut(10));
         p.add(toField);
         p.add(Box.createHorizontalStrut(20));
         p.add(search);
         
         return p;
      }
      
      private JComponent getCenterComponent() {
         JScrollPane scroll = tradeTableView.getScrollPane();
         scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
         
         JPanel p = new JPanel();
         p.setLayout(new BorderLayout());
         p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         p.add(scroll, BorderLayout.CENTER);
         return p;
      }
      
      private JComponent getBottomComponent() {
         JPanel p = new JPanel();
         p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
         p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         
         Dimension d = new Dimension(50, 25);
         // Max and preferred sizes cap the ratio fields at 50x25, since BoxLayout would otherwise
         // stretch text fields across the free width.
         splitField1.setMaximumSize(d);
         splitField1.setPreferredSize(d);
         splitField2.setMaximumSize(d);
         splitField2.setPreferredSize(d);
         
         p.add(Box.createHorizontalGlue());
         
         p.add(new JLabel("Split Ratio (Example: 2:1, 2 for 1)"));
         p.add(Box.createHorizontalStrut(20));
         p.add(splitField1);
         p.add(new JLabel(" : "));
         p.add(splitField2);
         p.add(Box.createHorizontalStrut(20));
         p.add(btnSplit);
         
         btnSplit.addActionListener(this);
         
         return p;
      }
      
      /**
       * Rebuilds the selection from the flags instead of from the search result, so the SELECTED
       * flag is the single source of truth for which trades are selected.
       */
      private void reinitListSelected() {
         listSelected = getListSelected();
         listSelected.clear();
         for(Trade t : getListSource()) {
            if(t.hasFlag(TradeFlag.SELECTED)) {
               listSelected.add(t);
            }
         }
      }
      
      @Override
      public List<Trade> getListSelected() {
         // Created lazily with a capacity hint of 100; the list instance is then reused for the
         // life of the pane.
         if(listSelected == null) {
            listSelected = new ArrayList<Trade>(100);
         }
         return listSelected;
      }
      
      @Override
      public List<Trade> getListSource() {
         // Built only when null. reinit() clears the field first to force a fresh copy of the
         // current portfolio.
         if(listSource == null) {
            listSource = new ArrayList<Trade>(500); // start with 500 trades or so
            
            HashSet<String> symbols = new HashSet<String>();
            
            // With no current portfolio the source list stays empty and symbolArray becomes an
            // empty array, which reinit() handles by clearing the table.
            Portfolio p = getPaneFrame().getWorkspace().getCurrentPortfolio();
            if(p != null) {
               for(Trade trade : p.getTradeList()) {
                  // Copies are stored and their SELECTED flag cleared, so flag changes in this
                  // pane never reach the portfolio's own trades.
                  Trade copy = Trade.copyOf(trade);                  
                  copy.clearFlag(TradeFlag.SELECTED);
                  
                  listSource.add(copy);
                  symbols.add(copy.getSymbol());
               }
            }
            
            symbolArray = new String[symbols.size()];
            symbols.toArray(symbolArray);
            // Sorted so the combo box lists symbols alphabetically; the HashSet has already
            // removed duplicate symbols.
            Arrays.sort(symbolArray);
         }
         return listSource;
      }
      
      public List<Trade> getListSplit() {
         if(listSplit == null) {
            listSplit = new ArrayList<Trade>();
         }
         return listSplit;
      }
      
      private void reinit(List<Trade> displayList) {
         tradeTableView.reinit(displayList);
      }
      
      public void reinit() {
         log.info("reinit ...");
         
         listSource = null;
         // Rebuilding listSource also refreshes symbolArray, which the loop below needs, so it
         // must come before repopulating the combo box.
         listSource = getListSource();
         cbSymbols.removeAllItems();
         // When items are added, the combo box's selection change reaches actionPerformed and
         // selectSymbol, which fills the table for the first symbol.
         for(String sym : symbolArray) {
            cbSymbols.addItem(sym);
         }
         // With no symbols nothing is selected and selectSymbol never runs, so the table is
         // cleared here so that no trades from an earlier load remain visible.
         if(symbolArray.length == 0) {
            reinit(new ArrayList<Trade>());
         }
      }
      
      public void actionPerformed(ActionEvent event) {
         if(event.getSource() == cbSymbols) {
            selectSymbol((String)cbSymbols.getSelectedItem());
         }
         else if(event.getSource() == btnSplit) {
            // Moves to the next pane only when split() returns true, that is, after listSplit has
            // been refilled for the current selection.
            if(split()) {
               next(true);
            }
         }
      }
      
      /**
       * Checks run in this order: a symbol is chosen, each ratio field parses to an integer of at
       * least 1, the two numbers differ, and at least one trade is selected. The first failure
       * warns the user and returns false, leaving listSplit as it was.
       */
      final boolean split() {
         String symbol = (String)cbSymbols.getSelectedItem();
         if(symbol == null) {
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), "No symbol is selected.", 
                  "Invalid Symbol", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         
         int split1 = 1;
         int split2 = 1;
         
         try {
            // Integer.parseInt throws NumberFormatException for empty or non-numeric text; the
            // catch below handles it. Zero and negative values parse but are rejected by the check
            // after it.
            split1 = Integer.parseInt(splitField1.getText());
            if(split1 < 1) {
               Toolkit.getDefaultToolkit().beep();
               
               // Moves focus to the bad field and selects its text so the user can type a new
               // value straight away after closing the dialog.
               splitField1.requestFocusInWindow();
               splitField1.selectAll();
               
               JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                     "Number " + "\"" + splitField1.getText() + "\" is invalid. A positive number is required.", 
                     "Invalid Number", JOptionPane.WARNING_MESSAGE);
               return false;
            }
         } 
         catch(Exception e) {
            log.error("Failed to parse number \"%s\"%n", splitField1.getText());
            Toolkit.getDefaultToolkit().beep();
            
            splitField1.requestFocusInWindow();
            splitField1.selectAll();
            
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "Number " + "\"" + splitField1.getText() + "\" is invalid.", 
                  "Invalid Number", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         
         try {
            split2 = Integer.parseInt(splitField2.getText());
            if(split2 < 1) {
               Toolkit.getDefaultToolkit().beep();
               
               splitField2.requestFocusInWindow();
               splitField2.selectAll();
               
               JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                     "Number " + "\"" + splitField2.getText() + "\" is invalid. A positive number is required.", 
                     "Invalid Number", JOptionPane.WARNING_MESSAGE);
               return false;
            }
         } 
         catch(Exception e) {
            log.error("Failed to parse number \"%s\"%n", splitField2.getText());
            Toolkit.getDefaultToolkit().beep();
            
            splitField2.requestFocusInWindow();
            splitField2.selectAll();
            
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "Number " + "\"" + splitField2.getText() + "\" is invalid.", 
                  "Invalid Number", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         
         // An equal pair such as 1:1 gives a ratio of 1, which would change nothing. This is also
         // the state selectSymbol leaves the fields in, so the user must enter a real ratio.
         if(split1 == split2) {
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "Split Ratio " + split1 + ":" + split2 + " is invalid. Please choose different numbers.", 
                  "Invalid Split Ratio", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         
         // A symbol can be chosen while no trades are selected, for example after a search whose
         // range holds none of its trades.
         if(getListSelected().size() == 0) {
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "No stock trades are selected from " + frField.getText() + " to " + toField.getText() + ".", 
                  "Invalid Split Ratio", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         
         Splitter s = new Splitter(split1, split2);
         // Cleared before filling so the result holds only this run's trades; for five selected
         // trades listSplit ends with exactly five split copies.
         getListSplit().clear();
         
         for(Trade t : getListSelected()) {
            getListSplit().add(s.process(t));
         }
         
         log.info("Split %d trades using ratio %d:%d%n", 
               getListSplit().size(), 
               split1, split2);
         
         return true;
      }
      
      /**
       * Parses both dates first, then needs a symbol. Each failure warns and returns before any
       * flag changes, so the previous selection stays.
       */
      final void selectByTimePeriod() {
         Date frDate;
         try {
            frDate = DateUtility.parseDate(frField.getText());
         }
         catch(Exception e) {
            log.error("Failed to parse date text \"%s\"%n", frField.getText());
            Toolkit.getDefaultToolkit().beep();
            
            frField.requestFocusInWindow();
            frField.selectAll();
            
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "Date " + "\"" + frField.getText() + "\" is invalid.", 
                  "Invalid Date", JOptionPane.WARNING_MESSAGE);
            return;
         }
         
         Date toDate;
         try {
            toDate = DateUtility.parseDate(toField.getText());
         }
         catch(Exception e) {
            log.error("Failed to parse date text \"%s\"%n", toField.getText());
            Toolkit.getDefaultToolkit().beep();
            
            toField.requestFocusInWindow();
            toField.selectAll();
            
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "Date " + "\"" + toField.getText() + "\" is invalid.", 
                  "Invalid Date", JOptionPane.WARNING_MESSAGE);
            return;
         }
         
         String symbol = (String)cbSymbols.getSelectedItem();
         if(symbol == null) {
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), "No symbol is selected.", 
                  "Invalid Symbol", JOptionPane.WARNING_MESSAGE);
            return;
         }
         
         // A reversed range clears every selection first, so the table empties before the warning
         // below appears.
         if(frDate.after(toDate)) { // from date is actually after to date
            // Reset all selections and cancel search
            for(Trade t : getListSource()) {
               t.clearFlag(TradeFlag.SELECTED);
            }
         }
         else {
            for(Trade t : getListSource()) {
               // Keeps trades whose date is neither before the from date nor after the to date, so
               // both ends are inclusive. A trade dated exactly on toDate stays, and a trade one
               // millisecond later does not.
               if((frDate.after(t.getDate()) || toDate.before(t.getDate()))) {
                  t.clearFlag(TradeFlag.SELECTED);
               }
               else {
                  // Trades of other symbols inside the range are also cleared, so the selection
                  // never mixes symbols.
                  if(symbol.equals(t.getSymbol())) {
                     t.setFlag(TradeFlag.SELECTED);
                  }
                  else {
                     t.clearFlag(TradeFlag.SELECTED);
                  }
               }
            }
         }
         
         // The flags are refreshed into listSelected before the table is given that list, so the
         // display matches the new flags.
         reinitListSelected();
         reinit(listSelected);
         
         // The warning for a reversed range is shown only after the table has been emptied, and
         // the success log is skipped.
         if(frDate.after(toDate)) { // from date is actually after to date 
            JOptionPane.showMessageDialog(getPaneFrame().getFrame(), 
                  "Date From " + "\"" + frField.getText() + "\" is after Date To \"" + toField.getText() + "\".", 
                  "Invalid Date", JOptionPane.WARNING_MESSAGE);
            return;
         }
         
         log.info("%d trades selected from %s to %s%n", listSelected.size(), frField.getText(), toField.getText());
      }
      
      /**
       * A null symbol, as when the combo box becomes empty, is ignored and leaves all flags
       * unchanged.
       */
      private void selectSymbol(String symbol) {
         if(symbol == null) {
            return;
         }
         
         Date minTradeDate = null;
         Date maxTradeDate = null;
         
         // A single pass flags the symbol's trades and tracks their earliest and latest dates. For
         // trades dated 03/02, 01/15 and 02/10, min ends at 01/15 and max at 03/02.
         for(Trade t : getListSource()) {
            if(symbol.equals(t.getSymbol())) {
               t.setFlag(TradeFlag.SELECTED);
               
               // set from date and to date for the selected symbol
               Date d = t.getDate();
               // The first matching trade seeds both bounds, so later comparisons never see a null
               // date bound.
               if(minTradeDate == null) {
                  minTradeDate = d;
                  maxTradeDate = d;
               }
               else {
                  if(minTradeDate.after(d)) { minTradeDate = d; }
                  if(maxTradeDate.before(d)) { maxTradeDate = d; }
               }
            }
            else {
               t.clearFlag(TradeFlag.SELECTED);
            }
         }
         
         reinitListSelected();
         reinit(listSelected);
         
         if(listSelected.size() > 0) {
            // Filling the date fields with the symbol's full date span means a later search
            // without edits selects the same trades.
            frField.setText(DateUtility.getDateText(minTradeDate));
            toField.setText(DateUtility.getDateText(maxTradeDate));
         }
         else {
            // With no trades for the symbol, both fields show today's date so they still hold
            // parseable text.
            Date d = new Date();
            frField.setText(DateUtility.getDateText(d));
            toField.setText(DateUtility.getDateText(d));
         }
         
         // Resets the ratio to 1:1, which split() rejects, so a ratio entered for an earlier
         // symbol is not reused by accident.
         splitField1.setText("1");
         splitField2.setText("1");
         
         log.info("Symbol \"%s\" selected%n", symbol);
      }
   }
   
   
   /**
    * Update a portfolio with the split result computed in {@link SplitPane}.
    */
   public static class UpdatePane extends TPane {
      private static final long serialVersionUID = 1L;
      
      private JButton         btnBack            = new JButton("Back");
      private JButton         btnUpdatePortfolio = new JButton("Update Portfolio");
      private TradeTableView  tradeTableView;
      /**
       * Built at field initialization, before the constructor runs, and then attached to the view
       * there.
       */
      private TradeTableModel tradeTableModel = new TradeTableModel();
      
      public UpdatePane(String pName, TFrame pFrame) {
         super(pName, pFrame);
         
         tradeTableView = new TradeTableView();
         tradeTableView.setModel(tradeTableModel);
         tradeTableView.customizeLog(StockSplit.class.getSimpleName());
         
         setLayout(new BorderLayout());
         setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         
         add(getCenterComponent(), BorderLayout.CENTER);
         add(getBottomComponent(), BorderLayout.SOUTH);
      }
      
      private JComponent getCenterComponent() {
         JScrollPane scroll = tradeTableView.getScrollPane();
         scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
         
         JPanel p = new JPanel();
         p.setLayout(new BorderLayout());
         p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         p.add(scroll, BorderLayout.CENTER);
         return p;
      }
      
      private JComponent getBottomComponent() {
         JPanel p = new JPanel();
         p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
         p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
         
         p.add(Box.createHorizontalGlue());
         p.add(Box.createHorizontalStrut(20));
         p.add(btnBack);
         p.add(Box.createHorizontalStrut(20));
         p.add(btnUpdatePortfolio);
         
         btnBack.addActionListener(this);
         btnUpdatePortfolio.addActionListener(this);
         
         return p;
      }

      @Override
      public void reinit() {
         // Reads the list filled by the last successful split() through the back pane set in Pane,
         // so this must run after split() and after that link exists.
         List<Trade> listSplit = ((SplitPane)getBackPane()).getListSplit();
         tradeTableView.reinit(listSplit);
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         if(event.getSource() == btnBack) {
            // Returns to the split pane; the selections there are kept, so the user can change the
            // ratio and split again.
            back(false);
         }
         else if(event.getSource() == btnUpdatePortfolio) {
            updatePortfolio();
         }
      }
      
      private void updatePortfolio() {
         Portfolio p = getWorkspace().getCurrentPortfolio();
         
         List<Trade> listSplit    = ((SplitPane)getBackPane()).getListSplit();
         List<Trade> listSelected = ((SplitPane)getBackPane()).getListSelected();
         
         // The initial NO_OPTION value is overwritten at once; any answer other than YES,
         // including closing the dialog, leaves the portfolio unchanged.
         int ret = JOptionPane.NO_OPTION;
         ret = JOptionPane.showConfirmDialog(getPaneFrame().getFrame(), 
               "Portfolio " + "\"" + p.getName() + "\" will be updated with a total of " + listSplit.size() + " split trades.", 
               "Confirm Updates to Portfolio", JOptionPane.YES_NO_OPTION);
         
         if(ret == JOptionPane.YES_OPTION) {
            // Removes the selected trades before adding the split ones. listSelected holds the
            // copies made in getListSource, so which portfolio trades go depends on how
            // Portfolio.removeAll matches trades.
            p.removeAll(listSelected);
            p.addAll(listSplit);
            log.info("Portfolio " + "\"" + p.getName() + "\" updated");
            
            // After a confirmed update the dialog holding this pane is closed; if the user
            // declines, it stays open on the update pane.
            TWidget.disposeContainingDialog(btnUpdatePortfolio);
         }
      }
   }
}
