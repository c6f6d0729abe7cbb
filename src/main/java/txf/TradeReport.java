package txf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import txf.feature.options.CompositeCreditSpread;
import txf.feature.options.CreditSpread;
import txf.match.TradeMatcher;
import txf.util.DateRange;
import txf.util.Precision;

/**
 * A TradeReport object holds three lists, client trades (obtained from trade reports), unmatched trades list which is a subset of the client trades and
 * match list. An unmatched trade is a client trade that is not matched with other trades yet.<br>
 */
public class TradeReport implements Cloneable{

	private Object userObject=null;

	/**
	 * A match is a pair of opening trade and closing trade.
	 */
	private List<TradePair> matchList=null;

	/**
	 * A list holds all trades in a client account.
	 */
	private List<Trade> clientTradeList=null;

	/**
	 *	A list holds all open trades in a client account.
	 */
	private List<Trade> unmatchTradeList=null;


	/**
	 * Default constructor of TradeReport
	 */
	public TradeReport(){
		matchList=new ArrayList<TradePair>();
		clientTradeList=new ArrayList<Trade>();
		unmatchTradeList=new ArrayList<Trade>();
	}

	/**
	 * Constructor of TradeReport
	 * @param cList client trade list
	 * @param uList unmatched trade list
	 * @param mList match list
	 */
	public TradeReport(List<Trade> cList, List<Trade> uList, List<TradePair> mList){
		// Given lists are stored as they are, not copied, and a null list becomes an empty one.
		// Later changes through either reference affect this report.
		if(cList==null){
			this.clientTradeList=new ArrayList<Trade>();
		}else{
			this.clientTradeList=cList;
		}
		if(uList==null){
			this.unmatchTradeList=new ArrayList<Trade>();
		}else{
			this.unmatchTradeList=uList;
		}
		if(mList==null){
			this.matchList=new ArrayList<TradePair>();
		}else{
			this.matchList=mList;
		}
	}

	/**
	 *
	 * @return client trade list
	 */
	public List<Trade> getClientTrades(){
		// Returns the live list, not a copy.
		return this.clientTradeList;
	}

	public List<Trade> getUnmatchedTrades(){
		return this.unmatchTradeList;
	}

	public List<TradePair> getMatch(){
		return this.matchList;
	}

	public int countClientTrades(){
		return this.clientTradeList.size();
	}

	public int countUnmatchedTrades(){
		return this.unmatchTradeList.size();
	}

	public int countMatchedTrades(){
		// Clamped at zero so that an unmatched list larger than the client list never gives a
		// negative count.
		int ret=countClientTrades()-countUnmatchedTrades();
		return ret>0?ret:0;
	}

	public int countMatch(){
		return this.matchList.size();
	}

	public double getTotalNetAmount(){
		// Realized gain from matches plus the signed net of the still-open trades.
		double netAmount1=getTotalRealizedGain();
		double netAmount2=getUnmatchTotalNetAmount();
		return Precision.round(netAmount1+netAmount2);
	}
	
	/**
	 * Get realized gain. The value of all match' adjusted wash sale amount should be added in the total gain.
	 * @return total gain. 
	 */
	public double getTotalRealizedGain(){
		double gain=0;
		for(TradePair m:this.matchList){
			gain+=m.getGain();
			gain+=m.getAdjustedWashSaleAmount();
		}
		return Precision.round(gain);
	}

	public double getTotalShortTermGain(){
		double gain=0;
		for(TradePair m:this.matchList){
			// A pair whose stored term is neither short nor long has its term computed from its
			// trades. Stored long-term pairs are skipped.
			if(m.getGainTerm().equals(GainTerm.SHORT_TERM)){
				gain+=m.getGain();
				gain+=m.getAdjustedWashSaleAmount();
			}else if(m.getGainTerm().equals(GainTerm.LONG_TERM)){
			}else if(GainTerm.calculateGainTerm(m.openingTrade, m.closingTrade)==GainTerm.SHORT_TERM){
				gain+=m.getGain();
				gain+=m.getAdjustedWashSaleAmount();
			}
		}
		return Precision.round(gain);
	}

	public double getTotalLongTermGain(){
		double gain=0;
		for(TradePair m:this.matchList){
			// Mirrors getTotalShortTermGain: stored short-term pairs are skipped, and pairs with
			// no stored term are classified from their trades.
			if(m.getGainTerm().equals(GainTerm.LONG_TERM)){
				gain+=m.getGain();
				gain+=m.getAdjustedWashSaleAmount();
			}else if(m.getGainTerm().equals(GainTerm.SHORT_TERM)){
			}else if(GainTerm.calculateGainTerm(m.openingTrade, m.closingTrade)==GainTerm.LONG_TERM){
				gain+=m.getGain();
				gain+=m.getAdjustedWashSaleAmount();
			}
		}
		return Precision.round(gain);
	}

	public double getTotalRealizedCostBasis(){
		double cost=0;
		Trade t=null;
		for(TradePair m:this.matchList){
			t=m.openingTrade;
			// Each pair adds at most one cost basis amount: from the opening trade if it is a cost
			// basis order, otherwise from the closing trade. The wash sale adjustment is
			// subtracted here and added to the gain in getTotalRealizedGain.
			if(Order.isCostBasisOrder(t.order)){
				cost+=t.netAmount;
				cost-=m.getAdjustedWashSaleAmount();
			}else{
				t=m.closingTrade;
				if(Order.isCostBasisOrder(t.order)){
					cost+=t.netAmount;
					cost-=m.getAdjustedWashSaleAmount();
				}
			}
		}
		return Precision.round(cost);
	}

	public double getTotalRealizedCostBasisStock(){
		double cost=0;
		Trade t=null;
		for(TradePair m:this.matchList){
			t=m.openingTrade;
			if(Order.isCostBasisOrder(t.order) && Order.isStockOrder(t.order)){
				cost+=t.netAmount;
				cost-=m.getAdjustedWashSaleAmount();
			}else{
				t=m.closingTrade;
				if(Order.isCostBasisOrder(t.order) && Order.isStockOrder(t.order)){
					cost+=t.netAmount;
					cost-=m.getAdjustedWashSaleAmount();
				}
			}
		}
		return Precision.round(cost);
	}

	public double getTotalRealizedCostBasisOption(){
		double cost=0;
		Trade t=null;
		for(TradePair m:this.matchList){
			t=m.openingTrade;
			if(Order.isCostBasisOrder(t.order) && Order.isOptionOrder(t.order)){
				cost+=t.netAmount;
				cost-=m.getAdjustedWashSaleAmount();
			}else{
				t=m.closingTrade;
				if(Order.isCostBasisOrder(t.order) && Order.isOptionOrder(t.order)){
					cost+=t.netAmount;
					cost-=m.getAdjustedWashSaleAmount();
				}
			}
		}
		return Precision.round(cost);
	}

	public double getTotalRealizedProceeds(){
		double proceeds=0;
		Trade t=null;
		for(TradePair m:this.matchList){
			t=m.openingTrade;
			if(Order.isProceedsOrder(t.order)){
				proceeds+=t.netAmount;
			}else{
				t=m.closingTrade;
				if(Order.isProceedsOrder(t.order)){
					proceeds+=t.netAmount;
				}
			}
		}
		return Precision.round(proceeds);
	}

	public double getTotalRealizedProceedsStock(){
		double proceeds=0;
		Trade t=null;
		for(TradePair m:this.matchList){
			t=m.openingTrade;
			if(Order.isProceedsOrder(t.order) && Order.isStockOrder(t.order)){
				proceeds+=t.netAmount;
			}else{
				t=m.closingTrade;
				if(Order.isProceedsOrder(t.order) && Order.isStockOrder(t.order)){
					proceeds+=t.netAmount;
				}
			}
		}
		return Precision.round(proceeds);
	}

	public double getTotalRealizedProceedsOption(){
		double proceeds=0;
		Trade t=null;
		for(TradePair m:this.matchList){
			t=m.openingTrade;
			if(Order.isProceedsOrder(t.order) && Order.isOptionOrder(t.order)){
				proceeds+=t.netAmount;
			}else{
				t=m.closingTrade;
				if(Order.isProceedsOrder(t.order) && Order.isOptionOrder(t.order)){
					proceeds+=t.netAmount;
				}
			}
		}
		return Precision.round(proceeds);
	}

	public double getTotalCostBasis(){
		double cost=0;
		for(Trade t:this.clientTradeList){
			if(Order.isCostBasisOrder(t.order)){
				cost+=t.netAmount;
			}
		}
		return Precision.round(cost);
	}

	public double getTotalProceeds(){
		double proceeds=0;
		for(Trade t:this.clientTradeList){
			if(Order.isProceedsOrder(t.order)){
				proceeds+=t.netAmount;
			}
		}
		return Precision.round(proceeds);
	}

	public double getUnmatchTotalCostBasis(){
		double cost=0;
		for(Trade t:this.unmatchTradeList){
			if(Order.isCostBasisOrder(t.order)){
				cost+=t.netAmount;
			}
		}
		return Precision.round(cost);
	}

	public double getUnmatchTotalProceeds(){
		double proceeds=0;
		for(Trade t:this.unmatchTradeList){
			if(Order.isProceedsOrder(t.order)){
				proceeds+=t.netAmount;
			}
		}
		return Precision.round(proceeds);
	}

	public double getUnmatchTotalNetAmount(){
		// Proceeds orders add to the total and every other order subtracts from it. For example,
		// proceeds of 150 and a cost basis of 100 net to 50.
		double netAmount=0;
		for(Trade t:this.unmatchTradeList){
			if(Order.isProceedsOrder(t.order)){
				netAmount+=t.netAmount;
			}else{
				netAmount-=t.netAmount;
			}
		}
		return Precision.round(netAmount);
	}

	public Object getUserObject(){
		return this.userObject;
	}

	public void setUserObject(Object obj){
		this.userObject=obj;
	}

	/**
	 * Merge two trade reports. The input two trade reports are not changed. A brand new trade report is created and returned.
	 * If both reports have unmatched trades, the combined unmatched trades are matched again with the given matcher.
	 * @param r1 trade report 1
	 * @param r2 trade report 2
	 * @param matcher matcher used on the combined unmatched trades
	 * @return the merged trade report
	 */
	public static TradeReport merge(TradeReport r1, TradeReport r2, TradeMatcher matcher){
		// New lists are built for all three parts, so neither input report is changed. Each part
		// keeps r1's entries before r2's.
		List<Trade> list1=r1.getClientTrades();
		List<Trade> list2=r2.getClientTrades();
		List<Trade> cList=new ArrayList<Trade>(list1.size()+list2.size());
		cList.addAll(list1);
		cList.addAll(list2);
		list1=r1.getUnmatchedTrades();
		list2=r2.getUnmatchedTrades();
		List<Trade> uList=new ArrayList<Trade>(list1.size()+list2.size());
		if(list1.size()>0){
			uList.addAll(list1);
		}
		if(list2.size()>0){
			uList.addAll(list2);
		}
		List<TradePair> m1=r1.getMatch();
		List<TradePair> m2=r2.getMatch();
		List<TradePair> mList=new ArrayList<TradePair>(m1.size()+m2.size());
		mList.addAll(m1);
		mList.addAll(m2);

		// Rematching is worth doing only when both sides have open trades; trades from a single
		// report were already tried by their own matcher.
		if(list1.size()>0 && list2.size()>0){
			TradeReport uReport=matcher.match(uList);
			// The unmatched list is taken from the matcher only when it produced a match;
			// otherwise the plain concatenation is kept.
			if(uReport.countMatch()>0){
				mList.addAll(uReport.getMatch());
				uList=uReport.getUnmatchedTrades();
			}
		}

		return new TradeReport(cList,uList,mList);
	}

	/**
	 * Clone this TradeReport to a new TradeReport object.
	 * All trades and matches in the TradeReport are cloned to the new TradeReport object.
	 * @return a clone of this TradeReport object
	 */
	@Override
	public Object clone(){
		List<TradePair> clonedMatchList=new ArrayList<TradePair>(matchList.size());
		List<Trade> clonedClientTradeList=new ArrayList<Trade>(clientTradeList.size());
		List<Trade> clonedUnmatchTradeList=new ArrayList<Trade>(unmatchTradeList.size());
		// Each list clones its own elements, so a trade held in both the client and unmatched
		// lists is cloned twice. The clones are not shared across lists.
		for(Trade t:clientTradeList){
			clonedClientTradeList.add((Trade)t.clone());
		}
		for(Trade t:unmatchTradeList){
			clonedUnmatchTradeList.add((Trade)t.clone());
		}
		for(TradePair m:matchList){
			clonedMatchList.add((TradePair)m.clone());
		}

		TradeReport clonedReport=new TradeReport(clonedClientTradeList, clonedUnmatchTradeList, clonedMatchList);
		return clonedReport;
	}

	/**
	 * Save trades to a text file.
	 * @param file the text file
	 * @param list list of trades
	 * @throws IOException file access violation
	 */
	public static void saveTrades(File file,List<Trade> list) throws IOException{
		if(!file.exists()){
			File parent=file.getParentFile();
			if(parent!=null && !parent.exists()){
				parent.mkdirs();
			}
			file.createNewFile();
		}else if(file.isDirectory()){
			throw new IOException("File \""+file.getAbsolutePath()+"\" is directory");
		}
		// An empty or null list truncates the file to zero bytes with no header line.
		if(list==null || list.size()==0){
			new FileOutputStream(file).close();
			return;
		}
		PrintStream out=new PrintStream(new FileOutputStream(file));

		// The header is taken from the first trade, so every line after it follows that trade's
		// layout.
		out.println(list.get(0).toStringHeader());
		for(Trade t:list){
			out.println(t.toString());
		}
		out.flush();
		out.close();
		// PrintStream does not throw on write errors, so failures are detected only through
		// checkError after close.
		if(out.checkError()){
			throw new IOException("Failed to write \""+file.getAbsolutePath()+"\"");
		}
	}

	/**
	 * Save matched Pairs to a text file. If parameter comparator is null, the pairs are written in list order.
	 * @throws IOException file access violation
	 */
	public static void saveMatches(File file,List<TradePair> list,TradePairComparator cmp) throws IOException{
		if(!file.exists()){
			File parent=file.getParentFile();
			if(parent!=null && !parent.exists()){
				parent.mkdirs();
			}
			file.createNewFile();
		}else if(file.isDirectory()){
			throw new IOException("File \""+file.getAbsolutePath()+"\" is directory");
		}
		if(list==null || list.size()==0){
			new FileOutputStream(file).close();
			return;
		}
		PrintStream out=new PrintStream(new FileOutputStream(file));

		out.println(list.get(0).toStringHeader());

		if(cmp!=null){
			// Sorting works on a copy, so the caller's list order is left unchanged.
			TradePair[] match=new TradePair[list.size()];
			for(int i=0;i<list.size();i++){
				match[i]=list.get(i);
			}
			Arrays.sort(match,cmp);
			for(TradePair m:match){
				out.println(m.toString());
			}
		}else{
			for(TradePair m:list){
				out.println(m.toString());
			}
		}
		out.flush();
		out.close();
		if(out.checkError()){
			throw new IOException("Failed to write \""+file.getAbsolutePath()+"\"");
		}
	}

	/**
	 * A pair with no stored term gets a computed one. Any computed term other than short term
	 * counts as long term, and pairs whose calculation throws appear in neither result.
	 */
	public List<TradePair> getMatches(boolean longTerm){
		List<TradePair> result=new ArrayList<TradePair>(matchList.size()/3+10);
		GainTerm term;
		for(TradePair m:matchList){
			term=m.getGainTerm();
			if(term==GainTerm.SHORT_TERM){
				if(!longTerm){
					result.add(m);
				}
			}else if(term==GainTerm.LONG_TERM){
				if(longTerm){
					result.add(m);
				}
			}else{
				try{
					term=GainTerm.calculateGainTerm(m.openingTrade,m.closingTrade);
					if(term==GainTerm.SHORT_TERM){
						if(!longTerm){
							result.add(m);
						}
					}else{
						if(longTerm){
							result.add(m);
						}
					}
				}catch(Exception e){
					// pairs whose gain term cannot be calculated are skipped
				}
			}
		}
		return result;
	}

	public void adjustExpiredOptions(){
		// The cut-off date comes from the latest client trade; with no date range there is nothing
		// to adjust.
		DateRange timeSpan=DateRange.getDateRange(this.getClientTrades());
		if(timeSpan==null){
			return;
		}
		Date endTime=timeSpan.getEnd();

		Calendar c=Calendar.getInstance();
		c.setTime(endTime);

		// Calendar months are zero-based, so values above 8 are October to December. Those dates
		// are pushed to December, which extends the cut-off to the year's end; earlier months keep
		// their own month. For example, an end of 14 October becomes 31 December 23:59:59.999, and
		// an end of 14 March becomes 31 March 23:59:59.999.
		if(c.get(Calendar.MONTH)>8){
			c.set(Calendar.MONTH, Calendar.DECEMBER);
		}
		// The last day of the month is taken after the month is set, so a December move yields the
		// 31st.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		endTime=c.getTime();

		CreditSpread op=new CompositeCreditSpread();
		op.setEndTime(endTime);
		Trade e;
		List<Trade> unmList=new ArrayList<Trade>(this.unmatchTradeList.size());
		for(Trade t:this.unmatchTradeList){
			e=op.getExpiredOption(t);
			if(e!=null){
				// An option found expired is paired with its generated expiry trade and moved into
				// the match list with its gain and term already computed.
				TradePair match=new TradePair(t,e);
				match.calculateGain();
				match.calculateGainTerm();
				match.setCovered(Covered.COVERED);
				this.matchList.add(match);
			}else{
				unmList.add(t);
			}
		}
		// The list is replaced only when some trade was matched, so an unchanged list keeps the
		// same object that earlier getUnmatchedTrades callers hold.
		if(unmList.size()!=this.countUnmatchedTrades()){
			this.unmatchTradeList=unmList;
		}
	}

}
