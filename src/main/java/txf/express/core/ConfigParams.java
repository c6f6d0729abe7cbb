/*
 * Names each application setting and, through key(), gives the dotted property name under which
 * Configuration stores its value.
 */
package txf.express.core;

public enum ConfigParams {
	Name {
		@Override
		public final String key() {
			return "app.name";
		}
	},
	Title {
		@Override
		public final String key() {
			return "app.title";
		}
	},
	Version {
		@Override
		public final String key() {
			return "app.version";
		}
	},
	Edition {
		@Override
		public final String key() {
			return "app.edition";
		}
	},
	Vender {
		@Override
		public final String key() {
			return "app.vender";
		}
	},
	Expiration {
		@Override
		public final String key() {
			return "app.expiration";
		}
	},
	LicenseKey {
		@Override
		public final String key() {
			return "app.license.key";
		}
	},
	TermsAgreement {
		@Override
		public final String key() {
			return "app.terms.agreement";
		}		
	},
	/**
	 * The three match settings are flags, read as on only when the stored value is Yes or Y in any
	 * case.
	 */
	MatchCombineDaily {
		@Override
		public final String key() {
			return "app.match.combine.daily";
		}		
	},
	MatchStep2Enabled {
		@Override
		public final String key() {
			return "app.match.step2.enabled";
		}		
	},
	MatchStep3Enabled {
		@Override
		public final String key() {
			return "app.match.step3.enabled";
		}		
	};
	
	/**
	 * Each constant returns a fixed string; renaming one means values already saved under the old
	 * name are no longer found on load.
	 */
	public abstract String key();
}
