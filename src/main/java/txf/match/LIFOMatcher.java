/*
 * Matches trades last-in-first-out over one sorted array of cloned trades, without splitting by
 * symbol. Each pass walks the array and, for every trade of the required kind with quantity left,
 * tries partners outward from it until its quantity is used up. newMatch shrinks the array entries
 * in place. Steps 2 and 3 keep the enabled default from AbstractMatcher. Leftover quantity ends in
 * the unmatched list.
 */
package txf.match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import txf.ForexTrade;
import txf.Order;
import txf.Trade;
import txf.TradeDateComparator;
import txf.TradePair;
import txf.TradeReport;

public class LIFOMatcher extends AbstractMatcher
{
	@Override
	public final MatchMethod getMethod()
	{
		return MatchMethod.LIFO;
	}

	@Override
	public TradeReport match(List<Trade> tradeList)
	{
		ArrayList<Trade>	unmatchList	= new ArrayList<Trade>(10);
		ArrayList<TradePair>pairList	= new ArrayList<TradePair>((tradeList.size() * 3)/5);
		Trade[]	trades		= new Trade[tradeList.size()];
		for (int i=0; i<tradeList.size(); i++)
		{
			trades[i]		= (Trade)(tradeList.get(i)).clone();
		}
		Arrays.sort(trades, new TradeDateComparator());

		setTradeMatchCriteria(TradeMatchCriteriaTimeRelaxed.getDefaultInstance());
		for (int i=0; i<trades.length; i++)
		{
			if (Order.isClosingOrder(trades[i].order)
						&& (trades[i].qty >= 0.0001))
			{
				forwardMatch(pairList
						,trades
						,i);
			}
		}

		if (isStep2Enabled())
		{
			setTradeMatchCriteria(new TradeMatchCriteriaTimeRelaxed(
						new OrderEntry(Order.BUY, Order.SELL)));
			for (int i=0; i<trades.length; i++)
			{
				if (Order.isClosingOrder(trades[i].order)
							&& (trades[i].qty >= 0.0001))
				{
					reverseMatch(pairList
							,trades
							,i);
				}
			}
		}

		if (isStep3Enabled())
		{
			setTradeMatchCriteria(TradeMatchCriteriaOrderRelaxed.getDefaultInstance());
			// Step 3 reuses forwardMatch with opening trades in the closing role, under
			// order-relaxed criteria.
			for (int i=0; i<trades.length; i++)
			{
				if (Order.isOpeningOrder(trades[i].order)
							&& (trades[i].qty >= 0.0001))
				{
					forwardMatch(pairList
							,trades
							,i);
				}
			}
		}

		// add remaining trade to unmatchList
		for (int i=0; i<trades.length; i++)
		{
			if (trades[i].qty >= 0.0001)
			{
				unmatchList.add(trades[i]);
			}
		}

		return new TradeReport(tradeList, unmatchList, pairList);
	}

	private void forwardMatch(ArrayList<TradePair> result
								,Trade[] dateSortedTrades
								,int closingIndex)
	{
		// Example: dates d1,d2,d2,d3 with closingIndex 2; the scan stops at index 3, i steps back
		// to 2, which is the closing trade, so matching tries index 1 and then 0, newest first.
		int			i		= closingIndex + 1;
		for (; i<dateSortedTrades.length; i++)
		{
			if (dateSortedTrades[i].date.after(dateSortedTrades[closingIndex].date))
			{
				break;
			}
		}

		// The scan leaves i one past the last trade not dated after the closing trade; stepping
		// back lands on that trade, and past the closing trade when the two coincide, which can
		// drive i to -1 and skip the loop.
		if (--i == closingIndex)
		{
			i--;
		}

		TradePair	pair	= null;
		for (; i>=0; i--)
		{
			if ((dateSortedTrades[i] instanceof ForexTrade)
					&& (dateSortedTrades[closingIndex] instanceof ForexTrade))
			{
				pair	= newForexMatch((ForexTrade)dateSortedTrades[i]
													,(ForexTrade)dateSortedTrades[closingIndex]);
			}
			else
			{
				pair	= newMatch(dateSortedTrades[i]
											,dateSortedTrades[closingIndex]);
			}

			if (pair != null)
			{
				result.add(pair);
			}

			// escape this for i, since closingTrade is completely used.
			if (dateSortedTrades[closingIndex].qty < 0.0001)
			{
				break;
			}
		}
	}

	private void reverseMatch(ArrayList<TradePair> result
								,Trade[] dateSortedTrades
								,int closingIndex)
	{
		// Walks back over trades not dated before the closing trade, so the forward loop starts at
		// the earliest one sharing its date and skips the closing trade when it would come first.
		int			i		= closingIndex - 1;
		for (; i>=0; i--)
		{
			if (dateSortedTrades[i].date.before(dateSortedTrades[closingIndex].date))
			{
				break;
			}
		}

		if (++i == closingIndex)
		{
			i++;
		}

		TradePair	pair	= null;
		for (; i<dateSortedTrades.length; i++)
		{
			if ((dateSortedTrades[i] instanceof ForexTrade)
					&& (dateSortedTrades[closingIndex] instanceof ForexTrade))
			{
				pair	= newForexMatch((ForexTrade)dateSortedTrades[i]
													,(ForexTrade)dateSortedTrades[closingIndex]);
			}
			else
			{
				pair	= newMatch(dateSortedTrades[i]
											,dateSortedTrades[closingIndex]);
			}

			if (pair != null)
			{
				result.add(pair);
			}

			// escape this for i, since closingTrade is completely used.
			if (dateSortedTrades[closingIndex].qty < 0.0001)
			{
				break;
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

		return (list.size() == 1)
				? list.get(0):new TradeMatchCriteriaChain(list);
	}
}
