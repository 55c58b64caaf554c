package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Delivers LEStatusMessage, when the link to a device changes, keyed by host.
 */
public class LEStatusFactory extends LEAMFactory {
	/**
	 * One instance for the whole program, so every poster and listener shares it.
	 */
	static LEStatusFactory s_factory = new LEStatusFactory();

	public static LEStatusFactory GetFactory () {
		return s_factory;
	}
}
