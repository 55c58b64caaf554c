package COM.welrefen.model;

/**
 * LEFilterRule is one numbered rule of the filter m_name; each kind writes its own set command.
 *
 * @see LEFilterRules
 */
public class LEFilterRule extends LEConfig {
	/**
	 * The filter's name and the rule's number, both kept as strings; the number is the rule's key.
	 */
	String m_name;
	String m_number;

	public LEFilterRule (LEConfigFacility facility, String name, String number) {
		super(facility);
		m_name = name;
		m_number = number;
	}
}
