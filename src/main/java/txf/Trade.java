package txf;

import java.util.Date;

import txf.util.Precision;

/**
 * Data structure of an individual trade
 */
public class Trade implements Cloneable
{
	/** The date of the trade */
	public Date date;
	/** The order/transaction type of the trade */
	public Order order;
	/** The security symbol */
	public String symbol;
	/** The description of the trade (if any) */
	public String description;
	/** The quantity of shares/contracts traded */ 
	public double qty = 0.0;
	/** The price per share/contract of the trade */ 
	public double price = 0.0;
	/** The total net amount of the trade */ 
	public double netAmount = 0.0;
	/** The total commission charged for the trade */
	public double commission = 0.0;

	/** internal indicator flags */
	private transient int flags = 0;
 
	/**
	 * Get the date of the trade
	 * @return the trade date
	 */
	public Date getDate() 
	{
		return date;
	}

	/** 
	 * Get the order type of the trade
	 * @return the trade order type
	 */
	public Order getOrder() 
	{
		return order;
	}
	
	/** 
	 * Get the security symbol
	 * @return the security symbol
	 */
	public String getSymbol() 
	{
		return symbol;
	}
	
	/** 
	 * Get the security description
	 * @return the security description (if any)
	 */
	public String getDescription() 
	{
		return description;
	}

	/** 
	 * Get a clean security description (no weird characters)
	 * @return the security description (if any)
	 */
	public String getCleanDescription() 
	{
		// Returns null when the description is missing, equals the symbol exactly, or is empty
		// after cleaning.
		String desc = getDescription();
	    if (desc != null) {
	    	// if description only has symbol - don't include the description
	    	if (desc.equals(symbol)) {
	    		return null;
	    	}
	    	// remove weird chars and whitespace
	        desc = desc.replaceAll("[^\\w\\s\\.@/&-]", " ");
	        // Disallowed characters become spaces first. For example, "ABC, Inc." becomes "ABC
	        // Inc.", and this collapses it to "ABC Inc.".
	        desc = desc.replaceAll("\\s+", " ");
	        desc = desc.trim();
	    }
	    if (desc == null || desc.length() == 0) {
	    	desc = null;
	    }
	    return desc;		
	}

	/** 
	 * Get the quantity of shares/contracts for the trade
	 * @return the trade size
	 */
	public double getQty() 
	{
		return qty;
	}

	/** 
	 * Get the price per share/contract for the trade
	 * @return the per-unit price of the trade
	 */
	public double getPrice() 
	{
		return price;
	}

	/** 
	 * Get the commission fee paid for the trade (total of all fees)
	 * @return the total commission fee of the trade
	 */
	public double getCommission() 
	{
		return commission;
	}

	/** 
	 * Get the net amount of the trade
	 * @return the total net amount of the trade
	 */
	public double getNetAmount() 
	{
		return netAmount;
	}

	/**
	 * Clear all the trade flags
	 */
	public void clearFlags() 
	{
		flags = 0x0;
	}
	
	/**
	 * Check if the trade flag exists in this trade instance
	 * @param f the flag to verify
	 * @return true if the flag is set/exists
	 */
	public boolean hasFlag(TradeFlag f) 
	{
		if (f != null) {
			// All bits of the flag must be set. Each TradeFlag has a single bit, so this tests
			// that one bit.
			if ((flags & f.getFlag()) == f.getFlag()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set the trade flag
	 * @param f the flag to set
	 */
	public void setFlag(TradeFlag f) 
	{
		if (f != null) {
			flags |= f.getFlag();
		}
	}

	/**
	 * Clear the specified trade flag
	 * @param f the flag to clear
	 */
	public void clearFlag(TradeFlag f) 
	{
		if (f != null) {
			flags &= ~f.getFlag();
		}
	}

	/**
	 * Check if our trade is "mergable" or in other words ... consistent with the same order/symbol/date
	 * @param t the trade that to check for mergeability
	 * @return true if the trade is mergable
	 */
	public boolean canMerge(Trade t) 
	{
	    if (t == null) {
	    	return false;
	    }
	    // This trade's date, order and symbol must be non-null or this throws. The symbol match
	    // ignores case, unlike equals.
	    if (! this.date.equals(t.getDate())) {
	    	return false;
	    }
	    if (! this.order.equals(t.getOrder())) {
	    	return false;
	    }
	    if (! this.symbol.equalsIgnoreCase(t.getSymbol())) {
	    	return false;
	    }
		return true;		
	}
	
	/**
	 * Merge the specified trade into our trade
	 * @param t the trade to merge into our trade
	 * @return true if successfully merged
	 */
	public boolean merge(Trade t) 
	{
		if (canMerge(t)) {
			// merge trade prices weighted on sizes
			price = (qty * price + t.getQty() * t.getPrice()) / (qty + t.getQty());
			price = Precision.roundPrice(price);    
			// merge net sales & sale fee
			netAmount += t.getNetAmount();
			netAmount = Precision.roundAmount(netAmount);
			commission += t.getCommission();
			commission = Precision.roundAmount(commission);
		    // merge trade sizes
    		qty += t.getQty();
    		qty = Precision.roundQty(qty);
			return true;
		}
		return false;
	}	

	/**
	 * Split the trade into the specified qty.  ie. break into smaller pieces 
	 *   
	 * NOTE: Method will reduce our trade by the split qty, and return the split part 
	 *   
	 * @param qty The quantity at which to split into
	 * @return the split part of the trade ONLY if successfully split
	 */
	public Trade split(double qty)
	{
		// rounding may ask for a little more than is left: split out what is left
		double splitQty = Math.min(Precision.roundQty(qty), getQty());

		// If trying to split so little out, will just lose the additional
		// precision of double (and possibly ending up with zero rest)
		if (splitQty < 0.0001) {
			// Requests above the remaining qty are capped to it, so splitting the whole amount
			// leaves this trade at zero qty. Below 0.0001 nothing is split and null is returned.
			return null;
		}
		// can't split any more than original qty
		if (splitQty > getQty()) {
			return null;
		}
		
		// The clone carries flags but not wash-sale adjustments, so the split part starts with
		// none.
		Trade t = (Trade) this.clone();
		t.qty = splitQty;
		// ensure trade split has corrrect net sales/commission based on qty 
		t.netAmount = Precision.roundAmount(netAmount * splitQty / this.qty);
		t.commission = Precision.roundAmount(commission * splitQty / this.qty);
		// adjust the qty and total sales/fees
		this.qty = Precision.roundQty(this.qty - t.qty);
		// The remainder is found by subtraction so both parts add back to the original amount
		// despite rounding.
		netAmount = Precision.roundAmount(netAmount - t.netAmount);
		commission = Precision.roundAmount(commission - t.commission);
		return t;
	}
	
	/**
	 * Create a copy of the trade
	 * @return trade copy
	 */
	@Override
	public Object clone()
	{
		// The same Date object is shared rather than copied, and wash-sale adjustments are not
		// copied.
		Trade t = new Trade();
		t.date = date;
		t.order = order;
		t.symbol = symbol;
		t.description = description;
		t.qty = qty;
		t.price = price;
		t.netAmount = netAmount;
	    t.commission = commission;
		t.flags = flags;	
		return t;
	}	
	
	/**
	 * Check if 2 trades are exactly equal 
	 * @return true if the trades are consistent
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this) {
			return true;				
		}
		if (o == null) {
			return false;				
		}
		if (! (o instanceof Trade)) {
			return false;
		}
		// A null date, order or symbol on this trade throws inside and ends as false, so such a
		// trade equals only itself.
		try {
			Trade t = (Trade) o;							
			if (! this.date.equals(t.date)) {
				return false;
			}
			if (! this.order.equals(t.order)) {
				return false;
			}
			// Symbol is case-sensitive here but not in canMerge. Net amount, description and flags
			// are not compared.
			if (! this.symbol.equals(t.symbol)) {
				return false;
			}
			// Check if trades (price, qty, fees, etc), and compare using same rules as storage
			if (Precision.roundQty(this.qty) != Precision.roundQty(t.qty)) {
				return false;
			}
			if (Precision.roundPrice(this.price) != Precision.roundPrice(t.price)) {
				return false;
			}
			if (Precision.roundFee(this.commission) != Precision.roundFee(t.commission)) {
				return false;
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Be good programmer OO and redefine hashCode() when we redefine equals()
	 *  
	 * @return hashcode
	 */
	@Override
	public int hashCode() {
		int result = 199;
	    if (date != null) {
	    	result += TradeUtility.getDate(this).hashCode();
	    }
	    if (order != null) {
	    	result += order.hashCode();
	    }
	    if (symbol != null) {
	    	result += symbol.hashCode();
	    }
	    // check with various precision based on units (to reduce OVERFLOW problems on cast)
	    result += (int) (Precision.roundQty(qty) / 0.0001);
	    result += (int) (Precision.roundPrice(price) / 0.0001);
	    result += (int) (Precision.roundFee(commission) / 0.001);
	    return result;
	}
	   
	/**
	 * Get the header row for the trade
	 * @return header row 
	 */
	public String toStringHeader()
	{
		return Trade.csvHeader();
	}
	
	public static String csvHeader() {
		// Column order must match toString.
		return "Date,Action,Symbol,Quantity,Price,Commission,Net Amount,Description";		
	}
	
	/** 
	 * Get the string rep of a trade 
	 * @return the comma-delimited string
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
	    buf.append(TradeUtility.getDate(this));
	    buf.append(',');
	    buf.append(order.getText());
	    buf.append(',');
	    buf.append(symbol);		
	    buf.append(',');
	    // Qty is written unrounded, unlike price and amounts.
	    buf.append(qty);
	    buf.append(',');
	    buf.append(Precision.roundPrice(getPrice()));				    
	    buf.append(',');
	    buf.append(Precision.roundAmount(getCommission()));				    
	    buf.append(',');
	    // Net amount is negated for orders where Order.isCostBasisOrder is true.
	    int sign = Order.isCostBasisOrder(order) ? -1 : +1;
	    buf.append(Precision.roundAmount(netAmount * sign));				    
	    buf.append(',');
	    // The symbol stands in when there is no description.
	    buf.append(description == null ? symbol : description);				    
	    return buf.toString();	
	}
	
	/**
	 * Create a new instance of a Trade by copying the values 
	 * @return a Trade copy of the specified Trade
	 */
	public static Trade copyOf(Trade trade)
	{
		// Same copy as clone, so wash-sale adjustments are not copied. A null trade throws.
		Trade t = new Trade();
		t.date = trade.date;
		t.order = trade.order;
		t.symbol = trade.symbol;
		t.description = trade.description;
		t.qty = trade.qty;
		t.price = trade.price;
		t.netAmount = trade.netAmount;
	    t.commission = trade.commission;
		t.flags = trade.flags;
		return t;
	}
	
	/**
	 * Exchange the values of 2 trades
	 */
	public static void exchange(Trade t1, Trade t2)
	{
		// Swaps every field, wash-sale adjustments included, through a temporary trade. Both
		// trades must be non-null.
		Trade t = new Trade();
		t.date = t1.date;
		t.order = t1.order;
		t.symbol = t1.symbol;
		t.description = t1.description;
		t.price = t1.price;
		t.qty = t1.qty;
		t.netAmount = t1.netAmount;
	    t.commission = t1.commission;
		t.flags = t1.flags;
		t.washSaleAdjustArray = t1.washSaleAdjustArray;
		  
		t1.date = t2.date;
		t1.order = t2.order;
		t1.symbol = t2.symbol;
		t1.description = t2.description;
		t1.price = t2.price;
		t1.qty = t2.qty;
		t1.netAmount = t2.netAmount;
	    t1.commission = t2.commission;
		t1.flags = t2.flags;
		t1.washSaleAdjustArray = t2.washSaleAdjustArray;
		
		t2.date = t.date;
		t2.order = t.order;
		t2.symbol = t.symbol;
		t2.description = t.description;
		t2.price = t.price;
		t2.qty = t.qty;
		t2.netAmount = t.netAmount;
		t2.commission = t.commission;
		t2.flags = t.flags;
		t2.washSaleAdjustArray = t.washSaleAdjustArray;
	}


	/**
	 * Wash Sale Adjust qty & price values 
	 */
	public static class Adjust 
	{
		/**
		 * One wash-sale allocation: a qty and its price, read-only after construction.
		 */
		private double qty;
		private double price;
		
		public Adjust(double qty, double price)
		{
			this.qty = qty;
			this.price = price;
		}
		
		public double getQty()
		{
			return qty;
		}
		
		public double getPrice()
		{
			return price;
		}
	}
	
	/**
	 * Wash Sale Adjust Exception involving qty to adjust beyond our original trade qty
	 */
	public static class AdjustException extends Exception 
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Holds the rejected array. The trade keeps its previous adjustments because the check
		 * throws before storing.
		 */
		private final Trade trade;
		private final Adjust[] adjustArray;
		
		public AdjustException(Trade trade, Adjust[] adjustArray) 
		{
			super("Invalid trade adjust");
			this.trade = trade;
			this.adjustArray = adjustArray;
		}
		
		public Trade getTrade() 
		{
			return trade;
		}
		
		public Adjust[] getAdjustArray() 
		{
			return adjustArray;
		}
	}
	
	private Adjust[] washSaleAdjustArray = null;
		
	public void setWashSaleAdjustArray(Adjust[] adjustArray) throws AdjustException
	{
		// verify that wash-sale adjustments does not exceed total trade qty
		if (adjustArray != null) {
			// Adjust qtys must sum to no more than the trade qty, compared exactly with no
			// tolerance. Null clears all adjustments, and the array is stored as given.
			double totalQty = 0;
			for (Adjust a : adjustArray) {
				totalQty += a.getQty();
			}
			if (totalQty > getQty()) {
				throw new AdjustException(this, adjustArray);
			}			
		}
		this.washSaleAdjustArray = adjustArray;	
	}

	public void addWashSaleAdjust(Adjust adjust) throws AdjustException
	{
		if (adjust == null) {
			return;
		}
		// A null adjust is ignored. A new array is built so the stored one stays as it was if
		// validation throws.
		Adjust[] result = null;
		if (washSaleAdjustArray != null) {
			result = new Adjust[washSaleAdjustArray.length + 1];
			int i = 0;
			for (i = 0; i < washSaleAdjustArray.length; i++) {
				result[i] = washSaleAdjustArray[i];				
			}
			result[i] = adjust;
		}
		else {
			result = new Adjust[] {adjust};
		}
		setWashSaleAdjustArray(result);
	}
	
	public Adjust[] getWashSaleAdjustArray()
	{
		return this.washSaleAdjustArray;	
	}
	
	/**
	 * Check whether the trade is adjusted for a wash-sale
	 * @return true if the trade is adjusted due to a wash sale
	 */
	public boolean isAdjustedForWashSale()
	{
		if (this.washSaleAdjustArray != null && this.washSaleAdjustArray.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Get the quantity of this trade not yet covered by wash-sale adjustments.
	 * 
	 * NOTE: The adjusted trade qtys will not exceed the actual qty.
	 * @return the remaining qty to adjust, or the full qty if there are no adjustments
	 */
	public double getQtyToAdjustForWashSale()
	{
		if (this.washSaleAdjustArray != null) {
			// adjustments and available trade qty... set adjust to available qty
			double totalQty = 0.;
			for (Adjust a : this.washSaleAdjustArray) {
				totalQty += a.getQty();
			}
			double qtyAdjust = Precision.roundQty(getQty() - totalQty);
			// Small remainders and any overshoot clamp to zero; an empty array leaves the full
			// qty. Example: qty 100 with adjusts 60 and 40 leaves 0.
			if (qtyAdjust < 0.0001) {
				qtyAdjust = 0.;
			}
			return qtyAdjust;
		}
		else {		
			return getQty();
		}
	}
	
	/**
	 * Get the total "adjusted" basis due to the wash sale
	 * @return the total adjusted wash-sale bases
	 */
	public double getAdjustedWashSaleAmount()
	{	
		if (isAdjustedForWashSale() == false) {
			return 0.0;
		}
		double totalWashSales = 0.0;
		// Per unit, cost-basis orders add adjust price minus trade price, and others the reverse.
		// Example: 10 at 50 adjusted to 55 gives 50, or -50 for other orders.
		if (Order.isCostBasisOrder(this.order)) {
			for (Adjust a : this.washSaleAdjustArray) {
				totalWashSales += a.getQty() * (a.getPrice() - this.price);
			}
		}
		else {
			for (Adjust a : this.washSaleAdjustArray) {
				totalWashSales += a.getQty() * (this.price - a.getPrice());
			}
		}
		totalWashSales = Precision.roundAmount(totalWashSales);
		return totalWashSales;
	}
	
	public Trade[] getAllTradesAdjustedForWashSale()
	{	
		if (isAdjustedForWashSale() == false) {
			return null;
		}
				
		// Each split draws its adjust qty out of base, so whatever base keeps afterwards is the
		// uncovered remainder.
		Trade base = (Trade) this.clone();		
		base.washSaleAdjustArray = null;
		
		double totalQty = 0.;
		for (Adjust a : this.washSaleAdjustArray) {
			totalQty += a.getQty();
		}

		boolean remainderTrade = false;
		// Differences under 0.0001 count as fully covered and get no remainder trade.
		if (Math.abs(this.getQty() - totalQty) < 0.0001) {
			remainderTrade = false;		
		}
		else {
			// remaining qty not covered by adjustments
			remainderTrade = true;
		}

		// create a trade for each wash-sale adjust, plus one for any remaining qty
		Trade[] result = null;		
		if (remainderTrade == false) {
			result = new Trade[this.washSaleAdjustArray.length];
		}
		else {
			// create an additional trade for the remainder...
			result = new Trade[this.washSaleAdjustArray.length+1];
		}
		// for buy qty, adjust the price
		if (Order.isCostBasisOrder(this.order)) {
			for (int i=0; i < this.washSaleAdjustArray.length; i++) {
				Adjust a = this.washSaleAdjustArray[i];
				Trade t = base.split(a.getQty());
				// Net amount shifts by the price difference. The description records the old price
				// before it is overwritten below.
				t.netAmount += t.qty * (a.getPrice() - t.price);
				t.netAmount = Precision.roundAmount(t.netAmount);
				t.description = "Wash Sale Adj - " + t.symbol + " Original Price " + t.price;
				t.price = a.getPrice();
				result[i] = t;			
			}
		}
		else {
			for (int i=0; i < this.washSaleAdjustArray.length; i++) {
				Adjust a = this.washSaleAdjustArray[i];
				Trade t = base.split(a.getQty());
				// Each piece carries only its own adjustment.
				t.washSaleAdjustArray = new Adjust[] {a};
				result[i] = t;	
			}
		}
		if (result.length > this.washSaleAdjustArray.length) {
			// The remainder goes last, after all splits have reduced base.
			result[result.length-1] = base;
		}
		return result;		
	}

	// get the last trade split with the last wash sale allocation
	public Trade getLastTradeAdjustedForWashSale()
	{	
		if (isAdjustedForWashSale() == false) 
			return null;
		// Works on a fresh clone, so only the last adjustment's qty is split out. Returns null
		// when that qty is under 0.0001.
		Trade base = (Trade) this.clone();		
		base.washSaleAdjustArray = null;
		
		Adjust a = this.washSaleAdjustArray[this.washSaleAdjustArray.length-1];
		Trade t = base.split(a.getQty());
		if (t != null) {
			if (Order.isCostBasisOrder(this.order)) {
				t.netAmount += t.qty * (a.getPrice() - t.price);
				t.netAmount = Precision.roundAmount(t.netAmount);
				t.description = "Wash Sale Adj - " + t.symbol + " Original Price " + t.price;
				t.price = a.getPrice();
			}
			else {
				t.washSaleAdjustArray = new Adjust[] {a};
			}
		}
		return t;		
	}
}
