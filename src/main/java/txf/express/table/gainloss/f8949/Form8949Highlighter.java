/*
 * Picks which gain-loss rows the Form 8949 table paints with a highlight background: NONE matches
 * no row, and each other constant matches rows whose gain term is the one it names. All constants
 * report one shared color.
 */
package txf.express.table.gainloss.f8949;

import java.awt.Color;

import txf.GainLoss;
import txf.GainTerm;
import txf.express.table.TableHighlighter;

public enum Form8949Highlighter
	implements TableHighlighter<GainLoss> {

	NONE {
		@Override
		public boolean canHighlight(GainLoss gl) {
			return false;
		}
	},
	LONG_TERM {
		@Override
		public boolean canHighlight(GainLoss gl) {
			if (gl.getGainTerm() == GainTerm.LONG_TERM)
			{
				return true;
			}
			return false;
		}
	},
	SHORT_TERM {
		@Override
		public boolean canHighlight(GainLoss gl) {
			if (gl.getGainTerm() == GainTerm.SHORT_TERM)
			{
				return true;
			}
			return false;
		}
	},
	WASH_SALE {
		@Override
		public boolean canHighlight(GainLoss gl) {
			if (gl.getGainTerm() == GainTerm.WASH_SALE_TERM)
			{
				return true;
			}
			return false;
		}
	},
	;

	public static final Color defaultHighlightColor = new Color(255, 210, 165);

	@Override
	public Color getHighlightColor() {
		return defaultHighlightColor;
	}

	/**
	 * Redeclared abstract so that each constant must supply its own test.
	 */
	@Override
	public abstract boolean canHighlight(GainLoss gl);

}
