package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEFilters is the filters section ("filter"), and also each of its three tables of named
 * filters: "filter" (IP, LEIPRules), "ipxfilter" (LEIPXRules) and "sapfilter" (LESAPRules).
 *
 * @see LEFilterRules
 */
public class LEFilters extends LETable {
	/** The kind of the filters of this table, or null for the section. */
	String m_type;

	public LEFilters (LEConfigFacility facility) {
		super(facility);
	}

	LEFilters (LEConfigFacility facility, String type) {
		super(facility);
		m_type = type;
	}

	/**
	 * The copy keeps m_type, so a table's copy still makes rules of the same kind.
	 */
	public Object clone () {
		LEFilters config = new LEFilters(m_facility, m_type);
		config.copy(this);
		return config;
	}

	/**
	 * In the section (null m_type) each key becomes a table of that kind. In a table the kind
	 * picks the rule class. An unknown kind falls back to the default entry.
	 */
	LEConfig createConfig (String key) {
		if (m_type == null)
			return new LEFilters(m_facility, key);
		else if (m_type.equals("filter"))
			return new LEIPRules(m_facility, key);
		else if (m_type.equals("ipxfilter"))
			return new LEIPXRules(m_facility, key);
		else if (m_type.equals("sapfilter"))
			return new LESAPRules(m_facility, key);
		return super.createConfig(key);
	}

	/**
	 * A named filter is made ("add filter <name>") before its rules.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		// The section itself makes no command for its three tables; they exist on the device
		// already.
		if (m_type != null)
			cmds.addElement(makeAddCommand(m_type, key));
		return m_type != null;
	}
}
