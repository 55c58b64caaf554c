package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEBGPPolicy is one BGP policy: its rules, keyed by number, each an action (permit or deny) and
 * a network; a rule's fields are set with "set bgp policy <name> <n> action|network <value>".
 *
 * @see LEBGPPolicies
 */
public class LEBGPPolicy extends LETable {
	String m_name;
	String m_type;		// the command words of the table

	public LEBGPPolicy (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
		// The command words include the policy's name, so a rule command reads, for example, "add
		// bgp policy web 3 ...".
		m_type = LEBGPPolicies.TYPE + " " + name;
	}

	public Object clone () {
		LEBGPPolicy config = new LEBGPPolicy(m_facility, m_name);
		config.copy(this);
		return config;
	}

	public String getName () {
		return m_name;
	}

	/**
	 * Adds a rule numbered one past the highest: "add bgp policy <name> <n> <action> <network>",
	 * "save all", a reload.
	 *
	 * @return null, or the failed commands
	 */
	public LEVector add (String action, String network) {
		// Rule keys must be decimal numbers, or parseInt throws. Starting at 0 makes the first
		// rule 1. Keys 1, 2 and 5 give 6; gaps are not reused.
		int last = 0;
		LEVector keys = getKeys();
		for (int i = 0; i < keys.size(); i++)
			last = Math.max(last, Integer.parseInt((String)keys.elementAt(i)));
		// The action and network are appended as given, each as its own word.
		return runAdd(makeAddCommand(m_type, Integer.toString(last + 1)) + " " + action + " " + network);
	}

	/**
	 * Deletes the rule numbered rule: "delete bgp policy <name> <rule>", then "save all".
	 *
	 * @return null, or the failed commands
	 */
	public LEVector delete (String rule) {
		return runDelete(makeDeleteCommand(m_type, rule), rule);
	}

	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand(m_type, key));
		return true;
	}
}
