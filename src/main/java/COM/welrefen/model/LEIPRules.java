package COM.welrefen.model;

/**
 * 
 * LEIPRules - List of IP filter rules. 
 *
 * 
 */
public class LEIPRules extends LEFilterRules
{
	public LEIPRules (LEConfigFacility facility, String name)
	{
		super (facility, name, "filter");
	}

	

	/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEIPRules config = new LEIPRules(m_facility, m_name);
		config.copy(this);
		return config;
	}


	/**
	 * Get the last rule in this list.
	 *
	 * @return LEIPRule keyed by the current list size
	 */
	public LEIPRule getLastRule()
	{
		return (LEIPRule) get(Integer.toString(size()));
	}


	LEConfig createConfig (String key)
	{
		return new LEIPRule (m_facility, m_name, key);
	}
}
