/*
 * Holds a named portfolio's trades, gain/loss records and an in-memory property map, and reads and
 * writes the trades and records as an XML file whose location is kept in xmlFile. The add and
 * remove methods notify the registered ReinitListeners and set the modified flag; a successful
 * save clears that flag. Loading runs the nested PortfolioLoader, a SAX handler that appends one
 * Trade per Trade element and one GainLoss per Match element, and logs and skips elements it
 * cannot parse. Static helpers prepare CSV export files, and PortfolioFilterOnEdition builds a
 * composite trade filter whose stock and trade limits depend on the SoftwareEdition.
 */
package txf.express.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import txf.Action;
import txf.Covered;
import txf.GainLoss;
import txf.GainTerm;
import txf.Trade;
import txf.express.event.ReinitEvent;
import txf.express.event.ReinitListener;
import txf.express.io.XMLLoader;
import txf.express.util.DateUtility;
import txf.feature.filter.NumOfStocksFilter;
import txf.feature.filter.NumOfTradesFilter;
import txf.feature.filter.PortfolioFilter;
import txf.feature.filter.TradeCompositeFilter;
import txf.feature.filter.TradeFilter;
import txf.util.Log;
import txf.util.Precision;

/**
 * A Portfolio represents a collection of trades and gain/loss records
 * together with named properties, persisted as an XML file in its
 * own directory.
 */
public class Portfolio implements PersistableResource {
	/**
	 * Orders portfolios by name, case-sensitively unless constructed with true; both names must be
	 * non-null.
	 */
	public static class NameComparator implements Comparator<Portfolio> {
		private final boolean ignoreCase;
		
		public NameComparator() {
			this(false);
		}
		
		public NameComparator(boolean ignoreCase) {
			this.ignoreCase = ignoreCase;
		}

		/**
		 * Compares its arguments for order.  Returns a negative
		 * integer, zero, or a positive integer as the first argument
		 * is less than, equal to, or greater than the second.
         */
		@Override
		public int compare(Portfolio p1, Portfolio p2) {
			if (ignoreCase) {
				return p1.getName().compareToIgnoreCase(p2.getName());
			} else {
				// String.compareTo compares UTF-16 char values, so "Zeta" sorts before "alpha"
				// here but after it in the ignore-case branch.
				return p1.getName().compareTo(p2.getName());
			}
		}
	}
	
	private final static Log log = Log.createLog(Portfolio.class);
	
	private String name;
	private Date dateCreated;
	private Date dateModified;
	/**
	 * Location of the XML data file; its parent directory is the work directory, and setName
	 * derives a new path from the grandparent directory.
	 */
	private File xmlFile;
	
	/**
	 * Set by every non-empty add or remove and cleared only after a save that reports no write
	 * error; load, clear and setProperty leave it unchanged.
	 */
	private boolean modified = false;
	
	/**
	 * Returned directly by getTradeList, so the loader and callers change it in place without
	 * listener notification or the modified flag.
	 */
	private final List<Trade> tradeList;
	private final List<GainLoss> gainlossList;
	
	private final Map<String,Object> propertyMap;
	
	private final List<ReinitListener> reinitListenerList;
	
	public Portfolio(String name) {
		this.name = name;
		
		// The capacity of 3000 only preallocates; both lists still grow past it.
		tradeList = new ArrayList<Trade>(3000);
		gainlossList = new ArrayList<GainLoss>(3000);

		propertyMap = new HashMap<String,Object>(101);
		
		reinitListenerList = new LinkedList<ReinitListener>();
	}

	
	public String getName() {
		return name;
	}
	/**
	 * A null name is ignored, and so is the very same String reference; an equal but distinct
	 * string continues, recomputes the path and notifies listeners. xmlFile must already be set.
	 */
	public void setName(String name) {
		if (name == null)
			return;
		
		if (name == this.name)
			return;
		this.name = name;
		
		// move the data file into a sibling directory named after the portfolio
		xmlFile = new File(xmlFile.getParentFile().getParent() + File.separator + name, "Portfolio.xml");
		
		// Listeners run after both the name and the path have been updated, so they see the new
		// values.
		notifyReinitListeners();
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(Date d) {
		dateCreated = d;
	}
	public Date getDateModified() {
		return dateModified;
	}
	public void setDateModified(Date d) {
		dateModified = d;
	}
	
	/**
	 * Work directory
	 */
	public File getDirectory() {
		return (xmlFile == null) ? null : xmlFile.getParentFile();
	}

	/**
	 * XML data file that encodes trade and gain/loss data
	 */
	public File getXmlFile() {
		return xmlFile;
	}
	
	public String getWorkPath() {
		if (xmlFile == null)
			return null;
		
		// Returns the work directory name and the file name, e.g. /w/New/Portfolio.xml gives "New"
		// + separator + "Portfolio.xml".
		return xmlFile.getParentFile().getName() + File.separator + xmlFile.getName();
	}

	public void setXmlFile(File file) {
		xmlFile = file;
	}
	
	
	public List<Trade> getTradeList() {
		return tradeList;
	}
	
	public List<GainLoss> getGainLossList() {
		return gainlossList;
	}
	
	
	/**
	 * Each portfolio trade passes through the edition filter once, with both result lists null so
	 * nothing is collected; the filter that has seen the whole trade list is returned.
	 */
	public PortfolioFilter createFilter(SoftwareEdition ed) {
		PortfolioFilter pFilter = new PortfolioFilterOnEdition(ed);
		pFilter.filter(tradeList, null, null);
		return pFilter;
	}
	
	public void addReinitListener(ReinitListener listener) {
		if (listener == null)
			return;
		// Every listener method locks the list itself, so registration from another thread waits
		// while notifyReinitListeners is running.
		synchronized (reinitListenerList) {
			reinitListenerList.add(listener);
		}
	}
	
	public boolean hasReinitListener(ReinitListener listener) {
		if (listener == null)
			return false;
		synchronized (reinitListenerList) {
			return reinitListenerList.contains(listener);
		}
	}
	
	public boolean removeReinitListener(ReinitListener listener) {
		if (listener == null)
			return false;
		synchronized (reinitListenerList) {
			return reinitListenerList.remove(listener);
		}
	}
	
	public ReinitListener[] getAllReinitListeners() {
		synchronized (reinitListenerList) {
			// Returns a snapshot array; later registration changes do not affect it.
			ReinitListener[] result = new ReinitListener[reinitListenerList.size()];
			reinitListenerList.toArray(result);
			return result;
		}
	}
	
	public void removeAllReinitListeners() {
		synchronized (reinitListenerList) {
			reinitListenerList.clear();
		}
	}
	
	protected void notifyReinitListeners() {
		// The lock is held during every callback, and the list is iterated directly, so a listener
		// must not add or remove listeners from inside reinitPerformed.
		synchronized (reinitListenerList) {
			ReinitEvent event = new ReinitEvent(this);
			for (ReinitListener l : reinitListenerList)
				l.reinitPerformed(event);
		}
	}
	
	
	/**
	 * Reports each trade after its first equal occurrence, by Trade.equals and hashCode; trades A,
	 * B, A, A give [A, A]. Null entries are skipped, and the set is sized at 1.5 times the list
	 * length to limit rehashing.
	 */
	public List<Trade> findDuplicates() {
		Set<Trade> hash = new HashSet<Trade>((int)(getTradeList().size()*1.5), 0.75f);
		List<Trade> result = new ArrayList<Trade>(getTradeList().size()/5);
		
		for (Trade t : getTradeList())
			if (t != null) {
				if (!hash.add(t))
					result.add(t);
			}
		return result;
	}
	
	/**
	 * Returns each element of trades that equals some trade already in the portfolio; a null
	 * argument gives an empty list. Repeats within the argument are reported only when they match
	 * the portfolio, once per occurrence: [A, A] with A held gives [A, A].
	 */
	public List<Trade> findDuplicates(List<Trade> trades) {
		if (trades == null)
			return new ArrayList<Trade>(0);
		
		Set<Trade> hash = new HashSet<Trade>((int)(getTradeList().size()*1.5), 0.75f);
		for (Trade t : getTradeList())
			if (t != null) {
				// Equal trades already inside the portfolio are only logged here, not returned.
				if (!hash.add(t))
					log.warn("Ignore " + t);
			}
		
		List<Trade> result = new ArrayList<Trade>(trades.size()/2);
		for (Trade t : trades)
			if (t != null) {
				if (hash.contains(t))
					result.add(t);
			}
		
		final boolean debug = false;
		if (!debug)
			return result;
		
		for (Trade t1 : getTradeList())
			for (Trade t2 : trades) {
				System.out.println(t1.hashCode() + ": " + t1.toString());
				System.out.println(t2.hashCode() + ": " + t2.toString());
				System.out.printf("  %d %d%n", t1.date.hashCode(), t2.date.hashCode());
				System.out.printf("  %d %d%n", t1.order.hashCode(), t2.order.hashCode());
				System.out.printf("  %d %d%n", t1.symbol.hashCode(), t2.symbol.hashCode());
				System.out.printf("  %d %d%n", (int)(Precision.roundQty(t1.qty)/0.0001), (int)(Precision.roundQty(t2.qty)/0.0001));
				System.out.printf("  %d %d%n", (int)(Precision.roundPrice(t1.price)/0.0001), (int)(Precision.roundPrice(t2.price)/0.0001));
				System.out.printf("  %d %d%n", (int)(Precision.roundFee(t1.commission)/0.001), (int)(Precision.roundFee(t2.commission)/0.001));
				System.out.println();
			}
		
		return result;
	}
	
	
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * The list must be non-null; an empty list is a no-op with no notification and no change to
	 * the modified flag.
	 */
	public final void addAll(List<Trade> trades) {
		if (trades.size() > 0) {
			tradeList.addAll(trades);
			notifyReinitListeners();
			
			modified = true;
		}
	}
	
	public final void addAllGL(List<GainLoss> glList) {
		if (glList.size() > 0) {
			gainlossList.addAll(glList);
			notifyReinitListeners();
			
			modified = true;
		}
	}
	
	/**
	 * The check runs before anything is added, so either every trade is added or, on any match
	 * with existing trades, none are and the exception carries the matches.
	 */
	public final void addAll(List<Trade> trades, boolean checkDuplicates) throws DuplicatesInPortfolioException {
		if (checkDuplicates) {
			List<Trade> dupList = findDuplicates(trades);
			if (dupList.size() > 0)
				throw new DuplicatesInPortfolioException(this, dupList);
		}
		
		addAll(trades);
	}
	
	public void removeAll(List<Trade> trades) {
		if (trades.size() > 0) {
			// List.removeAll drops every element equal to any given trade, so all copies of a
			// repeated trade are removed; listeners are notified and the flag is set even if
			// nothing matched.
			tradeList.removeAll(trades);
			notifyReinitListeners();
			
			modified = true;
		}
	}
	
	public void removeAllGL(List<GainLoss> gainLosses) {
		if (gainLosses.size() > 0) {
			gainlossList.removeAll(gainLosses);
			notifyReinitListeners();
			
			modified = true;
		}
	}
	
	
	/**
	 * Properties are kept only in memory: save does not write them, and setting one does not mark
	 * the portfolio modified.
	 */
	public Object getProperty(String key) {
		return propertyMap.get(key);
	}
	
	public void setProperty(String key, Object value) {
		propertyMap.put(key, value);
	}
	
	
	/**
	 * Appends to the current lists without clearing them, notifying listeners or touching the
	 * modified flag; the root element's name and dates are not read by the loader's startElement.
	 * SAX errors are rethrown as IOException.
	 */
	@Override
	public void load(File file) throws IOException {
		PortfolioLoader loader = new PortfolioLoader(this);
		
		try {
			loader.load(file);
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}
	
	@Override
	public void save(File file) throws IOException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		
		// The date is set before writing so the file carries the save time; it stays changed in
		// memory even if the write then fails.
		setDateModified(new Date());
		
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<Portfolio");
		out.printf ("  Name=\"%s\"%n", Workspace.escapeXml(getName()));
		out.printf ("  DateCreated=\"%s\"%n", DateUtility.getTimeText(getDateCreated()));
		out.printf ("  DateModified=\"%s\">%n", DateUtility.getTimeText(getDateModified()));
		out.println("  <Trades>");
		
		for (Trade t : getTradeList()) {
			// A null description is written as the symbol; otherwise ampersands are removed and
			// whitespace runs collapsed, e.g. "A & B\n Corp" becomes "A B Corp", before XML
			// escaping.
			String desc = t.getCleanDescription();
			if (desc == null)
				desc = t.getSymbol();
			else {
				desc = desc.replaceAll("\\&", "");
				desc = desc.replaceAll("\\s+", " ");
			}

			// Locale.US forces a decimal point whatever the default locale; the padded widths add
			// leading spaces, e.g. 5.0 as "    5.0000", which the loader trims before parsing.
			out.printf (Locale.US, "    <Trade Date=\"%s\" Order=\"%s\" Symbol=\"%s\" Qty=\"%10.4f\" Price=\"%10.4f\" Commission=\"%8.3f\" NetAmount=\"%12.3f\" Description=\"%s\"/>%n",
					DateUtility.getDateText(t.getDate()),
					t.getOrder().getText(),
					Workspace.escapeXml(t.getSymbol()),
					t.getQty(),
					t.getPrice(),
					t.getCommission(),
					t.getNetAmount(),
					Workspace.escapeXml(desc)
					);
		}
		
		out.println("  </Trades>");
		out.println("  <GainLoss>");
		
		for (GainLoss r : getGainLossList()) {
			// Term and Covered are written through their toString text; the loader reads them back
			// with GainTerm.translate and Covered.parse.
			out.printf (Locale.US, "    <Match Symbol=\"%s\" Qty=\"%10.4f\" DateAcquired=\"%s\" DateSold=\"%s\" Sales=\"%12.3f\" CostBasis=\"%12.3f\" Gain=\"%12.3f\" Term=\"%s\" Covered=\"%s\" Description=\"%s\"/>%n",
					Workspace.escapeXml(r.getSymbol()),
					r.getQty(),
					DateUtility.getDateText(r.getDateAcquired()),
					DateUtility.getDateText(r.getDateSold()),
					r.getSalesPrice(),
					r.getCostOrOtherBasis(),
					r.getGain(),
					r.getGainTerm(),
					r.getCovered(),
					Workspace.escapeXml(r.getDescription())
					);
		}
		
		out.println("  </GainLoss>");
		out.println("</Portfolio>");
		
		out.flush();
		out.close();
		// PrintWriter does not throw on write errors, so checkError after close is the only way a
		// failed write is reported; the modified flag then stays set.
		if (out.checkError())
			throw new IOException("Failed to write " + file.getAbsolutePath());
		
		modified = false;
		
		log.info("Portfolio \"%s\" with %d trades saved to %s%n", getName(), getTradeList().size(), getXmlFile().getAbsolutePath());
	}
	
	@Override
	public void load() throws IOException {
		// Clearing first makes this replace the lists instead of appending to them as load(File)
		// does.
		clear();
		load(getXmlFile());
	}
	
	@Override
	public void save() throws IOException {
		save(getXmlFile());
	}
	
	
	/**
	 * Properties, name, dates and the modified flag are kept, and listeners are not notified.
	 */
	public void clear() {
		tradeList.clear();
		gainlossList.clear();
	}
	

	
	/**
	 * Each call of startElement matches the element's local name case-insensitively and adds at
	 * most one record to the target portfolio.
	 */
	static class PortfolioLoader extends XMLLoader {
		private final Portfolio p;
		
		public PortfolioLoader(Portfolio p) {
			this.p = p;
		}
		
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) {
			if (localName.equalsIgnoreCase("Trade")) {
				String date = atts.getValue("Date");
				String order = atts.getValue("Order");
				String symbol = atts.getValue("Symbol");
				String qty = atts.getValue("Qty");
				String price = atts.getValue("Price");
				String commission = atts.getValue("Commission");
				String netAmount = atts.getValue("NetAmount");
				String description = atts.getValue("Description");
				// Missing attributes are logged but parsing is still attempted; a trade missing
				// only Description is still added with a null description, while any other missing
				// attribute makes trim throw and the element is dropped.
				if (date == null || order == null || symbol == null ||
						qty == null || price == null || commission == null ||
						netAmount == null || description == null)
					log.warn("Ignored <Trade Date=\"%s\" Order=\"%s\" " +
							"Symbol=\"%s\" Qty=\"%s\" Price=\"%s\" " +
							"Commission=\"%s\" NetAmount=\"%s\" " +
							"Description=\"%s\"/>%n", 
							date, order, symbol, qty, price, commission, netAmount, description);
				
				if (description != null) {
					description = description.trim();
					// Reverses save, which writes the symbol when there is no description: a
					// description equal to the symbol loads back as null.
					if (description.equals(symbol))
						description = null;
				}
				
				// Any failure, such as a bad date, an unknown order text or a non-numeric amount,
				// drops only this element; parsing of the rest continues.
				try {
					Trade t = new Trade();

					t.date = DateUtility.parseDate(date.trim());
					t.order = Action.parseOrder(order.trim());
					t.symbol = symbol.trim();
					t.qty = Double.parseDouble(qty.trim());
					t.price = Double.parseDouble(price.trim());
					t.commission = Double.parseDouble(commission.trim());
					t.netAmount = Double.parseDouble(netAmount.trim());
					t.description = description;

					p.getTradeList().add(t);

				} catch(Exception e) {
					log.warn("Ignored <Trade Date=\"%s\" Order=\"%s\" " +
							"Symbol=\"%s\" Qty=\"%s\" Price=\"%s\" " +
							"Commission=\"%s\" NetAmount=\"%s\" " +
							"Description=\"%s\"/>%n", 
							date, order, symbol, qty, price, commission, netAmount, description);
					log.warn(e.getMessage());
				}
				
			} else if (localName.equalsIgnoreCase("Match")) {
					String symbol = atts.getValue("Symbol");
					String qty = atts.getValue("Qty");
					String dateAcquired = atts.getValue("DateAcquired");
					String dateSold = atts.getValue("DateSold");
					String sales = atts.getValue("Sales");
					String costBasis = atts.getValue("CostBasis");
					String gain = atts.getValue("Gain");
					String term = atts.getValue("Term");
					String covered = atts.getValue("Covered");
					String description = atts.getValue("Description");
					// Covered and Description are optional here; description is stored untrimmed
					// and covered is passed to Covered.parse without trimming.
					if (symbol == null || qty == null ||
							dateAcquired == null || dateSold == null ||
							sales == null || costBasis == null ||
							gain == null || term == null)
						log.warn("<Match Symbol=\"%s\" " +
								"Qty=\"%s\" " +
								"DateAcquired=\"%s\" DateSold=\"%s\" " +
								"Sales=\"%s\" CostBasis=\"%s\" " +
								"Gain=\"%s\" Term=\"%s\" Covered=\"%s\" " +
								"Description=\"%s\"/>%n",
								symbol,
								qty,
								dateAcquired, dateSold,
								sales, costBasis,
								gain, term, covered,
								description
							);
					
					try {
						GainLoss r = new GainLoss(symbol.trim());
						r.setQty(Double.parseDouble(qty.trim()));
						r.setDateAcquired(DateUtility.parseDate(dateAcquired.trim()));
						r.setDateSold(DateUtility.parseDate(dateSold.trim()));
						r.setSales(Double.parseDouble(sales.trim()));
						r.setCostBasis(Double.parseDouble(costBasis.trim()));
						r.setGain(Double.parseDouble(gain.trim()));
						r.setGainTerm(GainTerm.translate(term.trim()));
						r.setDescription(description);
						r.setCovered(Covered.parse(covered));
						
						p.getGainLossList().add(r);
					} catch (Exception e) {
						log.warn("<Match Symbol=\"%s\" " +
								"Qty=\"%s\" " +
								"DateAcquired=\"%s\" DateSold=\"%s\" " +
								"Sales=\"%s\" CostBasis=\"%s\" " +
								"Gain=\"%s\" Term=\"%s\" Covered=\"%s\" " +
								"Description=\"%s\"/>%n",
								symbol,
								qty,
								dateAcquired, dateSold,
								sales, costBasis,
								gain, term, covered,
								description
							);
						log.warn(e.getMessage());
					}
			}
		}
		
	}
	

	
	/**
	 * A file that does not yet exist gets its parent directories created and ".csv" appended
	 * unless its name already ends in it ignoring case, so "trades" becomes "trades.csv" while
	 * "out.CSV" is kept. An existing file keeps its name, and a directory is rejected.
	 */
	public static void exportToSpreadsheet(File file, List<Trade> trades) throws IOException {
		if (file == null)
			throw new NullPointerException("Argument file is null");
		
		File outFile = file;
		
		if (!file.exists()) {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			
			if (!file.getName().toLowerCase().endsWith(".csv"))
				outFile = new File(file.getAbsolutePath() + ".csv");
			
			outFile.createNewFile();
			
		} else {
			if (file.isDirectory())
				throw new IOException("Cannot write to directory: " + file.getCanonicalPath());
		}

		if (!outFile.exists())
			outFile.createNewFile();
		
		// A null or empty trade list leaves an empty file.
		if (trades == null || trades.size() == 0) {
			outFile.delete();
			outFile.createNewFile();
			return;
		}
		
		// Opening a FileOutputStream truncates any existing content; the first trade supplies the
		// header line, then each trade writes one toString line in the platform default charset.
		PrintWriter out = new PrintWriter(new FileOutputStream(outFile));
		
		out.println(trades.get(0).toStringHeader());
		
		for (Trade t : trades) {
			out.println(t.toString());
		}

		out.flush();
		out.close();
		if (out.checkError())
			throw new IOException("Failed to write " + outFile.getAbsolutePath());
	}


	/**
	 * Prepares the output path under the same rules as exportToSpreadsheet, and leaves an empty
	 * file when trades is null or empty.
	 */
	public static void exportToMoney(File file, List<Trade> trades) throws IOException {
		if (file == null)
			throw new NullPointerException("Argument file is null");
		
		File outFile = file;
		
		if (!file.exists()) {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			
			if (!file.getName().toLowerCase().endsWith(".csv"))
				outFile = new File(file.getAbsolutePath() + ".csv");
			
			outFile.createNewFile();
			
		} else {
			if (file.isDirectory())
				throw new IOException("Cannot write to directory: " + file.getCanonicalPath());
		}

		if (!outFile.exists())
			outFile.createNewFile();
		
		if (trades == null || trades.size() == 0) {
			outFile.delete();
			outFile.createNewFile();
			return;
		}
	}
	

	public static String getLimitation(SoftwareEdition ed) {
		// The edition's trade-filter description plus " (Per Portfolio)".
		return new PortfolioFilterOnEdition(ed).info() + " (Per Portfolio)";
	}
	
	/**
	 * The private constructor is reachable only from Portfolio, through createFilter and
	 * getLimitation.
	 */
	static class PortfolioFilterOnEdition implements PortfolioFilter {
		private final SoftwareEdition edition;
		private final TradeFilter tradeFilter;
		
		private PortfolioFilterOnEdition(SoftwareEdition ed) {
			this.edition = ed;
			this.tradeFilter = createTradeFilter();
		}
		
		/**
		 * Demo allows 2 stocks and 10 trades, Basic 100 and 1000, Standard 200 and 2000; Unlimited
		 * and any other value, null included, get an empty composite.
		 */
		private TradeFilter createTradeFilter() {
			if (SoftwareEdition.isDemo(edition))
				return new TradeCompositeFilter(
						new NumOfStocksFilter(2),
						new NumOfTradesFilter(10)
						);
			else if (SoftwareEdition.isBasic(edition))
				return new TradeCompositeFilter(
						new NumOfStocksFilter(100),
						new NumOfTradesFilter(1000)
						);
			else if (SoftwareEdition.isStandard(edition))
				return new TradeCompositeFilter(
						new NumOfStocksFilter(200),
						new NumOfTradesFilter(2000)
						);
			else if (SoftwareEdition.isUnlimited(edition))
				return new TradeCompositeFilter();				
			else
				return new TradeCompositeFilter();
		}
		
		@Override
		public String info() {
			return tradeFilter.info();
		}

		@Override
		public void filter(Collection<Trade> trades, List<Trade> acceptList, List<Trade> ignoreList) {
			// Partitions trades in iteration order by tradeFilter.accept; either list may be null
			// to discard that side.
			for (Trade t : trades)
				if (tradeFilter.accept(t)) {
					if (acceptList != null)
						acceptList.add(t);
				} else {
					if (ignoreList != null)
						ignoreList.add(t);
				}
		}	
	}

}
