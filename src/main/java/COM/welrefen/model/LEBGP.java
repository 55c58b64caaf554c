package COM.welrefen.model;

/**
 * LEBGP is the global BGP section; its peers and policies are LEBGPPeers and LEBGPPolicies.
 *
 * @see LEConfig
 */
public class LEBGP extends LEConfig {
	public LEBGP (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		// The copy stays an LEBGP; copy fills in its spec, prefix and fields.
		LEBGP config = new LEBGP(m_facility);
		config.copy(this);
		return config;
	}
}
