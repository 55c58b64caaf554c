package COM.welrefen.model;

/**
 * LELines is the table of the T1/E1 lines ("line0" ...): framing, encoding, signaling.
 *
 * @see LETable
 */
public class LELines extends LETable {
	public LELines (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * A copy of the same class; copy() fills the fields.
	 */
	public Object clone () {
		LELines config = new LELines(m_facility);
		config.copy(this);
		return config;
	}
}
