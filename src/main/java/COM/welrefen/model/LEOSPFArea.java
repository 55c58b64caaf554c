package COM.welrefen.model;

/**
 * LEOSPFArea is one OSPF area; its network ranges are an LENetworkRanges under "ranges".
 *
 * @see LEOSPFAreas
 */
public class LEOSPFArea extends LEConfig {
	static final String RANGES = "ranges";

	String m_name;

	public LEOSPFArea (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	public Object clone () {
		LEOSPFArea config = new LEOSPFArea(m_facility, m_name);
		config.copy(this);
		return config;
	}

	public String getName () {
		return m_name;
	}

	LEConfig createConfig (String key) {
		// The ranges get this area's name, so their commands read "ospf area <name> range".
		return key.equals(RANGES) ? new LENetworkRanges(m_facility, m_name) : super.createConfig(key);
	}
}
