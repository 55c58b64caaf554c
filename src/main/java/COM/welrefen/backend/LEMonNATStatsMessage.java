/*
 * Holds one record of entity 0x2B0000, which only MON lines carry, posted to LEMonitorFactory; the
 * port name and direction come back as text, and the counters come through number as long values.
 */
package COM.welrefen.backend;

/**
 * The NAT counters of one port and direction (entity 0x2B0000).
 */
public class LEMonNATStatsMessage extends LERecordMessage {
	public String getPortName () {
		return text("portname");
	}

	public String getSessionDirection () {
		return text("sessiondirection");
	}

	public long getGoodPackets () {
		return number("goodpackets");
	}

	public long getInternalErrors () {
		return number("internalerrors");
	}

	public long getPortShortages () {
		return number("portshortages");
	}

	/**
	 * Reads the field invaliddir, which is the getter's name without get, in lower case.
	 */
	public long getInvalidDir () {
		return number("invaliddir");
	}

	public long getTimeouts () {
		return number("timeouts");
	}

	public long getLimitsExceeded () {
		return number("limitsexceeded");
	}

	public long getTypesNotAllowed () {
		return number("typesnotallowed");
	}

	public long getMiscFailures () {
		return number("miscfailures");
	}
}
