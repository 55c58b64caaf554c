package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LENetUsers is the table of network users ("netuser").
 *
 * @see LENetUser
 */
public class LENetUsers extends LETable {
	/**
	 * The command word for add and delete, as in "add netuser <name>".
	 */
	static final String TYPE = "netuser";

	public LENetUsers (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LENetUsers config = new LENetUsers(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * Adds an entry: "add netuser <name>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String name) {
		return runAdd(makeAddCommand(TYPE, name));
	}

	/**
	 * Deletes an entry: "delete netuser <name>", then "save all".
	 *
	 * @return null, or the failed commands
	 */
	public LEVector delete (String name) {
		return runDelete(makeDeleteCommand(TYPE, name), name);
	}

	/**
	 * Every key of this table is a network user named by the key.
	 */
	LEConfig createConfig (String key) {
		return new LENetUser(m_facility, key);
	}

	/**
	 * Full saves create each user ("add netuser <name>") before its fields are set.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
