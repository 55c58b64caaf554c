/*
 * Represents one IP filter rule, identified by list name and rule number, as a set of named string
 * fields. initialize fills every field with a permissive default, and generateCommands folds all
 * fields into a single "set filter" command whose optional clauses depend on the protocol field.
 * GetAllPossibleKeys exposes the thirteen field names.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * 
 * LEIPRule - A specific IP filter rule.
 *
 * 
 */
public class LEIPRule extends LEFilterRule
{
	public static final String ACTION = "action";
	public static final String DEST_COMPARE = "dst_cmp";
	public static final String DEST_PORT = "dst_port";
	public static final String DESTINATION = "destination";
	public static final String ESTABLISH = "estab";
	public static final String LOG = "log";
	public static final String NOTIFY = "notify";
	public static final String PROTOCOL = "protocol";
	public static final String PROTOCOL_NUM = "protocol_number";
	public static final String SOURCE = "source";
	public static final String SRC_COMPARE = "src_cmp";
	public static final String SRC_PORT = "src_port";
	public static final String TYPE = "type";

	/**
	 * Must match the number of names stored by GetAllPossibleKeys, which sizes its array with it.
	 */
	public static final int KEY_COUNT = 13;	

	public static final String DENY = "deny";
	public static final String PERMIT = "permit";
	public static final String COMPARE_EQ = "eq";
	public static final String COMPARE_GT = "gt";
	public static final String COMPARE_LT = "lt";
	public static final String PROTOCOL_IP = "ip";
	public static final String PROTOCOL_ICMP = "icmp";
	public static final String PROTOCOL_IPIP = "ipip";
	public static final String PROTOCOL_TCP = "tcp";
	public static final String PROTOCOL_UDP = "udp";
	public static final String PROTOCOL_ESP = "esp";
	public static final String PROTOCOL_AH = "ah";
	public static final String PROTOCOL_PROTO = "protocol";

	/**
	 * Address with a zero-length prefix, so it matches any IPv4 address.
	 */
	static final String DEFAULT_ADDR = "0.0.0.0/0";
	static final String DEFAULT_PORT = "0";
	static final String DEFAULT_TYPE = "0";

	static String[] s_keys = null;

	public static String[] GetAllPossibleKeys()
	{
		if (s_keys == null) {
			s_keys = new String[KEY_COUNT];
			s_keys[0] = ACTION;
			s_keys[1] = DEST_COMPARE;
			s_keys[2] = DEST_PORT;
			s_keys[3] = DESTINATION;
			s_keys[4] = ESTABLISH;
			s_keys[5] = LOG;
			s_keys[6] = NOTIFY;
			s_keys[7] = PROTOCOL;
			s_keys[8] = PROTOCOL_NUM;
			s_keys[9] = SOURCE;
			s_keys[10] = SRC_COMPARE;
			s_keys[11] = SRC_PORT;
			s_keys[12] = TYPE;
		}

		return s_keys;
	}


	public LEIPRule (LEConfigFacility facility, String name, String number) 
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
		// Comparison fields start empty, so the generated command carries no src or dst port
		// clause until a comparison is chosen, even though the ports default to "0".
		setField(ACTION, action);
		setField(DEST_COMPARE, "");
		setField(DEST_PORT, DEFAULT_PORT);
		setField(DESTINATION, DEFAULT_ADDR);
		setField(ESTABLISH, "off");
		setField(LOG, "off");
		setField(NOTIFY, "off");
		// Protocol ip adds no protocol word to the command, only the address pair.
		setField(PROTOCOL, PROTOCOL_IP);
		setField(PROTOCOL_NUM, DEFAULT_PORT);
		setField(SOURCE, DEFAULT_ADDR);
		setField(SRC_COMPARE, "");
		setField(SRC_PORT, DEFAULT_PORT);
		setField(TYPE, "");
	}


	/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEIPRule config = new LEIPRule(m_facility, m_name, m_number);
		config.copy(this);
		return config;
	}


	//
	// LEConfig overrides
	//
	boolean generateCommands (LEVector keys, LEVector cmds)
	{
		String action = (String) get(ACTION);

		// Without a list name, rule number or action no command can be formed, so nothing is added
		// and false is returned.
		if (m_name == null || m_number == null || action == null) {
			return (false);
		}

		StringBuffer buf = new StringBuffer ("set ");
		buf.append("filter ");
		buf.append(m_name);
		buf.append(" ");
		buf.append(m_number);
		buf.append(" ");
		buf.append(action);

		String src = (String) get(SOURCE);
		String dst = (String) get(DESTINATION);
		// Addresses are written only as a pair; if either is empty, both are omitted.
		if (src != null && src.length() > 0 &&
			dst != null && dst.length() > 0) {
			buf.append(" ");
			buf.append(src);
			buf.append(" ");
			buf.append(dst);
		}

		// A protocol value matching none of the branches below adds no protocol clause.
		String protocol = (String) get(PROTOCOL);
		if (protocol != null) {
			// Only ip, tcp and udp carry port comparisons; ip names no protocol, while tcp and udp
			// name themselves.
			if (protocol.equals(PROTOCOL_IP) || 
				protocol.equals(PROTOCOL_TCP) ||
				protocol.equals(PROTOCOL_UDP)) {
				if (protocol.equals(PROTOCOL_TCP)) {
					buf.append(" ");
					buf.append(PROTOCOL_TCP);
				} else if (protocol.equals(PROTOCOL_UDP)) {
					buf.append(" ");
					buf.append(PROTOCOL_UDP);
				}

				// Example: tcp with src_cmp gt, src_port 1023 and estab on adds " tcp src gt 1023
				// established".
				String cmp = (String) get(SRC_COMPARE);
				String port = (String) get(SRC_PORT);
				if (cmp != null && cmp.length() > 0 &&
					port != null && port.length() > 0) {
					buf.append(" src ");
					buf.append(cmp);
					buf.append(" ");
					buf.append(port);
				}
				cmp = (String) get(DEST_COMPARE);
				port = (String) get(DEST_PORT);
				if (cmp != null && cmp.length() > 0 &&
					port != null && port.length() > 0) {
					buf.append(" dst ");
					buf.append(cmp);
					buf.append(" ");
					buf.append(port);
				}	

				if (protocol.equals(PROTOCOL_TCP)) {
					String est = (String) get(ESTABLISH);
					if (est != null && est.equals("on")) {
						buf.append(" established");
					}
				}
			} else if (protocol.equals(PROTOCOL_ICMP)) {
				buf.append(" ");
				buf.append(PROTOCOL_ICMP);
				String type = (String) get(TYPE);
				if (type != null && type.length() > 0) {
					buf.append(" type ");
					buf.append(type);
				}
			} else if (protocol.equals(PROTOCOL_PROTO)) {
				String num = (String) get(PROTOCOL_NUM);
				if (num != null && num.length() > 0) {
					buf.append(" protocol ");
					buf.append(num);
				}
			} else if (protocol.equals(PROTOCOL_ESP)) {
				buf.append(" esp");
			} else if (protocol.equals(PROTOCOL_AH)) {
				buf.append(" ah");
			} else if (protocol.equals(PROTOCOL_IPIP)) {
				buf.append(" ipip");
			}
		}

		// log and notify are appended only when their field is exactly "on".
		String log = (String) get(LOG);
		if (log != null && log.equals("on")) {
			buf.append(" log");
		}
		
		String notify = (String) get(NOTIFY);
		if (notify != null && notify.equals("on")) {
			buf.append(" notify");
		}

		cmds.addElement (new String(buf));
		return (true);
	}
}
