package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * LEFileConfigFacility is the facility of a configuration file: a command script, one command a
 * line, as a backup writes it. Each section is built by applying the script's commands with the
 * data spec's keyword rules (LEDataSpec.resolve), and the forms of a backup that the spec does
 * not map (see resolve). A command runs against the script in memory, and "save all" writes the
 * script back to the file. Lines that do not resolve (filter rules) stay in the script as they
 * are.
 *
 * @see LEPortMaster
 */
public class LEFileConfigFacility extends LEConfigFacility {
	static final String SAVE = "save all";
	static final String DELETE = "delete";
	/** "set M<n> on|off|lastcall": the modem's state for each word. */
	static final String[] MODEM_WORDS = { "on", "off", "lastcall" };
	/**
	 * Same order as MODEM_WORDS: one index gives the word and its state.
	 */
	static final String[] MODEM_STATES = { LEModems.READY, LEModems.ADMIN, LEModems.LC };
	/** "set sa <name> mode <mode>": the group of the SA for each mode. */
	static final String[] SA_MODES = { "SEC-IPIP-tunnel", "IPIP-tunnel", "Proxy-tunnel" };
	/**
	 * Same order as SA_MODES.
	 */
	static final String[] SA_GROUPS = { LESAs.IPSEC_SA, LESAs.IPIP_SA, LESAs.PROXY_SA };
	/** A login user's "ospf on|off [option value ...][ wantype]": the field of each option. */
	static final String[] OSPF_OPTIONS = { "cost", "accept-rip", "hello-interval", "dead-time" };
	/**
	 * Same order as OSPF_OPTIONS.
	 */
	static final String[] OSPF_FIELDS = { LELoginUser.COST, LELoginUser.MIGRATION,
		LELoginUser.HELLOINTERVAL, LELoginUser.DEADTIME };

	File m_file;
	LEVector m_script = new LEVector();
	LEDataSpec m_spec;

	LEFileConfigFacility (LEPortMaster pm, String directory, String filename) throws IOException {
		super(pm);
		m_spec = LEDataSpecFactory.GetPortMasterSpec();
		// The PortMaster gets the same spec that the script is resolved with.
		pm.setSpec(m_spec);
		m_file = new File(directory, filename);
		// The file is read only here; changes made to it later are not seen.
		Read(m_file, m_script);
	}

	/**
	 * Adds the file's non-blank lines to script.
	 */
	static void Read (File file, LEVector script) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = in.readLine()) != null; ) {
				// Blank lines are dropped, so a save writes the script without them.
				if (line.trim().length() > 0)
					script.addElement(line);
			}
		} finally {
			in.close();
		}
	}

	public String getDescription () {
		return m_file.getName();
	}

	/**
	 * The commands the sections are built from.
	 */
	LEVector getScript () {
		return m_script;
	}

	/**
	 * The section's records from the script. A file cannot say that a table is empty, so each
	 * table of the section (as the spec has them) is made first.
	 */
	LEVector getRecords (String key, String board) {
		LEVector records = new LEVector();
		LEDataSpec section = m_spec.getSpecFor(key);
		LEVector parts = (section == null) ? new LEVector() : section.getAllSpecs();
		for (int i = 0; i < parts.size(); i++) {
			LEDataSpec part = (LEDataSpec)parts.elementAt(i);
			// Only a part with a "*" child is a table; its "<tag>/" record makes it exist even
			// with no entries.
			if (part.getSpecFor(LEDataSpec.ANY) != null)
				records.addElement(new String[] { part.getTag() + "/", "" });
		}
		LEVector script = getScript();
		// Lines are applied in order, so a later command overrides an earlier one on the same
		// path.
		for (int i = 0; i < script.size(); i++)
			apply((String)script.elementAt(i), key, records);
		// Numbering waits until every command is applied, since hosts are keyed by name until
		// then.
		if (key.equals(LEPortMaster.HOSTS))
			Number(records);
		if (key.equals(LEPortMaster.SEC_ASSNS))
			Regroup(records);
		return records;
	}

	/**
	 * The records of a command: the data spec's (LEDataSpec.resolve), and those of the forms it
	 * does not map: "set M<n> on|off|lastcall" (the modem's state), "add host <ip> <name>" (an
	 * entry named after the host, numbered by Number) and "set sa <name> mode <mode>" (a "mode"
	 * record in the SA's entry of the first group, where the spec puts every "sa <name>"; Regroup
	 * moves the SA). A login user's "host <address>" is host "specified" and the HostAddress,
	 * and its "ospf on|off [option value ...][ wantype]" fills the OSPF fields.
	 *
	 * @return null when the command does not resolve
	 */
	LEVector resolve (String command) {
		String[] w = command.trim().split("\\s+");
		// Fewer than three words cannot be any of the forms handled here.
		if (w.length < 3)
			return m_spec.resolve(command);
		LEVector records = new LEVector();
		// The modem form is exactly three words, e.g. "set M3 off".
		int modem = (w.length == 3) ? Find(MODEM_WORDS, w[2]) : -1;
		// The SA form is exactly five words, with "mode" fourth.
		int mode = (w.length == 5 && w[3].equalsIgnoreCase("mode")) ? Find(SA_MODES, w[4]) : -1;
		if (w[0].equals("set") && w[1].matches("M\\d+") && modem >= 0) {
			Add(records, LEPortMaster.MODEMS, w[1], MODEM_STATES[modem]);
		} else if (w[0].equals("add") && w[1].equals("host") && w.length == 4) {
			Add(records, LEPortMaster.HOSTS, w[3] + "/address", w[2]);
			Add(records, LEPortMaster.HOSTS, w[3] + "/hostname", w[3]);
		} else if (w[0].equals("set") && w[1].equals("sa") && mode >= 0) {
			// Always put under the first group; Regroup later moves the SA to the group of its
			// mode.
			Add(records, LEPortMaster.SEC_ASSNS, SA_GROUPS[0] + "/" + w[2] + "/mode",
				SA_GROUPS[mode]);
		} else {
			LEVector resolved = m_spec.resolve(command);
			if (resolved == null)
				return null;
			for (int i = 0; i < resolved.size(); i++)
				addUserRecord((String[])resolved.elementAt(i), records);
		}
		return records;
	}

	/**
	 * Adds a resolved record, a login user's host or OSPF split into its fields.
	 */
	static void addUserRecord (String[] r, LEVector records) {
		// Splitting on single spaces matches how resolve joins the value words.
		String[] v = r[2].split(" ");
		// The entry's path up to and including its last "/", e.g. "user/x/" from "user/x/y".
		String entry = r[1].substring(0, r[1].lastIndexOf('/') + 1);
		boolean user = r[0].equals(LEPortMaster.USERS) && r[1].startsWith("user/");
		// LELoginUser.DEFAULT and PROMPT stay as the host value; any other value is an address.
		if (user && r[1].endsWith("/" + LELoginUser.HOST) && !v[0].equals(LELoginUser.DEFAULT)
				&& !v[0].equals(LELoginUser.PROMPT)) {
			Add(records, r[0], r[1], LELoginUser.SPECIFIED);
			Add(records, r[0], entry + LELoginUser.HOST_ADDRESS, r[2]);
		} else if (user && r[1].endsWith("/" + LELoginUser.OSPF_STATUS)) {
			Add(records, r[0], r[1], v[0]);
			// E.g. "on cost 5 x" gives status "on", cost 5 and WAN type "x"; an option word with
			// no value after it is taken as the WAN type, and the last such word wins when
			// applied.
			for (int o = 1; o < v.length; o++) {
				int option = Find(OSPF_OPTIONS, v[o]);
				if (option >= 0 && o + 1 < v.length)
					Add(records, r[0], entry + OSPF_FIELDS[option], v[++o]);
				else
					Add(records, r[0], entry + LELoginUser.WANTYPE, v[o]);
			}
		} else {
			records.addElement(r);
		}
	}

	static void Add (LEVector records, String key, String path, String value) {
		records.addElement(new String[] { key, path, value });
	}

	/**
	 * The index of word in words (any case), or -1.
	 */
	static int Find (String[] words, String word) {
		for (int i = 0; i < words.length; i++) {
			if (words[i].equalsIgnoreCase(word))
				return i;
		}
		return -1;
	}

	/**
	 * Numbers the hosts, keyed by name as their commands name them, 1, 2, ... in their order.
	 */
	static void Number (LEVector records) {
		LEVector names = new LEVector();
		for (int i = 0; i < records.size(); i++) {
			String[] r = (String[])records.elementAt(i);
			// E.g. "gw/address", "gw/hostname", "mx/address" become "1/address", "1/hostname",
			// "2/address".
			int slash = r[0].indexOf('/');
			String name = r[0].substring(0, slash);
			if (!names.contains(name))
				names.addElement(name);
			r[0] = (names.indexOf(name) + 1) + r[0].substring(slash);
		}
	}

	/**
	 * Moves each SA that has a mode record (ipsec/<name>/mode, its group the value) to its group.
	 */
	static void Regroup (LEVector records) {
		// Going backwards, so removing record i does not shift the records still to visit.
		for (int i = records.size() - 1; i >= 0; i--) {
			String[] mode = (String[])records.elementAt(i);
			if (!mode[0].endsWith("/mode"))
				continue;
			// The entry's prefix keeps its "/", e.g. "<group>/vpn/mode" gives "<group>/vpn/", so
			// "vpn2" is not matched.
			String entry = mode[0].substring(0, mode[0].length() - "mode".length());
			records.removeElementAt(i);
			for (int j = 0; j < records.size(); j++) {
				String[] r = (String[])records.elementAt(j);
				if (r[0].startsWith(entry))
					r[0] = mode[1] + r[0].substring(r[0].indexOf('/'));
			}
		}
	}

	/**
	 * Applies one command to the records of section key: a set or add puts its records in place
	 * of those with the same path, a delete drops its node and all below it.
	 */
	void apply (String command, String key, LEVector records) {
		LEVector resolved = resolve(command);
		if (resolved == null)
			return;
		// A delete is known by its first word.
		boolean delete = command.trim().startsWith(DELETE);
		for (int i = 0; i < resolved.size(); i++) {
			String[] r = (String[])resolved.elementAt(i);
			// Records for other sections are skipped.
			if (!r[0].equals(key))
				continue;
			int at = records.size();
			// Going backwards, so at ends on the lowest removed index and the new record keeps the
			// old one's place in the order.
			for (int j = records.size() - 1; j >= 0; j--) {
				String path = ((String[])records.elementAt(j))[0];
				if (path.equals(r[1]) || (delete && Below(path, r[1]))) {
					records.removeElementAt(j);
					at = j;
				}
			}
			if (!delete)
				records.insertElementAt(new String[] { r[1], r[2] }, at);
		}
	}

	/**
	 * True when path lies below the node (a node path may end with "/" or not).
	 */
	static boolean Below (String path, String node) {
		return path.startsWith(node.endsWith("/") ? node : node + "/");
	}

	/**
	 * "save all" writes the script to the file. A set takes the place of the line that set the
	 * same fields, a delete takes away the lines of what it deletes, and an add is appended; a
	 * command that does not resolve fails.
	 */
	public LEPMCommand execute (String command) {
		LEPMCommand cmd = new LEPMCommand(command);
		// A command succeeds unless it does not resolve or the write fails.
		cmd.setStatus(true);
		if (command.trim().equals(SAVE)) {
			try {
				write();
			} catch (IOException e) {
				cmd.setStatus(false);
				cmd.setResult(e.getMessage());
			}
			return cmd;
		}
		LEVector resolved = resolve(command);
		if (resolved == null) {
			cmd.setStatus(false);
			cmd.setResult("Invalid command - " + command);
			return cmd;
		}
		boolean delete = command.trim().startsWith(DELETE);
		// Only the first resolved record's section and path decide which lines go.
		String first = ((String[])resolved.elementAt(0))[1];
		int at = -1;
		for (int i = m_script.size() - 1; i >= 0; i--) {
			String line = (String)m_script.elementAt(i);
			// Delete lines are never resolved here, so no later command removes them.
			LEVector r = line.trim().startsWith(DELETE) ? null : resolve(line);
			if (r == null || !((String[])r.elementAt(0))[0].equals(((String[])resolved.elementAt(0))[0]))
				continue;
			String path = ((String[])r.elementAt(0))[1];
			if (delete ? (path.equals(first) || Below(path, first))
					   : (path.equals(first) && line.trim().startsWith("set"))) {
				m_script.removeElementAt(i);
				at = i;
			}
		}
		if (!delete)
			m_script.insertElementAt(command, at < 0 ? m_script.size() : at);
		return cmd;
	}

	void write () throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(m_file));
		for (int i = 0; i < m_script.size(); i++)
			out.println(m_script.elementAt(i));
		// close flushes the writer, so the lines reach the file only here.
		out.close();
	}
}
