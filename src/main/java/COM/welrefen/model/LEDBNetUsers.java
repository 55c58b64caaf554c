/*
 * Table of dial-back network users: each entry it makes is an LEDBNetUser named by its key, and a
 * new entry's add command is built from the type "netdialback".
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEDBNetUsers is the table of dial-back network users ("netdialback").
 *
 * @see LEDBNetUser
 */
public class LEDBNetUsers extends LETable {
	static final String TYPE = "netdialback";

	public LEDBNetUsers (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEDBNetUsers config = new LEDBNetUsers(m_facility);
		config.copy(this);
		return config;
	}

	LEConfig createConfig (String key) {
		return new LEDBNetUser(m_facility, key);
	}

	/**
	 * Appends only the add command for key, with no set commands, and returns true.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
