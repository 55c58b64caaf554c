package COM.welrefen.model;

/**
 * LESyslog is the syslog section: the log host and facility.
 *
 * @see LEConfig
 */
public class LESyslog extends LEConfig {
	public LESyslog (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * A copy of the same class; copy() fills the fields.
	 */
	public Object clone () {
		LESyslog config = new LESyslog(m_facility);
		config.copy(this);
		return config;
	}
}
