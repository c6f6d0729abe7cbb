/*
 * Classifies the free-text trade action words found in broker files into order kinds. Each is*
 * test first normalizes its argument: every run of whitespace becomes one underscore and the text
 * is upper-cased. The result is then matched against the spellings held in the constants, either
 * exactly or as a prefix. parseOrder runs these tests in a fixed order, trying the broad buy and
 * sell families first and then narrowing them, and returns the matching Order or null.
 */
package txf;

public class Action {

	/**
	 * Plain buy spellings; BUY and BOUGHT also act as prefixes in isBuy, so any normalized text
	 * starting with them counts as a buy.
	 */
	static final String	B                   = "B";
	static final String	BOT                 = "BOT";
	static final String	BUY                 = "BUY";
	static final String	BOUGHT              = "BOUGHT";

	/**
	 * Plain sell spellings; SELL and SOLD also act as prefixes in isSell.
	 */
	static final String	S                   = "S";
	static final String	SLD                 = "SLD";
	static final String	SELL                = "SELL";
	static final String	SOLD                = "SOLD";

	/**
	 * Short-sale spellings are kept both with and without underscores, because normalization only
	 * turns whitespace into underscores and never adds or removes them.
	 */
	static final String	SS                  = "SS";
	static final String	SHORT               = "SHORT";
	static final String	SELLSHORT           = "SELLSHORT";
	static final String	SOLDSHORT           = "SOLDSHORT";
	static final String	SELL_SHORT          = "SELL_SHORT";
	static final String	SOLD_SHORT          = "SOLD_SHORT";
	static final String	SELL_TO_SHORT       = "SELL_TO_SHORT";
	static final String	SOLD_TO_SHORT       = "SOLD_TO_SHORT";

	/**
	 * COVER and BC are matched only exactly, while the longer buy-to-cover forms also match as
	 * prefixes.
	 */
	static final String	BC                  = "BC";
	static final String	COVER               = "COVER";
	static final String	BUY_COVER           = "BUY_COVER";
	static final String	BOUGHT_COVER        = "BOUGHT_COVER";
	static final String	BUYTOCOVER          = "BUYTOCOVER";
	static final String	BUY_TO_COVER        = "BUY_TO_COVER";
	static final String	BOUGHTTOCOVER       = "BOUGHTTOCOVER";
	static final String	BOUGHT_TO_COVER     = "BOUGHT_TO_COVER";

	/**
	 * BTO, STO, STC and BTC are matched only exactly; their spelled-out forms below also match as
	 * prefixes.
	 */
	static final String	BTO                 = "BTO";
	static final String	BUY_OPEN            = "BUY_OPEN";
	static final String	BUYTOOPEN           = "BUYTOOPEN";
	static final String	BUY_TO_OPEN         = "BUY_TO_OPEN";

	static final String	STC                 = "STC";
	static final String	SELLTOCLOSE         = "SELLTOCLOSE";
	static final String	SELL_TO_CLOSE       = "SELL_TO_CLOSE";

	static final String	STO                 = "STO";
	static final String	SELLTOOPEN          = "SELLTOOPEN";
	static final String	SELL_TO_OPEN        = "SELL_TO_OPEN";

	static final String	BTC                 = "BTC";
	static final String	BUYTOCLOSE          = "BUYTOCLOSE";
	static final String	BUY_TO_CLOSE        = "BUY_TO_CLOSE";

	static final String	BOUGHT_OPEN         = "BOUGHT_OPEN";
	static final String	BOUGHTTOOPEN        = "BOUGHTTOOPEN";
	static final String	BOUGHT_TO_OPEN      = "BOUGHT_TO_OPEN";

	static final String	SOLDTOCLOSE         = "SOLDTOCLOSE";
	static final String	SOLD_TO_CLOSE       = "SOLD_TO_CLOSE";

	static final String	SOLDTOOPEN          = "SOLDTOOPEN";
	static final String	SOLD_TO_OPEN        = "SOLD_TO_OPEN";

	static final String	BOUGHTTOCLOSE       = "BOUGHTTOCLOSE";
	static final String	BOUGHT_TO_CLOSE     = "BOUGHT_TO_CLOSE";

	/**
	 * Matched only exactly, by isOptionClose.
	 */
	static final String	OPTION_CLOSE        = "OPTION_CLOSE";

	public Action() { }

	public static boolean isBuy(String a)            {
		if (a == null)
			return false;

		// Leading or trailing whitespace also becomes an underscore, so " buy" normalizes to
		// "_BUY" and matches none of the tests.
		String s = a.replaceAll("\\s+", "_").toUpperCase();
		// Because of the prefix tests, longer actions such as "BUY_TO_OPEN" or "BOUGHT_TO_CLOSE"
		// are buys here too, and parseOrder narrows them afterwards; abbreviations such as "BC" or
		// "BTO" are not matched.
		if (   s.equals(B)
			|| s.equals(BOT)
			|| s.equals(BUY)
			|| s.equals(BOUGHT)
			|| s.startsWith(BUY)
			|| s.startsWith(BOUGHT))
			return true;
		else
			return false;
	}

	public static boolean isSell(String a)           {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		// Likewise "Sold short" becomes "SOLD_SHORT" and counts as a sell, while "SS" and "STC" do
		// not.
		if (   s.equals(S)
			|| s.equals(SLD)
			|| s.equals(SELL)
			|| s.equals(SOLD)
			|| s.startsWith(SELL)
			|| s.startsWith(SOLD))
			return true;
		else
			return false;
	}

	public static boolean isBuyCover(String a)         {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		// Example: "Buy to cover 100" becomes "BUY_TO_COVER_100" and matches through the
		// BUY_TO_COVER prefix.
		if (   s.equals(BC)
			|| s.equals(COVER)
			|| s.equals(BUY_COVER)
			|| s.equals(BOUGHT_COVER)
			|| s.equals(BUYTOCOVER)
			|| s.equals(BUY_TO_COVER)
			|| s.equals(BOUGHTTOCOVER)
			|| s.equals(BOUGHT_TO_COVER)
			|| s.startsWith(BUYTOCOVER)
			|| s.startsWith(BUY_TO_COVER)
			|| s.startsWith(BOUGHTTOCOVER)
			|| s.startsWith(BOUGHT_TO_COVER))
			return true;
		else
			return false;
	}

	public static boolean isSellShort(String a)        {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		if (   s.equals(SS)
			|| s.equals(SHORT)
			|| s.equals(SELLSHORT)
			|| s.equals(SOLDSHORT)
			|| s.equals(SELL_SHORT)
			|| s.equals(SOLD_SHORT)
			|| s.equals(SELL_TO_SHORT)
			|| s.equals(SOLD_TO_SHORT)
			|| s.startsWith(SELLSHORT)
			|| s.startsWith(SOLDSHORT)
			|| s.startsWith(SELL_SHORT)
			|| s.startsWith(SOLD_SHORT))
			return true;
		else
			return false;
	}

	public static boolean isBuyToOpen(String a)        {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		// Accepts both the TO_OPEN forms and the shorter BUY_OPEN and BOUGHT_OPEN forms, each
		// exactly or as a prefix.
		if (   s.equals(BTO)
			|| s.equals(BUYTOOPEN)
			|| s.equals(BUY_TO_OPEN)
			|| s.equals(BOUGHTTOOPEN)
			|| s.equals(BOUGHT_TO_OPEN)
			|| s.startsWith(BUYTOOPEN)
			|| s.startsWith(BUY_TO_OPEN)
			|| s.startsWith(BOUGHTTOOPEN)
			|| s.startsWith(BOUGHT_TO_OPEN)
			|| s.equals(BUY_OPEN)
			|| s.equals(BOUGHT_OPEN)
			|| s.startsWith(BUY_OPEN)
			|| s.startsWith(BOUGHT_OPEN))
			return true;
		else
			return false;
	}

	public static boolean isSellToClose(String a)      {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		if (   s.equals(STC)
			|| s.equals(SELLTOCLOSE)
			|| s.equals(SOLDTOCLOSE)
			|| s.equals(SELL_TO_CLOSE)
			|| s.equals(SOLD_TO_CLOSE)
			|| s.startsWith(SELLTOCLOSE)
			|| s.startsWith(SOLDTOCLOSE)
			|| s.startsWith(SELL_TO_CLOSE)
			|| s.startsWith(SOLD_TO_CLOSE))
			return true;
		else
			return false;
	}

	public static boolean isSellToOpen(String a)    {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		if (   s.equals(STO)
			|| s.equals(SELLTOOPEN)
			|| s.equals(SOLDTOOPEN)
			|| s.equals(SELL_TO_OPEN)
			|| s.equals(SOLD_TO_OPEN)
			|| s.startsWith(SELLTOOPEN)
			|| s.startsWith(SOLDTOOPEN)
			|| s.startsWith(SELL_TO_OPEN)
			|| s.startsWith(SOLD_TO_OPEN))
			return true;
		else
			return false;
	}

	public static boolean isBuyToClose(String a)       {
		if (a == null)
			return false;

		String s = a.replaceAll("\\s+", "_").toUpperCase();
		if (   s.equals(BTC)
			|| s.equals(BUYTOCLOSE)
			|| s.equals(BUY_TO_CLOSE)
			|| s.equals(BOUGHTTOCLOSE)
			|| s.equals(BOUGHT_TO_CLOSE)
			|| s.startsWith(BUYTOCLOSE)
			|| s.startsWith(BUY_TO_CLOSE)
			|| s.startsWith(BOUGHTTOCLOSE)
			|| s.startsWith(BOUGHT_TO_CLOSE))
			return true;
		else
			return false;
	}

	public static boolean isOptionClose(String a) {
		if (a == null)
			return false;
		String s = a.replaceAll("\\s+", "_").toUpperCase();
		// Example: "option close" normalizes to "OPTION_CLOSE" and matches.
		if (s.equals(OPTION_CLOSE))
			return true;
		else
			return false;
	}

	/**
	 * Returns null for null, empty or unrecognized text.
	 */
	public static Order parseOrder(String actionText) {
		if (actionText == null || actionText.length() == 0)
			return null;

		// o is set by the first branch that matches. Text starting with none of BUY, BOUGHT, SELL
		// or SOLD falls through to the later single tests; for example, "SS" fails isSell and
		// isBuyCover, then matches isSellShort, giving SELL_SHORT.
		Order o = null;
		// The buy family is tested first because isBuy also accepts the longer buy forms by
		// prefix. Inside it, cover, then open, then close picks the specific order, and plain BUY
		// stays when none applies. Example: "Bought to Open" becomes "BOUGHT_TO_OPEN"; isBuy is
		// true, isBuyCover false and isBuyToOpen true, giving BUY_TO_OPEN.
		if (Action.isBuy(actionText)) {
			o = Order.BUY;

			// Seek for opening and closing orders
			if (Action.isBuyCover(actionText))          o = Order.BUY_TO_COVER;
			else if (Action.isBuyToOpen(actionText))    o = Order.BUY_TO_OPEN;
			else if (Action.isBuyToClose(actionText))   o = Order.BUY_TO_CLOSE;
		}
		else if (Action.isSell(actionText)) {
			// Example: "Sold short" passes isSell through the SOLD prefix and isSellShort through
			// SOLD_SHORT, giving SELL_SHORT; "Sell" alone stays SELL.
			o = Order.SELL;

			// Seek for opening and closing orders
			if (Action.isSellShort(actionText))         o = Order.SELL_SHORT;
			else if (Action.isSellToOpen(actionText))   o = Order.SELL_TO_OPEN;
			else if (Action.isSellToClose(actionText))  o = Order.SELL_TO_CLOSE;
		}
		else if (Action.isBuyCover(actionText))         o = Order.BUY_TO_COVER;
		else if (Action.isSellShort(actionText))        o = Order.SELL_SHORT;
		else if (Action.isBuyToOpen(actionText))        o = Order.BUY_TO_OPEN;
		else if (Action.isSellToClose(actionText))      o = Order.SELL_TO_CLOSE;
		else if (Action.isSellToOpen(actionText))       o = Order.SELL_TO_OPEN;
		else if (Action.isBuyToClose(actionText))       o = Order.BUY_TO_CLOSE;
		else if (Action.isOptionClose(actionText))      o = Order.OPTION_CLOSE;
		else o = null;

		return o;
	}

}
