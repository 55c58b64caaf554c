package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
  * LELoginUser is a data model that represents the user command.
  *
  * This user model represents a login entry in the NAS config file.
  * While not directly relavent to changing a user's password, this
  * model will only update the password when set() method is called
  * with the password key.
  *
  * @see LEConfig
  */
public class LELoginUser extends LEConfig {
	public static final String INPUT_FILTER =	"193";
	public static final String IDLE_TIMEOUT	=	"129";
	public static final String HELLOINTERVAL =	"243";
	public static final String DEADTIME =		"244";
	public static final String COST	=		"242";
	public static final String WANTYPE =		"245";
	public static final String OSPF_STATUS =	"246";
	public static final String MIGRATION =		"241";
	public static final String PASSWORD = 		"password";
	public static final String HOST	=		"host";
	public static final String HOST_ADDRESS	=	"HostAddress";
	public static final String LOGIN_SERVICE =	"service";

	public static final int KEY_COUNT = 12;
	public static final String DEFAULT		= "default";
	public static final String PROMPT		= "prompt";
	public static final String SPECIFIED	= "specified";

	public static final String PORTMASTER	= "portmaster";
	public static final String RLOGIN		= "rlogin";
	public static final String TELNET		= "telnet";
	public static final String NETDATA		= "netdata";

	/**
	 * Filled lazily by GetAllPossibleKeys and shared by every caller; changing the returned array
	 * changes it for all users.
	 */
	static String[] s_keys = null;

	/**
	  * Gets all the possible keys for this particular data model.
	  *
	  * @return key values for this allowed for this object as defined
	  *			in the string list
	  */
	public static String[] GetAllPossibleKeys () {
		if (s_keys == null) {
			// KEY_COUNT must match the number of assignments below, or the array overflows or
			// keeps null slots.
			s_keys = new String[KEY_COUNT];
			int i = 0;
			s_keys[i++] = COST;
			s_keys[i++] = DEADTIME;
			s_keys[i++] = HELLOINTERVAL;
			s_keys[i++] = HOST;
			s_keys[i++] = HOST_ADDRESS;
			s_keys[i++] = IDLE_TIMEOUT;
			s_keys[i++] = INPUT_FILTER;
			s_keys[i++] = LOGIN_SERVICE;
			s_keys[i++] = MIGRATION;
			s_keys[i++] = OSPF_STATUS;
			s_keys[i++] = PASSWORD;
			s_keys[i++] = WANTYPE;
		}

		return s_keys;
	}

	String m_name;
	String m_tag;
	boolean m_passwordFetched;

	/**
	  * Construct an empty data structure, but capabale of holding
	  * this configuration.
	  *
	  * @param facility  the configuration facility
	  * @see LEConfigFacility
	  */
	public LELoginUser (LEConfigFacility facility, String name) {
		super(facility);
		m_passwordFetched = false;
		m_name = name;
		// The tag prefixes every generated set command, so a user named "dial1" gives commands
		// aimed at "user dial1".
		m_tag = new StringBuffer("user ").append(m_name).toString();
	}

	/**
	  * Returns a copy (clone) of this object.
	  *
	  * @return copy of this object
	  */
	public Object clone () {
		LELoginUser config = new LELoginUser(m_facility, m_name);
		config.copy(this);
		return config;
	}

	/**
	  * Get the name of the specified configuration.
	  *
	  * @return name of the user configuration
	  * @see LELoginUsers
	  */
	public String getName () {
		return m_name;
	}

	/**
	 * Marks the password as known so that a full regeneration (null keys) includes it; before
	 * that, full regeneration omits the password.
	 */
	void setPassword (String password) {
		m_passwordFetched = true;
		setField(PASSWORD, password);
	}

	/**
	 * A copy of a user whose password is known sends that password too.
	 */
	void take (LEConfig src) {
		super.take(src);
		m_passwordFetched |= ((LELoginUser)src).m_passwordFetched;
	}

	boolean generateCommands (LEVector keys, LEVector cmds) {
		// A null key list means regenerate every setting; otherwise only the listed keys produce
		// commands.
		boolean allCmds = (keys == null);
		int start = cmds.size();

		if (allCmds || keys.contains(HOST) || keys.contains(HOST_ADDRESS)) {
			String host = (String)get(HOST);
			// When the host mode is "specified" the explicit address is sent in place of the mode
			// word, under the same "host" keyword.
			if (host != null && host.equals(SPECIFIED))
				makeSetCommand(cmds, m_tag, HOST_ADDRESS, HOST);
			else
				makeSetCommand(cmds, m_tag, HOST, HOST);
		}
		if (allCmds || keys.contains(IDLE_TIMEOUT))
			makeSetCommand(cmds, m_tag, IDLE_TIMEOUT, "idle");
		if (allCmds || keys.contains(INPUT_FILTER))
			makeSetCommand(cmds, m_tag, INPUT_FILTER, "ifilter");
		if (allCmds || keys.contains(LOGIN_SERVICE))
			makeServiceCommand(cmds, m_tag, LOGIN_SERVICE, "service");
		// For a full regeneration the password goes out only if it was set locally; naming
		// PASSWORD in keys always sends it.
		if (allCmds && m_passwordFetched)
			makeSetCommand(cmds, m_tag, PASSWORD, "password");
		if (allCmds == false && keys.contains(PASSWORD))
			makeSetCommand(cmds, m_tag, PASSWORD, "password");

		// OSPF is emitted as one combined command, and only when a status is stored; the extra
		// options apply only when the status is "on".
		if ((allCmds || keys.contains(OSPF_STATUS)) && get(OSPF_STATUS) != null) {
			StringBuffer buf = new StringBuffer(100);

			buf.append("set ");
			buf.append(" ");
			buf.append(m_tag);
			buf.append(" ospf ");

			String status = (String)get(OSPF_STATUS);
			buf.append(status);

			if (status.equals("on")) {
				String cost = (String)get(COST);
				if (cost != null && cost.length() > 0) {
					buf.append(" cost ");
					buf.append(cost);
				}

				String migration = (String)get(MIGRATION);
				if (migration != null && migration.length() > 0) {
					buf.append(" accept-rip ");
					buf.append(migration);
				}

				String hello = (String)get(HELLOINTERVAL);
				if (hello != null && hello.length() > 0) {
					buf.append(" hello-interval ");
					buf.append(hello);
				}

				String dead = (String)get(DEADTIME);
				if (dead != null && dead.length() > 0) {
					buf.append(" dead-time ");
					buf.append(dead);
				}

				String wantype = (String)get(WANTYPE);
				if (wantype != null && wantype.length() > 0) {
					buf.append(" ");
					buf.append(wantype);
				}
			}

			buf.append(" ");
			cmds.add(new String(buf));
		}

		// True only if this call appended at least one command; commands already in cmds are not
		// counted.
		return (cmds.size() > start);
	}
}
