package COM.welrefen.model;

/**
 * LEBoard is one board of the chassis: its type ("Quad T1", "Tri E1" ...), its status, its power
 * ("on" or "off": set it and save, "set board <slot> power on|off") and, under PORTS, the ports
 * of the board, an LEPorts read on its own from the device's PORTS for this board.
 *
 * @see LEBoards
 */
public class LEBoard extends LEConfig {
	public static final String BOARD_TYPE = "type";
	public static final String PORTS = "ports";
	public static final String POWER = "power";
	static final String STATUS = "status";

	/** Made on the first get(PORTS); kept out of the fields, which a reload replaces. */
	LEPorts m_ports;

	public LEBoard (LEConfigFacility facility, String slot) {
		super(facility, slot, null);
	}

	public Object clone () {
		// copy does not carry m_ports, so the clone makes its own on its first get(PORTS).
		LEBoard config = new LEBoard(m_facility, m_board);
		config.copy(this);
		return config;
	}

	public Object get (String key) {
		// Every key other than PORTS reads the plain fields.
		if (!key.equals(PORTS))
			return super.get(key);
		if (m_ports == null)
			m_ports = new LEPorts(m_facility, m_board, LEPortMaster.PORTS);
		return m_ports;
	}

	public String getType () {
		return (String)get(BOARD_TYPE);
	}

	public String getStatus () {
		return (String)get(STATUS);
	}
}
