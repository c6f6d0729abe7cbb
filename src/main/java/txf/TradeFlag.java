package txf;

/** 
 * Trade Markers indicating a Trade should be filtered/ignored/deleted (when processing)
 * 
 * To use as flags, each item must have a value such that the flags can be OR'd (ie. power of 2) 
 */
public enum TradeFlag
{
	IGNORED {
		public String getText() {
			return "Ignored";
		}
	}, 
	DELETED {
		public String getText() {
			return "Deleted";
		}
	}, 
	FILTERED {
		public String getText() {
			return "Filtered";
		}
	},
	SELECTED {
		public String getText() {
			return "Selected";
		}
	},
	WASHSALE {
		public String getText() {
			return "Wash Sale";
		}
	},
	DUPLICATE {
		public String getText() {
			return "Duplicate";
		}
	};
	
	public int getFlag() {
		// The bit comes from declaration order: IGNORED 1, DELETED 2, FILTERED 4, up to DUPLICATE
		// 32. Reordering or inserting constants changes every later bit.
		return 1 << this.ordinal();
	}
	
	abstract public String getText();
	
	public String toString()
	{
		return getText();
	}
}
