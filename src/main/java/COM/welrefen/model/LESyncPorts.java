package COM.welrefen.model;

/**
 * LESyncPorts is the table of a board's (or the device's) synchronous ports.
 *
 * @see LEPorts
 */
public class LESyncPorts extends LETable {
	/**
	 * Read per board; no fetch key is given.
	 */
	public LESyncPorts (LEConfigFacility facility, String board) {
		super(facility, board, null);
	}

	public Object clone () {
		LESyncPorts config = new LESyncPorts(m_facility, m_board);
		config.copy(this);
		return config;
	}

	/**
	 * Every key of this table is a synchronous port.
	 */
	LEConfig createConfig (String key) {
		return new LESyncPort(m_facility, key);
	}
}
