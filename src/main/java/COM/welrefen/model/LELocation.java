package COM.welrefen.model;

/**
 * LELocation is one dial-out location; its fields are set with "set location <name> ...".
 *
 * @see LELocations
 */
public class LELocation extends LEConfig {
	String m_name;

	public LELocation (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	/**
	 * The copy keeps the name, so its set commands name the same location.
	 */
	public Object clone () {
		LELocation config = new LELocation(m_facility, m_name);
		config.copy(this);
		return config;
	}
}
