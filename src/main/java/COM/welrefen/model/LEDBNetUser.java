package COM.welrefen.model;

/**
 * LEDBNetUser is one dial-back network user; "368" is the location it is called back at.
 *
 * @see LEDBNetUsers
 */
public class LEDBNetUser extends LEConfig {
	String m_name;

	public LEDBNetUser (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	public Object clone () {
		// The clone keeps the name and facility; copy(this) brings over the rest.
		LEDBNetUser config = new LEDBNetUser(m_facility, m_name);
		config.copy(this);
		return config;
	}

	public String getName () {
		return m_name;
	}
}
