package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LENATMapRule is one numbered rule of the NAT map m_name: its type (addrmap, staticaddrmap or
 * statictuportmap), its private (lhs) and global (rhs) addresses, and "log" when it logs.
 *
 * @see LENATMap
 */
public class LENATMapRule extends LEConfig {
	/**
	 * Field keys of a rule: its type, private and global addresses, and the log flag.
	 */
	static final String TYPE = "type";
	static final String LHS = "lhs";
	static final String RHS = "rhs";
	static final String LOG = "log";

	String m_name;
	String m_number;

	public LENATMapRule (LEConfigFacility facility, String name, String number) {
		super(facility);
		m_name = name;
		m_number = number;
	}

	/**
	 * The copy keeps map name and number, so it writes the same "set map" line.
	 */
	public Object clone () {
		LENATMapRule config = new LENATMapRule(m_facility, m_name, m_number);
		config.copy(this);
		return config;
	}

	/**
	 * The name of the map the rule is in (when the map is renamed).
	 */
	void setName (String name) {
		m_name = name;
	}

	/**
	 * The whole rule, whichever field changed: "set map <map> <n> <type> <lhs> <rhs>[ log]";
	 * nothing without a type.
	 */
	boolean generateCommands (LEVector keys, LEVector cmds) {
		// keys is ignored: any change rewrites the whole rule, so the device gets all fields
		// together.
		if (get(TYPE) == null)
			return false;
		StringBuffer buf = new StringBuffer("set map ");
		buf.append(m_name).append(' ').append(m_number).append(' ').append(get(TYPE));
		buf.append(' ').append(get(LHS)).append(' ').append(get(RHS));
		String log = (String)get(LOG);
		// An empty log value counts as no log, the same as a missing one.
		if (log != null && log.length() > 0)
			buf.append(" log");
		cmds.addElement(buf.toString());
		return true;
	}
}
