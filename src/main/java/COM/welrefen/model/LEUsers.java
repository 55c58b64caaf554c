package COM.welrefen.model;

/**
 * LEUsers is the users section: its four tables, "user" (LELoginUsers), "logindialback"
 * (LEDBLoginUsers), "netuser" (LENetUsers) and "netdialback" (LEDBNetUsers). A name is one
 * user's across all four.
 *
 * @see LEPortMaster#USERS
 */
public class LEUsers extends LEConfig {
	static final String[] TABLES = { "user", "logindialback", "netuser", "netdialback" };

	public LEUsers (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEUsers config = new LEUsers(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * The user called name in any of the four tables, or null when the name is free.
	 */
	public Object getUser (String name) {
		for (int i = 0; i < TABLES.length; i++) {
			Object table = get(TABLES[i]);
			// Tables are searched in TABLES order, so "user" wins when a name is in more than one
			// table.
			if (table instanceof LEConfig && ((LEConfig)table).get(name) != null)
				return ((LEConfig)table).get(name);
		}
		return null;
	}

	LEConfig createConfig (String key) {
		if (key.equals("user"))
			return new LELoginUsers(m_facility);
		else if (key.equals("logindialback"))
			return new LEDBLoginUsers(m_facility);
		else if (key.equals("netuser"))
			return new LENetUsers(m_facility);
		else if (key.equals("netdialback"))
			return new LEDBNetUsers(m_facility);
		// Any other key gets the default entry.
		return super.createConfig(key);
	}
}
