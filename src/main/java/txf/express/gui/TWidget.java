package txf.express.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import txf.express.core.Configuration;
import txf.express.core.SoftwareEdition;
import txf.util.Log;

/**
 * A TWidget consists of an API for creating a {@link txf.express.gui.TWidget.Dialog} window
 * which contains a {@link txf.express.gui.TPane} to guide the user through some action.
 * <p> Subclasses should implement {@link #createActionPane()}. </p>
 * <p> Subclasses can override {@link #widgetOpening() }, {@link #widgetClosing() }, 
 * and {@link #widgetClosed() } in case any of those events are important to process </p>
 *
 */
public abstract class TWidget implements ActionListener {

    public static final Dimension defaultLaunchPadSize = new Dimension(80, 80);
    /**
     * Used as the minimum and preferred size of every Dialog.
     */
    public static final Dimension defaultWidgetWinSize = new Dimension(725, 500);
    
    protected static Border emptyBorder = new EmptyBorder(new Insets(1, 1, 1, 1));
    protected static Border matteBorder = new MatteBorder(new Insets(1, 1, 1, 1), Color.YELLOW);
    
    private static final Log log = Log.createLog(TWidget.class);
    /**
     * Static, so the counter is shared by all widgets; each label click gets its own event id.
     */
    private static int launchEventId = 0;
    
    private final String widgetName;
    private final TFrame widgetFrame;
    protected TPane actionPane = null;
    protected JComponent launchPad = null;
    
    public TWidget(String widgetName, TFrame widgetFrame) {
        this.widgetName = widgetName;
        this.widgetFrame = widgetFrame;
    }
    
    /**
     * 80% of the frame size, or the default when both dimensions fit inside it. Example: a
     * 1000x600 frame gives 800x480, which is returned even though 480 is below the default height.
     */
    public Dimension getPreferredSize() {
        Dimension d = getWidgetFrame().getFrame().getSize();
        int w = (int) (d.width * 0.8);
        int h = (int) (d.height * 0.8);
        
        if (w <= defaultWidgetWinSize.width && h <= defaultWidgetWinSize.height) {
            return defaultWidgetWinSize;
        }
        else {
            return new Dimension(w, h);
        }
    }
            
    public String getWidgetName() { return widgetName; }
    
    public TFrame getWidgetFrame() { return widgetFrame; }
        
    public Configuration getConfiguration() { return getWidgetFrame().getConfiguration(); }
    
    /**
     * Created lazily, once per widget, and reused by every Dialog this widget opens.
     */
    public TPane getActionPane() {
        if (actionPane == null) {
            actionPane = createActionPane();
        }
        
        return actionPane;
    }
    
    /**
     * Returning null gives a button launch pad; an override that returns an icon gives a clickable
     * label instead.
     */
    public ImageIcon getLaunchImageIcon() {
        return null;
    }
    
    /**
     * Puts each whitespace-separated word on its own centred line. Example: "Form 8949 Export"
     * gives "<html><center>Form<br>8949<br>Export</center></html>". Leading whitespace produces an
     * empty first part and therefore a leading <br>.
     */
    public static String getMultiLineHtmlText(String text) {
        
        if (text == null) {
            return null;
        }
        
        String[] parts = text.split("\\s+");
        StringBuffer buf = new StringBuffer();
        buf.append("<html>");
        buf.append("<center>");
        
        for (int i = 0; i < parts.length - 1; i++) {
            buf.append(parts[i]);
            buf.append("<br>");
        }
        
        buf.append(parts[parts.length - 1]);
        
        buf.append("</center>");
        buf.append("</html>");
        return buf.toString();
    }
    
    /**
     * Gets a {@link javax.swing.JButton}, or a {@link javax.swing.JLabel} when a launch image icon
     * is set, to launch this {@link txf.express.gui.TWidget} via its {@link #show() }.
     * @return the launch pad component
     */
    public JComponent getLaunchPad() {
        // Built once and cached, so the identity check in actionPerformed matches the same
        // component.
        if (launchPad == null) {
            ImageIcon imageIcon = getLaunchImageIcon();
            launchPad = imageIcon == null ? new JButton(getMultiLineHtmlText(widgetName)) : new JLabel(imageIcon);
            launchPad.setMinimumSize(defaultLaunchPadSize);
            launchPad.setMaximumSize(defaultLaunchPadSize);
            launchPad.setPreferredSize(defaultLaunchPadSize);
            
            // Labels fire no action events. A mouse click is turned into an ActionEvent with
            // widgetName as its command, and hovering toggles the yellow border.
            if (launchPad instanceof JLabel) {
                launchPad.setOpaque(false);
                launchPad.setBorder(emptyBorder);
                launchPad.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent event) {
                        // The source is the label itself, which equals launchPad, so
                        // actionPerformed opens the dialog just as a button press would.
                        TWidget.this.actionPerformed(new ActionEvent(event.getSource(), launchEventId++, widgetName));
                    }

                    @Override
                    public void mouseEntered(MouseEvent event) {
                        launchPad.setBorder(matteBorder);
                    }

                    @Override
                    public void mouseExited(MouseEvent event) {
                        launchPad.setBorder(emptyBorder);
                    }
                });
            }
            else {
                ((JButton)launchPad).addActionListener(this);
            }
            
            launchPad.setToolTipText(widgetName);
        }
        
        return launchPad;
    }
    
    /**
     * Opens a new {@link Dialog} to show this {@link TWidget}
     * @see #show(boolean) 
     */
    public void show() { new Dialog(this, getWidgetName()); }
    
    /**
     * Opens a new {@link Dialog} to show this {@link TWidget}
     * @param modal
     * @see #show()
     */
    public void show(boolean modal) { new Dialog(this, getWidgetName(), modal); }
    
    public Object getResource(String key) { return getWidgetFrame().getResource(key); }
    
    public void putResource(String key, Object resource) { getWidgetFrame().putResource(key, resource); }
    
    /**
     * <p>When this TWidget's launch pad is the event's source, the {@link #show() } method is invoked.</p>
     * @param event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Calling getLaunchPad here creates the launch pad if it does not exist yet; events from
        // any other source are ignored.
        if (event.getSource() == getLaunchPad()) {
            show();
        }
    }
    
    protected void widgetOpening() {
        log.info(getWidgetName() + " opened");
    }
    
    protected void widgetClosing() {
        log.info(getWidgetName() + " closed");
    }
    
    protected void widgetClosed() {
        log.info(getWidgetName() + " closed");
    }
    
    /**
     * Creates the {@link TPane} that handles this widget's action in its {@link Dialog} window
     * @return the action pane
     */
    protected abstract TPane createActionPane();

    /**
     * Utility window class with consistent location on its {@link txf.express.gui.TFrame}
     */
    static public class Dialog extends JDialog {
        private static final long serialVersionUID = 1L;
        
        protected TWidget ownerWidget;
        
        public Dialog(TWidget ownerWidget, String title) {
            this(ownerWidget, title, true);
        }
        
        public Dialog(TWidget ownerWidget, String title, boolean modal) {
            // widgetOpening runs before sizing, layout and display.
            super(ownerWidget.getWidgetFrame().getFrame(), title, modal);
            this.ownerWidget = ownerWidget;
            getOwnerWidget().widgetOpening();
            // set size to preferred size
            Dimension d = defaultWidgetWinSize;
            setMinimumSize(d);
            setPreferredSize(d);
            
            // Centres the dialog on the frame using integer division. Example: a 1000x700 frame at
            // (100,50) puts the dialog at (237,150). A frame smaller than the dialog gives
            // negative offsets.
            if (getWidgetFrame() != null) {
                // get parent frame size and location
                Dimension parentSize = getWidgetFrame().getFrame().getSize();
                Point p = getWidgetFrame().getFrame().getLocation();

                // center on parent frame
                setLocation(
                        p.x + (parentSize.width - d.width) / 2,
                        p.y + (parentSize.height - d.height) / 2);
            }
            
            // JDialog hides on close by default, so windowClosed fires only once the dialog is
            // disposed, for example through disposeContainingDialog.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent event) {
                    getOwnerWidget().widgetClosing();
                }

                @Override
                public void windowClosed(WindowEvent event) {
                    getOwnerWidget().widgetClosed();
                }
            });
            
            // add action pane to window's view
            getContentPane().add(getOwnerWidget().getActionPane());
            // The shared action pane is reset before pack and display. Adding it to this content
            // pane removes it from any earlier dialog that still holds it.
            getOwnerWidget().getActionPane().reinit();
            pack();
            // For a modal dialog, this call blocks until the dialog is hidden, so show() returns
            // only after the user closes it.
            setVisible(true);
        }
        
        public TFrame getWidgetFrame() { return ownerWidget.getWidgetFrame(); }
        
        public TWidget getOwnerWidget() { return ownerWidget; }
    }
    
    /**
     * Disposes the nearest enclosing dialog, Swing or AWT, which also triggers windowClosed.
     * Returns false for a null component or when no dialog encloses it.
     */
    public static boolean disposeContainingDialog(Component component) {
        
        if (component == null) {
            return false;
        }
        
        Container parent = component.getParent();
        
        while (parent != null) {
            if (parent instanceof JDialog) {
                ((JDialog)parent).dispose();
                return true;
            }
            else if (parent instanceof java.awt.Dialog) {
                ((java.awt.Dialog)parent).dispose();
                return true;
            }
            
            parent = parent.getParent();
        }
        
        return false;
    }
    
    /**
     * Tests whether the {@link TWidget}'s {@link TFrame} is in demo mode.
     * @return true if the edition is {@link SoftwareEdition#DEMO}
     */
    public boolean isDemo() {
        
        boolean demo = false;
        
        // Any exception, such as a missing frame or configuration, counts as not demo.
        try {
            if (getWidgetFrame().getConfiguration().getEdition() == SoftwareEdition.DEMO) {
                demo = true;
            }
        }
        catch (Exception x) {
            //do nothing
        }
        
        return demo;
    }
}
