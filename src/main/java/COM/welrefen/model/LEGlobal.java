package COM.welrefen.model;

/**
 * LEGlobal is the device's global section: "145" the software version, "146" the firmware
 * version (which tells the model), "36" the up time in minutes.
 *
 * @see LEConfig
 */
public class LEGlobal extends LEConfig {
	public LEGlobal (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * A copy of the same class; copy() fills the fields.
	 */
	public Object clone () {
		LEGlobal config = new LEGlobal(m_facility);
		config.copy(this);
		return config;
	}
}
