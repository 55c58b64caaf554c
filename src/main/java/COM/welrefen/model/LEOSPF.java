package COM.welrefen.model;

/**
 * LEOSPF is the global OSPF section; its areas are LEOSPFAreas.
 *
 * @see LEConfig
 */
public class LEOSPF extends LEConfig {
	public LEOSPF (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEOSPF config = new LEOSPF(m_facility);
		config.copy(this);
		return config;
	}
}
