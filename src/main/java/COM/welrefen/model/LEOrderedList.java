package COM.welrefen.model;

/**
 * LEOrderedList is a table whose entries are all alike and whose order matters (the hosts
 * table); subclasses make their entries with createConfig().
 *
 * @see LETable
 */
public class LEOrderedList extends LETable {
	public LEOrderedList (LEConfigFacility facility) {
		super(facility);
	}

	LEConfig createConfig (String key) {
		return createConfig();
	}

	LEConfig createConfig () {
		return new LEConfig(m_facility);
	}
}
