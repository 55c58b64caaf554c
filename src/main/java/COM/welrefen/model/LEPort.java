package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEPort is one port ("S0", "W1", "P0" ...): its state and modem status and, by kind, its
 * settings. reset() drops its call.
 *
 * @see LEPorts
 */
public class LEPort extends LEConfig {
	String m_name;

	public LEPort (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	/**
	 * The copy keeps the port name, so reset() still names the same port.
	 */
	public Object clone () {
		LEPort config = new LEPort(m_facility, m_name);
		config.copy(this);
		return config;
	}

	/**
	 * Resets the port on the device ("reset <port>"), which ends its session.
	 *
	 * @return null, or the failed command
	 */
	public LEVector reset () {
		// The name is sent as it stands, as in "reset S0".
		return Failed(m_facility.execute("reset " + m_name));
	}
}
