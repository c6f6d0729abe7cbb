/*
 * Builds the workspace as a tabbed pane with four tabs, Portfolio, Schedule D, Tools and Help,
 * placed in the centre of a border layout. The constructor first registers a portfolio chooser and
 * a portfolio manager as shared resources. It then fills each tab through a lazy getter that
 * creates its panel on the first call and returns the same panel after that. The Schedule D tab
 * wraps one ScheduleD widget, which is also appended to a shared list of reinit listeners stored
 * under the portfolio-change key. The Tools tab holds launch pads for six widgets, and the Help
 * tab shows a read-only HTML page built from the frame's configuration.
 */
package txf.express.app.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import txf.express.app.widgets.DataExporter;
import txf.express.app.widgets.DataImporter;
import txf.express.app.widgets.DataPrinter;
import txf.express.app.widgets.DuplicateManager;
import txf.express.app.widgets.ScheduleD;
import txf.express.app.widgets.StockSplit;
import txf.express.app.widgets.TXFViewer;
import txf.express.core.ResourceKeys;
import txf.express.event.PageHyperlinkListener;
import txf.express.event.ReinitListener;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.util.HtmlPageUtility;
import txf.util.Log;

/**
 * Portfolio Manager's Workspace pane for managing tax form generation process. <br>
 * <br>
 * Heirarchy: JFrame -&gt; WorkspacePane -&gt; JTabbedPane -&gt; JPanel<br>
 * &nbsp;&nbsp; * Portfolio | Schedule D | Tools | Help<br>
 */
public class WorkspacePane extends TPane implements ChangeListener {
    private static final long serialVersionUID = 1L;
    private static final Log log = Log.createLog(WorkspacePane.class);

    // Re-usable widgets
    //
    private TWidget widgetScheduleD = null;

    /**
     * Created by getHelpPage on first use and filled with text, size and link handling only inside
     * getTabHelp.
     */
    private JEditorPane helpPage    = null;

    // Tab panes
    //
    private JTabbedPane tabs     = new JTabbedPane();

    /**
     * Each panel stays null until its getter first runs; the constructor calls all four getters,
     * so all are built before the pane is shown.
     */
    private JPanel tabPortfolio  = null;
    private JPanel tabScheduleD  = null;
    private JPanel tabWidgets    = null;
    private JPanel tabHelp       = null;

    /** Constructor. */
    public WorkspacePane(TFrame pFrame){
        super("Workspace", pFrame);
        // Resources are registered before any tab getter runs, so the chooser and manager already
        // exist under their keys while the tabs are being built.
        createResources();

        // Tabbed panes
        tabs.addChangeListener(this);
        // The order of these calls fixes the indexes 0 to 3 that stateChanged and gotoTabScheduleD
        // depend on.
        tabs.addTab("Portfolio", getTabPortfolio());
        tabs.addTab("Schedule D", getTabScheduleD());
        tabs.addTab("Tools", getTabWidgets());
        tabs.addTab("Help", getTabHelp());
    
        setLayout(new BorderLayout());
        // Leaves 10 px above the tabs and 2 px on the other sides.
        setBorder(new EmptyBorder(new Insets(10,2,2,2)));
        add(tabs, BorderLayout.CENTER);
    }

    /** Instantiates and sets runtime Resources. */
    private void createResources(){
        // Both are built with this pane's frame and stored under their resource keys so that other
        // components can look them up.
        PortfolioChooser pChooser = new PortfolioChooser("Portfolio Chooser", getPaneFrame());
        PortfolioManager pManager = new PortfolioManager("Portfolio Manager", getPaneFrame());
        putResource(ResourceKeys.PORTFOLIO_CHOOSER.key(), pChooser);
        putResource(ResourceKeys.PORTFOLIO_MANAGER.key(), pManager);
    }

    /** Re-usable and singleton. */
    private TWidget getWidgetScheduleD(){
        // Only the first call creates the widget and registers it as a listener, so the shared
        // list receives it once.
        if (widgetScheduleD == null){
            widgetScheduleD = new ScheduleD(getPaneFrame());

            // The resource store returns an untyped object, so this cast is unchecked; anything
            // stored under this key must be a List of ReinitListener.
            @SuppressWarnings("unchecked")
            List<ReinitListener> reinitListeners = (List<ReinitListener>) getResource(ResourceKeys.PORTFOLIO_CHANGE_LISTENERS.key());
            // If no other component has created the list yet, it is created and stored here, so
            // every later reader of the key gets this same list, including this widget.
            if (reinitListeners == null){  // principle of lazy-instantiation
                reinitListeners = new ArrayList<ReinitListener>();
                putResource(ResourceKeys.PORTFOLIO_CHANGE_LISTENERS.key(), reinitListeners);
            }
            // The cast holds because the field was just assigned a ScheduleD.
            reinitListeners.add((ScheduleD) widgetScheduleD);
        }
        return widgetScheduleD;
    }

    /** Re-usable and singleton. */
    protected JEditorPane getHelpPage(){
        if (helpPage == null){
            // Content type text/html with null initial text; getTabHelp sets the real text.
            helpPage = new JEditorPane("text/html", null);
        }
        return helpPage;
    }
    
    /** Re-usable and singleton. */
    public JPanel getTabPortfolio(){
        if (tabPortfolio == null){
            tabPortfolio = new JPanel();
            tabPortfolio.setLayout(new BorderLayout());
        }
        return tabPortfolio;
    }

    /** Re-usable and singleton. */
    public JPanel getTabScheduleD(){
        if (tabScheduleD == null){
            tabScheduleD = new JPanel();
            tabScheduleD.setLayout(new BorderLayout());
            // The tab shows the shared ScheduleD widget's action pane; this first use is also when
            // the widget is registered as a reinit listener.
            tabScheduleD.add(getWidgetScheduleD().getActionPane(), BorderLayout.CENTER);
        }
        return tabScheduleD;
    }

    /** Re-usable and singleton. */
    public JPanel getTabWidgets(){
        if (tabWidgets == null){
            tabWidgets = new JPanel();
            // Leading-aligned flow with 25 px horizontal and vertical gaps, so launch pads wrap
            // onto new rows when the tab is narrow.
            tabWidgets.setLayout(new FlowLayout(FlowLayout.LEADING, 25, 25));

            // The local variable is reused for each widget; after its launch pad is added, no
            // field of this pane refers to the widget.
            TWidget widget;
            widget = new DataImporter(getPaneFrame());
            tabWidgets.add( widget.getLaunchPad() );
            widget = new DataExporter(getPaneFrame());
            tabWidgets.add( widget.getLaunchPad() );
            widget = new StockSplit(getPaneFrame());
            tabWidgets.add( widget.getLaunchPad() );
            widget = new DuplicateManager(getPaneFrame());
            tabWidgets.add( widget.getLaunchPad() );
            widget = new DataPrinter(getPaneFrame());
            tabWidgets.add( widget.getLaunchPad() );
            widget = new TXFViewer("TXF Viewer", getPaneFrame());
            tabWidgets.add( widget.getLaunchPad() );
        }
        return tabWidgets;
    }

    /** Re-usable and singleton. */
    public JPanel getTabHelp(){
        if (tabHelp == null){
            // help page
            helpPage = getHelpPage();
            helpPage.setEditable(false);
            // The preferred size is the whole screen, so when the tab is smaller the scroll pane
            // shows scrollbars as needed.
            helpPage.setPreferredSize( Toolkit.getDefaultToolkit().getScreenSize() );
            helpPage.setText( HtmlPageUtility.createHelpPage( getPaneFrame().getConfiguration() ));
            // Moves the caret back to the start after setText, so the page opens at its top.
            helpPage.setCaretPosition(0);
            helpPage.addHyperlinkListener(new PageHyperlinkListener());

            // scroller
            JScrollPane scroll = new JScrollPane();                                  // vp/corners=null
            scroll.setBorder( new EtchedBorder(EtchedBorder.RAISED) );
            scroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
            scroll.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            // Adding to the viewport makes the help page the scrolled view.
            scroll.getViewport().add( helpPage );

            // container for scroller
            tabHelp = new JPanel();
            tabHelp.setLayout(new BorderLayout());
            tabHelp.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
            tabHelp.add(scroll, BorderLayout.CENTER);
        }
        return tabHelp;
    }

    /** Special case. */
    public JTabbedPane getTabbedPane(){
        return tabs;
    }

    /**
     * Change Event triggered when tab-pane is changed.  Unknown tab indexes are logged.
     */
    public void stateChanged(ChangeEvent event) {
        // Only events from this pane's own tabbed pane are handled.
        if (event.getSource() == getTabbedPane()){
            int tabIndex = getTabbedPane().getSelectedIndex();
            // Indexes 0 to 3 are the four tabs and take no action here. Any other index, such as
            // -1 when no tab is selected, is logged at info level.
            switch(tabIndex){
                case 0: break;
                case 1: 
                    break;
                case 2: 
                case 3: break;
                default: log.info("Unknown tab at "+tabIndex); break;
            }
        }
    }

    /**
     * Goto tab-pane Schedule D.  This is just a shortcut for
     * getTabbedPane().setSelectedIndex(1);
     */
    public void gotoTabScheduleD(){
        // Index 1 is Schedule D because of the order of addTab in the constructor; changing the
        // selection fires stateChanged.
        getTabbedPane().setSelectedIndex(1);
    }
}
