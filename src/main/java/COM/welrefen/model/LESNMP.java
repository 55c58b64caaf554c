package COM.welrefen.model;

/**
 * LESNMP is the SNMP section; "sysname" is the system name (the command prompt).
 *
 * @see LEConfig
 */
public class LESNMP extends LEConfig {
	public LESNMP (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * A copy of the same class; copy() fills the fields.
	 */
	public Object clone () {
		LESNMP config = new LESNMP(m_facility);
		config.copy(this);
		return config;
	}
}
