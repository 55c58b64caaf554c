package COM.welrefen.model;

/**
 * LENetUser is one network user: password, protocol ("289"), address ("IPAddress"), netmask
 * ("15"), RIP ("187", "188"), compression ("290"), filters ("193", "194") and MTU ("295"); its
 * commands come from the spec ("set netuser <name> ...").
 *
 * @see LENetUsers
 */
public class LENetUser extends LEConfig {
	String m_name;

	public LENetUser (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	public Object clone () {
		LENetUser config = new LENetUser(m_facility, m_name);
		config.copy(this);
		return config;
	}

	public String getName () {
		return m_name;
	}
}
