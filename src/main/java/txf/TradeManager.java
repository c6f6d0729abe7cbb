package txf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import txf.match.LIFOMatcher;
import txf.match.TradeMatcher;
import txf.parser.FileParser;
import txf.parser.MatchLister;
import txf.parser.ParsingException;
import txf.parser.TradeLister;

/**
 * <b>Convenience class - Trade and TradePair collector.</b><br>
 * 
 * <p>
 * Uses {@link FileParser} classes and {@link TradeMerger} to collect data from
 * various sources and then merge those Trade and TradePair objects together.
 * The result is a TradeReport object.
 * </p>
 * Callers may choose to specify a TradeMatcher; by default LIFOMatcher is used.
 */
public final class TradeManager {
    /** trades */
    private ArrayList<Trade> tradeList;

    /** matches */
    private ArrayList<TradePair> matchList;

    /**
     * Caps how many merged trades and matches each loadTrades or loadMatches call keeps. The cap
     * applies per call, not to the stored total.
     */
    static public enum Mode {
        DEMO {

            @Override
            public int getTradeLimit() {
                return 10;
            }

            @Override
            public int getMatchLimit() {
                return 5;
            }

        },
        BASIC {

            @Override
            public int getTradeLimit() {
                return 500;
            }

            @Override
            public int getMatchLimit() {
                return 250;
            }

        },
        STANDARD {

            @Override
            public int getTradeLimit() {
                return 1000;
            }

            @Override
            public int getMatchLimit() {
                return 500;
            }

        },
        UNLIMITED {

            @Override
            public int getTradeLimit() {
                return Integer.MAX_VALUE;
            }

            @Override
            public int getMatchLimit() {
                return Integer.MAX_VALUE;
            }

            @Override
            public String info() {
                return "Unlimited number of stock & option trades";
            }

        };

        /**
         * @return maximum number of trades that will be honored during TradeManager.load(...)
         */
        public abstract int getTradeLimit();

        /**
         * @return maximum number of matches that will be honored during TradeManager.load(...)
         */
        public abstract int getMatchLimit();

        /**
         * UNLIMITED overrides this text. The other modes report their trade limit only.
         */
        public String info() {
            StringBuilder s = new StringBuilder();
            s.append("Limited to ").append(getTradeLimit()).append(" stock & option trades");
            return s.toString();
        }
    }

    /** current matcher */
    private TradeMatcher matcher = new LIFOMatcher();
    
    /**
     * Without a mode argument, or with a null one, no limits apply.
     */
    private Mode workingMode = Mode.UNLIMITED;

    /** Default constructor. */
    public TradeManager() {
        tradeList = new ArrayList<Trade>(500);
        matchList = new ArrayList<TradePair>(500);
    }

    /**
     * Constructor, specific working mode
     * @param mode
     */
    public TradeManager(Mode mode) {
        tradeList = new ArrayList<Trade>(500);
        matchList = new ArrayList<TradePair>(500);
        if (mode != null)
            workingMode = mode;
    }

    /** Clear all trades. */
    public void clear() {
        tradeList.clear();
        matchList.clear();
    }

    /** Set a different Matcher. */
    public void setMatcher(TradeMatcher matcher) {
        // Rejected here so createReport never calls a null matcher.
        if (matcher == null)
            throw new NullPointerException("Argument matcher cannot be null");

        // Replaces the LIFOMatcher default; TradeMagic.createManager sets a FIFOMatcher.
        this.matcher = matcher;
    }

    /** @return current matcher. */
    public TradeMatcher getMatcher() {
        return matcher;
    }

    /** @return trade iterator. */
    public Iterator<Trade> getTradeIterator() {
        // Iterators run over the live lists. A load during iteration can make the next call throw
        // ConcurrentModificationException.
        return tradeList.iterator();
    }

    /** @return match iterator. */
    public Iterator<TradePair> getMatchIterator() {
        return matchList.iterator();
    }

    /**
     * Merge input trades into an internal collection.
     */
    public synchronized void loadTrades(final List<Trade> trades) {
        // There is no cloning, so the stored list holds the caller's Trade objects and merge is
        // called on them directly. Over the limit, the first entries in comparator order are kept.
        List<Trade> list = new TradeMerger(false).mergeTrades(trades, new DefaultTradeComparator(true));
        int limit = getWorkingMode().getTradeLimit();
        if (list.size() > limit)
            tradeList.addAll(list.subList(0, limit));
        else
            tradeList.addAll(list);
    }

    /**
     * Merge input trade-pairs into an internal collection.
     */
    public synchronized void loadMatches(final List<TradePair> matches) {
        // Same as loadTrades: the caller's pair objects are kept, not copies.
        List<TradePair> list = new TradeMerger(false).mergeTradePairs(
                matches, new DefaultTradePairComparator());
        int limit = getWorkingMode().getMatchLimit();
        if (list.size() > limit)
            matchList.addAll(list.subList(0, limit));
        else
            matchList.addAll(list);
    }

    public synchronized void load(String filePath, FileParser parser)
            throws IOException, ParsingException {
        // try-with-resources closes the file even when parsing throws.
        try (InputStream inStream = new FileInputStream(filePath)) {
            load(inStream, parser);
        }
    }

    /**
     * Load from different txf.parser.FileParser implementations.
     */
    public synchronized void load(InputStream inStream, FileParser parser)
            throws IOException, ParsingException {

        // A parser may implement both lister interfaces, and then trades and matches are both
        // loaded.
        parser.parseStream(inStream);
        if (parser instanceof TradeLister)
            loadTrades(((TradeLister) parser).getTradeList());
        if (parser instanceof MatchLister)
            loadMatches(((MatchLister) parser).getMatchList());
    }

    /**
     * Create the report and return it to user. Caller must have set an
     * appropriate trade matcher. By default, TradeManager uses LIFOMatcher.
     * @return never null.
     */
    public synchronized TradeReport createReport() {
        // Trades go through the matcher, while trade pairs are already matched and are wrapped as
        // they are. The stored lists are not cleared, so each call covers everything loaded so
        // far.
        TradeReport result = null;
        TradeReport r1 = null;
        TradeReport r2 = null;

        // generate trade report out of trades
        if (tradeList.size() > 0) {
            r1 = matcher.match(tradeList);
        }

        // generate trade report out of closed trade pairs
        if (matchList.size() > 0) {
            // Sized for two trades per pair.
            ArrayList<Trade> list = new ArrayList<Trade>(matchList.size() * 2);
            for (TradePair m : matchList) {
                list.add(m.openingTrade);
                list.add(m.closingTrade);
            }
            r2 = new TradeReport(list, new ArrayList(), matchList);
        }

        // combine r1 and r2 and return result
        if (r1 != null && r2 != null) {
            result = TradeReport.merge(r1, r2, matcher);
        } else if (r1 != null) {
            result = r1;
        } else if (r2 != null) {
            result = r2;
        } else {
            // return
            result = new TradeReport();
        }
        
        // Applied to every result, including the empty report.
        result.adjustExpiredOptions();

        return result;
    }

    /**
     * Create the report and convert it with {@link Forex#convertReport}.
     * @return Currency Exchange report.
     */
    public synchronized TradeReport createForexReport() {
        TradeReport report = createReport();
        report = Forex.convertReport(report);
        return report;
    }

    /**
     * Create a TradeReport instance using given data and given a TradeMatcher.
     * Please avoid using the data after this call, since it is not cloned.
     * 
     * @param tradeList
     *            input data, cannot be null, else NullPointerException
     * @param matcher
     *            cannot be null, else NullPointerException
     */
    public static TradeReport createReport(List<Trade> tradeList,
            TradeMatcher matcher) {
        TradeReport result = null;

        // generate trade report out of trades
        if (tradeList.size() > 0) {
            result = matcher.match(tradeList);
        }

        // return
        if (result == null) {
            result = new TradeReport();
        }
        result.adjustExpiredOptions();
        return result;
    }

    /**
     * Is this a demo working mode?
     */
    public final boolean isDemo() {
        if (getWorkingMode() == Mode.DEMO) {
            return true;
        }
        return false;
    }

    /**
     * @return the workingMode
     */
    public final Mode getWorkingMode() {
        return workingMode;
    }

}
