/*
 * Holds one record of entity 0x370000, which only MON lines carry; Record returns null for a DELTA
 * of this entity.
 */
package COM.welrefen.backend;

/**
 * One L2TP session (entity 0x370000).
 */
public class LEMonL2TPSessionMessage extends LERecordMessage {
	public long getCallId () {
		return number("callid");
	}

	public long getTunnelId () {
		return number("tunnelid");
	}

	public String getPort () {
		return text("port");
	}

	public String getState () {
		return text("state");
	}
}
