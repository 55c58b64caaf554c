/*
 * Holds one monitor record of entity 0x2C0000, parsed from a MON line and posted to
 * LEMonitorFactory under the host; each getter reads one count field.
 */
package COM.welrefen.backend;

/**
 * The modem counts of one board, by state (entity 0x2C0000).
 */
public class LEModemSummaryMessage extends LERecordMessage {
	/**
	 * number gives a long, and the cast to int keeps only its low 32 bits, so a count above
	 * Integer.MAX_VALUE would wrap.
	 */
	public int getTotal () {
		return (int)number("total");
	}

	public int getDeadCount () {
		return (int)number("deadcount");
	}

	public int getErrorCount () {
		return (int)number("errorcount");
	}

	public int getAdminCount () {
		return (int)number("admincount");
	}

	public int getTestCount () {
		return (int)number("testcount");
	}

	public int getReadyCount () {
		return (int)number("readycount");
	}

	public int getBoundCount () {
		return (int)number("boundcount");
	}

	public int getConnCount () {
		return (int)number("conncount");
	}

	public int getEstabCount () {
		return (int)number("estabcount");
	}
}
