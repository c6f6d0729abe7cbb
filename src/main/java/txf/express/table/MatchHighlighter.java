/*
 * Selects which trade pairs a table highlights. Each constant other than NONE accepts a pair whose
 * gain term equals its matching GainTerm value, NONE accepts none, and every constant reports the
 * same shared color.
 */
package txf.express.table;

import java.awt.Color;

import txf.GainTerm;
import txf.TradePair;

public enum MatchHighlighter implements TableHighlighter<TradePair> {
	NONE {
		@Override
		public boolean canHighlight(TradePair converted) {
			return false;
		}
	}, LONG_TERM {
		@Override
		public boolean canHighlight(TradePair m) {
			if (m.getGainTerm() == GainTerm.LONG_TERM) {
				return true;
			}
			return false;
		}
	}, SHORT_TERM {
		@Override
		public boolean canHighlight(TradePair m) {
			if (m.getGainTerm() == GainTerm.SHORT_TERM) {
				return true;
			}
			return false;
		}
	}, WASH_SALE {
		@Override
		public boolean canHighlight(TradePair m) {
			if (m.getGainTerm() == GainTerm.WASH_SALE_TERM) {
				return true;
			}
			return false;
		}
	};

	public static final Color defaultHighlightColor = new Color(205, 205, 255);

	@Override
	public Color getHighlightColor() {
		return defaultHighlightColor;
	}

	@Override
	public abstract boolean canHighlight(TradePair converted);
}
