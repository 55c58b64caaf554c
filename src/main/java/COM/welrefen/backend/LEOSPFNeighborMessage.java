/*
 * Holds one record of entity 0xF0000, posted to LEMonitorFactory under the host; Record yields
 * null for a DELTA of it, and all fields are read as text.
 */
package COM.welrefen.backend;

/**
 * One OSPF neighbour (entity 0xF0000).
 */
public class LEOSPFNeighborMessage extends LERecordMessage {
	public String getNeighborID () {
		return text("neighborid");
	}

	public String getInterface () {
		return text("interface");
	}

	public String getAreaID () {
		return text("areaid");
	}

	public String getState () {
		return text("state");
	}

	public String getPriority () {
		return text("priority");
	}

	public String getIPAddress () {
		return text("ipaddress");
	}

	public String getLastHello () {
		return text("lasthello");
	}

	public String getAuthID () {
		return text("authid");
	}
}
