/*
 * Holds one record of entity 0x2A0000, built from a MON line and posted to LEMonitorFactory under
 * the host; Record gives no class for its DELTA lines.
 */
package COM.welrefen.backend;

/**
 * One NAT session (entity 0x2A0000); the name is its id.
 */
public class LEMonNATSessMessage extends LERecordMessage {
	public String getInterface () {
		return text("interface");
	}

	public String getDirection () {
		return text("direction");
	}

	public String getSessionType () {
		return text("sessiontype");
	}

	public String getSrcAddress () {
		return text("srcaddress");
	}

	public String getSrcPort () {
		return text("srcport");
	}

	public String getDestAddress () {
		return text("destaddress");
	}

	public String getDestPort () {
		return text("destport");
	}

	/**
	 * The Xlt fields are read separately from the src and dest ones; like them, each address and
	 * port is returned as text.
	 */
	public String getXltSrcAddress () {
		return text("xltsrcaddress");
	}

	public String getXltSrcPort () {
		return text("xltsrcport");
	}

	public String getXltDestAddress () {
		return text("xltdestaddress");
	}

	public String getXltDestPort () {
		return text("xltdestport");
	}

	public String getIdleTimeout () {
		return text("idletimeout");
	}
}
