/*
 * Rounds values half up through BigDecimal, with a scale for each kind: 4 places for quantity and
 * price, 3 for fees, and 2 for amounts and the plain round.
 */
package txf.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding of quantities, prices, fees and amounts (half up).
 */
public class Precision {
  public static double roundQty(double v)    { return round(v, 4); }

  public static double roundPrice(double v)  { return round(v, 4); }

  public static double roundFee(double v)    { return round(v, 3); }

  public static double roundAmount(double v) { return round(v, 2); }

  public static double round(double v)       { return round(v, 2); }

  private static double round(double v, int places) {
    if(Double.isNaN(v) || Double.isInfinite(v)) return v;
    // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds to 2.68.
    // NaN and infinities return early because BigDecimal cannot hold them.
    return BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).doubleValue();
  }
}
