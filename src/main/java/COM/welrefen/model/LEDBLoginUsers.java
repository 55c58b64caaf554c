package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEDBLoginUsers is the table of dial-back login users ("logindialback").
 *
 * @see LEDBLoginUser
 */
public class LEDBLoginUsers extends LETable {
	/**
	 * The table's word in the CLI commands built below.
	 */
	static final String TYPE = "logindialback";

	public LEDBLoginUsers (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEDBLoginUsers config = new LEDBLoginUsers(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * Adds a user and the number it is called back on: "add logindialback <name>", "set
	 * logindialback <name> telephone <phone>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String name, String phone) {
		// The add and the set go to runAdd together, so the new user gets its telephone in the
		// same run.
		return runAdd(makeAddCommand(TYPE, name), makeSetCommand(TYPE, name, "telephone", phone));
	}

	public LEVector delete (String name) {
		return runDelete(makeDeleteCommand(TYPE, name), name);
	}

	/**
	 * Each entry of this table is a LEDBLoginUser named by its key.
	 */
	LEConfig createConfig (String key) {
		return new LEDBLoginUser(m_facility, key);
	}

	/**
	 * Only the add command is generated for an entry; it always succeeds.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
