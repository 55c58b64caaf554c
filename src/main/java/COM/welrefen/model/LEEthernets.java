package COM.welrefen.model;

/**
 * LEEthernets is the table of ethernet interfaces ("ether0", "ether1" ...).
 *
 * @see LETable
 */
public class LEEthernets extends LETable {
	public LEEthernets (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		// The clone keeps the facility; copy(this) brings over the interfaces.
		LEEthernets config = new LEEthernets(m_facility);
		config.copy(this);
		return config;
	}
}
