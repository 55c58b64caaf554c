package COM.welrefen.model;

/**
 * LEParallelPorts is the table of the device's parallel ports ("P0").
 *
 * @see LEPorts
 */
public class LEParallelPorts extends LETable {
	public LEParallelPorts (LEConfigFacility facility, String board) {
		super(facility, board, null);
	}

	public Object clone () {
		LEParallelPorts config = new LEParallelPorts(m_facility, m_board);
		config.copy(this);
		return config;
	}

	/**
	 * Parallel ports have no class of their own; each is a plain LEPort.
	 */
	LEConfig createConfig (String key) {
		return new LEPort(m_facility, key);
	}
}
