/*
 * Represents one IPX filter rule in a named list at a given number, stored as string fields.
 * initialize sets defaults, and generateCommands joins the non-empty fields into one "set
 * ipxfilter" command in a fixed order: source network, host and socket, then the same for the
 * destination.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * 
 * LEIPXRule - A specific IPX filter rule.
 *
 * 
 */
public class LEIPXRule extends LEFilterRule
{
	public static final String ACTION = "action";
	public static final String DST_COMPARE = "dst_cmp";
	public static final String DST_HOST = "dst_host";
	public static final String DST_NET = "dst_net";
	public static final String DST_SOCKET = "dst_socket";
	public static final String SRC_COMPARE = "src_cmp";
	public static final String SRC_HOST = "src_host";
	public static final String SRC_NET = "src_net";
	public static final String SRC_SOCKET = "src_socket";

	/**
	 * Must equal the number of names filled in by GetAllPossibleKeys.
	 */
	public static final int KEY_COUNT = 9;	

	public static final String DENY = "deny";
	public static final String PERMIT = "permit";


	public static final String COMPARE_EQ = "eq";
	public static final String COMPARE_GT = "gt";
	public static final String COMPARE_LT = "lt";
	/**
	 * Default socket number; it is only written out once a comparison operator is also set.
	 */
	static final String DEFAULT_NUM = "1";

	static String[] s_keys = null;

	public static String[] GetAllPossibleKeys()
	{
		if (s_keys == null) {
			s_keys = new String[KEY_COUNT];
			s_keys[0] = ACTION;
			s_keys[1] = DST_COMPARE;
			s_keys[2] = DST_HOST;
			s_keys[3] = DST_NET;
			s_keys[4] = DST_SOCKET;
			s_keys[5] = SRC_COMPARE;
			s_keys[6] = SRC_HOST;
			s_keys[7] = SRC_NET;
			s_keys[8] = SRC_SOCKET;
		}

		return s_keys;
	}


	public LEIPXRule (LEConfigFacility facility, String name, String number)
	{
		super (facility, name, number);
	}


	/**
	 * Perform any initialization required.
	 *
	 * @param action - permit or deny
	 */
	public void initialize (String action)
	{
		setField(ACTION, action);
		setField(DST_COMPARE, "");
		setField(DST_HOST, "");
		setField(DST_NET, "");
		// With both comparisons empty, a freshly initialized rule emits only the list, number and
		// action.
		setField(DST_SOCKET, DEFAULT_NUM);
		setField(SRC_COMPARE, "");
		setField(SRC_HOST, "");
		setField(SRC_NET, "");
		setField(SRC_SOCKET, DEFAULT_NUM);
	}


	/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEIPXRule config = new LEIPXRule(m_facility, m_name, m_number);
		config.copy(this);
		return config;
	}


	//
	// LEConfig overrides
	//
	boolean generateCommands (LEVector keys, LEVector cmds)
	{
		String action = (String) get(ACTION);

		// A missing name, number or action leaves cmds untouched and returns false.
		if (m_name == null || m_number == null || action == null) {
			return (false);
		}

		StringBuffer buf = new StringBuffer ("set ");
		buf.append("ipxfilter ");
		buf.append(m_name);
		buf.append(" ");
		buf.append(m_number);
		buf.append(" ");
		buf.append(action);

		// Each clause below is skipped when its field is null or empty, so unset fields never
		// leave a dangling keyword.
		String tmp = (String) get(SRC_NET);
		if (tmp != null && tmp.length() > 0) {
			buf.append(" srcnet ");
			buf.append(tmp);
		}
		tmp = (String) get(SRC_HOST);
		if (tmp != null && tmp.length() > 0) {
			buf.append(" srchost ");
			buf.append(tmp);
		}
		tmp = (String) get(SRC_COMPARE);
		String sck = (String) get(SRC_SOCKET);
		// A socket clause needs both the operator and the socket number; e.g. eq and 1 give "
		// srcsocket eq 1".
		if (tmp != null && tmp.length() > 0 &&
			sck != null && sck.length() > 0) {
			buf.append(" srcsocket ");
			buf.append(tmp);
			buf.append(" ");
			buf.append(sck);
		}
		tmp = (String) get(DST_NET);
		if (tmp != null && tmp.length() > 0) {
			buf.append(" dstnet ");
			buf.append(tmp);
		}
		tmp = (String) get(DST_HOST);
		if (tmp != null && tmp.length() > 0) {
			buf.append(" dsthost ");
			buf.append(tmp);
		}
		tmp = (String) get(DST_COMPARE);
		sck = (String) get(DST_SOCKET);
		if (tmp != null && tmp.length() > 0 &&
			sck != null && sck.length() > 0) {
			buf.append(" dstsocket ");
			buf.append(tmp);
			buf.append(" ");
			buf.append(sck);
		}

		// Example: rule 2 of list out, action deny, with only srcnet 10 set, yields "set ipxfilter
		// out 2 deny srcnet 10".
		cmds.addElement (new String(buf));

		return (true);
	}
}
