package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEBGPPolicies is the table of BGP policies ("bgp policy"), keyed by name; each is an
 * LEBGPPolicy of numbered rules.
 *
 * @see LEBGPPolicy
 */
public class LEBGPPolicies extends LETable {
	static final String TYPE = "bgp policy";

	public LEBGPPolicies (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEBGPPolicies config = new LEBGPPolicies(m_facility);
		config.copy(this);
		return config;
	}

	/**
	 * Adds an entry: "add bgp policy <name>", "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String name) {
		// No entry is made locally here; the new policy arrives with the reload.
		return runAdd(makeAddCommand(TYPE, name));
	}

	/**
	 * Deletes an entry: "delete bgp policy <name>", then "save all".
	 *
	 * @return null, or the failed commands
	 */
	public LEVector delete (String name) {
		return runDelete(makeDeleteCommand(TYPE, name), name);
	}

	LEConfig createConfig (String key) {
		return new LEBGPPolicy(m_facility, key);
	}

	/**
	 * Each key gives one "add bgp policy <key>" command. The result is always true, because a
	 * command was always added.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(TYPE, key));
		return true;
	}
}
