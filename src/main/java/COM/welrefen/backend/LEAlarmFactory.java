package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Delivers LEAlarmMessage, for each alarm that changed, keyed by host.
 */
public class LEAlarmFactory extends LEAMFactory {
	/**
	 * The one instance; every connection posts its alarms here under its host.
	 */
	static LEAlarmFactory s_factory = new LEAlarmFactory();

	public static LEAlarmFactory GetFactory () {
		return s_factory;
	}
}
