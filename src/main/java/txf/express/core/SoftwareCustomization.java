/*
 * Each customization names a default broker and a partner flag, and both constants share one
 * active-broker array. getDefaultBrokerIndex finds the default broker's position in that array so
 * it can serve as an index.
 */
package txf.express.core;

import txf.Broker;

public enum SoftwareCustomization {
	ISCHEDULED {
		public boolean isForPartner() {
			return false;
		}
		public Broker getDefaultBroker() {
			return Broker.ET;
		}
		public Broker[] getActiveBrokers() {
			return iScheduleDBrokers;
		}
	},

	ISCHEDULED_MB {
		public boolean isForPartner() {
			return true;
		}
		public Broker getDefaultBroker() {
			return Broker.MB;
		}
		public Broker[] getActiveBrokers() {
			return iScheduleDBrokers;
		}
	},
	;
	
	/**
	 * Returned by getActiveBrokers without copying, so every caller shares this one array.
	 */
	static final Broker[] iScheduleDBrokers = new Broker[] {
		Broker.CSV,
		Broker.G1, Broker.G2,
		Broker.AM,
		Broker.CS, Broker.DT,
		Broker.EO,
		Broker.ET,
		Broker.FI, Broker.FT,
		Broker.MB, Broker.MSS,
		Broker.OH, Broker.OX,
		Broker.PN, Broker.PF,
		Broker.ST, Broker.SB,
		Broker.TN,
		Broker.TS, Broker.TK,
		Broker.UB,
		Broker.VG,
		Broker.ZC
	};

	public abstract boolean isForPartner();
	
	public abstract Broker[] getActiveBrokers();
	
	public abstract Broker getDefaultBroker();
	
	/**
	 * Linear search by identity, falling back to 0 when the default is absent; ISCHEDULED gives 7
	 * and ISCHEDULED_MB gives 10.
	 */
	public final int getDefaultBrokerIndex() {
		Broker[] brokers = getActiveBrokers();
		for (int i=0; i<brokers.length; ++i)
			if (brokers[i] == getDefaultBroker())
				return i;
		
		return 0;
	}

}
