/*
 * Holds the settings of one IPSEC tunnel entry and turns the requested ones into set commands
 * addressed to "sa <name>". Its twelve keys are numeric strings covering peer, filter, global and
 * proposal settings, plus separate ESP and AH SPI and key values for the local and destination
 * sides. GetAllPossibleKeys lists them, and generateCommands pairs each with its command word and
 * reports whether anything was added.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * 
 * LEIPSecSA - IPSEC tunnel information
 *
 * 
 */
public class LEIPSecSA extends LEConfig
{
	public static final String DESTINATION = "74";
	public static final String SFILTER = "225";
	public static final String GLOBAL = "247";		
	public static final String SEC_PROPOSAL = "226";
	public static final String ESP_LOCAL_SPI = "228";
	public static final String AH_LOCAL_SPI = "229";
	public static final String ESP_DEST_SPI = "230";
	public static final String AH_DEST_SPI = "231";
	public static final String ESP_LOCAL_KEY = "232";
	public static final String AH_LOCAL_KEY = "233";
	public static final String ESP_DEST_KEY = "234";
	public static final String AH_DEST_KEY = "235";		

	/**
	 * Sizes the array in GetAllPossibleKeys; adding a key without raising this count overflows
	 * that array on the first call.
	 */
	public static final int KEY_COUNT = 12;

	/**
	 * Filled on first use and then shared, so callers must not modify the returned array.
	 */
	static String[] s_keys = null;
	String m_name;
	String m_tag;

	public static String[] GetAllPossibleKeys()
	{
		if (s_keys == null) {
			s_keys = new String[KEY_COUNT];
			int i = 0;
			s_keys[i++] = DESTINATION;
			s_keys[i++] = SFILTER;
			s_keys[i++] = GLOBAL;			
			s_keys[i++] = SEC_PROPOSAL;
			s_keys[i++] = ESP_LOCAL_SPI;
			s_keys[i++] = AH_LOCAL_SPI;
			s_keys[i++] = ESP_DEST_SPI;
			s_keys[i++] = AH_DEST_SPI;
			s_keys[i++] = ESP_LOCAL_KEY;
			s_keys[i++] = AH_LOCAL_KEY;
			s_keys[i++] = ESP_DEST_KEY;
			s_keys[i++] = AH_DEST_KEY;
		}

		return s_keys;
	}


	public LEIPSecSA (LEConfigFacility facility, String name)
	{
		super (facility);
		m_name = name;
		// For name t2 the target becomes "sa t2"; it is fixed at construction, so clone passes the
		// same name to reproduce it.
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
		LEIPSecSA config = new LEIPSecSA(m_facility, m_name);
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
		// Null keys selects all twelve settings; otherwise each is emitted only if listed, in the
		// fixed order below.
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
			keys.contains(SEC_PROPOSAL)) {
			makeSetCommand (cmds, m_tag, SEC_PROPOSAL, "sec-proposal");
		}
		if (allCmds ||
			keys.contains(ESP_LOCAL_SPI)) {
			makeSetCommand (cmds, m_tag, ESP_LOCAL_SPI, "ESP-LOCAL-SPI");
		}
		if (allCmds ||
			keys.contains(AH_LOCAL_SPI)) {
			makeSetCommand (cmds, m_tag, AH_LOCAL_SPI, "AH-LOCAL-SPI");
		}
		if (allCmds ||
			keys.contains(ESP_DEST_SPI)) {
			makeSetCommand (cmds, m_tag, ESP_DEST_SPI, "ESP-DEST-SPI");
		}
		if (allCmds ||
			keys.contains(AH_DEST_SPI)) {
			makeSetCommand (cmds, m_tag, AH_DEST_SPI, "AH-DEST-SPI");
		}
		if (allCmds ||
			keys.contains(ESP_LOCAL_KEY)) {
			makeSetCommand (cmds, m_tag, ESP_LOCAL_KEY, "ESP-LOCAL-KEY");
		}
		if (allCmds ||
			keys.contains(AH_LOCAL_KEY)) {
			makeSetCommand (cmds, m_tag, AH_LOCAL_KEY, "AH-LOCAL-KEY");
		}
		if (allCmds ||
			keys.contains(ESP_DEST_KEY)) {
			makeSetCommand (cmds, m_tag, ESP_DEST_KEY, "ESP-DEST-KEY");
		}
		if (allCmds ||
			keys.contains(AH_DEST_KEY)) {
			makeSetCommand (cmds, m_tag, AH_DEST_KEY, "AH-DEST-KEY");
		}

		// True only if at least one command was appended during this call.
		return (cmds.size() > start);
	}
}
