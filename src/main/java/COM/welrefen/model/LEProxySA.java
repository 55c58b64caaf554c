package COM.welrefen.model;

import COM.welrefen.util.LEVector;

//
// Subclass to represent a Proxy Security Association.
//
public class LEProxySA extends LEConfig {

    // The following constants are used to directly access the fields
    // used by this class.
    //
    public static final String DESTINATION = "74";
    public static final String SFILTER = "225";
    public static final String GLOBAL = "247";
    public static final String SRC_PORT = "238";
    public static final String DEST_PORT = "239";
    public static final String SECRET = "secret";

    public static final int KEY_COUNT = 6;

    static String[] s_keys = null;

    /**
     * The array is built once and shared; callers get the same instance, so writing into it
     * changes the keys seen by every later caller. Its order matches the constants above and
     * KEY_COUNT must equal their number.
     */
    public static String[] GetAllPossibleKeys () {
	if (s_keys == null) {
	    s_keys = new String[KEY_COUNT];
	    int i = 0;
	    s_keys[i++] = DESTINATION;
	    s_keys[i++] = SFILTER;
	    s_keys[i++] = GLOBAL;
	    s_keys[i++] = SRC_PORT;
	    s_keys[i++] = DEST_PORT;
	    s_keys[i++] = SECRET;
	}

	return s_keys;
    }

    //
    // Name of this entry
    String m_name;

    String m_tag;

    //
    // Creates the proxy security association with the given name.
    //
    public LEProxySA(LEConfigFacility  facility, String name) {
	super(facility);
	m_name = name;
	// Every set command for this entry is addressed to "sa <name>", e.g. name "gw1" gives the tag
	// "sa gw1".
	m_tag = new StringBuffer("sa ").append(m_name).toString();
    }

    public Object clone() {
	LEProxySA config = new LEProxySA(m_facility, m_name);
	config.copy(this);
	return config;
    }

    public String getName() {
	return m_name;
    }

    /**
     * A null keys list means a complete update that emits every field; otherwise only the listed
     * keys are emitted. Returns true only if at least one command was appended.
     */
    boolean generateCommands(LEVector keys, LEVector cmds) {
	boolean allCmds = (keys == null);
	int start = cmds.size();
	if (allCmds || keys.contains(DESTINATION)) {
	    makeSetCommand(cmds, m_tag, DESTINATION, "peer-identifier");
	}
	if (allCmds || keys.contains(SFILTER)) {
	  makeSetCommand(cmds, m_tag, SFILTER, "sfilter");
	}

        if (allCmds || keys.contains(GLOBAL)) {
	  makeSetCommand(cmds, m_tag, GLOBAL, "global");
        }
	if (allCmds || keys.contains(SRC_PORT)) {
	  makeSetCommand(cmds, m_tag, SRC_PORT, "proxy-localport");
	}
	if (allCmds || keys.contains(DEST_PORT)) {
	  makeSetCommand(cmds, m_tag, DEST_PORT, "proxy-destport");
	}

	//
	// The secret is set for a complete update or when it was changed.
	//
	if (allCmds || keys.contains(SECRET)) {
	  makeSetCommand(cmds, m_tag, SECRET, "proxy-secret");
	}

	return  cmds.size() > start;
    }
}
