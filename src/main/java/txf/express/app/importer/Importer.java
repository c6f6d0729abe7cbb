/*
 * Runs the data-import wizard. It creates six importer panes, gives each one a back-reference to
 * this importer, and links them into a back/next chain. The chain depends on two flags. With the
 * simple reader it is format, load-and-show, result. Otherwise it is format, broker, then the
 * mutable-reader pane if required, then show, then result. reinit shows the format pane and
 * restores the simple flow. Each flag setter rebuilds the chain at once, so a pane can switch the
 * flow partway through the wizard.
 */
package txf.express.app.importer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.border.EmptyBorder;

import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.util.Log;

public class Importer extends TPane {
    private static final long serialVersionUID = 1L;
    private static final Log log = Log.createLog(Importer.class);

    private ImporterPane formatPane = null;
    private ImporterPane brokerPane = null;
    private ImporterPane showPane   = null;
    private ImporterPane resultPane = null;

    private ImporterPane mutablePane  = null;
    private ImporterPane loadAndShowPane = null;

    /**
     * These defaults match the values reinit restores.
     */
    private boolean simpleReaderRequired  = true;
    private boolean mutableReaderRequired = false;

    /** Construct */
    public Importer(TFrame pFrame){
        // Delegates with the default name "Data Importer".
        this("Data Importer", pFrame);
    }

    /** Construct */
    public Importer(String pName, TFrame pFrame){
        super(pName, pFrame);

        // Every pane gets the same name and frame plus a back-reference through setImporter; the
        // broker pane uses it to call setMutableReaderRequired.
        formatPane = new ImporterFormatPane(getPaneName(), getPaneFrame());
        formatPane.setImporter(this);

        brokerPane = new ImporterBrokerPane(getPaneName(), getPaneFrame());
        brokerPane.setImporter(this);

        loadAndShowPane = new ImporterLoadAndShowPane(getPaneName(), getPaneFrame());
        loadAndShowPane.setImporter(this);

        showPane = new ImporterShowPane(getPaneName(), getPaneFrame());
        showPane.setImporter(this);

        resultPane = new ImporterResultPane(getPaneName(), getPaneFrame());
        resultPane.setImporter(this);

        mutablePane = new ImporterMutableReaderPane(getPaneName(), getPaneFrame());
        mutablePane.setImporter(this);
    }

    @Override
    public void reinit(){  // do not call super
        // Removes whichever pane was on display, so after reinit only the format pane is shown.
        removeAll();
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

        add(formatPane, BorderLayout.CENTER);
        this.simpleReaderRequired  = true;
        this.mutableReaderRequired = false;
        // The chain is rebuilt after both flags are reset, so its links match the simple flow.
        chooseActionFlow();
    }

    public final boolean getSimpleReaderRequired(){
        return simpleReaderRequired;
    }

    public final void setSimpleReaderRequired(boolean required){
        this.simpleReaderRequired = required;
        // Rebuilds the chain at once, so the panes' next and back links reflect the new flag
        // before the next navigation.
        chooseActionFlow();
    }

    public final boolean getMutableReaderRequired(){
        return mutableReaderRequired;
    }

    public final void setMutableReaderRequired(boolean required){
        this.mutableReaderRequired = required;
        chooseActionFlow();
    }

    protected void chooseActionFlow(){
        ArrayList<TPane> flow = new ArrayList<TPane>();

        log.info("needSimpleLoader="+getSimpleReaderRequired()+" needMutableReader="+getMutableReaderRequired());

        // initialize data-flow as chain of action-panes
        flow.add(formatPane);
        // Example: simple false and mutable true give format, broker, mutable, show, result, which
        // is five panes. Simple true ignores the mutable flag and gives three panes.
        if (getSimpleReaderRequired()){
            flow.add(loadAndShowPane);
        } else {
            flow.add(brokerPane);
            if (getMutableReaderRequired()){
                flow.add(mutablePane);
            }
            flow.add(showPane);
        }
        flow.add(resultPane);

        // cleanup and sanity
        flow.get(0).setBackPane(null);
        flow.get(flow.size()-1).setNextPane(null);

        // link associations between panes
        int cnt = flow.size()-1;  // upper limit
        for(int i=0; i<cnt; i++){
            TPane source = flow.get(i);
            TPane target = flow.get(i+1);
            source.setNextPane(target);
            target.setBackPane(source);
        }

        // debug
        StringBuffer buffer = new StringBuffer();
        TPane pane = flow.get(0);
        // The walk follows getNextPane, so it logs the links as actually set, and it stops because
        // the result pane's next link was cleared to null.
        while (pane != null){
            buffer.append(pane.getClass().getSimpleName());
            buffer.append("->");
            pane = pane.getNextPane();
        }
        if (buffer.length() > 0){
            // remove last `->` characters
            buffer.delete(buffer.length()-2, buffer.length());  // const. dependency on ->
        }
        log.info("ActionFlow: "+buffer.toString());
    }
}
