package stub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One client connection to the stand-in: reads its requests (the protocol of LEDSSPortMaster),
 * answers them from the device's state and keeps its monitor and delta requests.
 */
class Link implements Runnable {
	static final String TAB = Record.TAB;
	static long s_nextId = 1;

	/** A MONITOR or DELTA request: what a delta sent last, by board and name. */
	static class Request {
		long m_id;
		int m_entity;
		String m_board;
		long m_period;
		long m_due;
		Map<String, Map<String, String>> m_sent;	// null for a monitor
	}

	PortMasterStub m_device;
	Socket m_socket;
	BufferedReader m_in;
	Writer m_out;
	boolean m_loggedIn;
	boolean m_debug;
	List<Request> m_requests = new ArrayList<>();
	ByteArrayOutputStream m_image;		// while an UPGRADE comes in
	boolean m_badImage;

	Link (PortMasterStub device, Socket socket) throws IOException {
		m_device = device;
		m_socket = socket;
		m_in = new BufferedReader(
			new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		m_out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	public void run () {
		try {
			String line;
			while ((line = m_in.readLine()) != null) {
				synchronized (m_device) {
					if (!take(line.split(TAB, -1)))
						break;
				}
			}
		} catch (IOException e) {
		}
		m_device.drop(this);
	}

	/**
	 * Writes one line; a link that broke is dropped by its reader.
	 */
	void send (String line) {
		try {
			synchronized (m_out) {
				m_out.write(line + "\n");
				m_out.flush();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Answers one request; false to close the link. The caller holds the device.
	 */
	boolean take (String[] f) {
		String kind = f[0];
		if (m_image != null) {
			upgrade(kind, f);
		} else if (kind.equals("LOGIN")) {
			m_loggedIn = f.length == 3 && f[2].equals(m_device.m_logins.get(f[1]));
			send(m_loggedIn ? "OK" : "ERR" + TAB + "Invalid login");
			return m_loggedIn;
		} else if (kind.equals("BYE")) {
			return false;
		} else if (!m_loggedIn) {
			send("ERR" + TAB + "Not logged in");
		} else {
			try {
				request(kind, f);
			} catch (RuntimeException e) {
				send("ERR" + TAB + (e.getMessage() == null ? "Malformed request" : e.getMessage()));
			}
		}
		return true;
	}

	void request (String kind, String[] f) {
		PortMasterStub d = m_device;
		switch (kind) {
		case "CMD":
			reply(d.command(f[1]), "OK");
			d.afterCommand();
			break;
		case "TOC":
			reply(d.toc(), "OK");
			break;
		case "GET":
			reply(d.section(d.m_cfg, f[1], f.length > 2 ? f[2] : null), "OK");
			break;
		case "SECRETS":
			reply(d.section(d.m_hidden, f[1], null), "OK");
			break;
		case "ALARMS":
			List<String> lines = new ArrayList<>();
			for (Record r : d.m_alarms)
				lines.add(r.line(r.m_fields));
			reply(lines, "OK");
			break;
		case "MONITOR":
		case "DELTA":
			Request q = new Request();
			q.m_id = s_nextId++;
			q.m_entity = Integer.parseInt(f[1]);
			q.m_period = Long.parseLong(f[2]);
			q.m_board = f.length > 3 ? f[3] : null;
			q.m_sent = kind.equals("DELTA") ? new HashMap<>() : null;
			if (!d.toc().contains(f[1]) || q.m_period <= 0)
				throw new IllegalArgumentException("Entity " + f[1] + " cannot be monitored");
			m_requests.add(q);
			send("OK" + TAB + q.m_id);
			push(q, System.currentTimeMillis());
			break;
		case "KILL":
			send(m_requests.removeIf(r -> r.m_id == Long.parseLong(f[1]))
				? "OK" : "ERR" + TAB + "No such request");
			break;
		case "DEBUG":
			m_debug = f[1].equals("on");
			send("OK");
			break;
		case "UPGRADE":
			m_image = new ByteArrayOutputStream();
			m_badImage = false;
			break;
		default:
			throw new IllegalArgumentException("Unknown request " + kind);
		}
	}

	void reply (List<String> lines, String end) {
		for (String line : lines)
			send("R" + TAB + line);
		send(end);
	}

	/**
	 * Takes a DATA line of an upgrade; END (or anything else) ends it with the byte count.
	 */
	void upgrade (String kind, String[] f) {
		if (kind.equals("DATA")) {
			try {
				m_image.writeBytes(Base64.getDecoder().decode(f[1]));
			} catch (RuntimeException e) {
				m_badImage = true;
			}
			return;
		}
		send(m_badImage || !kind.equals("END") ? "ERR" + TAB + "Bad image data"
			: "OK" + TAB + m_image.size());
		m_image = null;
	}

	/**
	 * Sends the records of a request that is due (all of them now for a new one) and sets when it
	 * is due next. The caller holds the device.
	 */
	void push (Request q, long now) {
		if (now < q.m_due)
			return;
		q.m_due = now + q.m_period;
		for (Record r : m_device.records(q.m_entity, q.m_board)) {
			Map<String, String> fields = r.m_fields;
			if (q.m_sent != null) {
				String key = r.m_board + TAB + r.m_name;
				Map<String, String> sent = q.m_sent.computeIfAbsent(key, k -> new HashMap<>());
				fields = new LinkedHashMap<>();
				for (Map.Entry<String, String> e : r.m_fields.entrySet()) {
					if (!e.getValue().equals(sent.put(e.getKey(), e.getValue())))
						fields.put(e.getKey(), e.getValue());
				}
				if (fields.isEmpty())
					continue;
				if (r.m_fields.containsKey("state"))
					fields.put("state", r.m_fields.get("state"));
			}
			send((q.m_sent == null ? "MON" : "DELTA") + TAB + q.m_id + TAB + q.m_entity + TAB
				+ (r.m_board == null ? "-" : r.m_board) + TAB + r.line(fields));
		}
	}
}
