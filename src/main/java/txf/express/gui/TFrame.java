/*
 * Keeps a single Swing file chooser and reconfigures it on each request: every getFileChooser
 * overload first clears its filters, then adds a set of file-format filters, selects one and
 * returns that same shared instance. The DataFormat overload maps a data source type to a narrower
 * filter set, and otherwise falls back to the full list. The resource methods forward to the
 * Workspace supplied by the subclass through getWorkspace.
 */
package txf.express.gui;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import txf.express.core.Configuration;
import txf.express.core.Workspace;
import txf.express.util.FileFormat;
import txf.util.DataFormat;

/**
 * TFrame is a {@link javax.swing.JFrame JFrame}-like container at the front-end
 * for running the back-end {@link txf.express.core.Workspace}
 */
public abstract class TFrame {
    
    /**
     * One chooser is reused by every getFileChooser call, so each call replaces the filters set by
     * the previous one.
     */
    private final JFileChooser fileChooser = new JFileChooser();
    
    /**
     * Constructor
     */
    public TFrame() {
        fileChooser.resetChoosableFileFilters();
    }
    
    public JFileChooser getFileChooser() { return getFileChooser(FileFormat.OFX); }
    
    /**
     * 
     * @param fileFilterFormat
     * @return file chooser with all known file filters, {@code fileFilterFormat} selected
     */
    public JFileChooser getFileChooser(FileFormat fileFilterFormat) {
        // Resetting first keeps repeated calls from piling up duplicate filters; only the
        // accept-all filter survives the reset.
        fileChooser.resetChoosableFileFilters();
        fileChooser.addChoosableFileFilter(FileFormat.CSV.getFileNameExtensionFilter());
        fileChooser.addChoosableFileFilter(FileFormat.OFX.getFileNameExtensionFilter());
        fileChooser.addChoosableFileFilter(FileFormat.QFX.getFileNameExtensionFilter());
        fileChooser.addChoosableFileFilter(FileFormat.QIF.getFileNameExtensionFilter());
        fileChooser.addChoosableFileFilter(FileFormat.TXF.getFileNameExtensionFilter());
        fileChooser.addChoosableFileFilter(FileFormat.XML.getFileNameExtensionFilter());
        fileChooser.addChoosableFileFilter(FileFormat.HTML.getFileNameExtensionFilter());

        // A null format falls back to OFX as the selected filter.
        fileChooser.setFileFilter(fileFilterFormat == null ? FileFormat.OFX.getFileNameExtensionFilter() : fileFilterFormat.getFileNameExtensionFilter());
        return fileChooser;
    }
    
    /**
     * 
     * @param fileFilterFormat
     * @param choosableFormats
     * @return multiple file filter file chooser
     */
    public JFileChooser getFileChooser(FileFormat fileFilterFormat, FileFormat... choosableFormats) {
        fileChooser.resetChoosableFileFilters();
        
        // With no choosableFormats only the accept-all filter remains; fileFilterFormat must be
        // non-null here, since it is dereferenced.
        for (FileFormat f : choosableFormats) {
            fileChooser.addChoosableFileFilter(f.getFileNameExtensionFilter());
        }
        
        fileChooser.setFileFilter(fileFilterFormat.getFileNameExtensionFilter());
        return fileChooser;
    }

    /**
     * <p>Get file chooser to match data source format</p>
     * @param dataFormat
     * @return file chooser for {@code dataFormat}
     */
    public JFileChooser getFileChooser(DataFormat dataFormat){
        // For example, QFX selects the QFX filter with OFX and QFX choosable; any other value,
        // including null, gets the full list with OFX selected.
        if (dataFormat == DataFormat.OFX) {
            return getFileChooser(FileFormat.OFX, FileFormat.OFX, FileFormat.QFX);
        } else if (dataFormat == DataFormat.QFX) {
            return getFileChooser(FileFormat.QFX, FileFormat.OFX, FileFormat.QFX);
        } else if (dataFormat == DataFormat.QIF) {
            return getFileChooser(FileFormat.QIF, FileFormat.QIF);
        }
        return getFileChooser();
    }
    
    public void exit() {
        // Ends the JVM with status 0 whatever windows are still open.
        System.exit(0);
    }
    
    public abstract JFrame getFrame();
    
    public abstract Workspace getWorkspace();
    
    public abstract Configuration getConfiguration();
    
    public Object getResource(String key) {
        // Entries live in the Workspace, so callers that share this frame see the same keys.
        return getWorkspace().getResource(key);
    }
    
    public void putResource(String key, Object value) {
        getWorkspace().putResource(key, value);
    }
    
    public void removeResource(String key) {
        getWorkspace().removeResource(key);
    }
}
