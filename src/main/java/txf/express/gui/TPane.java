package txf.express.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;

import txf.express.core.Configuration;
import txf.express.core.SoftwareEdition;
import txf.express.core.Workspace;
import txf.util.Log;

/**
 * This abstraction allows board panes to know (via the {@link #updatePaneProperties(java.util.Properties) }
 * method) about what happened on the preceding panes, and trigger property modification events (via 
 * {@link #next(boolean, java.util.Properties) } and {@link #back(boolean, java.util.Properties) }) for
 * the next and back panes. 
 * <p>Subclasses should be careful to carry and process the properties pass onto/from the preceding/next panes </p>
 *
 */
public class TPane extends JComponent implements ActionListener {
    private static final long serialVersionUID = 1L;
    private static final Log log = Log.createLog(TPane.class);
    
    public static final String textNext = "Next";
    public static final String textBack = "Back";

    
    /**
     * Holds properties handed over by neighbouring panes; they persist across navigation until
     * cleared.
     */
    protected final Properties paneProps = new Properties();
    protected final String paneName;
    protected final TFrame paneFrame;
    protected TPane backPane = null;
    protected TPane nextPane = null;
    
    public TPane(String pName, TFrame pFrame) {
        setName(pName);
        this.paneName = pName;
        this.paneFrame = pFrame;
    }
    
    /**
     * The key is the canonical class name, so two panes of the same class share a key, and it is
     * null for anonymous or local subclasses.
     */
    public String getPaneKey() { return this.getClass().getCanonicalName(); }
    
    public String getPaneName() { return paneName; }
    
    public TFrame getPaneFrame() {
        return paneFrame;
    }
    
    public JFrame getFrame() { return getPaneFrame().getFrame(); }
    
    public Properties getPaneProperties() { return paneProps; }
    
    public void clearPaneProperties() {
        paneProps.clear();
    }
    
    /**
     * Update this pane's properties with {@code props}. This should be called _before_ {@link #reinit() }
     * @param props
     */
    public void updatePaneProperties(Properties props) {
        // A null props keeps the current properties. Keys in props replace same-named entries, and
        // other existing entries are kept.
        if (props != null) {
            for (Object key : props.keySet()) {
                getPaneProperties().remove(key);
            }
            getPaneProperties().putAll(props);
        }
    }

    public Workspace getWorkspace() {
        TFrame frame = getPaneFrame();
        return frame.getWorkspace();
    }
    
    public Configuration getConfiguration() {
        return getPaneFrame().getConfiguration();
    }
    
    public Object getResource(String key) {
        return getPaneFrame().getResource(key);
    }
    
    public void putResource(String key, Object resource) {
        getPaneFrame().putResource(key, resource);
    }
    
    public void removeResource(String key) {
        getPaneFrame().removeResource(key);
    }
    
    /**
     * Being final, next() always navigates to the pane set through setNextPane.
     */
    public final TPane getNextPane() {
        return nextPane;
    }
    
    public void setNextPane(TPane pane) {
        nextPane = pane;
    }
    
    public final TPane getBackPane() {
        return backPane;
    }
    
    public void setBackPane(TPane pane) {
        backPane = pane;
    }
    
    /**
     * Move to the next pane if one is set
     * @param reinit  true to reset the next pane
     * @param props
     */
    public void next(boolean reinit, Properties props) {
        // Order matters: properties are merged first so reinit() can read them, then the pane is
        // swapped in. With no next pane, the call does nothing.
        if (getNextPane() != null) {
            getNextPane().updatePaneProperties(props);
            
            if (reinit) {
                getNextPane().reinit();
            }
            
            // The parent must be a JComponent or the cast throws. Without a parent, properties and
            // reinit still apply but nothing is shown.
            JComponent parent = (JComponent)getParent();
            
            if (parent != null) {
                // Replaces all of the parent's children with the next pane in CENTER so it fills
                // the parent. revalidate and repaint are needed because the parent is already
                // displayed.
                parent.removeAll();
                parent.setLayout(new BorderLayout());
                parent.add(getNextPane(), BorderLayout.CENTER);
                parent.revalidate();
                parent.repaint();
            }
        }
    }
    
    /**
     * Move to the next pane if one is set
     * @param reinit  true to reset the next pane
     */
    public void next(boolean reinit) {
        // Unlike the overload above, the next pane's properties are left untouched.
        if (getNextPane() != null) {
            if (reinit) {
                getNextPane().reinit();
            }
            
            JComponent parent = (JComponent)getParent();
            
            if (parent != null) {
                parent.removeAll();
                parent.setLayout(new BorderLayout());
                parent.add(getNextPane(), BorderLayout.CENTER);
                parent.revalidate();
                parent.repaint();
            }
        }
    }
    
    /**
     * Move to the back pane if one is set
     * @param reinit  true to reset the back pane
     * @param props
     */
    public void back(boolean reinit, Properties props) {
        // Same order as next(): merge properties, reinit, then swap the component.
        if (getBackPane() != null) {
            getBackPane().updatePaneProperties(props);
            
            if (reinit) {
                getBackPane().reinit();
            }
            
            JComponent parent = (JComponent)getParent();
            
            if (parent != null) {
                parent.removeAll();
                parent.setLayout(new BorderLayout());
                parent.add(getBackPane(), BorderLayout.CENTER);
                parent.revalidate();
                parent.repaint();
            }
        }
    }
    
    /**
     * Move to the back pane if one is set
     * @param reinit  true to reset the back pane
     */
    public void back(boolean reinit) {
        // The back pane's properties are left untouched.
        if (getBackPane() != null) {
            if (reinit) {
                getBackPane().reinit();
            }
            
            JComponent parent = (JComponent)getParent();
            
            if (parent != null) {
                parent.removeAll();
                parent.setLayout(new BorderLayout());
                parent.add(getBackPane(), BorderLayout.CENTER);
                parent.revalidate();
                parent.repaint();
            }
        }
    }
    
    /**
     * Prints the event details if called
     * @param event
     */
    @Override
    public void actionPerformed(ActionEvent event) { log.info(event.toString()); }
    
    /**
     * Resets this pane for new or reused use
     */
    public void reinit() {
        // The base reset only restores the component name; pane-specific state is reset by
        // overrides.
        setName(getPaneName());
    }
    
    /**
     * Tests whether the {@link TPane}'s {@link TFrame} is in demo mode.
     * @return true if the edition is {@link SoftwareEdition#DEMO}
     */
    public boolean isDemo() {
        
        boolean demo = false;
        
        // Any exception, such as a missing frame or configuration, counts as not demo.
        try {
            if (getPaneFrame().getConfiguration().getEdition() == SoftwareEdition.DEMO) {
                demo = true;
            }
        }
        catch (Exception x) {
            //do nothing
        }
        
        return demo;
    }
}
