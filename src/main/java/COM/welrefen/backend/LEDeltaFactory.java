package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Delivers the delta records (LEDelta*Message), keyed by host.
 */
public class LEDeltaFactory extends LEAMFactory {
	/**
	 * The one instance; every DELTA record is posted here under its host.
	 */
	static LEDeltaFactory s_factory = new LEDeltaFactory();

	public static LEDeltaFactory GetFactory () {
		return s_factory;
	}
}
