package COM.welrefen.model;

/**
 * LESyncPort is a synchronous (WAN) port, "W1" ...
 *
 * @see LEPorts
 */
public class LESyncPort extends LEPort {
	public LESyncPort (LEConfigFacility facility, String name) {
		super(facility, name);
	}

	/**
	 * The copy keeps the port name, so reset() still names the same port.
	 */
	public Object clone () {
		LESyncPort config = new LESyncPort(m_facility, m_name);
		config.copy(this);
		return config;
	}
}
