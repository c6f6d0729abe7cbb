/*
 * Holds a named workspace made of a general resource map keyed by string, a map of portfolios
 * keyed by portfolio name, and the portfolio currently in use. load reads an XML file through the
 * nested loader, whose startElement turns each Portfolio element into a Portfolio and adds it
 * through addPortfolio. save writes the portfolios back as one Portfolio element each, in name
 * order. The no-argument load and save look up the file under the workspace XML file resource key
 * and do nothing when none is stored. setCurrentPortfolio moves the listener list stored under the
 * portfolio change listeners key onto the chosen portfolio before notifying it.
 */
package txf.express.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import txf.express.event.ReinitListener;
import txf.express.io.XMLLoader;
import txf.express.util.DateUtility;
import txf.express.util.StringUtility;
import txf.util.Log;

/**
 * 工作區，類似 Eclipse 的 workspace
 * 
 */
public class Workspace implements PersistableResource {

	/* 資源名稱 */
	private final String name;

	/* 資源表 */
	private final Map<String, Object> resourceMap;

	/* 投資組合表 */
	private final Map<String, Portfolio> portfolioMap; // name vs portfolio

	/* 日志*/ 
	private static final Log log = Log.createLog(Workspace.class);

	/* 目前作用的投資組合 */
	private Portfolio currentPortfolio = null;	

	public Workspace(String name) {
		this.name = name;
		// HashMap rounds the 997 capacity up to 1024, so with the 0.75 load factor neither map
		// resizes until it holds more than 768 entries.
		resourceMap = new HashMap<>(997, 0.75f);
		portfolioMap = new HashMap<>(997, 0.75f);
	}

	/**
	 * 取得名稱
	 * 
	 * @return 名稱
	 */
	public String getName() {
		return name;
	}

	/**
	 * 取得資源
	 * 
	 * @param key 資源名稱
	 * @return 資源
	 */
	public Object getResource(String key) {
		return resourceMap.get(key);
	}

	/**
	 * 加入資源
	 * 
	 * @param key  資源名稱
	 * @param resource 資源
	 */
	public void putResource(String key, Object resource) {
		resourceMap.put(key, resource);
	}

	/**
	 * 移除資源
	 * 
	 * @param key 資源名稱
	 */
	public void removeResource(String key) {
		resourceMap.remove(key);
	}

	/**
	 * 載入資源
	 */
	@Override
	public void load() throws IOException {
		File file = (File) getResource(ResourceKeys.WORKSPACE_XML_FILE.key());
		if (file == null)
			return;
		load(file);
	}

	/**
	 * 載入資源
	 * 
	 * @param file XML檔
	 */
	@Override
	public void load(File file) throws IOException {
		if (file == null)
			return;

		// 載入檔案
		XMLLoader loader = new WorkspaceFileLoader(this);
		try {
			loader.load(file);
		} catch (SAXException e) {
			// Callers see only IOException with the file path; the parse error stays available as
			// the cause.
			throw new IOException("failed to load file " + file.getAbsolutePath(), e);
		}
	}

	/**
	 * 儲存資源
	 */
	@Override
	public void save() throws IOException {
		File file = (File) getResource(ResourceKeys.WORKSPACE_XML_FILE.key());
		if (file == null)
			return;
		save(file);
	}

	/**
	 * 儲存資源
	 * 
	 * @param file XML檔
	 */
	@Override
	public void save(File file) throws IOException {
		// Opening the stream truncates any existing file, and UTF-8 matches the encoding declared
		// in the header line.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// String.valueOf inside escapeXml makes a file without a parent folder write the text
		// "null" here.
		out.println("<Workspace directory=\"" + escapeXml(file.getParent()) + "\">");
		// getPortfolios returns name-sorted portfolios, so the element order is the same on every
		// save.
		for (Portfolio p : getPortfolios()) {
			StringBuffer buf = new StringBuffer("  <Portfolio");
			buf.append(' ').append("name=").append('"').append(escapeXml(p.getName())).append('"');
			buf.append(' ').append("file=").append('"').append(escapeXml(p.getWorkPath())).append('"');
			buf.append(' ').append("dateCreated=").append('"').append(DateUtility.getTimeText(p.getDateCreated()))
					.append('"');
			buf.append(' ').append("dateModified=").append('"').append(DateUtility.getTimeText(p.getDateModified()))
					.append('"');
			buf.append("/>");
			out.println(buf.toString());
		}
		out.println("</Workspace>");
		out.flush();
		out.close();
		// PrintWriter does not throw on write failures, so checkError after close is how a failed
		// write becomes an IOException here.
		if (out.checkError())
			throw new IOException("failed to save file " + file.getAbsolutePath());
	}

	/**
	 * 跳脫 XML 屬性值中的特殊字元
	 * 
	 * @param value 屬性值
	 * @return 跳脫後的字串
	 */
	static String escapeXml(Object value) {
		String s = String.valueOf(value);
		// The ampersand is replaced first so entities added by later replacements are not escaped
		// again; for example a<b becomes a&lt;b, not a&amp;lt;b.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 清空投資組合與資源表
	 */
	public void clear() {
		// currentPortfolio is left as it was.
		resourceMap.clear();
		portfolioMap.clear();
	}

	/**
	 * 取得指定名稱的投資組合
	 * 
	 * @param keyOrName 鍵或投資組合名稱
	 * @return 指定名稱的投資組合，若不存在傳回null
	 */
	 public Portfolio getPortfolio(String keyOrName) {
		// getPortfolioMap exposes the live map, so keys may differ from names; the name scan below
		// is linear in the number of portfolios.
		Portfolio p = portfolioMap.get(keyOrName);
		if (p != null)
			return p;
		// 以名稱檢查
		for (String key : portfolioMap.keySet()) {
			p = portfolioMap.get(key);
			if (p.getName().equals(keyOrName))
				return p;
		}
		return null;
	}

	/**
	 * 刪除投資組合
	 * 
	 * @param keyOrName 鍵或投資組合名稱
	 * @return 指定名稱的投資組合
	 */
	public Portfolio deletePortfolio(String keyOrName) {
		Portfolio p = portfolioMap.get(keyOrName);
		if (p != null)
			portfolioMap.remove(keyOrName);
		else {
			// 以名稱檢查
			for (String key : portfolioMap.keySet()) {
				p = portfolioMap.get(key);
				if (p.getName().equals(keyOrName)) {
					// Breaking right after removing keeps the key set iterator from being used
					// after the map changed.
					portfolioMap.remove(key);
					break;
				}
				// Reset so that a scan with no match returns null rather than the last portfolio
				// examined.
				p = null;
			}
		}
		return p;
	}

	/**
	 * 加入投資組合到工作區
	 * 
	 * @param p 投資組合物件
	 */
	public void addPortfolio(Portfolio p) {
		// A portfolio with an existing name replaces the earlier one.
		portfolioMap.put(p.getName(), p);
	}

	/**
	 * 取得目前作用的投資組合
	 * 
	 * @return 目前作用的投資組合
	 */
	public Portfolio getCurrentPortfolio() {
		return currentPortfolio;
	}

	/**
	 * 設定目前作用的投資組合
	 * 
	 * @param p 投資組合
	 */
	public void setCurrentPortfolio(Portfolio p) {
		if (p == null)
			throw new NullPointerException("Argument p is null");
		// Identity check: the same instance returns without re-attaching listeners or notifying
		// them.
		if (currentPortfolio == p)
			return;

		// 移除舊的監聽器，加入新監聽器
		synchronized (p) {
			// 移除舊的監聽器
			p.removeAllReinitListeners();
			// 加入新監聽器
			List<ReinitListener> listenerList = (List<ReinitListener>) getResource(
					ResourceKeys.PORTFOLIO_CHANGE_LISTENERS.key());
			// With no listener list stored, the portfolio ends up with no reinit listeners.
			if (listenerList != null) {
				for (ReinitListener l : listenerList)
					p.addReinitListener(l);
			}
		}
		// Assigned after the listeners are attached so the notification below reaches them.
		currentPortfolio = p;

		// 通知監聽器
		currentPortfolio.notifyReinitListeners();
	}

	/**
	 * 取得所有投資組合
	 * 
	 * @return 投資組合陣列
	 */
	public Portfolio[] getPortfolios() {
		List<Portfolio> list = new ArrayList<Portfolio>(50);
		for (String key : portfolioMap.keySet()) {
			Portfolio p = portfolioMap.get(key);
			// Null values can reach the map through getPortfolioMap and are skipped here.
			if (p != null) {
				list.add(p);
			}
				
		}
		Portfolio[] array = new Portfolio[list.size()];
		list.toArray(array);
		Arrays.sort(array, new Portfolio.NameComparator());
		return array;
	}

	/**
	 * 取得投資組合對應表
	 * 
	 * @return 投資組合對應表
	 */
	public Map<String, Portfolio> getPortfolioMap() {
		// The returned map is the live one, so changes made through it change the workspace.
		return portfolioMap;
	}

	// 工作區檔案載入器
	static class WorkspaceFileLoader extends XMLLoader {

		private final Workspace workspace;

		public WorkspaceFileLoader(Workspace workspace) {
			this.workspace = workspace;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) {
			// Element names are compared on localName, ignoring case; a Workspace element carries
			// nothing that is read.
			if (localName.equalsIgnoreCase("Portfolio")) {
				String name = StringUtility.sanitize(atts.getValue("name"));
				String file = StringUtility.sanitize(atts.getValue("file"));
				String dateCreated = StringUtility.sanitize(atts.getValue("dateCreated"));
				String dateModified = StringUtility.sanitize(atts.getValue("dateModified"));

				log.info("Portfolio {name=\"%s\", file=\"%s\", dateCreated=\"%s\", dateModified=\"%s\"}%n",
						name, file, dateCreated, dateModified);

				// create portfolio
				if (name == null || file == null) {
					// Name and file are required; if either is missing, the element is skipped.
					log.warn("Portfolio invalid");
					return;
				}
				if (dateCreated == null) {
					// A missing date defaults to the current time as text, which is parsed below
					// like a stored date.
					dateCreated = DateUtility.getTimeText();
				}
				if (dateModified == null) {
					dateModified = DateUtility.getTimeText();
				}
				File xmlFile = new File(file);
				if (!xmlFile.exists()) {
					// A file path that does not exist as given is tried again relative to the
					// folder of the XML file being loaded.
					xmlFile = new File(getFileToLoad().getParentFile(), file);
					if (!xmlFile.exists()) {
						log.warn("Portfolio \"%s\" not found%n", name);
						return;
					}
				}

				try {
					Portfolio p = new Portfolio(name);
					// 使用規範路徑
					p.setXmlFile(xmlFile.getCanonicalFile());
					try {
						p.setDateCreated(DateUtility.timeFormat.parse(dateCreated));
					} catch (Exception e) {
						// If dateCreated fails to parse, both dates are set to now; a valid
						// dateModified parsed next still replaces the modified date.
						Date d = new Date();
						p.setDateCreated(d);
						p.setDateModified(d);
						log.warn("Portfolio %s with dateCreated=\"%s\"%n", name, dateCreated);
					}
					try {
						p.setDateModified(DateUtility.timeFormat.parse(dateModified));
					} catch (Exception e) {
						// If dateModified fails to parse, both dates are reset to now, replacing a
						// dateCreated that parsed.
						Date d = new Date();
						p.setDateCreated(d);
						p.setDateModified(d);
						log.warn("Portfolio %s with dateModified=\"%s\"%n", name, dateModified);
					}
					workspace.addPortfolio(p);
					log.info("Portfolio \"%s\" added%n", name);

				} catch (IOException ioe) {
					// getCanonicalFile failing is logged the same way as a missing file, and the
					// element is skipped.
					log.warn("Portfolio \"%s\" not found%n", name);
					return;
				}

			} else if (localName.equalsIgnoreCase("Workspace")) {

			}
		}
	}

}
