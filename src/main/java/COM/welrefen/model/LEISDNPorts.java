package COM.welrefen.model;

/**
 * LEISDNPorts is the table of a board's (or the device's) ISDN ports.
 *
 * @see LEPorts
 */
public class LEISDNPorts extends LETable {
	/**
	 * Read per board; no fetch key is given.
	 */
	public LEISDNPorts (LEConfigFacility facility, String board) {
		super(facility, board, null);
	}

	public Object clone () {
		LEISDNPorts config = new LEISDNPorts(m_facility, m_board);
		config.copy(this);
		return config;
	}

	/**
	 * Every key of this table is an ISDN port.
	 */
	LEConfig createConfig (String key) {
		return new LEISDNPort(m_facility, key);
	}
}
