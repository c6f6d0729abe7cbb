/*
 * Lists each supported broker or file format as an enum constant. Each constant supplies a display
 * name, a short lookup symbol, help text built by BrokerHelp, and the FileParser class that reads
 * its files. Callers resolve a constant from a symbol with find, then ask it for its parser class
 * and any backup parser classes. IB is the only constant with a backup parser, and CSV is the only
 * one that reports itself as a mutable reader; the others take the defaults declared after the
 * constant list. toString yields the display name, so constants print by name.
 */
package txf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import txf.parser.FileParser;
import txf.parser.broker.mystreetscape.MyStreetScape2011RealizedCSVParser;
import txf.parser.csv.CSVReader;
import txf.parser.csv.GenericMatchCSVParser;
import txf.parser.csv.GenericTradeCSVParser;
import txf.parser.driver.AmeritradeParser;
import txf.parser.driver.DimensionParser;
import txf.parser.driver.EOptionParser;
import txf.parser.driver.ETradeParser;
import txf.parser.driver.ExportDataParser;
import txf.parser.driver.FidelityParser;
import txf.parser.driver.FirstradeParser;
import txf.parser.driver.InteractiveBrokersParser;
import txf.parser.driver.MBTradingParser;
import txf.parser.driver.OptionsHouseParser;
import txf.parser.driver.OptionsXpressParser;
import txf.parser.driver.ProFundsParser;
import txf.parser.driver.SchwabParser;
import txf.parser.driver.ScottradeParser;
import txf.parser.driver.ShareBuilderParser;
import txf.parser.driver.TerraNovaParser;
import txf.parser.driver.UBSParser;
import txf.parser.driver.VanguardParser;
import txf.parser.driver.WellsFargoParser;
import txf.parser.driver.ZeccoParser;
import txf.parser.html.IBScheduleDParser;
import txf.parser.mutable.MBTradingForexTradeTABParser;
import txf.parser.mutable.ThinkOrSwimRealizedCSVParser;
import txf.parser.mutable.TradeKingRealizedCSVParser;

/**
 * Each constant's getSymbol returns its own constant name, for example MB_FX returns "MB_FX", so
 * the symbols are distinct and find resolves each to exactly one constant.
 */
public enum Broker {

	AM {
		public String getName()   { return "TD Ameritrade"; }
		public String getSymbol() { return "AM"; }
		public String getHelp()   { return BrokerHelp.createAmeritradeHelp(); }
		public Class<? extends FileParser> getParserClass() { return AmeritradeParser.class; }
	},
	CS {
		public String getName()   { return "Charles Schwab"; }
		public String getSymbol() { return "CS"; }
		public String getHelp()   { return BrokerHelp.createSchwabHelp(); }
		public Class<? extends FileParser> getParserClass() { return SchwabParser.class; }
	},
	DT {
		public String getName()   { return "Dimension Trading Group"; }
		public String getSymbol() { return "DT"; }
		public String getHelp()   { return BrokerHelp.createDimensionHelp(); }
		public Class<? extends FileParser> getParserClass() { return DimensionParser.class; }
	},
	ET {
		public String getName()   { return "E*Trade"; }
		public String getSymbol() { return "ET"; }
		public String getHelp()   { return BrokerHelp.createETradeHelp(); }
		public Class<? extends FileParser> getParserClass() { return ETradeParser.class; }
	},
	EO {
		public String getName()   { return "EOption";    }
		public String getSymbol() { return "EO"; }
		public String getHelp()   { return BrokerHelp.createEOptionHelp(); }
		public Class<? extends FileParser> getParserClass() { return EOptionParser.class; }
	},
	FI {
		public String getName()   { return "Fidelity Investments";    }
		public String getSymbol() { return "FI"; }
		public String getHelp()   { return BrokerHelp.createFidelityHelp(); }
		public Class<? extends FileParser> getParserClass() { return FidelityParser.class; }
	},
	FT {
		public String getName()   { return "Firstrade";    }
		public String getSymbol() { return "FT"; }
		public String getHelp()   { return BrokerHelp.createFirstradeHelp(); }
		public Class<? extends FileParser> getParserClass() { return FirstradeParser.class; }
	},
	IB {
		public String getName()   { return "Interactive Brokers"; }
		public String getSymbol() { return "IB"; }
		public String getHelp()   { return BrokerHelp.createIBrokersHelp(); }
		public Class<? extends FileParser> getParserClass() { return InteractiveBrokersParser.class; }
		// This is the only override of the backup list. It returns the shared backupIB list object
		// itself, which the static block fills with IBScheduleDParser.
		public List<Class<? extends FileParser>> getBackupParserClasses() { return backupIB; }
	},
	MB {
		public String getName()   { return "MB Trading"; }
		public String getSymbol() { return "MB"; }
		public String getHelp()   { return BrokerHelp.createMBTradingHelp(); }
		public Class<? extends FileParser> getParserClass() { return MBTradingParser.class; }
	},
	/**
	 * Kept apart from MB with its own parser class and help text, and looked up by the symbol
	 * MB_FX.
	 */
	MB_FX {
		public String getName()   { return "MB Trading (Forex)"; }
		public String getSymbol() { return "MB_FX"; }
		public String getHelp()   { return BrokerHelp.createMBTradingForexHelp(); }
		public Class<? extends FileParser> getParserClass() { return MBTradingForexTradeTABParser.class; }
	},
	OH {
		public String getName()   { return "OptionsHouse"; }
		public String getSymbol() { return "OH"; }
		public String getHelp()   { return BrokerHelp.createOptionsHouseHelp(); }
		public Class<? extends FileParser> getParserClass() { return OptionsHouseParser.class; }
	},
	OX {
		public String getName()   { return "OptionsXpress"; }
		public String getSymbol() { return "OX"; }
		public String getHelp()   { return BrokerHelp.createOptionsXpressHelp(); }
		public Class<? extends FileParser> getParserClass() { return OptionsXpressParser.class; }
	},
	PF {
		public String getName()   { return "ProFunds"; }
		public String getSymbol() { return "PF"; }
		public String getHelp()   { return BrokerHelp.createProFundsHelp(); }
		public Class<? extends FileParser> getParserClass() { return ProFundsParser.class; }
	},
	/**
	 * Penson files are read with ExportDataParser.
	 */
	PN {
		public String getName()   { return "Penson Financial Services"; }
		public String getSymbol() { return "PN"; }
		public String getHelp()   { return BrokerHelp.createPensonHelp(); }
		public Class<? extends FileParser> getParserClass() { return ExportDataParser.class; }
	},
	ST {
		public String getName()   { return "Scottrade"; }
		public String getSymbol() { return "ST"; }
		public String getHelp()   { return BrokerHelp.createScottradeHelp(); }
		public Class<? extends FileParser> getParserClass() { return ScottradeParser.class; }
	},
	SB {
		public String getName()   { return "ShareBuilder"; }
		public String getSymbol() { return "SB"; }
		public String getHelp()   { return BrokerHelp.createShareBuilderHelp(); }
		public Class<? extends FileParser> getParserClass() { return ShareBuilderParser.class; }
	},
	/**
	 * Uses a three-letter symbol, which find matches the same way as the two-letter ones.
	 */
	MSS  {
		public String getName()   { return "MyStreetScape"; }
		public String getSymbol() { return "MSS"; }
		public String getHelp()   { return BrokerHelp.createMyStreetScapeHelp(); }
		public Class<? extends FileParser> getParserClass() { return MyStreetScape2011RealizedCSVParser.class; }
	},
	TN {
		public String getName()   { return "Terra Nova Financial"; }
		public String getSymbol() { return "TN"; }
		public String getHelp()   { return BrokerHelp.createTerraNovaHelp(); }
		public Class<? extends FileParser> getParserClass() { return TerraNovaParser.class; }
	},
	TS {
		public String getName()   { return "ThinkOrSwim"; }
		public String getSymbol() { return "TS"; }
		public String getHelp()   { return BrokerHelp.createThinkOrSwimHelp(); }
		public Class<? extends FileParser> getParserClass() { return ThinkOrSwimRealizedCSVParser.class; }
	},
	TK {
		public String getName()   { return "TradeKing"; }
		public String getSymbol() { return "TK"; }
		public String getHelp()   { return BrokerHelp.createTradeKingHelp(); }
		public Class<? extends FileParser> getParserClass() { return TradeKingRealizedCSVParser.class; }
	},
	UB {
		public String getName()   { return "UBS Financial"; }
		public String getSymbol() { return "UB"; }
		public String getHelp()   { return BrokerHelp.createUBSHelp(); }
		public Class<? extends FileParser> getParserClass() { return UBSParser.class; }
	},
	VG {
		public String getName()   { return "Vanguard"; }
		public String getSymbol() { return "VG"; }
		public String getHelp()   { return BrokerHelp.createVanguardHelp(); }
		public Class<? extends FileParser> getParserClass() { return VanguardParser.class; }
	},
	WF {
		public String getName()   { return "Wells Fargo Brokerage"; }
		public String getSymbol() { return "WF"; }
		public String getHelp()   { return BrokerHelp.createWellsFargoHelp(); }
		public Class<? extends FileParser> getParserClass() { return WellsFargoParser.class; }
	},
	ZC {
		public String getName()   { return "Zecco"; }
		public String getSymbol() { return "ZC"; }
		public String getHelp()   { return BrokerHelp.createZeccoHelp(); }
		public Class<? extends FileParser> getParserClass() { return ZeccoParser.class; }
	},
	/**
	 * G1 and G2 are not brokers; they select generic CSV layouts and are looked up by symbol like
	 * any broker.
	 */
	G1 {
		public String getName()   { return "Generic Format 1 - Transactions (*.csv)"; }
		public String getSymbol() { return "G1"; }
		public String getHelp()   { return BrokerHelp.createGeneric1Help(); }
		public Class<? extends FileParser> getParserClass() { return GenericTradeCSVParser.class; }
	},
	G2 {
		public String getName()   { return "Generic Format 2 - Proceeds and Cost Basis (*.csv)"; }
		public String getSymbol() { return "G2"; }
		public String getHelp()   { return BrokerHelp.createGeneric2Help(); }
		public Class<? extends FileParser> getParserClass() { return GenericMatchCSVParser.class; }
	},
	CSV {
		public String getName()   { return "Comma Delimited (*.csv)"; }
		public String getSymbol() { return "CSV"; }
		public String getHelp()   { return BrokerHelp.createFormatCSVHelp(); }
		public Class<? extends FileParser> getParserClass() { return CSVReader.class; }
		// This is the only override of isMutableReader; every other constant reports false through
		// the default.
		public boolean isMutableReader() { return true; }
	};

	/**
	 * Returned by the default getBackupParserClasses, so callers get an empty list rather than
	 * null, and adding to it throws.
	 */
	private static List<Class<? extends FileParser>> noBackup = Collections.unmodifiableList(new ArrayList<Class<? extends FileParser>>());
	/**
	 * Package-visible and modifiable; code in txf can change it, and IB hands out this same list,
	 * so such changes appear in later calls.
	 */
	static List<Class<? extends FileParser>> backupIB = new ArrayList<Class<? extends FileParser>>();

	/**
	 * Every constant must implement these three methods; getName also backs toString.
	 */
	public abstract String getName();
	public abstract String getSymbol();
	public abstract Class<? extends FileParser> getParserClass();
	public List<Class<? extends FileParser>> getBackupParserClasses() { return noBackup; }
	/**
	 * The fallback help is just the display name, reached through toString; each constant listed
	 * here supplies its own help.
	 */
	public String getHelp() { return toString(); }
	public boolean isMutableReader() { return false; }

	/**
	 * Replaces the enum's name-based toString, so Broker.CS prints "Charles Schwab"; name() and
	 * valueOf still use the constant names.
	 */
	@Override
	public String toString() { return getName(); }

	static {
		// Runs during class initialization after the constants and both list fields exist, so IB's
		// backup list already holds IBScheduleDParser before any caller can request it.
		backupIB.add(IBScheduleDParser.class);
	}

	/**
	 * Scans values() in declaration order and compares symbols ignoring case. Returns null for a
	 * null symbol or for one that matches no constant; for example, "mb_fx" gives MB_FX and "XX"
	 * gives null.
	 */
	public static Broker find(String symbol) {
		Broker broker = null;
		if (symbol != null) {
			for (Broker b : Broker.values()) {
				if (b.getSymbol().equalsIgnoreCase(symbol)) {
					broker = b;
					break;
				}
			}
		}
		return broker;
	}
}
