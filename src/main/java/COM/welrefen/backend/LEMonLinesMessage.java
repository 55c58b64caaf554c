/*
 * Holds one line record of entity 0x20000: MON lines yield this class, and DELTA lines yield
 * LEDeltaLinesMessage.
 */
package COM.welrefen.backend;

/**
 * One T1/E1 line (entity 0x20000); the counters are cumulative.
 */
public class LEMonLinesMessage extends LERecordMessage {
	public String getStatus () {
		return text("status");
	}

	public String getStatus2 () {
		return text("status2");
	}

	/**
	 * The receive level is read as text, unlike the counters below, which come through number as
	 * long values.
	 */
	public String getRecvLevel () {
		return text("recvlevel");
	}

	public long getBlueAlarm () {
		return number("bluealarm");
	}

	public long getYellowAlarm () {
		return number("yellowalarm");
	}

	public long getCarrierLoss () {
		return number("carrierloss");
	}

	public long getSyncLoss () {
		return number("syncloss");
	}

	public long getBIPolarError () {
		return number("bipolarerror");
	}

	public long getCRCError () {
		return number("crcerror");
	}

	public long getSyncError () {
		return number("syncerror");
	}
}
