/*
 * Holds the primary and alternate RADIUS accounting and authentication server addresses and ports
 * plus the shared secret, and turns them into set commands. generateCommands handles either a
 * complete update, when keys is null, or only the listed changed keys. The secret is included in a
 * complete update only after setSecret has run on this object.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

//
// RADIUS accounting and authentication server settings.
//
public class LERadius extends LEConfig {

    public static final String ACCT_SERVER_0 = "210";
    public static final String ACCT_SERVER_1 = "211";
    public static final String ACCT_PORT_0 = "214";
    public static final String ACCT_PORT_1 = "215";
    public static final String AUTH_SERVER_0 = "208";
    public static final String AUTH_SERVER_1 = "209";
    public static final String AUTH_PORT_0 = "212";
    public static final String AUTH_PORT_1 = "213";
    public static final String SECRET = "secret";

    public static final int KEY_COUNT = 9;

    /**
     * Built once on the first GetAllPossibleKeys call and then shared by every caller; its nine
     * slots match KEY_COUNT.
     */
    static String[] s_keys = null;

    public static String[] GetAllPossibleKeys () {
	if (s_keys == null) {
	    s_keys = new String[KEY_COUNT];
	    s_keys[0] = ACCT_SERVER_0;
	    s_keys[1] = ACCT_SERVER_1;
	    s_keys[2] = ACCT_PORT_0;
	    s_keys[3] = ACCT_PORT_1;
	    s_keys[4] = AUTH_SERVER_0;
	    s_keys[5] = AUTH_SERVER_1;
	    s_keys[6] = AUTH_PORT_0;
	    s_keys[7] = AUTH_PORT_1;
	    s_keys[8] = SECRET;
	}

	return s_keys;
    }

    //
    // Flag to track if the secret is known. This is only set when
    // the secret is assigned through setSecret.
    //
    boolean m_secretFetched = false;

    public LERadius(LEConfigFacility facility) {
	super(facility);
    }

    public Object clone() {
	LERadius config = new LERadius(m_facility);
	config.copy(this);
	return config;
    }

    /**
     * Raising the flag is what lets a later complete update send the secret; storing the field
     * through setField alone would leave it out of complete updates.
     */
    void setSecret(String secret) {
	m_secretFetched = true;
	setField(SECRET, secret);
    }

    /**
     * Each server is paired with its port, so a change to either key rebuilds one whole command.
     * For example, server host1 with port 1646 gives set accounting host1 1646, and a null port
     * drops the trailing number. Returns true only when this call appended something, measured
     * against the size cmds had on entry.
     */
    boolean generateCommands(LEVector keys, LEVector cmds) {
	int start = cmds.size();
	boolean allCmds = (keys == null);
	if (allCmds || keys.contains(ACCT_SERVER_0) || keys.contains(ACCT_PORT_0)) {
	    StringBuffer cmdbuf = new StringBuffer(30);
	    cmdbuf.append("set ");
	    cmdbuf.append("accounting ");
	    cmdbuf.append((String) get(ACCT_SERVER_0));
	    String acc_port = (String) get(ACCT_PORT_0);
	    if (acc_port != null) {
		cmdbuf.append(" ");
		cmdbuf.append(acc_port);
	    }
	    cmds.add(cmdbuf.toString());
	}
	if (allCmds || keys.contains(ACCT_SERVER_1) || keys.contains(ACCT_PORT_1)) {
	    StringBuffer cmdbuf = new StringBuffer(30);
	    cmdbuf.append("set ");
	    cmdbuf.append("accounting 2 ");
	    cmdbuf.append((String)get(ACCT_SERVER_1));
	    String acc_port = (String) get(ACCT_PORT_1);
	    if (acc_port != null) {
		cmdbuf.append(" ");
		cmdbuf.append(acc_port);
	    }
	    cmds.add(cmdbuf.toString());
	}
	if (allCmds || keys.contains(AUTH_SERVER_0) || keys.contains(AUTH_PORT_0)) {
	    StringBuffer cmdbuf = new StringBuffer(30);
	    cmdbuf.append("set ");
	    cmdbuf.append("authentication_server ");
	    cmdbuf.append((String) get(AUTH_SERVER_0));
	    String auth_port = (String) get(AUTH_PORT_0);
	    if (auth_port != null) {
		cmdbuf.append(" ");
		cmdbuf.append(auth_port);
	    }
	    cmds.add(cmdbuf.toString());
	}
	if (allCmds || keys.contains(AUTH_SERVER_1) || keys.contains(AUTH_PORT_1)) {
	    StringBuffer cmdbuf = new StringBuffer(30);
	    cmdbuf.append("set ");
	    cmdbuf.append("alternate_auth_server ");
	    cmdbuf.append((String) get(AUTH_SERVER_1));
	    String auth_port = (String) get(AUTH_PORT_1);
	    if (auth_port != null) {
		cmdbuf.append(" ");
		cmdbuf.append(auth_port);
	    }
	    cmds.add(cmdbuf.toString());
	}
	//
	// For a complete update the secret is pushed out only if it
	// has been set; otherwise only when it was changed.
	//
	if (allCmds && m_secretFetched) {
	    makeSetCommand(cmds, null, SECRET, SECRET);
	} else if (!allCmds && keys.contains(SECRET)) {
	    makeSetCommand(cmds, null, SECRET, SECRET);
	}

	return  cmds.size() > start;
    }
}
