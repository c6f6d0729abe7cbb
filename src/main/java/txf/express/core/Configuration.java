/*
 * Keeps the application's identity and settings in one Properties table, which the name, title,
 * version and license setters update alongside their fields. Directories resolve lazily: home
 * defaults to the JVM working directory and the work directory is a work subfolder under it, each
 * made if absent. The table is stored to and loaded from a properties file in the home directory.
 * It also holds the gain/loss tax form and view.
 */
package txf.express.core;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import txf.GainLossTaxForm;
import txf.express.form.Form8949;
import txf.express.table.gainloss.GainLossView;
import txf.express.table.gainloss.f8949.Form8949GainLossView;
import txf.util.Log;

public final class Configuration {
	private String name;
	private String title;
	private String version;
	private String license;
	private String homeDir;
	private String workDir;
	private String workspaceXmlFileName = ".workspace.xml";
	/**
	 * Resolved against the home directory on every store and load, so changing either switches the
	 * file used.
	 */
	private String appPropertiesFileName = "app.properties"; // aka user prefs
	
	/**
	 * getApplicationProperties returns this same object, so caller edits go straight into what is
	 * stored.
	 */
	private final Properties appProperties = new Properties();

	private static final String vender = "Example Software Co";
	private static final String copyright = "Copyright Example Software Co 2012. All rights reserved.";
	/**
	 * Fixed per build; its full name is put into the table at construction and again before each
	 * store, so saved files carry it even if a loaded file held another.
	 */
	private static final SoftwareEdition edition = SoftwareEdition.DEMO;
	private static final SoftwareCustomization customization = SoftwareCustomization.ISCHEDULED;
	
	/**
	 * Each instance starts with its own Form 8949 form and view; the setters replace them
	 * independently.
	 */
	private GainLossTaxForm gainLossTaxForm = new Form8949();
	private GainLossView gainLossView = new Form8949GainLossView();

	static {
		Log.setAllEnabled(false);
	}

	/**
	 * Seeds name, vender and edition only; title, version and license stay absent until set. name
	 * must not be null, as Properties rejects null values.
	 */
	public Configuration(String name) {
		this.name = name;
		getApplicationProperties().put(ConfigParams.Name.key(), name);
		getApplicationProperties().put(ConfigParams.Vender.key(), vender);
		getApplicationProperties().put(ConfigParams.Edition.key(), edition.getFullName());
	}

	public final String getVender() {
		return vender;
	}

	public final String getCopyright() {
		return copyright;
	}
	
	public final SoftwareEdition getEdition() {
		return edition;
	}
	
	public static final SoftwareCustomization getCustomization() {
		return customization;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
		getApplicationProperties().put(ConfigParams.Name.key(), name);
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
		getApplicationProperties().put(ConfigParams.Title.key(), title);
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
		getApplicationProperties().put(ConfigParams.Version.key(), version);
	}

	public final String getLicenseKey() {
		return license;
	}

	public final void setLicenseKey(String license) {
		this.license = license;
		getApplicationProperties().put(ConfigParams.LicenseKey.key(), license);
	}

	/**
	 * First call caches user.dir, creating it if missing; user.home and then java.io.tmpdir are
	 * tried only if an exception is thrown, not when mkdir just returns false.
	 */
	public final String getHomeDir() {
		if (homeDir == null) {
			homeDir = System.getProperty("user.dir");
			try {
				File dir = new File(homeDir);
				if (!dir.exists()) {
					dir.mkdir();
				}
			} catch (Exception e) {
				e.printStackTrace();
				homeDir = System.getProperty("user.home");
				try {
					File dir = new File(homeDir);
					if (!dir.exists()) {
						dir.mkdir();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					homeDir = System.getProperty("java.io.tmpdir");
					try {
						File dir = new File(homeDir);
						if (!dir.exists()) {
							dir.mkdir();
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}
		}
		return homeDir;
	}
	
	/**
	 * Only replaces the cached path; nothing is created, and a work directory already derived from
	 * the old home stays as it was.
	 */
	public final void setHomeDir(String dir) {
		homeDir = dir;
	}

	public final String getWorkDir() {
		if (workDir == null) {
			// For a home of /data this gives /data/work where File.separator is a slash.
			workDir = getHomeDir() + File.separator + "work";
			try {
				File dir = new File(workDir);
				if (!dir.exists()) {
					dir.mkdir();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return workDir;
	}
	
	public final void setWorkDir(String dir) {
		workDir = dir;
	}

	public final String getWorkspaceXmlFileName() {
		return workspaceXmlFileName;
	}
	
	public final void setWorkspaceXmlFileName(String xmlFileName) {
		this.workspaceXmlFileName = xmlFileName;
	}
	
	public final String getApplicationPropertiesFileName() {
		return appPropertiesFileName;
	}
	
	public final void setApplicationPropertiesFileName(String fileName) {
		this.appPropertiesFileName = fileName;
	}
	
	public final Properties getApplicationProperties() {
		return appProperties;
	}
	
	public final boolean containsApplicationProperty(String propName) {
		return appProperties.containsKey(propName);
	}
	
	public final String getApplicationProperty(String propName) {
		return appProperties.getProperty(propName);
	}
	
	public final void setApplicationProperty(String propName, String propValue) {
		appProperties.setProperty(propName, propValue);
	}
	
	/**
	 * Creates the file if needed, restamps the edition, then rewrites the whole file from the
	 * table with the title as header comment.
	 */
	public final void storeApplicationProperties() throws IOException {
		File file = new File(getHomeDir(), getApplicationPropertiesFileName());
		if (!file.exists()) file.createNewFile();
		if (file.exists()) {
			getApplicationProperties().put(ConfigParams.Edition.key(), edition.getFullName());
			try (FileWriter writer = new FileWriter(file)) {
				appProperties.store(writer, getTitle());
			}
		}
	}
	
	/**
	 * A missing file leaves the table untouched; otherwise clearing first lets the file replace
	 * every entry, seeded ones included, while the name, title and other fields are not refreshed
	 * from it.
	 */
	public final void loadApplicationProperties() throws IOException {
		File file = new File(getHomeDir(), getApplicationPropertiesFileName());
		if (file.exists()) {
			appProperties.clear();
			try (FileReader reader = new FileReader(file)) {
				appProperties.load(reader);
			}
		}
	}
	
	public final boolean isTermsAndConditionsAgreed() {
		String p = appProperties.getProperty(ConfigParams.TermsAgreement.key());
		return p == null ? false : p.equalsIgnoreCase(Constants.Yes) || p.equalsIgnoreCase(Constants.Y);
	}
	
	/**
	 * Null parameter, missing key or any value but Yes or Y in any case gives false; so yes and y
	 * are true while true and 1 are false.
	 */
	public final boolean isEnabled(ConfigParams param) {
		if (param == null) return false;
		String p = appProperties.getProperty(param.key());
		return p == null ? false : p.equalsIgnoreCase(Constants.Yes) || p.equalsIgnoreCase(Constants.Y);
	}
	
	public final boolean isMatchCombineDaily() {
		return isEnabled(ConfigParams.MatchCombineDaily);
	}
	
	public final boolean isMatchStep2Enabled() {
		return isEnabled(ConfigParams.MatchStep2Enabled);
	}
	
	public final boolean isMatchStep3Enabled() {
		return isEnabled(ConfigParams.MatchStep3Enabled);
	}

	public void setGainLossTaxForm(GainLossTaxForm gainLossTaxForm) {
		this.gainLossTaxForm = gainLossTaxForm;
	}

	public GainLossTaxForm getGainLossTaxForm() {
		return gainLossTaxForm;
	}

	public void setGainLossView(GainLossView gainLossView) {
		this.gainLossView = gainLossView;
	}

	public GainLossView getGainLossView() {
		return gainLossView;
	}
}
