/*
 * Holds one interface record of entity 0x120000: a MON line yields this class, and a DELTA line
 * yields its LEDeltaIfacesMessage subclass, whose change flags use the same field names.
 */
package COM.welrefen.backend;

/**
 * The counters of one interface (entity 0x120000).
 */
public class LEMonIfacesMessage extends LERecordMessage {
	public String getInterfaceName () {
		return text("interfacename");
	}

	public long getInPackets () {
		return number("inpackets");
	}

	public long getOutPackets () {
		return number("outpackets");
	}

	public long getInErrors () {
		return number("inerrors");
	}

	public long getOutErrors () {
		return number("outerrors");
	}

	public long getCollisions () {
		return number("collisions");
	}

	public long getResets () {
		return number("resets");
	}

	public long getQueue () {
		return number("queue");
	}
}
