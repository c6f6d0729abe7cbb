/*
 * Maps TXF reference codes to fixed tax attributes: each of the eleven constants reports its code
 * string, its gain term and its Form 8949 copy letter by overriding the abstract methods.
 * getCovered derives a covered status from the copy letter. parse turns a code line into its
 * constant case-insensitively and returns null for anything else. TXFFileReader uses parse to
 * accept or skip records, and reads the term and code for each row.
 */
package txf;

public enum TXFRef {
	// Form 8949 - Copy A ->
	N321 { 
		// Each constant returns its own name as its code, which is what parse compares against
		// through getRef.
		public String getForm8949Copy() {
			return F8949_COPY_A;
		}
		public String getRef() {
			return "N321";
		}
		public GainTerm getTerm() {
			return GainTerm.SHORT_TERM;
		}
	},
	N323 {
		public String getForm8949Copy() {
			return F8949_COPY_A;
		}
		public String getRef() {
			return "N323";
		}
		public GainTerm getTerm() {
			return GainTerm.LONG_TERM;
		}
	},
	N673 {
		public String getForm8949Copy() {
			return F8949_COPY_A;
		}
		@Override
		public String getRef() {
			return "N673";
		}
		@Override
		public GainTerm getTerm() {
			// UNKNOWN_TERM is still a non-null term, so the reader writes its display text rather
			// than falling back to "Short Term".
			return GainTerm.UNKNOWN_TERM;
		}
	},
	N682 {
		public String getForm8949Copy() {
			return F8949_COPY_A;
		}
		public String getRef() {
			return "N682";
		}
		public GainTerm getTerm() {
			// WASH_SALE_TERM is the only term for which the reader fills in a missing gain
			// adjustment; copy C has no wash-sale code.
			return GainTerm.WASH_SALE_TERM;
		}
	},
	// <- Form 8949 - Copy A
	
	// Form 8949 - Copy B ->
	N711 {
		public String getForm8949Copy() {
			return F8949_COPY_B;
		}
		public String getRef() {
			return "N711";
		}
		public GainTerm getTerm() {
			return GainTerm.SHORT_TERM;
		}
	},
	N713 {
		public String getForm8949Copy() {
			return F8949_COPY_B;
		}
		public String getRef() {
			return "N713";
		}
		public GainTerm getTerm() {
			return GainTerm.LONG_TERM;
		}
	},
	N715 {
		public String getForm8949Copy() {
			return F8949_COPY_B;
		}
		@Override
		public String getRef() {
			return "N715";
		}
		@Override
		public GainTerm getTerm() {
			return GainTerm.UNKNOWN_TERM;
		}
	},
	N718 {
		public String getForm8949Copy() {
			return F8949_COPY_B;
		}
		public String getRef() {
			return "N718";
		}
		public GainTerm getTerm() {
			return GainTerm.WASH_SALE_TERM;
		}
	},
	// <- Form 8949 - Copy B
	
	// Form 8949 - Copy C ->
	N712 {
		public String getForm8949Copy() {
			return F8949_COPY_C;
		}
		public String getRef() {
			return "N712";
		}
		public GainTerm getTerm() {
			return GainTerm.SHORT_TERM;
		}
	},
	N714 {
		public String getForm8949Copy() {
			return F8949_COPY_C;
		}
		public String getRef() {
			return "N714";
		}
		public GainTerm getTerm() {
			return GainTerm.LONG_TERM;
		}
	},
	N716 {
		public String getForm8949Copy() {
			return F8949_COPY_C;
		}
		@Override
		public String getRef() {
			return "N716";
		}
		@Override
		public GainTerm getTerm() {
			return GainTerm.UNKNOWN_TERM;
		}
	};	
	// <- Form 8949 - Copy C
	
	public static final String F8949_COPY_A = "A";
	public static final String F8949_COPY_B = "B";
	public static final String F8949_COPY_C = "C";

	public abstract String getRef();
	public abstract GainTerm getTerm();
	public abstract String getForm8949Copy();
	
	/**
	 * Copy A maps to COVERED, copy B to NONCOVERED, and any other letter, among the shown
	 * constants only copy C, to OTHER.
	 */
	public final Covered getCovered() {
		if (getForm8949Copy().equals(F8949_COPY_A)) {
			return Covered.COVERED;
		} else if (getForm8949Copy().equals(F8949_COPY_B)) {
			return Covered.NONCOVERED;
		} else {
			return Covered.OTHER;
		}
	}
	
	/**
	 * Checks the codes in declaration order. The argument must be non-null and is not trimmed, so
	 * "n711" matches N711 but " N711" returns null.
	 */
	public static TXFRef parse(String txfRef) {
		if (txfRef.equalsIgnoreCase(N321.getRef())) {
			return N321;
		} else if (txfRef.equalsIgnoreCase(N323.getRef())) {
			return N323;
		} else if (txfRef.equalsIgnoreCase(N673.getRef())) {
			return N673;
		} else if (txfRef.equalsIgnoreCase(N682.getRef())) {
			return N682;
		} else	if (txfRef.equalsIgnoreCase(N711.getRef())) {
			return N711;
		} else if (txfRef.equalsIgnoreCase(N713.getRef())) {
			return N713;
		} else if (txfRef.equalsIgnoreCase(N715.getRef())) {
			return N715;
		} else if (txfRef.equalsIgnoreCase(N718.getRef())) {
			return N718;
		} else if (txfRef.equalsIgnoreCase(N712.getRef())) {
			return N712;
		} else if (txfRef.equalsIgnoreCase(N714.getRef())) {
			return N714;
		} else if (txfRef.equalsIgnoreCase(N716.getRef())) {
			return N716;
		} else {
			return null;
		}
	}
}
