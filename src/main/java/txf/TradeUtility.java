package txf;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import txf.express.util.DateUtility;
import txf.util.OptionExpireParser;
import txf.util.Precision;

public class TradeUtility {
	private final static NumberFormat amountFormat;
	
	static{
		// Locale.US fixes '.' as the decimal separator and ',' for grouping, which the regexes
		// below and parseAmount rely on.
		amountFormat = NumberFormat.getNumberInstance(Locale.US);
		amountFormat.setMinimumFractionDigits(2);
		amountFormat.setMaximumFractionDigits(3);
		amountFormat.setMaximumIntegerDigits(20);
	}
	
	/**
	 * There is always at least one fractional digit: 12 gives "12.00" and then "12.0", and 1234.5
	 * gives "1,234.50" and then "1,234.5".
	 */
	public static String formatAmount(double amount){
		String text = amountFormat.format(amount);
		text = text.replaceAll("\\.0+$",  "\\.0");
		if(text.indexOf('.') >= 0 && !text.endsWith(".0")){
			text = text.replaceAll("0+$", "");
		}
		return text;
	}
	
	/**
	 * Whole quantities lose the fraction: 12 gives "12" and 1.5 gives "1.5".
	 */
	public static String formatQty(double qty){
		String text = amountFormat.format(qty);
		text = text.replaceAll("\\.0+$",  "");
		if(text.indexOf('.') >= 0 && !text.endsWith(".0")){
			text = text.replaceAll("0+$", "");
		}
		return text;
	}
	
	public static double parseAmount(String amountText) throws ParseException{
		return amountFormat.parse(amountText).doubleValue();
	}

	public static String getDate(Trade t){
		return DateUtility.dateFormat.format(t.date);
	}
	public static String getNetAmount(Trade t){
		return formatAmount( Precision.round( t.netAmount) );
	}

	//for use when there are just values for quantity and price and the commission and netAmount are not present
	public static void adjustNetAmount(List<Trade> tradeList){
		for(Trade t : tradeList){
			if(Order.isCostBasisOrder(t.order)){
				if( Order.isOptionOrder(t.order) ){
					// Options use a multiplier of 100. A cost basis order adds the commission, for
					// example 2 at 1.50 with 5 commission gives 2 * 1.50 * 100 + 5 = 305.
					t.netAmount = t.qty * t.price * 100 + t.commission;
				}else{
					t.netAmount = t.qty * t.price + t.commission;
				}
			}else{
				// Every order that is not cost basis is treated as proceeds here, unlike
				// adjustPrice, which checks isProceedsOrder.
				if( Order.isOptionOrder(t.order) ){
					t.netAmount = t.qty * t.price * 100 - t.commission;
				}else{
					t.netAmount = t.qty * t.price - t.commission;
				}
			}
			t.netAmount = Precision.roundAmount(t.netAmount);
		}
	}
	
	//for use when there are just values for quantity and net amount
	public static void adjustPrice(List<Trade> tradeList){
		for(Trade t : tradeList){
			if( Order.isCostBasisOrder(t.order) ){
				// This is the inverse of adjustNetAmount: 305 net, 5 commission and 2 option
				// contracts give (305 - 5) / 2 / 100 = 1.50. A qty of 0 yields an infinite or NaN
				// price.
				t.price = (t.netAmount - t.commission) / t.qty;
				if( Order.isOptionOrder(t.order) ){
					t.price /= 100;
				}
			}else if( Order.isProceedsOrder(t.order) ){
				t.price = (t.netAmount + t.commission) / t.qty;
				if( Order.isOptionOrder(t.order) ){
					t.price /= 100;
				}
			}
			// Orders that are neither cost basis nor proceeds keep their price and are only
			// rounded.
			t.price = Precision.roundPrice(t.price);
		}
	}
	//for symbols that have an OPTION_CLOSE order, plain BUY and SELL orders
	//  are changed to BUY_TO_OPEN and SELL_TO_OPEN
	public static boolean adjustOrder(List<Trade> tradeList){
		boolean ret = false;
		Set<String>  setOptionClose = new HashSet<String>(100);
		for(Trade t : tradeList){
			if(t.order == Order.OPTION_CLOSE){
				setOptionClose.add(t.symbol);
			}
		}
		// A second pass lets an OPTION_CLOSE anywhere in the list relabel earlier BUY and SELL
		// trades of that symbol too. Returns true if any order changed.
		for(Trade t : tradeList){
			if( t.order != Order.OPTION_CLOSE && setOptionClose.contains(t.symbol) ){
				if(t.order == Order.BUY){
					ret = true;
					t.order = Order.BUY_TO_OPEN;
				}else if(t.order == Order.SELL){
					ret = true;
					t.order = Order.SELL_TO_OPEN;
				}
			}
		}
		return ret;
	}
	
	//change OPTION_CLOSE orders to BUY_TO_CLOSE or SELL_TO_CLOSE order
	//note: in the returning list some trades may be split up into several parts
	public static boolean adjustOrderOptionClose(List<Trade> tradeList){
		HashMap<String, Order> mapOptionClose = new HashMap<String, Order>(101);
		Trade[] trades = new Trade[tradeList.size()];
		for(int i = 0; i < tradeList.size(); i++)
			trades[i] = tradeList.get(i);
		// Trades are matched in date order so that openings are counted before the closes that
		// follow them. The sort works on a copy, so tradeList keeps its order and split parts go
		// to its end.
		Arrays.sort(trades, new TradeDateComparator());
		
		for(Trade t : trades){
			if(t.order == Order.OPTION_CLOSE){
				mapOptionClose.put(t.symbol, Order.OPTION_CLOSE);
			}
		}
		if(mapOptionClose.size() == 0)
			return false;
		
		//open quantity counters for each symbol that has an OPTION_CLOSE order
		HashMap<String, Double> mapOptionCnt = new HashMap<String, Double>(101);
		for(String key : mapOptionClose.keySet()){
			mapOptionCnt.put(key + Order.BUY_TO_OPEN.getText(), new Double(0) );
			mapOptionCnt.put(key + Order.SELL_TO_OPEN.getText(), new Double(0) );
		}
		
		//determine whether BUY_TO_CLOSE or SELL_TO_CLOSE
		double qty = 0;
		String key = null;
		ArrayList<Trade> optionCloseTrades = new ArrayList<Trade>(50);
		for(int i = 0; i < trades.length; i++){
			Trade t = trades[i];
			if(Order.isOptionOrder(t.order) && mapOptionClose.containsKey(t.symbol) ){		
				if(t.order == Order.BUY_TO_OPEN){
					key = t.symbol + Order.BUY_TO_OPEN.getText();
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						qty += t.qty;
						mapOptionCnt.put(key, qty);
					}
				}else if(t.order == Order.SELL_TO_CLOSE){
					key = t.symbol + Order.BUY_TO_OPEN.getText();
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						qty -= t.qty;
						mapOptionCnt.put(key, qty);
					}
				}else if(t.order == Order.SELL_TO_OPEN){
					key = t.symbol + Order.SELL_TO_OPEN.getText();
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						qty += t.qty;
						mapOptionCnt.put(key, qty);
					}
				}else if(t.order == Order.BUY_TO_CLOSE){
					key = t.symbol + Order.SELL_TO_OPEN.getText();
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						qty -= t.qty;
						mapOptionCnt.put(key, qty);
					}
				}else{
					// Any other option order, such as OPTION_CLOSE, is matched first against the
					// open BUY_TO_OPEN count and then any remainder against the open SELL_TO_OPEN
					// count. A part that is only partly covered is split off with the closing
					// order and collected for appending.
					key = t.symbol + Order.BUY_TO_OPEN.getText();
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						if(qty > 0){
							// With 3 open and a close of 5, the counter drops to 0 and the close
							// is split.
							mapOptionCnt.put(key, Math.max(0, qty - t.qty));
							if(qty >= t.qty){
								t.order = Order.SELL_TO_CLOSE;
								continue;
							}
							Trade t2 = t.split(qty);
							t2.order = Order.SELL_TO_CLOSE;
							optionCloseTrades.add(t2);
						}
						if(t.qty > 0){
							key = t.symbol + Order.SELL_TO_OPEN.getText();
							// No null check is needed, because both counters were created for
							// every symbol in mapOptionClose.
							qty = mapOptionCnt.get(key);
							if(qty > 0){
								mapOptionCnt.put(key, Math.max(0, qty - t.qty));
								if(qty >= t.qty){
									t.order = Order.BUY_TO_CLOSE;
								}else{
									Trade t2 = t.split(qty);
									t2.order = Order.BUY_TO_CLOSE;
									optionCloseTrades.add(t2);
								}
							}
						}
					}
				}
			}
		}
		
		for(Trade t : optionCloseTrades){
			tradeList.add(t);
		}
		
		// Returns true only when a trade was split. A trade relabelled in place without a split
		// does not count.
		return optionCloseTrades.size() > 0;
	}
	
	//change OPTION_CLOSE orders to BUY_TO_CLOSE or SELL_TO_CLOSE order
	//note: in the returning list some trades may be split up into several parts
	//   optBuy used as the default buy order (i.e. Order.BUY_TO_OPEN or Order.BUY_TO_CLOSE)
	//   optSell used as the default sell order (i.e. Order.SELL_TO_CLOSE or Order.SELL_TO_OPEN)
	public static boolean adjustOrderOptionClose(List<Trade> tradeList, Order optBuy, Order optSell){
		HashMap<String, Order> mapOptionClose = new HashMap<String, Order>(101);
		Trade[] trades = new Trade[tradeList.size()];
		for(int i = 0; i < tradeList.size(); i++)
			trades[i] = tradeList.get(i);
		Arrays.sort(trades, new TradeDateComparator());
		
		for(Trade t : trades){
			// Only OPTION_CLOSE trades with a non-negative quantity mark their symbol for
			// matching.
			if(t.qty >= 0 && t.order == Order.OPTION_CLOSE){
				mapOptionClose.put(t.symbol, Order.OPTION_CLOSE);
			}
		}
		if(mapOptionClose.size() == 0)
			return false;
		
		//open quantity counters for each symbol that has an OPTION_CLOSE order
		HashMap<String, Double> mapOptionCnt = new HashMap<String, Double>(101);
		for(String key : mapOptionClose.keySet()){
			mapOptionCnt.put(key + optBuy.getText(), new Double(0) );
		}
		
		//determine whether BUY_TO_CLOSE or SELL_TO_CLOSE
		ArrayList<Trade> optionCloseTrades = new ArrayList<Trade>(50);
		for(int i = 0; i < trades.length; i++){
			Trade t = trades[i];
			if((t.order.equals(optBuy) || t.order.equals(optSell) || t.order.equals(Order.OPTION_CLOSE)) &&  mapOptionClose.containsKey(t.symbol) ){		
				double qty = 0;
				// One signed counter per symbol: a positive value is open optBuy quantity and a
				// negative value is open optSell quantity.
				String key = t.symbol + optBuy.getText();
				if(t.order.equals(optBuy)){
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						qty += t.qty;
						mapOptionCnt.put(key, qty);
					}
				}else if(t.order.equals(optSell)){
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						qty -= t.qty;
						mapOptionCnt.put(key, qty);
					}
				}else if(t.order.equals(Order.OPTION_CLOSE)){
					key = t.symbol + optBuy.getText();
					if(mapOptionCnt.containsKey(key)){
						qty = mapOptionCnt.get(key);
						if(qty == 0){	//keep OPTION_CLOSE with out change
						}else if(qty > 0){
							mapOptionCnt.put(key, Math.max(0, qty - t.qty));
							if(qty >= t.qty){
								t.order = optSell;
							}else{
								Trade t2 = t.split(qty);
								t2.order = optSell;
								optionCloseTrades.add(t2);
							}
						}else if(qty < 0){
							// Short side: with a counter of -3 and an OPTION_CLOSE of 2, qty
							// becomes 3, the counter becomes min(0, 2 - 3) = -1 and the trade
							// becomes optBuy.
							qty = 0 - qty;
							mapOptionCnt.put(key, Math.min(0, t.qty - qty));
							if(qty >= t.qty){
								t.order = optBuy;
							}else{
								Trade t2 = t.split(qty);
								t2.order = optBuy;
								optionCloseTrades.add(t2);
							}
						}
					}
				}
			}
		}
		
		for(Trade t : optionCloseTrades){
			tradeList.add(t);
		}
		
		return optionCloseTrades.size() > 0;
	}
	
	public static List<Trade> getOpeningList(List<TradePair> matchList){
		// A null match list gives a new empty list rather than null.
		if(matchList == null)
			return new ArrayList<Trade>();
		List<Trade> result = new ArrayList<Trade>(matchList.size());
		for(TradePair m : matchList){
			result.add(m.openingTrade);
		}
		return result;
	}
	
	public static List<Trade> getClosingList(List<TradePair> matchList){
		if(matchList == null)
			return new ArrayList<Trade>();
		List<Trade> result = new ArrayList<Trade>(matchList.size());
		for(TradePair m : matchList){
			result.add(m.closingTrade);
		}
		return result;
	}
	
	/**
	 * The opening trade is taken when its order is a cost basis order, otherwise the closing
	 * trade. getProceedsList mirrors this from the closing side.
	 */
	public static List<Trade> getCostBasisList(List<TradePair> matchList){
		if(matchList == null)
			return new ArrayList<Trade>();
		List<Trade> result = new ArrayList<Trade>(matchList.size());
		for(TradePair m : matchList){
			if(Order.isCostBasisOrder(m.openingTrade.getOrder())){
				result.add(m.openingTrade);
			}else{
				result.add(m.closingTrade);
			}
		}
		return result;
	}
	
	public static List<Trade> getProceedsList(List<TradePair> matchList){
		if(matchList == null)
			return new ArrayList<Trade>();
		List<Trade> result = new ArrayList<Trade>(matchList.size());
		for(TradePair m : matchList){
			if(Order.isProceedsOrder(m.closingTrade.getOrder())){
				result.add(m.closingTrade);
			}else{
				result.add(m.openingTrade);
			}
		}
		return result;
	}
	
	//the potential close orders of expired options might not be in the trade report
	//  this function assumes that they are missing, then searches for expired options and extracts the expire date and
	//    adds orders to reflect what would have occurred at an expiration of the option
	public static void adjustOrderOptionExpiration(List<Trade> tradeList){
		String sep = ":";
		//calculate remaining quantities of each open option
		HashMap<String, OptionExpireData> mapOptionExpireData = new HashMap<String, OptionExpireData>(101);
		Trade[] trades = new Trade[tradeList.size()];
		for(int i = 0; i < tradeList.size(); i++)
			trades[i] = tradeList.get(i);
		Arrays.sort(trades, new TradeDateComparator());
		
		for(Trade t : trades){
			if(t.qty < 0)			//ignore possibly expire trades that have been added
				continue;
			if(t.order == Order.BUY_TO_OPEN || t.order == Order.SELL_TO_OPEN){
				// Closes are keyed under the opening order they offset, so each
				// order:symbol:description key nets one option's open quantity. maxOpeningDate
				// also advances on closes.
				String key = t.order.getText() + sep + t.getSymbol() + sep + t.getDescription();
				OptionExpireData data = mapOptionExpireData.get(key);
				if(data == null){
					data = new OptionExpireData();
					data.order = t.order;
					data.symbol = t.symbol;
					data.description = t.description;
					data.qty = Math.abs(t.qty);
					data.maxOpeningDate = t.date;
					mapOptionExpireData.put(key, data);
				}else{
					data.qty += Math.abs(t.qty);
					if( data.maxOpeningDate.before(t.date) ){
						data.maxOpeningDate = t.date;
					}
				} 
			}else if(t.order == Order.SELL_TO_CLOSE){
				String key = Order.BUY_TO_OPEN.getText() + sep + t.getSymbol() + sep + t.getDescription();
				OptionExpireData data = mapOptionExpireData.get(key);
				if(data == null){
					data = new OptionExpireData();
					data.order = t.order;
					data.symbol = t.symbol;
					data.description = t.description;
					data.qty = -Math.abs(t.qty);
					data.maxOpeningDate = t.date;
					mapOptionExpireData.put(key, data);
				}else{
					data.qty -= Math.abs(t.qty);
					if( data.maxOpeningDate.before(t.date) ){
						data.maxOpeningDate = t.date;
					}
				} 
			}else if(t.order == Order.BUY_TO_CLOSE){
				String key = Order.SELL_TO_OPEN.getText() + sep + t.getSymbol() + sep + t.getDescription();
				OptionExpireData data = mapOptionExpireData.get(key);
				if(data == null){
					data = new OptionExpireData();
					data.order = t.order;
					data.symbol = t.symbol;
					data.description = t.description;
					data.qty = -Math.abs(t.qty);
					data.maxOpeningDate = t.date;
					mapOptionExpireData.put(key, data);
				}else{
					data.qty -= Math.abs(t.qty);
					if( data.maxOpeningDate.before(t.date) ){
						data.maxOpeningDate = t.date;
					}
				} 
			}
		}
		
		//if remaining quantity > 0 then an expire option close trade needs to be added
		//   note: code below will add the qty as a separate trade
		//     alternatively could add up all of the qty and make up only one trade
		for(String key : mapOptionExpireData.keySet()){
			OptionExpireData data = mapOptionExpireData.get(key);
			// The .0001 threshold ignores floating-point residue left when opens and closes
			// cancel. Zero or negative remainders add no trade.
			if(data.qty >= .0001){
				try{
					//extract option expire date from option description
					Date d = OptionExpireParser.extractDate(data.description);
					
					Trade t = new Trade( );
					t.date = adjustOptionExpiration(d, data.maxOpeningDate);
					t.symbol = data.symbol;
					t.description = data.description;
					t.qty = data.qty;
					t.price = 0;
					t.commission = 0;
					t.netAmount = 0;
					
					// A remaining long position is closed with SELL_TO_CLOSE and a short one with
					// BUY_TO_CLOSE, at zero price, commission and net amount.
					t.order = data.order == Order.BUY_TO_OPEN ? Order.SELL_TO_CLOSE : Order.BUY_TO_CLOSE;
					tradeList.add(t);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	//if expiration date is before last open date then move it
	//  so that it is not before the last open date
	public static Date adjustOptionExpiration(Date expiration, Date maxOpeningDate){
		Calendar c = Calendar.getInstance();
		c.setTime(expiration);
		Calendar cMaxOpening = Calendar.getInstance();
		cMaxOpening.setTime(maxOpeningDate);
		// Only an expiration before the last opening is moved. Later dates are returned unchanged.
		if( c.getTime().before(cMaxOpening.getTime()) ){
			//expiration month earlier than max opening month: use the year after the max opening year,
			//  otherwise use the max opening year
			if(  c.get(Calendar.MONTH) < cMaxOpening.get(Calendar.MONTH) ){
				// Expiration in March and last opening in May of year Y gives March of Y + 1.
				c.set(Calendar.YEAR, cMaxOpening.get(Calendar.YEAR) + 1);
			}else{
				c.set(Calendar.YEAR, cMaxOpening.get(Calendar.YEAR));
				//make sure expiration day is not before day of opening order
				if( c.get(Calendar.MONTH) == cMaxOpening.get(Calendar.MONTH) &&  c.get(Calendar.DAY_OF_MONTH) < cMaxOpening.get(Calendar.DAY_OF_MONTH) ){
					// In the same month, an expiration on the 10th with an opening on the 20th
					// becomes the 20th.
					c.set(Calendar.DAY_OF_MONTH, cMaxOpening.get(Calendar.DAY_OF_MONTH) );
				}
			}
		}
		return c.getTime();
	}
	/**
	 * Net open quantity of one option, with its order, symbol, description and the latest trade
	 * date seen.
	 */
	static class OptionExpireData{
		public OptionExpireData(){
		}
		
		public double qty = 0;
		public Order  order;
		public String symbol;
		public String description;
		public Date   maxOpeningDate;
		public Covered covered;
	}
}
