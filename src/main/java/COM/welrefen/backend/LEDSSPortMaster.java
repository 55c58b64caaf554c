package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEVector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The one connection to a PortMaster. Its messages are posted under the host given to the
 * constructor.
 * <p>
 * The wire protocol (ours): TCP to host:PORT, lines of UTF-8 text, the fields of a line separated
 * by one TAB (values may hold spaces, never tabs or newlines). The first field says what the line
 * is. The client sends one request at a time; pushed lines may come at any time, also between the
 * lines of a reply.
 * <pre>
 * request                          reply
 * LOGIN user password              OK | ERR Invalid login (the device then closes)
 * CMD text                         (R line)* then OK | ERR message
 * TOC entity                       (R id)* OK               decimal entity ids the device has
 * GET key [board]                  (R path value)* OK | ERR message
 * SECRETS key                      like GET, only the hidden fields (passwords, secrets)
 * ALARMS                           (R name k=v ...)* OK     the stored alarms
 * MONITOR entity periodms [board]  OK id                    records now and every period
 * DELTA entity periodms [board]    OK id                    only the fields that changed
 * KILL id                          OK | ERR No such request
 * DEBUG on|off                     OK
 * UPGRADE name size, (DATA base64)*, END     OK bytes | ERR message   bytes = what arrived
 * BYE                              the device closes
 *
 * pushed
 * MON id entity board name k=v ...     one monitor record (board "-" = none)
 * DELTA id entity board name k=v ...   the fields of a record that changed (a modem's state always)
 * ALARM name k=v ...                   an alarm that changed (to every logged-in connection)
 * DEBUG text                           one line of debug output while debug is on
 * </pre>
 * key is a section key (a decimal entity or "filter"); path is "/"-separated below the section
 * (e.g. "user/joe/129"); a path ending in "/" with an empty value only makes that node. A record
 * field is named after its message getter without "get", in lower case (see LERecordMessage).
 * <p>
 * A reader thread per link hands replies to the waiting request and posts pushed records as
 * messages to the factories (it never waits on them; DEBUG lines go to getDebugOutput()'s
 * observers on the reader thread, which must not call the device). A request gets 15 s for its
 * reply, after which the link is dropped. When the link drops the waiting request fails and
 * LEStatusMessage(2) is posted (also after disconnect()), except while rebooting: a reboot command
 * posts LEStatusMessage(4) instead.
 */
public class LEDSSPortMaster implements Runnable {
	public static final int PORT = 1642;
	/**
	 * In milliseconds; used both as the connect timeout and as each request's wait for its reply.
	 */
	static final int TIMEOUT = 15000;
	static final String DEFAULT_USER = "!root";
	static final String TAB = "\t";
	/**
	 * Identity matters: reply() compares with == to tell a dropped link from the device's own ERR
	 * line.
	 */
	static final String[] LOST = { "ERR", "Connection lost" };

	String m_host;
	String m_user;
	String m_password;
	Socket m_socket;				// the open link, null when there is none
	BufferedReader m_in;
	Writer m_out;
	volatile boolean m_connected;	// logged in over m_socket
	volatile boolean m_rebooting;
	/**
	 * Always taken before the object's own monitor, never inside it: connect, request, reconnect
	 * and doUpgrade nest them this way.
	 */
	Object m_lock = new Object();	// held for the whole of one request
	/**
	 * Null while no request wants R lines; take() then drops them.
	 */
	LEVector m_lines;				// the R lines of the request in progress
	String[] m_end;					// its OK/ERR line, once it came
	LEObservable m_debugOutput = new LEObservable();

	public LEDSSPortMaster (String host, String password) throws LEDSSException, IOException {
		this(host, DEFAULT_USER, password);
	}

	public LEDSSPortMaster (String host, String user, String password)
			throws LEDSSException, IOException {
		m_host = host;
		m_user = user;
		m_password = password;
		connect();
	}

	void connect () throws LEDSSException, IOException {
		synchronized (m_lock) {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(m_host, PORT), TIMEOUT);
			synchronized (this) {
				// Set under the object's lock because the reader thread and dropped() read these
				// fields under it.
				m_socket = socket;
				m_in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				m_out = new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			}
			// Started before LOGIN, since only this thread can take the login's reply.
			Thread reader = new Thread(this, "LEDSSPortMaster " + m_host);
			reader.setDaemon(true);
			reader.start();
			String[] end = request("LOGIN" + TAB + m_user + TAB + m_password, null);
			if (!end[0].equals("OK")) {
				// This also ends the reader thread; its dropped() posts nothing, as m_connected is
				// still false.
				socket.close();
				throw new LEDSSException("Login to " + m_host + " failed: " + end[end.length - 1]);
			}
			synchronized (this) {
				m_connected = socket == m_socket;	// not when it dropped right after the login
				// A new login ends any reboot, so later drops post status 2 again.
				m_rebooting = false;
			}
			if (!m_connected)
				throw new LEDSSException(LOST[1]);
		}
	}

	public boolean isConnected () {
		return m_connected;
	}

	public void disconnect () {
		// Read without a lock; dropped() ignores a socket that is no longer the current one.
		Socket socket = m_socket;
		if (socket != null) {
			try {
				// BYE is sent without m_lock and no reply is awaited; a failed send is ignored
				// because the link is closed next anyway.
				send("BYE");
			} catch (LEDSSException e) {
			}
			dropped(socket);
		}
	}

	/**
	 * Logs in again on a new link unless connected; false when that fails.
	 */
	public boolean reconnect () {
		synchronized (m_lock) {
			// Checked under m_lock so two callers cannot both open a link.
			if (m_connected)
				return true;
			try {
				connect();
				return true;
			} catch (Exception e) {
				LEDebug.getLog().logln(20, e);
				return false;
			}
		}
	}

	public void setPassword (String password) {
		m_password = password;
	}

	public boolean supportsEntities () {
		return true;
	}

	public LEVector getTOC (int entity) {
		return read("TOC" + TAB + entity, false);
	}

	/**
	 * Runs a CLI command. The result is the reply's lines (after an error, then its message);
	 * "No connection" with status false when there is no link.
	 */
	public LEPMCommand execute (String command) {
		LEPMCommand cmd = new LEPMCommand(command);
		boolean reboot = LEPMCommand.IsReboot(command);
		LEVector lines = new LEVector();
		StringBuffer result = new StringBuffer();
		try {
			if (reboot)
				m_rebooting = true;
			String[] end = request("CMD" + TAB + command, lines);
			cmd.setStatus(end[0].equals("OK"));
			if (!cmd.getStatus())
				lines.addElement(new String[] { end[end.length - 1] });
			for (int i = 0; i < lines.size(); i++) {
				if (i > 0)
					result.append('\n');
				// Only the first field of each R line goes into the result.
				result.append(((String[])lines.elementAt(i))[0]);
			}
		} catch (LEDSSException e) {
			result.append(e.getMessage());
		}
		cmd.setResult(result.toString());
		// After a refused reboot command, drops count as lost again.
		if (reboot)
			m_rebooting = cmd.getStatus();
		if (reboot && cmd.getStatus())
			LEStatusFactory.GetFactory().post(m_host, new LEStatusMessage(4));
		return cmd;
	}

	/**
	 * The records of a section: String[2] {path, value}; board -1 for none. Null on failure.
	 */
	public LEVector get (String key, int board) {
		// A negative board sends no board field, e.g. get("filter", -1) sends GET, TAB, filter.
		return read("GET" + TAB + key + (board < 0 ? "" : TAB + board), true);
	}

	/**
	 * The hidden records of a section (passwords, secrets), as get gives them. Null on failure.
	 */
	public LEVector getSecrets (String key) {
		return read("SECRETS" + TAB + key, true);
	}

	/**
	 * The stored alarms as LEAlarmMessages; null on failure.
	 */
	public LEVector getAlarms () {
		LEVector lines = read("ALARMS", true);
		if (lines == null)
			return null;
		LEVector alarms = new LEVector();
		for (int i = 0; i < lines.size(); i++)
			alarms.addElement(new LEAlarmMessage().read(null, (String[])lines.elementAt(i), 0));
		return alarms;
	}

	public long monitor (int entity, int period) throws LEDSSException {
		return monitor(entity, period, -1);
	}

	public long monitor (int entity, int period, int board) throws LEDSSException {
		// The id after OK is what killMonitor later takes to stop it.
		return Long.parseLong(ok("MONITOR" + TAB + entity + TAB + period
			+ (board < 0 ? "" : TAB + board)));
	}

	public long delta (int entity, int period) throws LEDSSException {
		return delta(entity, period, -1);
	}

	public long delta (int entity, int period, int board) throws LEDSSException {
		return Long.parseLong(ok("DELTA" + TAB + entity + TAB + period
			+ (board < 0 ? "" : TAB + board)));
	}

	public void killMonitor (long id) throws LEDSSException {
		ok("KILL" + TAB + id);
	}

	public void killDelta (long id) throws LEDSSException {
		ok("KILL" + TAB + id);
	}

	/**
	 * Tells its observers each line of debug output (a String) while debug is on.
	 */
	public LEObservable getDebugOutput () {
		return m_debugOutput;
	}

	public void setDebug (boolean on) throws LEDSSException {
		ok("DEBUG" + TAB + (on ? "on" : "off"));
	}

	/**
	 * The R lines of a request; whole (String[] of their fields) or only their first field. Null
	 * on failure.
	 */
	LEVector read (String line, boolean whole) {
		LEVector lines = new LEVector();
		try {
			if (!request(line, lines)[0].equals("OK"))
				return null;
		} catch (LEDSSException e) {
			return null;
		}
		if (!whole) {
			for (int i = 0; i < lines.size(); i++)
				lines.setElementAt(((String[])lines.elementAt(i))[0], i);
		}
		return lines;
	}

	/**
	 * Runs a request that must succeed; returns what follows OK ("" for nothing).
	 */
	String ok (String line) throws LEDSSException {
		String[] end = request(line, null);
		if (!end[0].equals("OK"))
			throw new LEDSSException(end[end.length - 1]);
		// E.g. OK 7 gives "7"; a bare OK gives "".
		return end.length > 1 ? end[1] : "";
	}

	/**
	 * Sends one request line and waits for its reply; lines (if not null) gets the fields after
	 * "R" of each R line. Returns the fields of the OK/ERR line.
	 */
	String[] request (String line, LEVector lines) throws LEDSSException {
		synchronized (m_lock) {
			// m_lines and m_end are reset before the line goes out, so a reply that arrives right
			// after send is not lost.
			expect(lines);
			send(line);
			return reply();
		}
	}

	/**
	 * Gets ready for the reply of the next request; the caller holds m_lock.
	 */
	synchronized void expect (LEVector lines) throws LEDSSException {
		if (m_socket == null)
			throw new LEDSSException("No connection");
		m_lines = lines;
		m_end = null;
	}

	void send (String line) throws LEDSSException {
		// Read once. Writes lock the writer itself, so a BYE from disconnect() cannot mix with
		// another line.
		Writer out = m_out;
		try {
			synchronized (out) {
				out.write(line);
				out.write('\n');
				out.flush();
			}
		} catch (IOException e) {
			// Any write failure is reported as a lost link.
			throw new LEDSSException(LOST[1]);
		}
	}

	/**
	 * Waits for the OK/ERR line of the request sent; the caller holds m_lock. After 15 s the link
	 * is dropped, so no late reply is taken for the next request.
	 */
	synchronized String[] reply () throws LEDSSException {
		// Wakeups may be spurious or come from an interrupt, so the time left is worked out again
		// on each turn.
		long until = System.currentTimeMillis() + TIMEOUT;
		while (m_end == null) {
			long left = until - System.currentTimeMillis();
			if (left <= 0) {
				dropped(m_socket);
				throw new LEDSSException("Timed out");
			}
			try {
				// Releases the object's lock, not m_lock, so take() and dropped() can set m_end.
				wait(left);
			} catch (InterruptedException e) {
			}
		}
		String[] end = m_end;
		// No reply and no line sink stay behind for lines that arrive between requests.
		m_end = null;
		m_lines = null;
		if (end == LOST)
			throw new LEDSSException(LOST[1]);
		return end;
	}

	/**
	 * The reader thread of one link: hands replies to the request waiting and posts pushed
	 * records, until the link drops.
	 */
	public void run () {
		Socket socket;
		BufferedReader in;
		synchronized (this) {
			// Read once under the lock, so this thread keeps serving its own link even after a
			// reconnect replaced the fields.
			socket = m_socket;
			in = m_in;
		}
		try {
			String line;
			while ((line = in.readLine()) != null) {
				try {
					// The -1 limit keeps trailing empty fields, such as the empty value after a
					// path ending in "/".
					take(line.split(TAB, -1));
				} catch (RuntimeException e) {
					// A malformed line, e.g. too few fields or a bad entity number, is logged and
					// skipped; the link stays up.
					LEDebug.getLog().logln(20, "Bad line from " + m_host + ": " + line);
				}
			}
		} catch (IOException e) {
		}
		// Reached on end of stream and on a read error alike.
		dropped(socket);
	}

	/**
	 * Closes the link (unless a newer one replaced it): fails the request waiting and posts
	 * status 2 if it was logged in and not rebooting.
	 */
	void dropped (Socket socket) {
		boolean lost;
		synchronized (this) {
			// A reader of an old link, or a second call, finds another socket or none and leaves
			// the current state alone.
			if (socket != m_socket)
				return;
			lost = m_connected && !m_rebooting;
			m_connected = false;
			m_socket = null;
			if (m_end == null)	// a reply that came before the drop still counts
				m_end = LOST;
			notifyAll();
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		if (lost)
			LEStatusFactory.GetFactory().post(m_host, new LEStatusMessage(2));
	}

	void take (String[] f) {
		String kind = f[0];
		if (kind.equals("R")) {
			// Drops the leading "R": R, user/joe/129, x becomes {"user/joe/129", "x"}.
			String[] r = new String[f.length - 1];
			System.arraycopy(f, 1, r, 0, r.length);
			synchronized (this) {
				if (m_lines != null)
					m_lines.addElement(r);
			}
		} else if (kind.equals("OK") || kind.equals("ERR")) {
			synchronized (this) {
				// Kept whole, first field included, since request() returns it that way.
				m_end = f;
				notifyAll();
			}
		} else if (kind.equals("MON") || kind.equals("DELTA")) {
			boolean delta = kind.equals("DELTA");
			// f[1] is the request id and is not used; f[2] is the decimal entity.
			LERecordMessage msg = Record(delta, Integer.parseInt(f[2]));
			if (msg != null) {
				// Fields from index 4 on are the record name and its k=v pairs.
				msg.read(f[3].equals("-") ? null : f[3], f, 4);
				LEAMFactory factory = delta ? LEDeltaFactory.GetFactory()
					: LEMonitorFactory.GetFactory();
				// post only queues, so the reader never waits on observers.
				factory.post(m_host, msg);
			}
		} else if (kind.equals("ALARM")) {
			// ALARM carries no id, entity or board, so its name is field 1.
			LEAlarmFactory.GetFactory().post(m_host, new LEAlarmMessage().read(null, f, 1));
		} else if (kind.equals("DEBUG")) {
			// Runs on the reader thread; an observer that calls the device would wait for a reply
			// only this thread can take.
			m_debugOutput.notifyObservers(f[1]);
		}
	}

	/**
	 * A blank message for a record of the entity; null for an entity without one.
	 */
	static LERecordMessage Record (boolean delta, int entity) {
		// Entities that have both a monitor and a delta record.
		switch (entity) {
		case 0x10000: return delta ? new LEDeltaSessionsMessage() : new LEMonSessionsMessage();
		case 0x20000: return delta ? new LEDeltaLinesMessage() : new LEMonLinesMessage();
		case 0x30000: return delta ? new LEDeltaModemsMessage() : new LEMonModemsMessage();
		case 0x120000: return delta ? new LEDeltaIfacesMessage() : new LEMonIfacesMessage();
		}
		// The remaining entities have no delta record, so a DELTA line about them is dropped.
		if (delta)
			return null;
		switch (entity) {
		case 0xF0000: return new LEOSPFNeighborMessage();
		case 0x2A0000: return new LEMonNATSessMessage();
		case 0x2B0000: return new LEMonNATStatsMessage();
		case 0x2C0000: return new LEModemSummaryMessage();
		case 0x330000: return new LEMonEnvMessage();
		case 0x340000: return new LEOSPFLinkMessage();
		case 0x360000: return new LEMonL2TPTunnelMessage();
		case 0x370000: return new LEMonL2TPSessionMessage();
		}
		// take() drops a record of any other entity without posting a message.
		return null;
	}
}
