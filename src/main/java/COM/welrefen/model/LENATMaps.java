package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LENATMaps is the table of NAT maps ("map"), keyed by name; each is an LENATMap of numbered
 * rules.
 *
 * @see LENATMap
 */
public class LENATMaps extends LETable {
	/**
	 * The command word for add and delete, as in "add map <name>".
	 */
	static final String TYPE = "map";

	public LENATMaps (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LENATMaps config = new LENATMaps(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * Adds an entry: "add map <name>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String name) {
		return runAdd(makeAddCommand(TYPE, name));
	}

	/**
	 * Deletes an entry: "delete map <name>", then "save all".
	 *
	 * @return null, or the failed commands
	 */
	public LEVector delete (String name) {
		return runDelete(makeDeleteCommand(TYPE, name), name);
	}

	LEConfig createConfig (String key) {
		return new LENATMap(m_facility, key);
	}

	/**
	 * Full saves create each map ("add map <name>") before its rules are set.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
