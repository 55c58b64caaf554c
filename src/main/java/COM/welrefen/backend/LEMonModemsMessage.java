package COM.welrefen.backend;

/**
 * One modem (entity 0x30000). The port name is that of its session and of its port in PORTS;
 * the state is the device's code ("NRM", "REA", ...).
 */
public class LEMonModemsMessage extends LERecordMessage {
	public String getPortName () {
		return text("portname");
	}

	/**
	 * Every delta for a modem carries this field.
	 */
	public String getState () {
		return text("state");
	}

	public String getProtocol () {
		return text("protocol");
	}

	public String getCompression () {
		return text("compression");
	}

	public String getRXRate () {
		return text("rxrate");
	}

	public String getTXRate () {
		return text("txrate");
	}

	/**
	 * The counts are cast from long to int; rxrate and txrate stay text.
	 */
	public int getRXCount () {
		return (int)number("rxcount");
	}

	public int getTXCount () {
		return (int)number("txcount");
	}

	public long getRenegotiate () {
		return number("renegotiate");
	}

	public long getRetrain () {
		return number("retrain");
	}

	public long getCalls () {
		return number("calls");
	}
}
