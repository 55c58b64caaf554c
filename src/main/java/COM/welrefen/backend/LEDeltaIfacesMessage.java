package COM.welrefen.backend;

/**
 * The packet counters of one interface that changed since the last delta.
 */
public class LEDeltaIfacesMessage extends LEMonIfacesMessage {
	/**
	 * Asks whether this delta carried the field; the value itself is read with getInPackets().
	 */
	public boolean getInPacketsChanged () {
		return changed("inpackets");
	}

	public boolean getOutPacketsChanged () {
		return changed("outpackets");
	}
}
