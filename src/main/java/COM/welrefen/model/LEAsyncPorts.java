package COM.welrefen.model;

/**
 * LEAsyncPorts is the table of a board's (or the device's) asynchronous ports.
 *
 * @see LEPorts
 */
public class LEAsyncPorts extends LETable {
	/**
	 * With no fetch key, fetch does nothing for this table.
	 */
	public LEAsyncPorts (LEConfigFacility facility, String board) {
		super(facility, board, null);
	}

	public Object clone () {
		LEAsyncPorts config = new LEAsyncPorts(m_facility, m_board);
		config.copy(this);
		return config;
	}

	/**
	 * Every entry of the table becomes an LEAsyncPort, whatever its key.
	 */
	LEConfig createConfig (String key) {
		return new LEAsyncPort(m_facility, key);
	}
}
