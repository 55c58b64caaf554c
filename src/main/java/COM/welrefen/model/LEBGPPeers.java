package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEBGPPeers is the table of BGP peers ("bgp peer"), keyed by the peer's address.
 *
 * @see LEBGPPeer
 */
public class LEBGPPeers extends LETable {
	static final String TYPE = "bgp peer";

	public LEBGPPeers (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEBGPPeers config = new LEBGPPeers(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * Adds an entry: "add bgp peer <name>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String name) {
		// No entry is made locally here; the new peer arrives with the reload.
		return runAdd(makeAddCommand(TYPE, name));
	}

	/**
	 * Deletes an entry: "delete bgp peer <name>", then "save all".
	 *
	 * @return null, or the failed commands
	 */
	public LEVector delete (String name) {
		return runDelete(makeDeleteCommand(TYPE, name), name);
	}

	LEConfig createConfig (String key) {
		return new LEBGPPeer(m_facility, key);
	}

	/**
	 * Each key gives one "add bgp peer <key>" command. The result is always true, because a
	 * command was always added.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
