package COM.welrefen.backend;

/**
 * The session on one port (entity 0x10000); the port name is a port id of PORTS. No user name
 * means no session.
 */
public class LEMonSessionsMessage extends LERecordMessage {
	/**
	 * The key that matches this record with PORTS and with LEMonModemsMessage.getPortName().
	 */
	public String getPortName () {
		return text("portname");
	}

	public String getUsername () {
		return text("username");
	}

	public String getHostname () {
		return text("hostname");
	}

	public String getPortType () {
		return text("porttype");
	}

	public String getDirection () {
		return text("direction");
	}

	public String getStatus () {
		return text("status");
	}

	public String getModem () {
		return text("modem");
	}

	public String getStartTime () {
		return text("starttime");
	}

	public String getIdleTime () {
		return text("idletime");
	}

	/**
	 * Byte counts are longs; LEDeltaSessionsMessage tests the same field names.
	 */
	public long getInputBytes () {
		return number("inputbytes");
	}

	public long getOutputBytes () {
		return number("outputbytes");
	}

	public long getPendingBytes () {
		return number("pendingbytes");
	}
}
