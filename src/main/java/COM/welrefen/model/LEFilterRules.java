package COM.welrefen.model;

/**
 * LEFilterRules is one named filter: its rules keyed by number, "1" to "n".
 *
 * @see LEFilterRule
 */
public class LEFilterRules extends LETable {
	String m_name;
	/** The command word of the filter's kind: "filter", "ipxfilter" or "sapfilter". */
	String m_type;

	/**
	 * The name and the kind are kept as given; the kind is the command word.
	 */
	public LEFilterRules (LEConfigFacility facility, String name, String type) {
		super(facility);
		m_name = name;
		m_type = type;
	}
}
