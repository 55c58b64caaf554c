/*
 * Represents one numbered rule of a named SAP filter and rebuilds it as a single set sapfilter
 * command. initialize gives a new rule its action and blank criteria, and generateCommands appends
 * the server, network, host and socket clauses that are filled in.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

//
// This class represents a SAP filter rule
//
public class LESAPRule extends LEFilterRule {

    public static final String ACTION = "action";
    public static final String COMPARE = "cmp";
    public static final String HOST = "host";
    public static final String NETWORK = "network";
    public static final String SERVER = "server";
    public static final String SOCKET = "socket";

    public static final int KEY_COUNT = 6;

    public static final String DENY = "deny";
    public static final String PERMIT = "permit";

    public static final String COMPARE_EQ = "eq";
    public static final String COMPARE_GT = "gt";
    public static final String COMPARE_LT = "lt";

    /**
     * Socket value given to a rule by initialize.
     */
    static final String DEFAULT_NUM = "1";

    static String[] s_keys = null;

    public static String[] GetAllPossibleKeys () {
	if (s_keys == null) {
	    s_keys = new String[KEY_COUNT];
	    s_keys[0] = ACTION;
	    s_keys[1] = COMPARE;
	    s_keys[2] = HOST;
	    s_keys[3] = NETWORK;
	    s_keys[4] = SERVER;
	    s_keys[5] = SOCKET;
	}

	return s_keys;
    }

    public LESAPRule(LEConfigFacility facility, String name,
      String number) {
	super(facility, name, number);
    }

    /**
     * COMPARE starts empty, so the default socket value alone adds no socket clause until a
     * comparison is set.
     */
    public void initialize(String action) {
	setField(ACTION, action);
	setField(COMPARE, "");
	setField(HOST, "");
	setField(NETWORK, "");
	setField(SERVER, "");
	setField(SOCKET, DEFAULT_NUM);
    }


    public Object clone() {
	LESAPRule config = new LESAPRule(m_facility, m_name, m_number);
	config.copy(this);
	return config;
    }

    /**
     * The keys argument is ignored and the whole rule is always rewritten. Nothing is appended and
     * false is returned when the name, number or action is missing.
     */
    boolean generateCommands(LEVector keys, LEVector cmds) {

	String action = (String) get(ACTION);
	if (m_name != null && m_number != null && action != null) {
	    StringBuffer buf = new StringBuffer("set ");
	    buf.append("sapfilter ");
	    buf.append(m_name);
	    buf.append(" ");
	    buf.append(m_number);
	    buf.append(" ");
	    buf.append(action);

	    String tmp = (String) get(SERVER);
	    if (tmp != null && tmp.length() > 0) {
		buf.append(" server ");
		buf.append(tmp);
	    }


	    tmp = (String) get(NETWORK);
	    if (tmp != null && tmp.length() > 0) {
		buf.append(" network ");
		buf.append(tmp);
	    }

	    tmp = (String) get(HOST);
	    if (tmp != null && tmp.length() > 0) {
		buf.append(" host ");
		buf.append(tmp);
	    }

	    tmp = (String) get(COMPARE);
	    String sck = (String) get(SOCKET);

	    // The socket clause needs both the comparison and the socket value. For example, name f1,
	    // number 2, action permit, server srv, comparison eq and socket 1 give set sapfilter f1 2
	    // permit server srv socket eq 1.
	    if (tmp != null && tmp.length() > 0 &&
	      sck != null && sck.length() > 0) {
		buf.append(" socket ");
		buf.append(tmp);
		buf.append(" ");
		buf.append(sck);
	    }

	    cmds.addElement(new String(buf));


	    return true;
	}

	return  false;
    }
}
