/*
 * Holds serial-line override settings for one named host and turns them into set commands.
 * GetAllPossibleKeys lists the five numeric key strings, and generateCommands asks makeSetCommand
 * for one command per requested key, with the host name as the target.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * 
 * LEHostOverrides - Communication server host override information
 *
 * 
 */
public class LEHostOverrides extends LEConfig
{
	public static final String DATABITS = 
		Integer.toString(329);
	public static final String PARITY = 
		Integer.toString(330);
	public static final String SPEED = 
		Integer.toString(328);
	public static final String RTS_CTS = 
		Integer.toString(331);
	public static final String XON_XOFF = 
		Integer.toString(327);		

	public static final int KEY_COUNT = 5;	

	
	/**
	 * Filled on the first GetAllPossibleKeys call and then returned as the same array each time,
	 * so writing into it changes the list for every caller.
	 */
	static String[] s_keys = null;
	String m_name;

	public static String[] GetAllPossibleKeys()
	{
		if (s_keys == null) {
			s_keys = new String[KEY_COUNT];
			s_keys[0] = DATABITS;
			s_keys[1] = PARITY;
			s_keys[2] = SPEED;
			s_keys[3] = RTS_CTS;
			s_keys[4] = XON_XOFF;
		}

		return s_keys;
	}


	public LEHostOverrides (LEConfigFacility facility, String name)
	{
		super (facility);
		m_name = name;
	}


	/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEHostOverrides config = new LEHostOverrides(m_facility, m_name);
		config.copy(this);
		return config;
	}


	//
	// LEConfig overrides
	//
	boolean generateCommands (LEVector keys, LEVector cmds)
	{
		// A null keys vector selects all five keys; otherwise only the keys it contains are
		// emitted.
		boolean allCmds = (keys == null);
		int start = cmds.size();
		
		if (allCmds ||
			keys.contains(DATABITS)) {
			makeSetCommand (cmds, m_name, DATABITS, "override databits");
		}
		if (allCmds ||
			keys.contains(PARITY)) {
			makeSetCommand (cmds, m_name, PARITY, "override parity");
		}
		if (allCmds ||
			keys.contains(SPEED)) {
			makeSetCommand (cmds, m_name, SPEED, "override speed");
		}
		if (allCmds ||
			keys.contains(RTS_CTS)) {
			makeSetCommand (cmds, m_name, RTS_CTS, "override rts");
		}
		if (allCmds ||
			keys.contains(XON_XOFF)) {
			makeSetCommand (cmds, m_name, XON_XOFF, "override xon");
		}

		// Comparing with the size at entry reports whether this call added commands, even if cmds
		// already held others.
		if (cmds.size() > start) {
			return (true);
		} else {
			return (false);
		}
	}

}
