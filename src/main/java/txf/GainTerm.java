/*
 * Classifies a realized gain or loss as long term, short term, wash sale or unknown, either by
 * parsing text or by comparing dates. Each constant gives a short label through toString and a
 * longer one through getDisplayText. translate accepts either label back, along with the TXF
 * reference codes that the TXF writer emits for that term.
 */
package txf;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * gain/loss term
 *
 */
public enum GainTerm {
	LONG_TERM{
		@Override
		public String toString() {
			return LONG_TEXT;
		}

		@Override
		public String getDisplayText() {
			return LONG_TERM_TEXT;
		}
		
	},
	SHORT_TERM{
		@Override
		public String toString() {
			return SHORT_TEXT;
		}

		@Override
		public String getDisplayText() {
			return SHORT_TERM_TEXT;
		}
	},
	UNKNOWN_TERM{
		@Override
		public String toString() {
			return UNKNOWN_TEXT ;
		}

		@Override
		public String getDisplayText() {
			return UNKNOWN_TERM_TEXT;
		}
	},
	WASH_SALE_TERM{
		@Override
		public String toString() {
			return WASH_SALE_TEXT;
		}

		@Override
		public String getDisplayText() {
			return WASH_SALE_TERM_TEXT;
		}
	};
	
	private static final String LONG_TEXT = "Long";
	
	private static final String SHORT_TEXT = "Short";
	
	private static final String UNKNOWN_TEXT = "Unknown";
	
	private static final String WASH_SALE_TEXT = "Wash Sale";
	
	private static final String LONG_TERM_TEXT = "Long Term";
	
	private static final String SHORT_TERM_TEXT = "Short Term";
	
	private static final String UNKNOWN_TERM_TEXT = "Unknown";
	
	private static final String WASH_SALE_TERM_TEXT = "Wash Sale";
	
	/**
	 * Checks run in a fixed order (long, short, wash sale, unknown), so text containing both "long
	 * term" and "short term" yields LONG_TERM. Text that matches none of them falls back to
	 * SHORT_TERM. The text must not be null, since its methods are called on it directly.
	 */
	public static GainTerm translate(String text) {
		if(text.equalsIgnoreCase(LONG_TEXT)
		|| text.equalsIgnoreCase(TXFRef.N323.getRef())
		|| text.equalsIgnoreCase(TXFRef.N713.getRef())
		|| text.equalsIgnoreCase(TXFRef.N714.getRef())
		|| text.toLowerCase().indexOf("long term") >= 0
		|| text.toLowerCase().indexOf("long-term") >= 0) {
			return LONG_TERM;
		}else if(text.equalsIgnoreCase(SHORT_TEXT)
		|| text.equalsIgnoreCase(TXFRef.N321.getRef())
		|| text.equalsIgnoreCase(TXFRef.N711.getRef())
		|| text.equalsIgnoreCase(TXFRef.N712.getRef())
		|| text.toLowerCase().indexOf("short term") >= 0
		|| text.toLowerCase().indexOf("short-term") >= 0) {
			return SHORT_TERM;
		}else if(text.equalsIgnoreCase(WASH_SALE_TEXT)
		|| text.equalsIgnoreCase(TXFRef.N682.getRef())
		|| text.equalsIgnoreCase(TXFRef.N718.getRef())
		|| text.toLowerCase().indexOf("wash sale") >= 0) {
			return WASH_SALE_TERM;
		}else if(text.equalsIgnoreCase(UNKNOWN_TEXT)
		|| text.equalsIgnoreCase(TXFRef.N673.getRef())
		|| text.equalsIgnoreCase(TXFRef.N715.getRef())
		|| text.equalsIgnoreCase(TXFRef.N716.getRef())) {
			return UNKNOWN_TERM;
		}else{
			return SHORT_TERM;
		}
	}
	
	public abstract String getDisplayText();
	
	/**
	 * Determine gain term
	 * @param openingTrade
	 * @param closingTrade
	 * @return
	 */
	public static GainTerm calculateGainTerm(Trade openingTrade, Trade closingTrade) {
		// Long term means the closing instant is strictly after the opening instant plus one
		// calendar year, time of day included. Opened 2020-03-01 10:00 and closed 2021-03-01 10:00
		// compares equal and gives SHORT_TERM, while a close one day later gives LONG_TERM.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(openingTrade.date);
		c1.add(Calendar.YEAR, 1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(closingTrade.date);
		
		if(c1.compareTo(c2) < 0) {
			return LONG_TERM;
		}else{
			return SHORT_TERM;
		}
	}
	
	/**
	 * Determine gain term from the opening and closing dates
	 */
	public static GainTerm calculateGainTerm(Date openingDate, Date closingDate) {
		// Same rule as the Trade overload, applied to bare dates; neither date may be null,
		// because Calendar.setTime dereferences it.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(openingDate);
		c1.add(Calendar.YEAR, 1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(closingDate);
		
		if(c1.compareTo(c2) < 0) {
			return LONG_TERM;
		}else{
			return SHORT_TERM;
		}
	}
}
