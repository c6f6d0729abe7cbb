package txf;

import java.util.Date;

import txf.util.Precision;

/**
 * A pair of trades, comprised of an opening trade and a closing trade.
 * 
 */

public class TradePair implements Cloneable
{
   /**
    * Public and reassigned directly by the wash sale splitting below, so other pair fields are not
    * recalculated when it changes.
    */
   public Trade		openingTrade	= null;
   public Trade		closingTrade	= null;
   private double		gain			= 0.0;
   private GainTerm	gainTerm		= GainTerm.SHORT_TERM;

   private double		adjustedWashSaleAmount	= 0.00;
   private Date		dateSharesRepurchased	= null;

   private Covered	covered					= Covered.COVERED;
   
   private String		gainAdjustmentCode		= null;
   
   public TradePair(Trade openingTrade, Trade closingTrade)
   {
      this.openingTrade = openingTrade;
      this.closingTrade = closingTrade;
   }
   
   /**
    * Prefers the opening trade's symbol, falls back to the closing trade's, and returns null only
    * when both trades are null.
    */
   public final String getSymbol()
   {
      return ((openingTrade != null)
            ? openingTrade.getSymbol() 
            : ((closingTrade != null) 
                  ? closingTrade.getSymbol() 
                  : null));
   }
   
   public double getGain()
   {
      return gain;
   }
   
   public void setGain(double gain)
   {
      this.gain = gain;
   }
   
   public final double getGainAdjustment()
   {
      return adjustedWashSaleAmount;      
   }
   
   public final void setGainAdjustment(double adjustment)
   {
      this.adjustedWashSaleAmount = adjustment;
   }
   
   public final void setGainAdjustmentCode(String gainAdjustmentCode)
   {
      this.gainAdjustmentCode = gainAdjustmentCode;
   }
   
   public final String getGainAdjustmentCode()
   {
      return gainAdjustmentCode;
   }
   
   /**
    * Calculates the gain of the trade pair.
    */
   public void calculateGain()
   {
      // The sign depends on which side the opening trade is. A cost basis opening with net 1000
      // closed at net 1200 gives 200; a proceeds opening gives opening minus closing.
      if (Order.isCostBasisOrder(openingTrade.order))
      {
         // Cost basis order
         gain = closingTrade.getNetAmount() - openingTrade.getNetAmount();
      }
      else
      {
         // Proceeds order
         gain = openingTrade.getNetAmount() - closingTrade.getNetAmount();
      }
   }
   
   public GainTerm getGainTerm()
   {
      return gainTerm;
   }
   
   public void setGainTerm(GainTerm gainTerm)
   {
      this.gainTerm = gainTerm;
   }
   
   /**
    * Any failure in the term calculation, including a null trade, leaves the pair short term
    * rather than throwing.
    */
   public void calculateGainTerm()
   {
      try
      {
         gainTerm = GainTerm.calculateGainTerm(openingTrade, closingTrade);
      }
      catch (Exception e)
      {
         // Cannot calculate gain term
         gainTerm = GainTerm.SHORT_TERM;
      }
   }
   
   /**
    * Merges two TradePair objects together if possible.
    * @param other  The TradePair to be merged with this one.
    * @return  True if merge succeeded, else false.
    */
   public boolean merge(TradePair other)
   {
      if (other == null)
      {
         return false;
      }
      
      // Both canMerge checks run before either merge, so a refusal leaves both trades and this
      // pair unchanged.
      if ((getGainTerm() == other.getGainTerm()) &&
            (getCovered() == other.getCovered()) &&
            openingTrade.canMerge(other.openingTrade) &&
            closingTrade.canMerge(other.closingTrade))
      {
         openingTrade.merge(other.openingTrade);
         closingTrade.merge(other.closingTrade);
         // Sums are rounded after adding; this pair's repurchase date and adjustment code are kept
         // as they are.
         gain = getGain() + other.getGain();
         gain = Precision.roundAmount(gain);
         adjustedWashSaleAmount = 
                     getAdjustedWashSaleAmount() + other.getAdjustedWashSaleAmount();
         adjustedWashSaleAmount = Precision.roundAmount(adjustedWashSaleAmount);
         return true;
      }
      else
      {
         return false;
      }
   }
   
   /**
    * Splits the opening trade into two opening trades and splits closing trade into two closing trades,
    * according to the quantity of the first opening trade to be split from the original TradePair object.  
    * Note:  The gain and wash sale adjusted amount of the original trade pair are partitioned according
    * to quantity also.
    * 
    * @param qty  The quantity of the first trade to be split from the original trade pair.
    * @return     Another TradePair containing the split quantity of trades.
    */
   public TradePair split(double qty)
   {
      // rounding may ask for a little more than is left: split out what is left
      double splitQty = Math.min(Precision.roundQty(qty), openingTrade.getQty());
      // Below 0.0001 nothing is split and null is returned with this pair untouched.
      if (splitQty < 0.0001 || splitQty > openingTrade.getQty())
      {
         return null;
      }

      // Taken from the quantity held before the trades are split, e.g. 30 of 100 gives 0.3, so a
      // gain of 50 becomes 15 here and 35 left in this pair.
      final double ratio = splitQty / openingTrade.getQty();
      
      Trade splitOpeningTrade = openingTrade.split(splitQty);
      Trade splitClosingTrade = closingTrade.split(splitQty);
      TradePair splitMatch = new TradePair(splitOpeningTrade, splitClosingTrade);

      splitMatch.setGain(Precision.roundAmount(gain * ratio));
      // The term, repurchase date and covered state carry over unchanged, but the adjustment code
      // does not.
      splitMatch.setGainTerm(gainTerm);
      
      splitMatch.adjustedWashSaleAmount = Precision.roundAmount(adjustedWashSaleAmount * ratio);
      splitMatch.dateSharesRepurchased = dateSharesRepurchased;

      splitMatch.setCovered(getCovered());
      
      gain = Precision.roundAmount(gain * (1.00 - ratio));
      adjustedWashSaleAmount = Precision.roundAmount(adjustedWashSaleAmount * (1.00 - ratio));

      return splitMatch;
   }

   /**
    * If opening trade is split due to a wash sale loss deferral,
    * this method splits the closing trade so that its quantity can be 
    * partitioned into quantities already adjusted for wash sale 
    * of the opening trade.
    * 
    * @return An array of TradePair objects with closing trades split by 
    *         quantities that have been adjusted for wash sale of the opening trade.
    *         Return null if opening trade has not been adjusted for wash sale.
    */
   public TradePair[] splitOnOpeningTradeAdjust()
   {
      // Returns null when the opening trade has no wash sale adjustment.
      if (openingTrade.isAdjustedForWashSale())
      {
         TradePair[] adjustedMatches;
         
         if (Order.isCostBasisOrder(openingTrade.getOrder()))
         {
            Trade[]  adjustedTrades     = openingTrade.getAllTradesAdjustedForWashSale(); 
                     adjustedMatches    = new TradePair[adjustedTrades.length];
            // Splits are carved from a copy so this pair keeps its own quantities and gain.
            TradePair workingCopy       = (TradePair)this.clone();

            for (int i=0; i < adjustedTrades.length; i++)
            {
               TradePair splitMatch = workingCopy.split(adjustedTrades[i].getQty());
               // A differing price means the split lot carries a wash sale adjusted price, so it
               // replaces the opening trade and the gain is recomputed from it.
               if (splitMatch.openingTrade.getPrice() != adjustedTrades[i].getPrice())
               {
                  splitMatch.openingTrade = adjustedTrades[i];
                  splitMatch.calculateGain();
               }
               
               adjustedMatches[i] = splitMatch;
               
               // Ensure that adjustments are in adjusted opening trade. 
               adjustedMatches[i].adjustedWashSaleAmount = 0.00;
               adjustedMatches[i].dateSharesRepurchased  = null;
            }
         }
         else
         {
            //
            // Build array of price adjustments for closing trade that will
            // match the adjustments to opening trade price, and then
            // set them in the closing trade so system will generate
            // quantity splits for the closing trade that match those
            // of the adjusted opening trade.
            //
            Trade.Adjust[] adjustArray = openingTrade.getWashSaleAdjustArray();
            Trade.Adjust[] adjustArrayForCostBasis = new Trade.Adjust[adjustArray.length];
            for (int i=0; i<adjustArray.length; ++i)
            {
               Trade.Adjust adj = adjustArray[i];
               // Shift the closing trade price by the same difference
               // by which the opening trade price was adjusted.
               double adjPrice = closingTrade.price 
                               + (openingTrade.price - adj.getPrice());

               double adjQty = adj.getQty();
               
               adjustArrayForCostBasis[i] = new Trade.Adjust(adjQty, adjPrice);
            }
            try
            {
               // Set on this pair's own closing trade, before the clone below is taken.
               closingTrade.setWashSaleAdjustArray(adjustArrayForCostBasis);
            }
            catch (Trade.AdjustException e)
            {
               e.printStackTrace(System.err);
               // On a rejected adjust array the pair is not split and null is returned.
               return null;
            }

            Trade[]  adjustedTrades     = closingTrade.getAllTradesAdjustedForWashSale(); 
            adjustedMatches    = new TradePair[adjustedTrades.length];
            TradePair workingCopy       = (TradePair)this.clone();

            // TODO:  This code is redundant with that in the cost-basis case above!
            for (int i=0; i < adjustedTrades.length; i++)
            {
               TradePair splitMatch = workingCopy.split(adjustedTrades[i].getQty());
               // Same replacement as the cost basis case, but on the closing side, whose prices
               // were shifted above.
               if (splitMatch.closingTrade.getPrice() != adjustedTrades[i].getPrice())
               {
                  splitMatch.closingTrade = adjustedTrades[i];
                  splitMatch.calculateGain();
               }
               
               adjustedMatches[i] = splitMatch;
               
               // Clear wash sale adjustments on the split pair.
               adjustedMatches[i].adjustedWashSaleAmount = 0.00;
               adjustedMatches[i].dateSharesRepurchased  = null;
            }
         }          
         return adjustedMatches;
      }
      else
      {
         return null;
      }
   }
   
   public double getAdjustedWashSaleAmount()
   {
      return adjustedWashSaleAmount;
   }
   
   public void setAdjustedWashSaleAmount(double amount)
   {
      adjustedWashSaleAmount = amount;
   }
   
   public Date getDateSharesRepurchased()
   {
      return dateSharesRepurchased;
   }
   
   /**
    * Sets the wash sale deferral amount and date shares repurchased.
    * 
    * @param washSaleAmount      The loss amount taken as a wash sale.
    * @return   Portion of original TradePair that had wash sale applied,
    *            or null if washSaleAmount argument is invalid b/c negative 
    *            or too large for current trade quantity.
    *            
    * NOTE: The input argument is _positive_.
    */
   public TradePair adjustWashSale(double washSaleAmount)
   {
      return adjustWashSale(washSaleAmount, null);
   }
      
   /**
    * Sets the wash sale deferral amount and date shares repurchased.
    * 
    * @param washSaleAmount      The loss amount taken as a wash sale.
    * @param repurchaseDate      Date original opening Trade was re-acquired.
    * @return   Portion of original TradePair that had wash sale applied,
    *            or null if washSaleAmount argument is invalid b/c negative 
    *            or too large for current trade quantity.
    */
   public TradePair adjustWashSale(double washSaleAmount, Date repurchaseDate)
   {
      // A zero or negative amount changes nothing and returns null.
      if (washSaleAmount > 0.00)
      {
         final double amountGain      = Precision.roundAmount(Math.abs(gain));
         final double amountWash      = Precision.roundAmount(Math.abs(washSaleAmount));

         // Calculate share quantity corresponding to the wash sale loss:
         double washSaleQty         = Precision.roundQty(openingTrade.qty * amountWash / amountGain);
         return adjustWashSaleQty(washSaleQty, repurchaseDate);
      }
      else
      {
         // Wash sale has no effect.
         return null;
      }
   }

   /** 
    * Sets wash sale adjustment amount according to quantity of original
    * trades that are affected.
    * 
    * @param washSaleQty   The portion of the trade's quantity to be considered 
    *                      a wash sale.
    * @param repurchaseDate   Date when washed shares were repurchased, if known 
    *                         at this time, otherwise null.
    * @return                 The lead trade whose quantity is washSaleQty.
    */
   public TradePair adjustWashSaleQty(double washSaleQty, Date repurchaseDate)
   {
      if (washSaleQty > 0.00)
      {
         final double qty         = openingTrade.getQty();
         final double splitQty    = Precision.roundQty(washSaleQty);

         // Compared after rounding; an exact match adjusts this whole pair in place and returns
         // null, since nothing is split off.
         if (splitQty == qty)
         {
            // Set adjustment for entire opening trade and exit routine:
            adjustedWashSaleAmount  = Precision.roundAmount(Math.abs(gain));
            dateSharesRepurchased   = repurchaseDate;
         }
         else if (splitQty < qty)
         {
            // Split the original trade into wash sale leader and follower:
            final double ratio = splitQty / qty;
            Trade opnTrade = openingTrade.split(splitQty);
            Trade clsTrade = closingTrade.split(splitQty);
            TradePair washSale         = new TradePair(opnTrade, clsTrade);
            washSale.gainTerm          = this.gainTerm;
            // E.g. 25 of 100 shares with a gain of -200 gives a leader gain of -50 and an
            // adjustment of 50.
            washSale.gain              = Precision.roundAmount(this.gain * ratio);

            // Isolate the loss amount:
            washSale.adjustedWashSaleAmount = Math.abs(washSale.gain); 

            washSale.dateSharesRepurchased = repurchaseDate;

            washSale.setCovered(this.getCovered());

            // Finally, reduce original gain amount for remaining non-washed trades:
            this.gain = Precision.roundAmount(this.gain - washSale.gain);
            // Only the split-off leader carries the deferral and repurchase date.
            this.adjustedWashSaleAmount = 0.00;
            this.dateSharesRepurchased = null;

            return washSale;
         }
         else
         {
            // ERROR: washSaleQty > qty
            System.out.println("Wash sale not adjusted: " 
                  + "washSaleQty=" + washSaleQty 
                  + " repurchaseDate=" + repurchaseDate);
            System.out.println(this);
         }
      }

      return null;
   }

   @Override
   public Object clone()
   {
      // Both trades are cloned so splitting the copy cannot change this pair's trades; the
      // adjustment code is not copied.
      TradePair copy = new TradePair((Trade)openingTrade.clone(), (Trade)closingTrade.clone());

      copy.gain      = this.getGain();
      copy.gainTerm  = this.getGainTerm();
      copy.adjustedWashSaleAmount = this.getAdjustedWashSaleAmount();
      copy.dateSharesRepurchased  = this.dateSharesRepurchased;
      copy.covered   = this.getCovered();
      
      return copy;
   }
   
   public String toStringHeader()
   {
      String header = "Symbol,"
                    + "Quantity,"
                    + "Opening Date,"
                    + "Opening Price,"
                    + "Opening Net Amount,"
                    + "Order,"
                    + "Closing Date,"
                    + "Closing Price,"
                    + "Closing Net Amount,"
                    + "Gain (Loss),"
                    + "Gain Term";
      
      return header;
   }
   
   @Override
   public String toString()
   {
      StringBuffer buf = new StringBuffer();

      // Fields follow toStringHeader's column order, joined by a comma and a space.
      buf.append(openingTrade.symbol);
      buf.append(','); buf.append(' ');
      buf.append(openingTrade.qty);
      buf.append(','); buf.append(' ');
      buf.append(TradeUtility.getDate(openingTrade));
      buf.append(','); buf.append(' ');
      buf.append(Precision.roundPrice(openingTrade.price));
      buf.append(','); buf.append(' ');
      buf.append(Precision.roundAmount(openingTrade.netAmount));
      buf.append(','); buf.append(' ');
      // Proceeds openings print BC; cost basis and any other order print S.
      if (Order.isCostBasisOrder(openingTrade.order))
      {
          buf.append("S");
      }
      else if (Order.isProceedsOrder(openingTrade.order))
      {
          buf.append("BC");
      }
      else
      {
          buf.append("S");
      }

      buf.append(','); buf.append(' ');
      buf.append(TradeUtility.getDate(closingTrade));
      buf.append(','); buf.append(' ');
      buf.append(Precision.roundPrice(closingTrade.price));
      buf.append(','); buf.append(' ');
      buf.append(Precision.roundAmount(closingTrade.netAmount));
      buf.append(','); buf.append(' ');
      // Printed unrounded, unlike the amounts above.
      buf.append(gain);
      buf.append(','); buf.append(' ');
      buf.append(gainTerm);
      
      return buf.toString();
   }

   public Trade getCostBasisTrade()
   {
      // Decided by the opening trade's order only.
      return (Order.isCostBasisOrder(openingTrade.order)
            ? openingTrade
            : closingTrade);
   }
   
   public Trade getProceedsTrade()
   {
      // Decided by the closing trade's order only.
      return (Order.isProceedsOrder(closingTrade.order)
            ? closingTrade
            : openingTrade);
   }
   
   public Date getDateAcquired()
   {
      return (Order.isCostBasisOrder(openingTrade.order)
            ? openingTrade.getDate()
            : closingTrade.getDate());
   }
   
   public Date getDateSold()
   {
      return (Order.isProceedsOrder(closingTrade.order)
            ? closingTrade.getDate()
            : openingTrade.getDate());
   }
   
   public void setCovered(Covered covered)
   {
      this.covered = covered;
   }
   
   public Covered getCovered()
   {
      return covered;
   }
   
   public boolean isCovered()
   {
      if (covered == Covered.COVERED)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public boolean isNonCovered()
   {
      if (covered == Covered.NONCOVERED)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public boolean isPureWashSale() 
   {
      // Return true if this TradePair has a Wash gain adjustment 
      // that is equal to the original gain.
      double difference = Math.abs(getGain() + getGainAdjustment());
      // True when the adjustment is above 0.001 and cancels the gain to within 0.5, e.g. a gain of
      // -100.00 with an adjustment of 99.70 gives 0.30.
      if ((difference < 0.5) && (getGainAdjustment() > 0.001))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
}
