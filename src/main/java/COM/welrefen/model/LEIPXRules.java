package COM.welrefen.model;

/**
 * 
 * LEIPXRules - List of IPX filter rules. 
 *
 * 
 */
public class LEIPXRules extends LEFilterRules
{
	public LEIPXRules (LEConfigFacility facility, String name)
	{
		super (facility, name, "ipxfilter");
	}


	/**
	 * Get the last rule in this list.
	 *
	 * @return LEIPXRule keyed by the current list size
	 */
	public LEIPXRule getLastRule()
	{
		return (LEIPXRule) get(Integer.toString(size()));
	}


	/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEIPXRules config = new LEIPXRules(m_facility, m_name);
		config.copy(this);
		return config;
	}


	LEConfig createConfig (String key)
	{
		return new LEIPXRule (m_facility, m_name, key);
	}
}
