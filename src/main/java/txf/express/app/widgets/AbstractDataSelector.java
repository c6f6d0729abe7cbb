/*
 * Base for widgets that narrow the current portfolio's trades to one year or to a date range, and
 * show them in a trade table with a count. The pane copies the portfolio's trades once into a
 * source list; reinit drops that copy, builds it again, refills the year combo and date fields,
 * then calls select. Each user action either goes to a subclass button handler or sets the
 * directive and runs the selection again. select recomputes the selected list from the source and
 * refreshes the table and count.
 */
package txf.express.app.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.Trade;
import txf.express.core.Portfolio;
import txf.express.core.TradeSelector;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.table.TradeTableView;
import txf.express.util.DateUtility;
import txf.express.util.ResourceFinder;
import txf.util.DateRange;
import txf.util.Log;

/**
 * {@link TWidget} selecting the current portfolio's trades of a year or of a time period.
 * <p>Subclasses supply the action pane, a subclass of {@link Pane} with their own buttons.</p>
 */
public abstract class AbstractDataSelector extends TWidget {

  private static final Log log = Log.createLog(AbstractDataSelector.class);

  /** How the trades are selected */
  public enum SelectDirective {
    SELECT_BY_YEAR, SELECT_BY_TIME_PERIOD
  }

  public AbstractDataSelector(String widgetName, TFrame widgetFrame) {
    super(widgetName, widgetFrame);
  }

  @Override
  public ImageIcon getLaunchImageIcon() {
    return ResourceFinder.selectorImageIcon;
  }

  /**
   * Shows the current portfolio's trades of the chosen year or time period; the buttons
   * given to the constructor are handed to {@link #actionPerformed(ActionEvent, JButton)}.
   */
  public static abstract class Pane extends TPane implements TradeSelector {
    private static final long serialVersionUID = 1L;

    /**
     * Year text used in year mode; null when the portfolio has no trades. It is kept across reinit
     * while that year still occurs.
     */
    protected String yearSelected;
    /**
     * Range used in time-period mode. It is filled from the trades only while null, and afterwards
     * replaced only by a valid From/To pair.
     */
    protected DateRange timePeriodSelected;
    /**
     * Filled by select; created by getListSelected, then cleared and reused on each pass.
     */
    protected List<Trade> listSelected;
    /**
     * Copy of the current portfolio's trades, null until getListSource fills it; reinit resets it.
     */
    private List<Trade> listSource;

    private SelectDirective currentDirective;

    final JRadioButton rbYear = new JRadioButton("Year");
    final JRadioButton rbTimePeriod = new JRadioButton("Time Period");
    final JComboBox<String> cbYears = new JComboBox<String>();
    final JTextField frField = new JTextField();
    final JLabel lblDash = new JLabel(" - ");
    final JTextField toField = new JTextField();
    final JButton btnSearch = new JButton("Search");
    private final JLabel lblInfo = new JLabel("Number of Trades: 0");
    private final JButton[] buttons;

    private final TradeTableView tradeTableView;

    public Pane(String pName, TFrame pFrame, JButton[] buttons) {
      super(pName, pFrame);
      // Stored before the bottom component is built, since that step iterates these buttons and
      // registers this pane on each.
      this.buttons = buttons;

      tradeTableView = new TradeTableView();
      tradeTableView.customizeLog(pName);

      setLayout(new BorderLayout());
      setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

      add(getTopComponent(), BorderLayout.NORTH);
      add(getCenterComponent(), BorderLayout.CENTER);
      add(getBottomComponent(), BorderLayout.SOUTH);

      // Year mode is the default, and the Year radio button is checked to match.
      setDefaultDirective(SelectDirective.SELECT_BY_YEAR);
    }

    private JComponent getTopComponent() {
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
      p.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

      // A 100 by 25 maximum size keeps BoxLayout from stretching the combo and date fields across
      // the row.
      Dimension d = new Dimension(100, 25);
      cbYears.setMaximumSize(d);
      frField.setMaximumSize(d);
      toField.setMaximumSize(d);
      frField.setToolTipText("Enter a date (MM/dd/yyyy) and press key Enter");
      toField.setToolTipText("Enter a date (MM/dd/yyyy) and press key Enter");

      ButtonGroup group = new ButtonGroup();
      group.add(rbYear);
      group.add(rbTimePeriod);

      p.add(rbYear);
      p.add(cbYears);
      p.add(Box.createHorizontalStrut(30));
      p.add(rbTimePeriod);
      p.add(frField);
      p.add(lblDash);
      p.add(toField);
      p.add(Box.createHorizontalStrut(10));
      p.add(btnSearch);
      p.add(Box.createHorizontalGlue());

      // All top controls report to actionPerformed, which tells them apart by source.
      rbYear.addActionListener(this);
      rbTimePeriod.addActionListener(this);
      cbYears.addActionListener(this);
      frField.addActionListener(this);
      toField.addActionListener(this);
      btnSearch.addActionListener(this);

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

      p.add(lblInfo);
      p.add(Box.createHorizontalGlue());
      // Each subclass button gets a 20 pixel gap before it; the glue above pushes them to the
      // right of the count label.
      for (JButton btn : buttons) {
        p.add(Box.createHorizontalStrut(20));
        p.add(btn);
        btn.addActionListener(this);
      }
      return p;
    }

    /** Handles a click on one of the buttons given to the constructor */
    protected abstract void actionPerformed(ActionEvent event, JButton btnSource);

    public SelectDirective getCurrentDirective() {
      return currentDirective;
    }

    /** Sets the directive in use when the pane opens */
    protected void setDefaultDirective(SelectDirective directive) {
      // Setting the radio button as well lets the button group uncheck the other one.
      currentDirective = directive;
      (directive == SelectDirective.SELECT_BY_YEAR ? rbYear : rbTimePeriod).setSelected(true);
    }

    /** Offers only the given directives */
    protected void setSelectDirectives(SelectDirective... directives) {
      // Changes visibility only; the directive stays as last set. Passing only SELECT_BY_YEAR
      // shows the year combo and hides the date fields, Search and both radio buttons, which
      // appear only when both modes are offered.
      List<SelectDirective> list = Arrays.asList(directives);
      boolean byYear = list.contains(SelectDirective.SELECT_BY_YEAR);
      boolean byTimePeriod = list.contains(SelectDirective.SELECT_BY_TIME_PERIOD);
      for (JComponent c : new JComponent[] { frField, lblDash, toField, btnSearch }) {
        c.setVisible(byTimePeriod);
      }
      cbYears.setVisible(byYear);
      rbYear.setVisible(byYear && byTimePeriod);
      rbTimePeriod.setVisible(byYear && byTimePeriod);
    }

    public TradeTableView getTradeTableView() {
      return tradeTableView;
    }

    @Override
    public List<Trade> getListSelected() {
      // Returns the same instance on each call; 100 is only the starting capacity.
      if (listSelected == null) {
        listSelected = new ArrayList<Trade>(100);
      }
      return listSelected;
    }

    @Override
    public List<Trade> getListSource() {
      // The copy is made on first use and kept until reinit. With no current portfolio it stays
      // empty, and that empty list is cached too.
      if (listSource == null) {
        listSource = new ArrayList<Trade>(500);
        Portfolio p = getWorkspace().getCurrentPortfolio();
        if (p != null) {
          listSource.addAll(p.getTradeList());
        }
      }
      return listSource;
    }

    @Override
    public void reinit() {
      // Dropping the cache makes the next getListSource read the current portfolio again.
      listSource = null;

      // years of the trades, latest first
      TreeSet<String> years = new TreeSet<String>(Collections.reverseOrder());
      // Years go in reverse string order, so for trades in 2011 and 2012 the combo lists "2012"
      // then "2011".
      for (Trade t : getListSource()) {
        years.add(DateUtility.getYearText(t.getDate()));
      }
      // A previous year is kept while still present; otherwise the latest year is taken, or null
      // when there are no trades.
      if (yearSelected == null || !years.contains(yearSelected)) {
        yearSelected = years.isEmpty() ? null : years.first();
      }
      DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(years.toArray(new String[0]));
      model.setSelectedItem(yearSelected);
      cbYears.setModel(model);

      // The period is computed from the trades only while it is null; when that still gives null,
      // the date fields keep their text.
      if (timePeriodSelected == null) {
        timePeriodSelected = DateRange.getDateRange(getListSource());
      }
      if (timePeriodSelected != null) {
        frField.setText(DateUtility.getDateText(timePeriodSelected.getStart()));
        toField.setText(DateUtility.getDateText(timePeriodSelected.getEnd()));
      }

      // The selection runs with whichever directive was last in use.
      select();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      // Subclass buttons are checked first; a match is handed over and nothing else happens.
      for (JButton btn : buttons) {
        if (source == btn) {
          actionPerformed(event, btn);
          return;
        }
      }

      if (source == cbYears || source == rbYear) {
        // When the combo is empty, the previous yearSelected stays.
        if (cbYears.getSelectedItem() != null) {
          yearSelected = (String) cbYears.getSelectedItem();
        }
        setDefaultDirective(SelectDirective.SELECT_BY_YEAR);
        select();
      } else if (source == frField || source == toField || source == btnSearch || source == rbTimePeriod) {
        // Enter in a date field, Search, or the Time Period radio button all read both fields
        // again, so choosing the radio button with invalid text shows a warning.
        setDefaultDirective(SelectDirective.SELECT_BY_TIME_PERIOD);
        selectByTimePeriod();
      }
    }

    private void selectByTimePeriod() {
      Date frDate = parseDate(frField);
      // To is parsed only when From parsed, so one bad field gives just one warning. On any
      // failure, the previous period and selection stay.
      Date toDate = (frDate == null) ? null : parseDate(toField);
      if (toDate == null) {
        return;
      }
      // Equal From and To pass this check; From 03/01/2012 with To 02/01/2012 shows the warning.
      if (frDate.after(toDate)) {
        JOptionPane.showMessageDialog(getFrame(), "Date From \"" + frField.getText()
            + "\" is after Date To \"" + toField.getText() + "\".", "Invalid Date", JOptionPane.WARNING_MESSAGE);
        return;
      }
      timePeriodSelected = new DateRange(frDate, toDate);
      select();
    }

    private Date parseDate(JTextField field) {
      // Any exception counts as invalid text. The field is focused with its text selected so the
      // user can type over it.
      try {
        return DateUtility.parseDate(field.getText().trim());
      } catch (Exception e) {
        log.error("Failed to parse date text \"%s\"%n", field.getText());
        Toolkit.getDefaultToolkit().beep();
        field.requestFocusInWindow();
        field.selectAll();
        JOptionPane.showMessageDialog(getFrame(), "Date \"" + field.getText() + "\" is invalid.",
            "Invalid Date", JOptionPane.WARNING_MESSAGE);
        return null;
      }
    }

    /** Selects the trades of the year or of the time period, by the current directive */
    private void select() {
      // getListSelected ensures the list exists, so the loop can add to the field directly.
      getListSelected().clear();
      // In year mode a trade matches when its year text equals yearSelected, so none match while
      // that is null. In period mode it matches when the range has its date, and none match with
      // no range.
      for (Trade t : getListSource()) {
        boolean selected = (currentDirective == SelectDirective.SELECT_BY_YEAR)
            ? DateUtility.getYearText(t.getDate()).equals(yearSelected)
            : timePeriodSelected != null && timePeriodSelected.has(t.getDate());
        if (selected) {
          listSelected.add(t);
        }
      }
      // The table and count are refreshed even when nothing matched, showing 0.
      tradeTableView.reinit(listSelected);
      lblInfo.setText("Number of Trades: " + listSelected.size());
    }
  }
}
