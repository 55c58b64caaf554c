/*
 * Holds one record of entity 0x360000, which only MON lines carry, posted to LEMonitorFactory;
 * each getter reads the field named after it in lower case.
 */
package COM.welrefen.backend;

/**
 * One L2TP tunnel (entity 0x360000).
 */
public class LEMonL2TPTunnelMessage extends LERecordMessage {
	public long getTunnelId () {
		return number("tunnelid");
	}

	public long getTunnelRemId () {
		return number("tunnelremid");
	}

	public long getNumSessions () {
		return number("numsessions");
	}

	public String getEndPoint () {
		return text("endpoint");
	}

	public String getState () {
		return text("state");
	}
}
