package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEOSPFAreas is the table of OSPF areas ("ospf area"), keyed by area id.
 *
 * @see LEOSPFArea
 */
public class LEOSPFAreas extends LETable {
	/**
	 * The command word for add and delete, as in "add ospf area <name>".
	 */
	static final String TYPE = "ospf area";

	public LEOSPFAreas (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEOSPFAreas config = new LEOSPFAreas(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * Adds an entry: "add ospf area <name>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String name) {
		return runAdd(makeAddCommand(TYPE, name));
	}

	/**
	 * Deletes an entry: "delete ospf area <name>", then "save all".
	 *
	 * @return null, or the failed commands
	 */
	public LEVector delete (String name) {
		return runDelete(makeDeleteCommand(TYPE, name), name);
	}

	LEConfig createConfig (String key) {
		return new LEOSPFArea(m_facility, key);
	}

	/**
	 * Full saves create each area before its fields and ranges.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
