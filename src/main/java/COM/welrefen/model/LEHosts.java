package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

/**
 * 
 * LEHosts - List of host information.
 *
 * 
 */
public class LEHosts extends LEOrderedList 
{
	public LEHosts (LEConfigFacility facility)
	{
		super (facility);
	}


/**
	 * Copy configuration
	 *
	 * @return object of any type (must be cast to LEConfig type)
	 */
	public Object clone()
	{
		LEHosts config = new LEHosts(m_facility);
		config.copy(this);
		return config;
	}


	/*
	 * Add a host entry. If the add command succeeds, refresh() is called
	 * to update the internal database.
	 *
	 * @return LEVector list of response information for failures, null otherwise
	 */
	public LEVector add (String ip, String host)
	{
		LEVector errors = null;
		LEPMCommand ret;

		StringBuffer buf = new StringBuffer ("add ");
		buf.append("host ");
		buf.append(ip);
		buf.append(" ");
		buf.append(host);
		ret = m_facility.execute (buf.toString());
		// refresh runs only when the add succeeds, and the returned error then comes from the save
		// command.
		if (ret.getStatus()) {
			ret = m_facility.execute("save all");
			refresh();
		}

		// ret holds whichever command ran last, so the error vector always has exactly one entry.
		if (!ret.getStatus()) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return (errors);
	}


	/*
	 * Delete a host entry. If the delete command succeeds, the internal
	 * database is refreshed.
	 *
	 * @param host - host to delete
	 * @return LEVector list of response information for failures, null otherwise
	 */
	public LEVector delete (String host)
	{
		LEVector errors = null;

		StringBuffer buf = new StringBuffer ("delete ");
		buf.append("host ");
		buf.append(host);
		LEPMCommand ret = m_facility.execute (buf.toString());
		// Saving and refreshing follow the same rule as add, so a failed delete leaves the local
		// list unchanged.
		if (ret.getStatus()) {
			ret = m_facility.execute("save all");
			refresh();
		}

		if (!ret.getStatus()) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return (errors);
	}


	//
	// LEConfig overrides
	//
	LEConfig createConfig()
	{
		return new LEHost(m_facility);
	}


	//
	// LEOrderedList overrides
	//
	boolean generateAddCommand (String key, LEVector cmds)
	{
		LEHost host = (LEHost) get(key);

		if (host == null) {
			// Key not found!
			return (false);
		}

		/*
		 * LEHost keeps the IP address and host name in separate fields;
		 * the add command needs both.
		 */
		String ip = (String) host.get("address");
		String name = (String) host.get("hostname");
		if (ip != null && ip.length() > 0 &&
			name != null && name.length() > 0) {
			StringBuffer buf = new StringBuffer ("add ");
			buf.append("host ");
			buf.append(ip);
			buf.append(" ");
			buf.append(name);
			cmds.addElement (buf.toString());
			return (true);
		}

		// This fails!
		return (false);
	}


	/**
	 * Deletion is by host name, so an entry without a name produces no command.
	 */
	boolean generateDeleteCommand (String key, LEVector cmds)
	{
		LEHost host = (LEHost) get(key);

		if (host == null) {
			// Key not found!
			return (false);
		}

		// The delete command takes only the host name
		String name = (String) host.get("hostname");
		if (name != null && name.length() > 0) {
			StringBuffer buf = new StringBuffer ("delete ");
			buf.append("host ");
			buf.append(name);
			cmds.addElement (buf.toString());
			return (true);
		}

		// This fails!
		return (false);
	}

}
