/*
 * Contract for resources loaded from and saved to a default location or a given file or directory.
 */
package txf.express.core;

import java.io.File;
import java.io.IOException;

public interface PersistableResource {
	public void load() throws IOException;
	public void load(File resource) throws IOException;
	
	public void save() throws IOException;
	public void save(File directory) throws IOException;
}
