/*
 * Flag spellings, of which Configuration counts Y and Yes as true, and property names for
 * directories and the last broker.
 */
package txf.express.core;

public final class Constants {
	public static final String N = "N";
	public static final String Y = "Y";
	public static final String No = "No";
	public static final String Yes = "Yes";
	public static final String NA = "N/A";
	
	public static final String APP_HOME_DIR = "app.home.dir";
	public static final String APP_WORK_DIR = "app.work.dir";
	public static final String APP_LAST_BROKER = "app.last.broker";
}
