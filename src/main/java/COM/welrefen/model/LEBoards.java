package COM.welrefen.model;

/**
 * LEBoards is the table of the chassis' boards, keyed by slot ("0" to "14"); each is an
 * LEBoard.
 *
 * @see LEBoard
 */
public class LEBoards extends LETable {
	public LEBoards (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEBoards config = new LEBoards(m_facility);
		config.copy(this);
		return config;
	}

	LEConfig createConfig (String key) {
		// Each slot key becomes an LEBoard bound to that slot.
		return new LEBoard(m_facility, key);
	}
}
