package txf;

/**
 * 
 * Trade order
 *
 */
public enum Order {
	BUY {
		@Override
		public
		String getText()
		{
			return "Buy";
		}
	},
	SELL {
		@Override
		public
		String getText()
		{
			return "Sell";
		}
	},
	SELL_SHORT {
		@Override
		public
		String getText()
		{
			return "Sell Short";
		}
	},
	BUY_TO_COVER {
		@Override
		public
		String getText()
		{
			return "Buy to Cover";
		}
	},
	BUY_TO_OPEN {
		@Override
		public
		String getText()
		{
			return "Buy To Open";
		}
	},
	SELL_TO_CLOSE {
		@Override
		public
		String getText()
		{
			return "Sell To Close";
		}
	},
	SELL_TO_OPEN {
		@Override
		public
		String getText()
		{
			return "Sell To Open";
		}
	},
	BUY_TO_CLOSE {
		@Override
		public
		String getText()
		{
			return "Buy To Close";
		}
	},
	
	OPTION_CLOSE {
		@Override
		public
		String getText()
		{
			return "Option Close";
		}
	};
	
	public abstract
	String getText();
	
	/**
	 * Determine if two order match
	 * @param openingOrder
	 * @param closingOrder
	 * @return result if the orders match
	 */
	
	public static boolean
	canMatch(
		Order openingOrder,
		Order closingOrder )
	{
		// Argument order matters: only these four opening/closing pairs match. OPTION_CLOSE never
		// matches anything.
		if( openingOrder == BUY && closingOrder == SELL ){
			return true;
		} else if( openingOrder == SELL_SHORT && closingOrder == BUY_TO_COVER ){
			return true;
		} else if( openingOrder == BUY_TO_OPEN && closingOrder == SELL_TO_CLOSE ){
			return true;
		} else if( openingOrder == SELL_TO_OPEN && closingOrder == BUY_TO_CLOSE ){
			return true;
		}

		return false;
	}
	
	public static boolean
	canLooseMatch(
		Order openingOrder,
		Order closingOrder )
	{
		// Also accepts a short sale closed by a plain BUY, and a plain SELL closed by
		// BUY_TO_COVER.
		if ( canMatch( openingOrder, closingOrder )) {
			return true;
		}
		
		if ( openingOrder == SELL_SHORT && closingOrder == BUY ){
			return true;
		}
	
		if ( openingOrder == SELL && closingOrder == BUY_TO_COVER ){
			return true;
		}
		
		return( false );
	}
	
	/**
	 * Get matching order of a given order
	 * @param o
	 * @return matched order
	 */
	public static Order getMatchOrder(Order o) {
		// The mapping is symmetric for the eight paired orders. OPTION_CLOSE and null give null.
		if(o == BUY) {
			return SELL;
		}else if(o == SELL) {
			return BUY;
		}else if(o == SELL_SHORT) {
			return BUY_TO_COVER;
		}else if(o == BUY_TO_COVER) {
			return SELL_SHORT;
		}else if(o == BUY_TO_OPEN) {
			return SELL_TO_CLOSE;
		}else if(o == SELL_TO_CLOSE) {
			return BUY_TO_OPEN;
		}else if(o == SELL_TO_OPEN) {
			return BUY_TO_CLOSE;
		}else if(o == BUY_TO_CLOSE) {
			return SELL_TO_OPEN;
		}else{
			return null;
		}
	}

	/**
	 * check if the order is for stock trade
	 * @param o
	 * @return result
	 */
	public static boolean isStockOrder(Order o) {
		if(o == BUY || o == SELL || o == SELL_SHORT || o == BUY_TO_COVER) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * check if the order is for option trade
	 * @param o
	 * @return result
	 */
	public static boolean isOptionOrder(Order o) {
		// OPTION_CLOSE counts as an option and a closing order, but never as an opening order.
		if(o == BUY_TO_OPEN || o == SELL_TO_CLOSE || o == SELL_TO_OPEN || o == BUY_TO_CLOSE || o == OPTION_CLOSE) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * check a given order's role is for opening 
	 * @param o
	 * @return result
	 */
	public static boolean isOpeningOrder(Order o) {
		if(o == BUY || o == SELL_SHORT || o == BUY_TO_OPEN || o == SELL_TO_OPEN) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * check a given order's role is for closing 
	 * @param o
	 * @return result
	 */
	public static boolean isClosingOrder(Order o) {
		if(o == SELL || o == BUY_TO_COVER || o == SELL_TO_CLOSE || o == BUY_TO_CLOSE || o == OPTION_CLOSE) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * check if a given order's role calculates cost basis
	 * @param o
	 * @return result
	 */
	public static boolean isCostBasisOrder(Order o) {
		// The buy side of each of the eight paired orders is cost basis and the sell side is
		// proceeds. OPTION_CLOSE is in neither set.
		if(o == BUY || o == BUY_TO_COVER || o == BUY_TO_OPEN || o == BUY_TO_CLOSE) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * check if a given order's role calculates proceeds
	 * @param o
	 * @return result
	 */
	public static boolean isProceedsOrder(Order o) {
		if(o == SELL || o == SELL_SHORT || o == SELL_TO_OPEN || o == SELL_TO_CLOSE) {
			return true;
		}else{
			return false;
		}
	}
	
}
