package COM.welrefen.backend;

/**
 * An alarm of the device, stored or changed (entity 0xA0000); the name identifies it.
 */
public class LEAlarmMessage extends LERecordMessage {
	/**
	 * Each getter reads the field named after it in lower case, as an ALARM or ALARMS line sends
	 * it.
	 */
	public String getMessage () {
		return text("message");
	}

	public String getSeverity () {
		return text("severity");
	}

	public String getTime () {
		return text("time");
	}

	public long getCount () {
		return number("count");
	}

	public String getState () {
		return text("state");
	}
}
