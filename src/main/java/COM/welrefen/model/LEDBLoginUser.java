package COM.welrefen.model;

/**
 * LEDBLoginUser is one dial-back login user; "301" is the number it is called back on.
 *
 * @see LEDBLoginUsers
 */
public class LEDBLoginUser extends LEConfig {
	String m_name;

	public LEDBLoginUser (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	public Object clone () {
		// The clone keeps the name and facility; copy(this) brings over the rest.
		LEDBLoginUser config = new LEDBLoginUser(m_facility, m_name);
		config.copy(this);
		return config;
	}

	public String getName () {
		return m_name;
	}
}
