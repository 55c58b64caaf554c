/*
 * Holds the settings of one IP tunnel entry and turns the requested ones into set commands
 * addressed to "sa <name>". The four keys are numeric strings listed by GetAllPossibleKeys, and
 * generateCommands pairs each with its command word.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * 
 * LEIPIPSA - IP tunnel information
 *
 * 
 */
public class LEIPIPSA extends LEConfig
{
	public static final String DESTINATION = "74";
	public static final String SFILTER = "225";
	public static final String GLOBAL = "247";		
	public static final String ANY_DEST = "236";

	public static final int KEY_COUNT = 4;

	static String[] s_keys = null;
	String m_name;
	String m_tag;

	public static String[] GetAllPossibleKeys()
	{
		// Built once and shared by later calls; this order lists ANY_DEST before GLOBAL, unlike
		// the constant declarations.
		if (s_keys == null) {
			s_keys = new String[KEY_COUNT];
			int i = 0;
			s_keys[i++] = DESTINATION;
			s_keys[i++] = SFILTER;
			s_keys[i++] = ANY_DEST;
			s_keys[i++] = GLOBAL;			
		}

		return s_keys;
	}


	public LEIPIPSA (LEConfigFacility facility, String name)
	{
		super (facility);
		m_name = name;
		// Precomputed target, e.g. name t1 gives "sa t1", used by every set command this entry
		// emits.
		m_tag = new StringBuffer("sa ").
				  append(m_name).toString();
	}


	/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEIPIPSA config = new LEIPIPSA(m_facility, m_name);
		config.copy(this);
		return config;
	}


	public String getName()
	{
		return (m_name);
	}


	//
	// LEConfig overrides
	//
	boolean generateCommands (LEVector keys, LEVector cmds)
	{
		// Null keys means all four settings.
		boolean allCmds = (keys == null);
		int start = cmds.size();
		
		if (allCmds ||
			keys.contains(DESTINATION)) {
			makeSetCommand (cmds, m_tag, DESTINATION, "peer-identifier");
		}
		if (allCmds ||
			keys.contains(SFILTER)) {
			makeSetCommand (cmds, m_tag, SFILTER, "sfilter");
		}
		if (allCmds ||
			keys.contains(GLOBAL)) {
			makeSetCommand (cmds, m_tag, GLOBAL, "global");
		}
		if (allCmds ||
			keys.contains(ANY_DEST)) {
			makeSetCommand (cmds, m_tag, ANY_DEST, "anydest");
		}

		return (cmds.size() > start);
	}
}
