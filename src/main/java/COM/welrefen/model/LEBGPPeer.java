package COM.welrefen.model;

/**
 * LEBGPPeer is one BGP peer, named by its address: its AS and its input and output policies.
 *
 * @see LEBGPPeers
 */
public class LEBGPPeer extends LEConfig {
	String m_name;

	public LEBGPPeer (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	public Object clone () {
		// The name is passed in here because copy carries the spec, prefix and fields but not
		// m_name.
		LEBGPPeer config = new LEBGPPeer(m_facility, m_name);
		config.copy(this);
		return config;
	}

	public String getName () {
		return m_name;
	}
}
