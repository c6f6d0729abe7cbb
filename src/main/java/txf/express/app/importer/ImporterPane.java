/*
 * Abstract base for importer wizard panes: a TPane that also holds an Importer reference, which
 * stays null until setImporter is called.
 */
package txf.express.app.importer;

import txf.express.gui.TFrame;
import txf.express.gui.TPane;

public abstract class ImporterPane extends TPane {

	private static final long serialVersionUID = 1L;

	private Importer dataImporter;

	public ImporterPane(String name, TFrame frame) {
		super(name, frame);
	}

	public void setImporter(Importer importer) {
		dataImporter = importer;
	}

	public Importer getImporter() {
		return dataImporter;
	}

	
}
