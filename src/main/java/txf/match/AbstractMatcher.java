/*
 * Turns one opening trade and one closing trade that the current criteria accept into a covered
 * TradePair. Whichever trade is larger is split, so only the matched quantity goes into the pair
 * and the leftover stays in the caller's trade. Both input trades are changed in place, so
 * subclasses scanning their own lists see what is still open, while the pair holds clones. A
 * subclass installs criteria with setTradeMatchCriteria before calling newMatch or newForexMatch,
 * since both read that one field. Order labels of pairs matched out of date order may be rewritten
 * before the gain is computed from net amounts.
 */
package txf.match;

import txf.Covered;
import txf.ForexTrade;
import txf.Order;
import txf.Trade;
import txf.TradePair;
import txf.util.Precision;

public abstract class AbstractMatcher implements TradeMatcher
{
	/**
	 * Steps 2 and 3 default to on; step 1 cannot be turned off, as isStep1Enabled returns true
	 * unconditionally.
	 */
	private					boolean					step2Enabled		= true;
	private					boolean					step3Enabled		= true;

	/**
	 * Read by every newMatch and newForexMatch call; subclasses replace it before each matching
	 * pass, and it keeps whatever was set last.
	 */
	private					TradeMatchCriteria		workingCriteria		= StrictMatchCriteria.instance();

	protected AbstractMatcher()
	{
	}

	public final boolean isStep1Enabled()
	{
		return true;
	}

	public final boolean isStep2Enabled()
	{
		return step2Enabled;
	}

	public final boolean isStep3Enabled()
	{
		return step3Enabled;
	}

	public final void setStep2Enabled(boolean b)
	{
		step2Enabled	= b;
	}

	public final void setStep3Enabled(boolean b)
	{
		step3Enabled	= b;
	}

	protected TradeMatchCriteria getTradeMatchCriteria()
	{
		return workingCriteria;
	}

	protected void setTradeMatchCriteria(TradeMatchCriteria c)
	{
		workingCriteria	= c;
	}

	/**
	 * Returns null when the criteria reject the pair, leaving both trades untouched; otherwise
	 * both arguments are mutated and the returned pair is marked COVERED with its gain and gain
	 * term set.
	 */
	protected TradePair newMatch(Trade openingTrade, Trade closingTrade)
	{
		TradePair	pair	= null;
		if (workingCriteria.canMatch(openingTrade, closingTrade))
		{
			// The clones keep the pre-split values, which the arithmetic below reads as the
			// originals after the live trades have been overwritten.
			pair	= new TradePair((Trade)openingTrade.clone()
									,(Trade)closingTrade.clone());

			// Equal quantities take this branch, so both trades end up at zero quantity.
			if (closingTrade.qty <= openingTrade.qty)
			{
				// reduce opening trade and close completely
				closingTrade.qty				= 0;
				closingTrade.netAmount			= 0;
				closingTrade.commission			= 0;

				// Example: opening qty 100, netAmount 1000, commission 10, closing qty 40; the
				// opening trade keeps qty 60, netAmount 600 and commission 6.
				openingTrade.qty				= pair.openingTrade.qty - pair.closingTrade.qty;
				openingTrade.qty				= Precision.roundQty(openingTrade.qty);

				// Quantities under 0.0001 count as zero throughout the matchers, so a remainder
				// that rounds away gets zero amounts instead of a prorated sliver.
				if (openingTrade.qty < 0.0001)
				{
					openingTrade.netAmount		= 0;
					openingTrade.commission		= 0;
				}
				else
				{
					// Amounts are prorated by the remaining quantity over the original quantity
					// taken from the clone.
					openingTrade.netAmount		= pair.openingTrade.netAmount
													* (openingTrade.qty / pair.openingTrade.qty);
					openingTrade.netAmount		= Precision.roundAmount(openingTrade.netAmount);
					openingTrade.commission		= pair.openingTrade.commission
													* (openingTrade.qty / pair.openingTrade.qty);
					openingTrade.commission		= Precision.roundAmount(openingTrade.commission);
				}
				// The pair's side is not prorated on its own: it gets the original amounts minus
				// what stayed behind (400 and 4 in the example above), so after rounding the two
				// parts still add back to the original.
				pair.openingTrade.qty			= pair.closingTrade.qty;
				pair.openingTrade.netAmount		= pair.openingTrade.netAmount - openingTrade.netAmount;
				pair.openingTrade.netAmount		= Precision.roundAmount(pair.openingTrade.netAmount);
				pair.openingTrade.commission	= pair.openingTrade.commission - openingTrade.commission;
				pair.openingTrade.commission	= Precision.roundAmount(pair.openingTrade.commission);
			}
			else
			{
				// reduce closing trade and remove opening trade
				openingTrade.qty				= 0;
				openingTrade.netAmount			= 0;
				openingTrade.commission			= 0;

				// Example: opening qty 30, closing qty 50 with netAmount 500; the closing trade
				// keeps qty 20 and netAmount 200, and the pair's closing side gets qty 30 and
				// netAmount 300.
				closingTrade.qty				= pair.closingTrade.qty - pair.openingTrade.qty;
				closingTrade.qty				= Precision.roundQty(closingTrade.qty);

				if (closingTrade.qty < 0.0001)
				{
					closingTrade.netAmount		= 0;
					closingTrade.commission		= 0;
				}
				else
				{
					closingTrade.netAmount		= pair.closingTrade.netAmount
													* (closingTrade.qty / pair.closingTrade.qty);
					closingTrade.netAmount		= Precision.roundAmount(closingTrade.netAmount);
					closingTrade.commission		= pair.closingTrade.commission
													* (closingTrade.qty / pair.closingTrade.qty);
					closingTrade.commission		= Precision.roundAmount(closingTrade.commission);
				}
				pair.closingTrade.qty			= pair.openingTrade.qty;
				pair.closingTrade.netAmount		= pair.closingTrade.netAmount - closingTrade.netAmount;
				pair.closingTrade.netAmount		= Precision.roundAmount(pair.closingTrade.netAmount);
				pair.closingTrade.commission	= pair.closingTrade.commission - closingTrade.commission;
				pair.closingTrade.commission	= Precision.roundAmount(pair.closingTrade.commission);
			}

			// since we can take inverse opening/closing trade as valid match,
			// we have to change opening/closing order before calculate gain.
			if ((pair.openingTrade.order == Order.BUY)
					&& (pair.closingTrade.order == Order.SELL)
					&& pair.openingTrade.date.after(pair.closingTrade.date))
			{
				// A BUY opening dated after its SELL closing is relabeled as a short sale closed
				// by a cover, and both relabeled sides are then passed to Trade.exchange before
				// the gain step reads them.
				pair.openingTrade.order		= Order.BUY_TO_COVER;
				pair.closingTrade.order		= Order.SELL_SHORT;

				Trade.exchange(pair.openingTrade
								,pair.closingTrade);
			}
			else if ((pair.openingTrade.order == Order.SELL_SHORT)
						&& (pair.closingTrade.order == Order.BUY)
						&& !pair.openingTrade.date.after(pair.closingTrade.date))
			{
				// A SELL_SHORT opening closed by a BUY on the same or a later date gets its
				// closing side relabeled BUY_TO_COVER; the opening label is set to the value it
				// already holds.
				pair.openingTrade.order		= Order.SELL_SHORT;
				pair.closingTrade.order		= Order.BUY_TO_COVER;
			}
			else if ((pair.openingTrade.order == Order.SELL)
						&& (pair.closingTrade.order == Order.BUY_TO_COVER)
						&& !pair.openingTrade.date.after(pair.closingTrade.date))
			{
				// A SELL opening closed by BUY_TO_COVER on the same or a later date is treated as
				// a short sale.
				pair.openingTrade.order		= Order.SELL_SHORT;
				pair.closingTrade.order		= Order.BUY_TO_COVER;
			}

			// Cost-basis openings gain closing minus opening net amount, proceeds openings the
			// reverse; opening netAmount 400 and closing netAmount 450 give 50 for a cost-basis
			// opening and -50 for a proceeds opening.
			if (Order.isCostBasisOrder(pair.openingTrade.order))
			{
				pair.setGain(pair.closingTrade.netAmount
									- pair.openingTrade.netAmount);
				pair.setGain(Precision.roundAmount(pair.getGain()));
			}
			else if (Order.isProceedsOrder(pair.openingTrade.order))
			{
				pair.setGain(pair.openingTrade.netAmount
									- pair.closingTrade.netAmount);
				pair.setGain(Precision.roundAmount(pair.getGain()));
			}
			else
			{
				// unexpected order pair, fall back to cost basis gain
				pair.setGain(pair.closingTrade.netAmount
									- pair.openingTrade.netAmount);
				pair.setGain(Precision.roundAmount(pair.getGain()));
			}
			// Runs only after the orders and the gain of the pair are final.
			pair.calculateGainTerm();
		}

		if (pair != null)
		{
			pair.setCovered(Covered.COVERED);
		}
		return pair;
	}

	/**
	 * Follows the same split and gain rules as newMatch, also prorating forexProfitLoss and
	 * forexCommission; the clones are cast back to ForexTrade to reach those fields.
	 */
	protected TradePair newForexMatch(ForexTrade openingTrade, ForexTrade closingTrade)
	{
		ForexTrade	forexTrade	= null;
		TradePair	pair		= null;
		if (workingCriteria.canMatch(openingTrade, closingTrade))
		{
			pair	= new TradePair((ForexTrade)openingTrade.clone()
									,(ForexTrade)closingTrade.clone());

			if (closingTrade.qty <= openingTrade.qty)
			{
				// reduce opening trade and close completely
				closingTrade.qty				= 0;
				closingTrade.netAmount			= 0;
				closingTrade.commission			= 0;
				// Forex fields are zeroed together with the amounts, so the used-up trade carries
				// nothing into later matches.
				closingTrade.forexProfitLoss	= 0;
				closingTrade.forexCommission	= 0;

				openingTrade.qty				= pair.openingTrade.qty - pair.closingTrade.qty;
				openingTrade.qty				= Precision.roundQty(openingTrade.qty);

				if (openingTrade.qty < 0.0001)
				{
					openingTrade.netAmount		= 0;
					openingTrade.commission		= 0;
					openingTrade.forexProfitLoss= 0;
					openingTrade.forexCommission= 0;
				}
				else
				{
					openingTrade.netAmount		= pair.openingTrade.netAmount
														* (openingTrade.qty / pair.openingTrade.qty);
					openingTrade.netAmount		= Precision.roundAmount(openingTrade.netAmount);
					openingTrade.commission		= pair.openingTrade.commission
														* (openingTrade.qty / pair.openingTrade.qty);
					openingTrade.commission		= Precision.roundAmount(openingTrade.commission);
					// openingTrade.forexProfitLoss still holds its original value here, since only
					// the closing trade was zeroed, so it prorates the same way as netAmount.
					openingTrade.forexProfitLoss= openingTrade.forexProfitLoss
														* (openingTrade.qty / pair.openingTrade.qty);
					openingTrade.forexProfitLoss= Precision.roundAmount(openingTrade.forexProfitLoss);
					openingTrade.forexCommission= openingTrade.forexCommission
														* (openingTrade.qty / pair.openingTrade.qty);
					openingTrade.forexCommission= Precision.roundAmount(openingTrade.forexCommission);
				}
				pair.openingTrade.qty			= pair.closingTrade.qty;
				pair.openingTrade.netAmount		= pair.openingTrade.netAmount
														- openingTrade.netAmount;
				pair.openingTrade.netAmount		= Precision.roundAmount(pair.openingTrade.netAmount);
				pair.openingTrade.commission	= pair.openingTrade.commission
														- openingTrade.commission;
				pair.openingTrade.commission	= Precision.roundAmount(pair.openingTrade.commission);
				// The pair's opening side is a ForexTrade clone, so it is cast in order to
				// subtract the remaining forex values from it.
				forexTrade						= (ForexTrade)pair.openingTrade;
				forexTrade.forexProfitLoss		= forexTrade.forexProfitLoss
														- openingTrade.forexProfitLoss;
				forexTrade.forexProfitLoss		= Precision.roundAmount(forexTrade.forexProfitLoss);
				forexTrade.forexCommission		= forexTrade.forexCommission
														- openingTrade.forexCommission;
				forexTrade.forexCommission		= Precision.roundAmount(forexTrade.forexCommission);
			}
			else
			{
				// reduce closing trade and remove opening trade
				openingTrade.qty				= 0;
				openingTrade.netAmount			= 0;
				openingTrade.commission			= 0;
				openingTrade.forexProfitLoss	= 0;
				openingTrade.forexCommission	= 0;

				closingTrade.qty				= pair.closingTrade.qty - pair.openingTrade.qty;
				closingTrade.qty				= Precision.roundQty(closingTrade.qty);

				if (closingTrade.qty < 0.0001)
				{
					closingTrade.netAmount		= 0;
					closingTrade.commission		= 0;
					closingTrade.forexProfitLoss= 0;
					closingTrade.forexCommission= 0;
				}
				else
				{
					closingTrade.netAmount		= pair.closingTrade.netAmount
														* (closingTrade.qty / pair.closingTrade.qty);
					closingTrade.netAmount		= Precision.roundAmount(closingTrade.netAmount);
					closingTrade.commission		= pair.closingTrade.commission
														* (closingTrade.qty / pair.closingTrade.qty);
					closingTrade.commission		= Precision.roundAmount(closingTrade.commission);
					closingTrade.forexProfitLoss= closingTrade.forexProfitLoss
														* (closingTrade.qty / pair.closingTrade.qty);
					closingTrade.forexProfitLoss= Precision.roundAmount(closingTrade.forexProfitLoss);
					closingTrade.forexCommission= closingTrade.forexCommission
														* (closingTrade.qty / pair.closingTrade.qty);
					closingTrade.forexCommission= Precision.roundAmount(closingTrade.forexCommission);
				}
				pair.closingTrade.qty			= pair.openingTrade.qty;
				pair.closingTrade.netAmount		= pair.closingTrade.netAmount
														- closingTrade.netAmount;
				pair.closingTrade.netAmount		= Precision.roundAmount(pair.closingTrade.netAmount);
				pair.closingTrade.commission	= pair.closingTrade.commission
														- closingTrade.commission;
				pair.closingTrade.commission	= Precision.roundAmount(pair.closingTrade.commission);
				forexTrade						= (ForexTrade)pair.closingTrade;
				forexTrade.forexProfitLoss		= forexTrade.forexProfitLoss
														- closingTrade.forexProfitLoss;
				forexTrade.forexProfitLoss		= Precision.roundAmount(forexTrade.forexProfitLoss);
				forexTrade.forexCommission		= forexTrade.forexCommission
														- closingTrade.forexCommission;
				forexTrade.forexCommission		= Precision.roundAmount(forexTrade.forexCommission);
			}

			// since we can take inverse opening/closing trade as valid match,
			// we have to change opening/closing order before calculate gain.
			if ((pair.openingTrade.order == Order.BUY)
					&& (pair.closingTrade.order == Order.SELL)
					&& pair.openingTrade.date.after(pair.closingTrade.date))
			{
				pair.openingTrade.order		= Order.BUY_TO_COVER;
				pair.closingTrade.order		= Order.SELL_SHORT;

				ForexTrade.exchange(pair.openingTrade
								,pair.closingTrade);
			}
			else if ((pair.openingTrade.order == Order.BUY)
						&& (pair.closingTrade.order == Order.SELL_SHORT)
						&& pair.openingTrade.date.before(pair.closingTrade.date))
			{
				// Only in the forex path, a later SELL_SHORT that closes an earlier BUY is
				// relabeled as an ordinary SELL.
				pair.openingTrade.order		= Order.BUY;
				pair.closingTrade.order		= Order.SELL;
			}
			else if ((pair.openingTrade.order == Order.SELL_SHORT)
					&& (pair.closingTrade.order == Order.BUY)
						&& pair.openingTrade.date.before(pair.closingTrade.date))
			{
				// The date test here is strictly earlier, unlike newMatch, so a SELL_SHORT and BUY
				// on the same date keep their labels.
				pair.openingTrade.order		= Order.SELL_SHORT;
				pair.closingTrade.order		= Order.BUY_TO_COVER;
			}

			if (Order.isCostBasisOrder(pair.openingTrade.order))
			{
				pair.setGain(pair.closingTrade.netAmount
									- pair.openingTrade.netAmount);
				pair.setGain(Precision.roundAmount(pair.getGain()));
			}
			else if (Order.isProceedsOrder(pair.openingTrade.order))
			{
				pair.setGain(pair.openingTrade.netAmount
									- pair.closingTrade.netAmount);
				pair.setGain(Precision.roundAmount(pair.getGain()));
			}
			else
			{
				// unexpected order pair, fall back to cost basis gain
				pair.setGain(pair.closingTrade.netAmount
									- pair.openingTrade.netAmount);
				pair.setGain(Precision.roundAmount(pair.getGain()));
			}
			pair.calculateGainTerm();
		}

		if (pair != null)
		{
			pair.setCovered(Covered.COVERED);
		}
		return pair;
	}
}
