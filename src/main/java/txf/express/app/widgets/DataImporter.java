/*
 * Registers the trade import tool as a launchable widget with its own icon and a lazily built
 * action pane.
 */
package txf.express.app.widgets;

import javax.swing.ImageIcon;

import txf.express.app.importer.Importer;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.express.util.ResourceFinder;

public class DataImporter extends TWidget
{
	public DataImporter(TFrame widgetFrame)
	{
		this("Data Importer", widgetFrame);
	}
	
	public DataImporter(String widgetName, TFrame widgetFrame)
	{
		super(widgetName, widgetFrame);
	}

	@Override
	public ImageIcon getLaunchImageIcon()
	{
		return ResourceFinder.importerImageIcon;
	}

	@Override
	protected TPane createActionPane()
	{
		// The pane is built once as a plain Importer, not as the nested Pane subclass, and that
		// instance is returned on every later call.
		if (actionPane == null)
			actionPane = new Importer(getWidgetName(), getWidgetFrame());
		
		return actionPane;
	}

	public static class Pane extends Importer
	{
		private static final long serialVersionUID = 1L;

		public Pane(String pName, TFrame pFrame)
		{
			super(pName, pFrame);
		}
	}	
}
