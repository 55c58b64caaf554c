package COM.welrefen.model;

/**
 * LESubInterfaces is the table of sub-interfaces and their addresses.
 *
 * @see LETable
 */
public class LESubInterfaces extends LETable {
	public LESubInterfaces (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * A copy of the same class; copy() fills the fields.
	 */
	public Object clone () {
		LESubInterfaces config = new LESubInterfaces(m_facility);
		config.copy(this);
		return config;
	}
}
