/*
 * Four editions, each with a display name from toString and a three-letter short code. The static
 * predicates compare by identity and return false for null.
 */
package txf.express.core;

public enum SoftwareEdition {
	DEMO {
		public String toString() {
			return "Demo Edition";
		}
		public String getShortName() {
			return "DEM";
		}
	}, 
	BASIC {
		public String toString() {
			return "Basic Edition";
		}
		public String getShortName() {
			return "BSC";
		}
	},
	STANDARD {
		public String toString() {
			return "Standard Edition";
		}
		public String getShortName() {
			return "STD";
		}
	},
	UNLIMITED {
		public String toString() {
			return "Unlimited Edition";
		}
		public String getShortName() {
			return "ULM";
		}
	}
	;
	

	/**
	 * Returns the display name, e.g. "Basic Edition" for BASIC.
	 */
	public String getFullName() {
		return this.toString();
	}
	
	public abstract String getShortName();
	

	public static boolean isDemo(SoftwareEdition ed) {
		if (ed == DEMO)
			return true;
		else
			return false;
	}
	
	public static boolean isBasic(SoftwareEdition ed) {
		if (ed == BASIC)
			return true;
		else
			return false;
	}
	
	public static boolean isStandard(SoftwareEdition ed) {
		if (ed == STANDARD)
			return true;
		else
			return false;
	}

	public static boolean isUnlimited(SoftwareEdition ed) {
		if (ed == UNLIMITED)
			return true;
		else
			return false;
	}
	
}
