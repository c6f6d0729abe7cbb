/*
 * Matches trades first-in-first-out. The input trades are cloned, sorted with TradeDateComparator,
 * and cut into runs of consecutive trades whose symbols are equal ignoring case. Each run is
 * divided into opening and closing lists, which go through up to three passes that pair each
 * closing trade with the earliest usable opening trades. Whatever quantity remains afterwards goes
 * to the unmatched list. The constructor turns steps 2 and 3 off, so by default only the first
 * pass runs.
 */
package txf.match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import txf.ForexTrade;
import txf.Order;
import txf.Trade;
import txf.TradeDateComparator;
import txf.TradePair;
import txf.TradeReport;

public class FIFOMatcher extends AbstractMatcher
{
	/**
	 * Working lists for the current symbol run, kept as fields and cleared after each run so the
	 * next symbol starts empty.
	 */
	private	ArrayList<Trade>		openingList	= new ArrayList<Trade>();
	private	ArrayList<Trade>		closingList	= new ArrayList<Trade>();

	public FIFOMatcher()
	{
		setStep2Enabled(false);
		setStep3Enabled(false);
	}

	@Override
	public final MatchMethod getMethod()
	{
		return MatchMethod.FIFO;
	}

	@Override
	public TradeReport match(List<Trade> tradeList)
	{
		ArrayList<Trade>	unmatchList	= new ArrayList<Trade>(10);
		ArrayList<TradePair>pairList	= new ArrayList<TradePair>((tradeList.size() * 3)/5);

		// Returns early because the loop below seeds the symbol from trades[0].
		if (tradeList.size() == 0)
		{
			return new TradeReport(tradeList, unmatchList, pairList);
		}

		Trade[]	trades		= new Trade[tradeList.size()];
		for (int i=0; i<tradeList.size(); i++)
		{
			trades[i]		= (Trade)(tradeList.get(i)).clone();
		}
		Arrays.sort(trades, new TradeDateComparator());

		String				symbol	= trades[0].symbol;
		for (Trade t : trades)
		{
			if (!symbol.equalsIgnoreCase(t.symbol))
			{
				if (   (openingList.size() > 0)
						|| (closingList.size() > 0))
				{
					match(pairList
						,unmatchList
						,openingList
						,closingList);
					openingList.clear();
					closingList.clear();
				}
				symbol	= t.symbol;
			}

			if (Order.isOpeningOrder(t.order))
			{
				openingList.add(t);
			}
			else
			{
				closingList.add(t);
			}
		}
		// Flushes the last symbol run, since no symbol change follows it inside the loop.
		if (   (openingList.size() > 0)
				|| (closingList.size() > 0))
		{
			match(pairList
				,unmatchList
				,openingList
				,closingList);
			openingList.clear();
			closingList.clear();
		}
		return new TradeReport(tradeList, unmatchList, pairList);
	}

	private void match(ArrayList<TradePair> matchList
										,ArrayList<Trade> unmatchList
										,ArrayList<Trade> openingList
										,ArrayList<Trade> closingList)
	{
		// Each pass installs its criteria first, because newMatch reads the shared criteria field.
		setTradeMatchCriteria(TradeMatchCriteriaTimeRelaxed.getDefaultInstance());
		forwardMatch(matchList
					,unmatchList
					,openingList
					,closingList);

		if (isStep2Enabled())
		{
			setTradeMatchCriteria(new TradeMatchCriteriaTimeRelaxed(
						new OrderEntry(Order.BUY, Order.SELL)));
			// Step 2 lets an opening trade dated on or after the closing trade pair with it, under
			// criteria built for the BUY/SELL combination.
			reverseMatch(matchList
					,unmatchList
					,openingList
					,closingList);
		}

		if (isStep3Enabled())
		{
			setTradeMatchCriteria(TradeMatchCriteriaOrderRelaxed.getDefaultInstance());
			// Step 3 matches within a single list, openings against openings and then closings
			// against closings, under order-relaxed criteria.
			forwardMatch(matchList
					,unmatchList
					,openingList
					,openingList);
			forwardMatch(matchList
					,unmatchList
					,closingList
					,closingList);
		}

		// add remaining opening/closing trade to unmatchList
		for (Trade t : openingList)
		{
			// Trades reduced below 0.0001 count as fully matched and are left out.
			if (t.qty >= 0.0001)
			{
				unmatchList.add(t);
			}
		}
		for (Trade t : closingList)
		{
			if (t.qty >= 0.0001)
			{
				unmatchList.add(t);
			}
		}
	}

	private void forwardMatch(ArrayList<TradePair> matchList
										,ArrayList<Trade> unmatchList
										,ArrayList<Trade> openingList
										,ArrayList<Trade> closingList)
	{
		TradePair	pair	= null;

		for (Iterator<Trade> closingIter=closingList.iterator();closingIter.hasNext();)
		{
			Trade closingTrade	= closingIter.next();
			if (closingTrade.qty < 0.0001)
			{
				continue;
			}

			for (Iterator<Trade> openingIter=openingList.iterator();openingIter.hasNext();)
			{
				Trade openingTrade	= openingIter.next();
				if (openingTrade.qty < 0.0001)
				{
					continue;
				}

				// Stops at the first opening dated after the closing trade, relying on the list
				// keeping the sorted order of the trades array.
				if (openingTrade.date.after(closingTrade.date))
				{
					// escape this for closingTrade, since openingList is sorted by Date
					break;
				}

				// Forex handling applies only when both sides are ForexTrade; a mixed pair goes
				// through newMatch.
				if ((openingTrade instanceof ForexTrade)
					&& (closingTrade instanceof ForexTrade))
				{
					pair	= newForexMatch((ForexTrade)openingTrade, (ForexTrade)closingTrade);
				}
				else
				{
					pair	= newMatch(openingTrade, closingTrade);
				}
				if (pair != null)
				{
					matchList.add(pair);
				}

				// escape this for closingTrade, since closingTrade is completely used.
				if (closingTrade.qty < 0.0001)
				{
					break;
				}
			}
		}
	}

	private void reverseMatch(ArrayList<TradePair> matchList
										,ArrayList<Trade> unmatchList
										,ArrayList<Trade> openingList
										,ArrayList<Trade> closingList)
	{
		TradePair	pair	= null;

		for (Iterator<Trade> closingIter=closingList.iterator();closingIter.hasNext();)
		{
			Trade closingTrade	= closingIter.next();
			if (closingTrade.qty < 0.0001)
			{
				continue;
			}

			for (Iterator<Trade> openingIter=openingList.iterator();openingIter.hasNext();)
			{
				Trade openingTrade	= openingIter.next();
				if (openingTrade.qty < 0.0001)
				{
					continue;
				}

				// Only openings dated on or after the closing trade are tried, in list order.
				if (openingTrade.date.before(closingTrade.date))
				{
					continue;
				}

				if ((openingTrade instanceof ForexTrade)
					&& (closingTrade instanceof ForexTrade))
				{
					pair	= newForexMatch((ForexTrade)openingTrade, (ForexTrade)closingTrade);
				}
				else
				{
					pair	= newMatch(openingTrade, closingTrade);
				}
				if (pair != null)
				{
					matchList.add(pair);
				}

				// escape this for closingTrade, since closingTrade is completely used.
				if (closingTrade.qty < 0.0001)
				{
					break;
				}
			}
		}
	}

	@Override
	public TradeMatchCriteria getCriteria()
	{
		List<TradeMatchCriteria>	list	= new ArrayList<TradeMatchCriteria>();

		list.add(TradeMatchCriteriaTimeRelaxed.getDefaultInstance());

		if (isStep2Enabled())
		{
			list.add(new TradeMatchCriteriaTimeRelaxed(
					new OrderEntry(Order.BUY, Order.SELL)));
		}
		if (isStep3Enabled())
		{
			list.add(TradeMatchCriteriaOrderRelaxed.getDefaultInstance());
		}

		// A single criterion is returned as is; otherwise the enabled ones are wrapped in a chain
		// in pass order.
		return (list.size() == 1)
				? list.get(0):new TradeMatchCriteriaChain(list);
	}
}
