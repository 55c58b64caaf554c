package stub;

import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.model.LEAttributes;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.util.LEVector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A plain stand-in for the PortMaster device, so that the console and the tests have something to
 * talk to: not a rebuild of the device. It listens on address:LEDSSPortMaster.PORT, speaks the
 * protocol written down in LEDSSPortMaster and keeps one device's state, loaded from a text file:
 * <pre>
 * java -cp target/classes:target/test-classes stub.PortMasterStub address file [address file ...]
 * </pre>
 * The device file has one record a line, its fields separated by TAB; a line starting with # is a
 * comment:
 * <pre>
 * login   user password                  a user that may log in ("!root": the password-only one)
 * model   PM-3 / comos 3.9.1 / uptime 3125    for "version" (uptime in minutes at the start)
 * cfg     key path value                 a configuration record (GET); a path ending in / is a node
 * cfg     key                            a section that has no records (yet)
 * hidden  key path value                 a hidden record (SECRETS only)
 * mon     entity board name field=value ...   a monitor record (board - for none); a field
 *                                        written +field=n is a counter that moves up
 * alarm   name field=value ...           a stored alarm; its +count moves now and then (ALARM)
 * </pre>
 * Computed: GLOBAL field 36 (uptime minutes), the modem summary (0x2C0000) counted from the modem
 * records of each board, the uptime in "version"; a GET with a board gives only the records that
 * name a port or modem the monitor records place on that board. Commands: version; show
 * sessions|modems|lines; save all (the file is never rewritten); reboot (drops every link,
 * refuses new ones for 3 s, restarts the uptime); "reset Sn" (a port: its session ends, its modem
 * goes ready, its PORTS state goes IDLE); set/add/delete (configure(): the data spec's keywords
 * and the forms the model sends; a board powered off shows OFF and draws no power). Anything else
 * gets an error. Started from the command line, its ISDN ports step through ISDN_CYCLE every 20 s
 * (stepPorts(), which tests call themselves), so an OR-U's front panel LEDs move.
 */
public class PortMasterStub implements Runnable {
	static final String TAB = Record.TAB;
	static final String GLOBAL = "2162688";
	static final String PORTS = "262144";
	static final String USERS = "1835008";
	static final String NAT_MAPS = "2686976";
	static final String HOSTS = "1245184";
	static final String ROUTES = "1310720";
	static final String BOARDS = "2555904";
	static final String SAS = "2424832";
	static final Map<String, String> SA_MODES = Map.of("sec-ipip-tunnel", "ipsec", "ipip-tunnel",
		"ipip", "proxy-tunnel", "proxy");
	static final int ENVIRONMENT = 0x330000;
	/** The sections whose passwords and secrets are hidden records. */
	static final Set<String> HIDDEN_SECTIONS = Set.of(USERS, "2228224", "1507328");
	static final Map<String, String> MODEM_STATES = Map.of("on", "READY", "off", "ADMIN",
		"lastcall", "ACT(LC)");
	/** The monitor state of a modem set ready or out of service. */
	static final Map<String, String> MODEM_MON = Map.of("READY", "REA", "ADMIN", "ADM");
	/** The fields of a login user's OSPF options. */
	static final Map<String, String> OSPF_OPTIONS = Map.of("cost", "242", "accept-rip", "241",
		"hello-interval", "243", "dead-time", "244");
	static final int SESSIONS = 0x10000;
	static final int LINES = 0x20000;
	static final int MODEMS = 0x30000;
	static final int SUMMARY = 0x2C0000;
	static final String[] SUMMARY_FIELDS = { "modems", "total=0", "deadcount=0", "errorcount=0",
		"admincount=0", "testcount=0", "readycount=0", "boundcount=0", "conncount=0",
		"estabcount=0" };
	static final Map<String, String> STATE_COUNTS = Map.of("HAL", "deadcount", "INI", "deadcount",
		"DOW", "errorcount", "ADM", "admincount", "REA", "readycount", "BOU", "boundcount",
		"CON", "conncount", "HUN", "conncount", "NRM", "estabcount");
	/** What a port reset sets in the session and modem records of the port (where they have it). */
	static final Map<String, String> RESET = Map.of("username", "", "hostname", "",
		"starttime", "",
		"status", "IDLE", "inputbytes", "0", "outputbytes", "0", "pendingbytes", "0",
		"state", "REA", "rxrate", "0", "txrate", "0");
	/** The states (PORTS state, modem status) an ISDN port goes through, one a stepPorts(). */
	static final String[][] ISDN_CYCLE = { { "NO-SERVICE", "0" }, { "NO-SERVICE", "1" },
		{ "IDLE", "1" }, { "ESTABLISHED", "1" } };

	ServerSocket m_server;
	volatile boolean m_running = true;
	Map<String, String> m_logins = new LinkedHashMap<>();
	String m_model = "";
	String m_comos = "";
	long m_uptime;				// minutes at m_started
	long m_started = System.currentTimeMillis();
	long m_refuseUntil;
	boolean m_reboot;			// a reboot command ran; done once it is answered
	Map<String, Map<String, String>> m_cfg = new LinkedHashMap<>();
	Map<String, Map<String, String>> m_hidden = new LinkedHashMap<>();
	List<Record> m_mons = new ArrayList<>();
	List<Record> m_alarms = new ArrayList<>();
	List<Link> m_links = new ArrayList<>();
	Map<String, String> m_power = new LinkedHashMap<>();	// what a board powered off drew
	Random m_random = new Random();
	boolean m_stepPorts;			// the ticker calls stepPorts() every 20 s

	public static void main (String[] args) throws IOException {
		if (args.length == 0 || args.length % 2 != 0) {
			System.err.println("usage: stub.PortMasterStub address file [address file ...]");
			System.exit(2);
		}
		for (int i = 0; i < args.length; i += 2) {
			start(args[i], args[i + 1]).m_stepPorts = true;
			System.out.println("PortMaster stand-in for " + args[i + 1] + " on " + args[i] + ":"
				+ LEDSSPortMaster.PORT);
		}
	}

	/**
	 * Loads the device file and listens on the address until stop().
	 */
	public static PortMasterStub start (String address, String file) throws IOException {
		PortMasterStub device = new PortMasterStub();
		device.load(file);
		device.m_server = new ServerSocket();
		device.m_server.setReuseAddress(true);
		device.m_server.bind(new InetSocketAddress(address, LEDSSPortMaster.PORT));
		new Thread(device::accept, "stub accept " + address).start();
		new Thread(device, "stub ticker " + address).start();
		return device;
	}

	public synchronized void stop () {
		m_running = false;
		Close(m_server);
		dropLinks();
	}

	/**
	 * Closes every link, as a broken line would.
	 */
	public synchronized void dropLinks () {
		for (Link link : m_links)
			Close(link.m_socket);
	}

	/**
	 * Makes every monitor and delta request due at once (the tests need not wait a period).
	 */
	public synchronized void pushNow () {
		for (Link link : m_links) {
			for (Link.Request q : link.m_requests)
				q.m_due = 0;
		}
	}

	static void Close (java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	void load (String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(TAB, -1);
			switch (f[0]) {
			case "login": m_logins.put(f[1], f[2]); break;
			case "model": m_model = f[1]; break;
			case "comos": m_comos = f[1]; break;
			case "uptime": m_uptime = Long.parseLong(f[1]); break;
			case "cfg":
			case "hidden":
				Map<String, String> section = (f[0].equals("cfg") ? m_cfg : m_hidden)
					.computeIfAbsent(f[1], k -> new LinkedHashMap<>());
				if (f.length > 2)
					section.put(f[2], f[3]);
				break;
			case "mon":
				String board = f[2].equals("-") ? null : f[2];
				m_mons.add(new Record(Integer.parseInt(f[1]), board, f, 3));
				break;
			case "alarm": m_alarms.add(new Record(0xA0000, null, f, 1)); break;
			default: throw new IOException(file + ": unknown record: " + line);
			}
		}
	}

	void accept () {
		for (;;) {
			Socket socket;
			try {
				socket = m_server.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (this) {
				try {
					if (System.currentTimeMillis() < m_refuseUntil)
						throw new IOException("rebooting");
					Link link = new Link(this, socket);
					m_links.add(link);
					new Thread(link, "stub link").start();
				} catch (IOException e) {
					Close(socket);
				}
			}
		}
	}

	synchronized void drop (Link link) {
		m_links.remove(link);
		Close(link.m_socket);
	}

	/**
	 * Every 100 ms sends what is due; every second moves the counters, and pushes the alarms whose
	 * count moved to every logged-in link.
	 */
	public void run () {
		for (long tick = 1; m_running; tick++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			synchronized (this) {
				if (m_stepPorts && tick % 200 == 0)
					stepPorts();
				if (tick % 10 == 0) {
					for (Record r : m_mons)
						r.move(m_random, 4);
					for (Record a : m_alarms) {
						if (a.move(m_random, 30)) {
							for (Link link : m_links) {
								if (link.m_loggedIn)
									link.send("ALARM" + TAB + a.line(a.m_fields));
							}
						}
					}
				}
				long now = System.currentTimeMillis();
				for (Link link : m_links) {
					for (Link.Request q : link.m_requests)
						link.push(q, now);
				}
			}
		}
	}

	/**
	 * Moves every ISDN port to the state after its own in ISDN_CYCLE (a state not in it: to the
	 * first).
	 */
	public synchronized void stepPorts () {
		Map<String, String> ports = m_cfg.getOrDefault(PORTS, Map.of());
		for (String path : new ArrayList<>(ports.keySet())) {
			if (!path.matches("ISDNPort/[^/]+/state"))
				continue;
			String status = path.replace("/state", "/modemstatus");
			int next = 0;
			for (int i = 0; i < ISDN_CYCLE.length; i++) {
				if (ISDN_CYCLE[i][0].equals(ports.get(path))
						&& ISDN_CYCLE[i][1].equals(ports.get(status)))
					next = (i + 1) % ISDN_CYCLE.length;
			}
			ports.put(path, ISDN_CYCLE[next][0]);
			ports.put(status, ISDN_CYCLE[next][1]);
		}
	}

	/**
	 * The entities the device has: its sections and monitor entities, as decimal strings.
	 */
	List<String> toc () {
		Set<String> toc = new LinkedHashSet<>(m_cfg.keySet());
		for (Record r : m_mons) {
			toc.add(String.valueOf(r.m_entity));
			if (r.m_entity == MODEMS)
				toc.add(String.valueOf(SUMMARY));
		}
		return new ArrayList<>(toc);
	}

	/**
	 * The "path TAB value" lines of a section (those of m_cfg or m_hidden). With a board, only the
	 * records that name a port or modem the monitor records place on that board.
	 */
	List<String> section (Map<String, Map<String, String>> records, String key, String board) {
		if (!m_cfg.containsKey(key))
			throw new IllegalArgumentException("Unknown entity " + key);
		if (key.equals(GLOBAL))
			m_cfg.get(GLOBAL).put("36", String.valueOf(uptime()));
		Set<String> names = new HashSet<>();
		for (Record r : m_mons) {
			if (r.m_board != null && r.m_board.equals(board))
				names.addAll(List.of(r.m_name, r.m_fields.getOrDefault("portname", "")));
		}
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, String> e : records.getOrDefault(key, Map.of()).entrySet()) {
			if (board == null || !Collections.disjoint(names, List.of(e.getKey().split("/"))))
				lines.add(e.getKey() + TAB + e.getValue());
		}
		return lines;
	}

	/**
	 * The records of a monitor entity on a board (null: every board); the modem summary is counted
	 * from the modem records, one a board.
	 */
	List<Record> records (int entity, String board) {
		List<Record> records = new ArrayList<>();
		Map<String, Record> summaries = new LinkedHashMap<>();
		for (Record r : m_mons) {
			if (board != null && !board.equals(r.m_board))
				continue;
			if (r.m_entity == entity) {
				records.add(r);
			} else if (entity == SUMMARY && r.m_entity == MODEMS) {
				Record s = summaries.computeIfAbsent(r.m_board,
					b -> new Record(SUMMARY, b, SUMMARY_FIELDS, 0));
				String state = r.m_fields.get("state") + "   ";
				for (String field : new String[] { "total",
						STATE_COUNTS.getOrDefault(state.substring(0, 3), "testcount") })
					s.m_fields.put(field, String.valueOf(s.number(field) + 1));
			}
		}
		records.addAll(summaries.values());
		return records;
	}

	long uptime () {
		return m_uptime + (System.currentTimeMillis() - m_started) / 60000;
	}

	/**
	 * Runs a CLI command against the state and gives its reply lines; an error throws
	 * IllegalArgumentException with the device's text. Links with debug on get a DEBUG line.
	 */
	List<String> command (String text) {
		for (Link link : m_links) {
			if (link.m_debug)
				link.send("DEBUG" + TAB + "command: " + text);
		}
		String[] w = text.trim().split("\\s+");
		String word = w[0].toLowerCase();
		List<String> lines = new ArrayList<>();
		if (word.equals("version")) {
			long minutes = uptime();
			String uptime = Units(minutes / 1440, "day") + Units(minutes / 60 % 24, "hour")
				+ (minutes % 60) + " minute" + (minutes % 60 == 1 ? "" : "s");
			lines.add("Livingston PortMaster " + m_model + " ComOS " + m_comos
				+ " System up time is " + uptime + ".");
		} else if (word.equals("show") && w.length == 2) {
			show(w[1].toLowerCase(), lines);
		} else if (word.equals("save") && w.length == 2 && w[1].equalsIgnoreCase("all")) {
			// the device file is never rewritten
		} else if (word.length() >= 3 && "reboot".startsWith(word)) {
			m_reboot = true;
		} else if (word.equals("reset") && w.length == 2) {
			resetPort(w[1]);
		} else if (word.equals("set") || word.equals("add") || word.equals("delete")) {
			configure(w);
		} else {
			throw new IllegalArgumentException("Invalid command - " + w[0]);
		}
		return lines;
	}

	static String Units (long n, String unit) {
		return n == 0 ? "" : n + " " + unit + (n == 1 ? " " : "s ");
	}

	/**
	 * set, add and delete. First the forms the data spec does not resolve: "set M<n> on|off|
	 * lastcall", NAT map rules "set map <map> <n> [<type> <lhs> <rhs>[ log]]" (no body deletes
	 * the rule and renumbers the later ones), "add host <ip> <name>" / "delete host <name>", "add
	 * route <dest> <gw> <metric>" / "delete route <dest> <gw>", "set sa <name> mode <mode>". The
	 * rest is resolved with the data spec's CLI keywords into records (section key, path, value)
	 * and applied by apply().
	 */
	void configure (String[] w) {
		String verb = w[0] = w[0].toLowerCase();
		String what = (w.length > 1) ? w[1].toLowerCase() : "";
		int words = verb.equals("add") ? 4 : verb.equals("delete") ? 3 : 0;	// a host's; route +1
		if (verb.equals("set") && w.length == 3 && MODEM_STATES.containsKey(w[2].toLowerCase())
				&& what.matches("m\\d+")) {
			setModem(w[1].toUpperCase(), MODEM_STATES.get(w[2].toLowerCase()));
		} else if (verb.equals("set") && what.equals("map") && w.length >= 4
				&& w[3].matches("\\d+")) {
			setMapRule(w);
		} else if (what.equals("host") && w.length == words) {
			hosts(verb.equals("add"), w);
		} else if (what.equals("route") && words > 0 && w.length == words + 1) {
			routes(verb.equals("add"), w);
		} else if (verb.equals("set") && what.equals("sa") && w.length == 5
				&& w[3].equalsIgnoreCase("mode") && SA_MODES.containsKey(w[4].toLowerCase())) {
			setMode(w[2], SA_MODES.get(w[4].toLowerCase()));
		} else {
			apply(verb, resolve(w));
		}
	}

	static LEDataSpec Spec () {
		try {
			return LEDataSpecFactory.GetPortMasterSpec();
		} catch (IOException e) {
			throw new IllegalArgumentException("No data spec: " + e.getMessage());
		}
	}

	static LEVector resolve (String[] w) {
		LEVector records = Spec().resolve(String.join(" ", w));
		if (records == null)
			throw new IllegalArgumentException("Invalid command - " + String.join(" ", w));
		return records;
	}

	/**
	 * The entry that a record's path is in: the node above its last key, or the path itself when
	 * it names an entry of a table of plain values (a "*" with nothing below it: the network
	 * ranges of an OSPF area).
	 */
	static String Entry (String key, String path) {
		LEDataSpec spec = SpecAt(key, path);
		if (spec != null && spec.getTag().equals("*") && spec.getSpecFor("*") == null
				&& spec.getAllSpecs().size() == 0)
			return path;
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	static LEDataSpec SpecAt (String key, String path) {
		LEDataSpec spec = Spec().getSpecFor(key);
		for (String p : path.split("/"))
			spec = (spec == null) ? null : spec.getSpecFor(p);
		return spec;
	}

	/**
	 * Applies a resolved command: an add makes its entry, a delete drops the entry with its hidden
	 * fields, a set puts its fields into the entry. An add of an entry that exists, and a set or
	 * delete in one that does not, are refused. A login user's "host <address>" and "ospf on|off
	 * [option value ...][ wantype]" are split into their fields.
	 */
	void apply (String verb, LEVector records) {
		String[] first = (String[])records.elementAt(0);
		String key = first[0];
		String entry = Entry(key, first[1]);
		if (verb.equals("delete") && !first[1].equals(entry))
			throw new IllegalArgumentException("Invalid command - delete " + first[1]);
		String found = verb.equals("add") ? entry : regroup(key, entry);
		for (int i = 0; i < records.size(); i++) {
			String[] r = (String[])records.elementAt(i);
			r[1] = found + r[1].substring(entry.length());
		}
		entry = found;
		Check(verb.equals("add"), entry.isEmpty() || has(key, entry), entry);
		if (verb.equals("delete")) {
			remove(key, entry);
			return;
		}
		if (verb.equals("add"))
			add(key, entry);
		for (int i = 0; i < records.size(); i++) {
			String[] r = (String[])records.elementAt(i);
			String[] v = r[2].split(" ");
			if (key.equals(USERS) && r[1].endsWith("/host") && !v[0].matches("default|prompt")) {
				put(key, r[1], "specified");
				put(key, entry + "HostAddress", r[2]);
			} else if (key.equals(USERS) && r[1].endsWith("/246")) {
				put(key, r[1], v[0]);
				for (int o = 1; o < v.length; o += 2) {
					if (o + 1 < v.length)
						put(key, entry + OSPF_OPTIONS.getOrDefault(v[o], v[o]), v[o + 1]);
					else
						put(key, entry + "245", v[o]);
				}
			} else {
				put(key, r[1], r[2]);
			}
			if (key.equals(BOARDS) && r[1].endsWith("/power"))
				power(entry, r[2].equals("on"));
		}
	}

	/**
	 * Makes an entry, with its tables empty (an OSPF area's network ranges), as the device does.
	 */
	void add (String key, String entry) {
		put(key, entry, "");
		LEDataSpec spec = SpecAt(key, entry);
		LEVector parts = (spec == null) ? new LEVector() : spec.getAllSpecs();
		for (int i = 0; i < parts.size(); i++) {
			LEDataSpec part = (LEDataSpec)parts.elementAt(i);
			if (part.getSpecFor("*") != null)
				put(key, entry + part.getTag() + "/", "");
		}
	}

	/**
	 * A board powered off shows status OFF and draws no power in the environment record; powered
	 * on, it is UP and draws what it did.
	 */
	void power (String slot, boolean on) {
		String board = slot.substring(0, slot.length() - 1);
		cfg(BOARDS).put(slot + "status", on ? "UP" : "OFF");
		String field = "boardpower" + board;
		for (Record r : m_mons) {
			if (r.m_entity != ENVIRONMENT || !r.m_fields.containsKey(field))
				continue;
			if (!on) {
				m_power.putIfAbsent(board, r.m_fields.get(field));
				r.m_fields.put(field, "0 W");
			} else if (m_power.containsKey(board)) {
				r.m_fields.put(field, m_power.remove(board));
			}
		}
	}

	/**
	 * Where an entry is when sibling groups of the section share their keywords (an SA, "sa
	 * <name>", is in ipsec, ipip or proxy, and the spec resolves to the first): the entry in the
	 * group that has it, else entry as it is.
	 */
	String regroup (String key, String entry) {
		String[] path = entry.split("/", 2);
		LEDataSpec section = Spec().getSpecFor(key);
		LEDataSpec group = section.getSpecFor(path[0]);
		if (path.length < 2 || path[1].isEmpty() || has(key, entry) || group == null)
			return entry;
		Object cli = group.getAttribute(LEAttributes.CLI);
		for (int i = 0; i < section.getAllSpecs().size(); i++) {
			LEDataSpec other = (LEDataSpec)section.getAllSpecs().elementAt(i);
			String moved = other.getTag() + "/" + path[1];
			if (cli != null && cli.equals(other.getAttribute(LEAttributes.CLI)) && has(key, moved))
				return moved;
		}
		return entry;
	}

	/**
	 * "set sa <name> mode SEC-IPIP-tunnel|IPIP-tunnel|Proxy-tunnel" moves the SA to that group.
	 */
	void setMode (String name, String group) {
		String entry = regroup(SAS, "ipsec/" + name + "/");
		Check(false, has(SAS, entry), name);
		Map<String, String> moved = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : cfg(SAS).entrySet()) {
			String p = e.getKey();
			moved.put(Under(p, entry) ? group + "/" + name + "/" + p.substring(entry.length()) : p,
				e.getValue());
		}
		cfg(SAS).clear();
		cfg(SAS).putAll(moved);
	}

	/**
	 * Refuses an add of an entry that exists, and anything else on one that does not.
	 */
	static void Check (boolean add, boolean exists, String entry) {
		if (add == exists) {
			String name = entry.endsWith("/") ? entry.substring(0, entry.length() - 1) : entry;
			name = name.substring(name.lastIndexOf('/') + 1);
			throw new IllegalArgumentException((add ? "Duplicate entry - " : "Invalid entry - ")
				+ name);
		}
	}

	Map<String, String> cfg (String key) {
		return m_cfg.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	/**
	 * Whether a record of the section (config or hidden) lies at or below the path.
	 */
	boolean has (String key, String path) {
		return cfg(key).keySet().stream().anyMatch(p -> Under(p, path))
			|| m_hidden.getOrDefault(key, Map.of()).keySet().stream().anyMatch(p -> Under(p, path));
	}

	/**
	 * Whether record path p lies at or below a node path (ending in /), or is the leaf path.
	 */
	static boolean Under (String p, String path) {
		return path.endsWith("/") ? p.startsWith(path) : p.equals(path);
	}

	/**
	 * Stores a record; passwords and secrets of users, RADIUS and Choicenet are hidden records.
	 */
	void put (String key, String path, String value) {
		boolean hidden = HIDDEN_SECTIONS.contains(key) && path.matches("(.*/)?(password|secret)");
		(hidden ? m_hidden : m_cfg).computeIfAbsent(key, k -> new LinkedHashMap<>())
			.put(path, value);
	}

	void remove (String key, String path) {
		cfg(key).keySet().removeIf(p -> Under(p, path));
		m_hidden.getOrDefault(key, new LinkedHashMap<>()).keySet().removeIf(p -> Under(p, path));
	}

	/**
	 * Drops entry n of a numbered list at prefix (entries prefix1/, prefix2/ ...) and moves the
	 * later entries down by one.
	 */
	static void DropNumbered (Map<String, String> section, String prefix, int n) {
		Map<String, String> kept = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : section.entrySet()) {
			String[] rest = e.getKey().startsWith(prefix)
				? e.getKey().substring(prefix.length()).split("/", 2) : new String[1];
			if (rest.length < 2 || !rest[0].matches("\\d+")) {
				kept.put(e.getKey(), e.getValue());
			} else if (Integer.parseInt(rest[0]) != n) {
				int k = Integer.parseInt(rest[0]);
				kept.put(prefix + (k > n ? k - 1 : k) + "/" + rest[1], e.getValue());
			}
		}
		section.clear();
		section.putAll(kept);
	}

	/**
	 * The number of numbered entries at prefix.
	 */
	static long Count (Map<String, String> section, String prefix) {
		return section.keySet().stream().filter(p -> p.startsWith(prefix))
			.map(p -> p.substring(prefix.length()).split("/", 2))
			.filter(r -> r.length == 2 && r[0].matches("\\d+")).map(r -> r[0]).distinct().count();
	}

	/**
	 * "set M<n> on|off|lastcall": the modem's configured state, and its monitor state when it goes
	 * ready or out of service.
	 */
	void setModem (String modem, String state) {
		Check(false, cfg(String.valueOf(MODEMS)).containsKey(modem), modem);
		cfg(String.valueOf(MODEMS)).put(modem, state);
		for (Record r : m_mons) {
			if (r.m_entity == MODEMS && r.m_name.equals(modem) && MODEM_MON.containsKey(state))
				r.m_fields.put("state", MODEM_MON.get(state));
		}
	}

	/**
	 * "set map <map> <n> <type> <lhs> <rhs>[ log]" sets rule n (at most one past the last);
	 * "set map <map> <n>" deletes it and renumbers the later rules.
	 */
	void setMapRule (String[] w) {
		String map = w[2] + "/";
		int n = Integer.parseInt(w[3]);
		Check(false, has(NAT_MAPS, map), map);
		if (n < 1 || n > Count(cfg(NAT_MAPS), map) + (w.length > 4 ? 1 : 0))
			throw new IllegalArgumentException("Invalid rule number - " + n);
		if (w.length == 4) {
			DropNumbered(cfg(NAT_MAPS), map, n);
			return;
		}
		LEVector records = resolve(w);
		remove(NAT_MAPS, map + n + "/");
		for (int i = 0; i < records.size(); i++) {
			String[] r = (String[])records.elementAt(i);
			put(NAT_MAPS, r[1], r[2]);
		}
	}

	/**
	 * "add host <ip> <name>" appends an entry to the numbered hosts list; "delete host <name>"
	 * drops the entry of that name.
	 */
	void hosts (boolean add, String[] w) {
		Map<String, String> hosts = cfg(HOSTS);
		String name = w[add ? 3 : 2];
		String entry = null;
		for (Map.Entry<String, String> e : hosts.entrySet()) {
			if (e.getKey().endsWith("/hostname") && e.getValue().equals(name))
				entry = e.getKey().substring(0, e.getKey().indexOf('/'));
		}
		Check(add, entry != null, name);
		if (!add) {
			DropNumbered(hosts, "", Integer.parseInt(entry));
			return;
		}
		long n = Count(hosts, "") + 1;
		hosts.put(n + "/address", w[2]);
		hosts.put(n + "/hostname", name);
	}

	/**
	 * "add route <dest> <gw> <metric>" makes a local static route; "delete route <dest> <gw>"
	 * drops it when the gateway is its own.
	 */
	void routes (boolean add, String[] w) {
		String dest = w[2] + "/";
		Check(add, has(ROUTES, dest), dest);
		if (!add && !w[3].equals(cfg(ROUTES).get(dest + "75")))
			throw new IllegalArgumentException("Invalid gateway - " + w[3]);
		if (!add) {
			remove(ROUTES, dest);
			return;
		}
		String[] fields = { "75", w[3], "79", w[4], "81", "ether0", "78", "network", "77", "local",
			"82", "static" };
		for (int i = 0; i < fields.length; i += 2)
			put(ROUTES, dest + fields[i], fields[i + 1]);
	}

	void show (String what, List<String> lines) {
		int entity;
		String[] fields;
		switch (what) {
		case "sessions":
			entity = SESSIONS;
			fields = new String[] { "portname", "username", "hostname", "status" };
			break;
		case "modems":
			entity = MODEMS;
			fields = new String[] { "portname", "state", "protocol", "rxrate" };
			break;
		case "lines":
			entity = LINES;
			fields = new String[] { "status", "status2", "recvlevel" };
			break;
		default:
			throw new IllegalArgumentException("Invalid show option - " + what);
		}
		for (Record r : records(entity, null)) {
			StringBuilder line = new StringBuilder(String.format("%-8s", r.m_name));
			for (String field : fields)
				line.append(String.format(" %-16s", r.m_fields.get(field)));
			lines.add(line.toString().trim());
		}
	}

	/**
	 * "reset Sn": ends the port's session, readies its modem and sets its PORTS state to IDLE.
	 */
	void resetPort (String port) {
		boolean known = false;
		for (Map.Entry<String, String> e : m_cfg.getOrDefault(PORTS, Map.of()).entrySet()) {
			String[] path = e.getKey().split("/");
			if (path.length > 1 && path[1].equals(port)) {
				known = true;
				if (path.length == 3 && path[2].equals("state"))
					e.setValue("IDLE");
			}
		}
		for (Record r : m_mons) {
			if (port.equals(r.m_fields.get("portname"))) {
				known = true;
				for (Map.Entry<String, String> e : r.m_fields.entrySet()) {
					if (RESET.containsKey(e.getKey()))
						e.setValue(RESET.get(e.getKey()));
				}
				r.m_counters.removeAll(RESET.keySet());
			}
		}
		if (!known)
			throw new IllegalArgumentException("Invalid port - " + port);
	}

	/**
	 * Called after a command was answered: a reboot drops every link, refuses new ones for 3 s and
	 * starts the uptime again.
	 */
	void afterCommand () {
		if (!m_reboot)
			return;
		m_reboot = false;
		dropLinks();
		m_refuseUntil = System.currentTimeMillis() + 3000;
		m_started = System.currentTimeMillis();
		m_uptime = 0;
	}
}
