/*
 * Flags which fields of a line record (entity 0x20000) changed, for a DELTA line that
 * LEDSSPortMaster parses and LEDeltaFactory delivers; the values come from the inherited
 * LEMonLinesMessage getters.
 */
package COM.welrefen.backend;

/**
 * The fields of one line that changed since the last delta.
 */
public class LEDeltaLinesMessage extends LEMonLinesMessage {
	/**
	 * Each flag asks changed about the same field name that its value getter reads.
	 */
	public boolean getRecvLevelChanged () {
		return changed("recvlevel");
	}

	public boolean getBlueAlarmChanged () {
		return changed("bluealarm");
	}

	public boolean getYellowAlarmChanged () {
		return changed("yellowalarm");
	}

	public boolean getCarrierLossChanged () {
		return changed("carrierloss");
	}

	public boolean getSyncLossChanged () {
		return changed("syncloss");
	}

	public boolean getBIPolarErrorChanged () {
		return changed("bipolarerror");
	}

	public boolean getCRCErrorChanged () {
		return changed("crcerror");
	}

	public boolean getSyncErrorChanged () {
		return changed("syncerror");
	}
}
