package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LENetworkRanges is the table of an OSPF area's network ranges: each key is a network, its
 * value (the spec's "entry") the netmask. The device takes at most 8 ranges an area (the form
 * checks).
 *
 * @see LEOSPFArea
 */
public class LENetworkRanges extends LETable {
	String m_area;
	String m_type;		// the command words of the table

	public LENetworkRanges (LEConfigFacility facility, String area) {
		super(facility);
		m_area = area;
		m_type = "ospf area " + area + " range";
	}

	public Object clone () {
		LENetworkRanges config = new LENetworkRanges(m_facility, m_area);
		config.copy(this);
		return config;
	}

	/**
	 * Adds the range: "add ospf area <area> range <network> <netmask>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String key, String value) {
		return runAdd(makeAddCommand(m_type, key) + " " + value);
	}

	/**
	 * The delete names only the network, not the netmask.
	 */
	public LEVector delete (String key) {
		return runDelete(makeDeleteCommand(m_type, key), key);
	}

	/**
	 * The entries are plain values: each changed one (all for null keys) is added again.
	 */
	boolean generateCommands (LEVector keys, LEVector cmds) {
		int start = cmds.size();
		if (keys == null)
			keys = getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.elementAt(i);
			// Only String values are plain ranges; a removed key (null) or any other object writes
			// nothing.
			if (get(key) instanceof String)
				cmds.addElement(makeAddCommand(m_type, key) + " " + get(key));
		}
		// True only when at least one range command was added.
		return cmds.size() > start;
	}
}
