package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Delivers the monitor records (LEMon*, LEModemSummaryMessage, LEMonEnvMessage,
 * LEOSPF*Message), keyed by host.
 */
public class LEMonitorFactory extends LEAMFactory {
	/**
	 * The one instance; MON records from every connection arrive here, keyed by host.
	 */
	static LEMonitorFactory s_factory = new LEMonitorFactory();

	public static LEMonitorFactory GetFactory () {
		return s_factory;
	}
}
