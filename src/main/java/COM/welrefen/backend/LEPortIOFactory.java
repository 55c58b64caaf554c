package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Delivers LEPortIOMessage, for each port when PORTS is loaded, keyed by host.
 */
public class LEPortIOFactory extends LEAMFactory {
	/**
	 * One instance for the whole program, so every poster and listener shares it.
	 */
	static LEPortIOFactory s_factory = new LEPortIOFactory();

	public static LEPortIOFactory GetFactory () {
		return s_factory;
	}
}
