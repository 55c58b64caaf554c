package COM.welrefen.model;

/**
 * LEHost is one entry of the hosts table: "address" and "hostname".
 *
 * @see LEHosts
 */
public class LEHost extends LEConfig {
	public LEHost (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * A copy of the same class; copy() fills the fields.
	 */
	public Object clone () {
		LEHost config = new LEHost(m_facility);
		config.copy(this);
		return config;
	}
}
