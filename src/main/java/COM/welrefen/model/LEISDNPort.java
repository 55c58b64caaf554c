package COM.welrefen.model;

/**
 * LEISDNPort is an ISDN port, "S1" ... of an OR-U or OR-AP.
 *
 * @see LEPorts
 */
public class LEISDNPort extends LEPort {
	public LEISDNPort (LEConfigFacility facility, String name) {
		super(facility, name);
	}

	/**
	 * The copy keeps the port name, so reset() still names the same port.
	 */
	public Object clone () {
		LEISDNPort config = new LEISDNPort(m_facility, m_name);
		config.copy(this);
		return config;
	}
}
