package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

/**
 * 
 * LEIPIPSAs - List of IP tunnel entries.
 *
 * 
 */
public class LEIPIPSAs extends LETable
{

	public LEIPIPSAs (LEConfigFacility facility)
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
		LEIPIPSAs config = new LEIPIPSAs(m_facility);
		config.copy(this);
		return config;
	}


	/**
	 * Creating an entry takes two commands, add and then set mode; the save and refresh happen
	 * only if both succeed.
	 */
	public LEVector add (String name)
	{
		LEVector errors = null;
		String cmd = makeAddCommand("sa", name);
		LEPMCommand ret = m_facility.execute(cmd);

		if (ret.getStatus()) {
			cmd = makeSetCommand("sa", name, "mode", "IPIP-tunnel");
			ret = m_facility.execute(cmd);
		}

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


	/*
	 * Delete an IP tunnel entry.
	 *
	 * @param name - IP tunnel to delete
	 * @return LEVector list of response information for failures, null otherwise
	 */
	public LEVector delete (String name)
	{
		LEVector errors = null;

		String cmd = makeDeleteCommand("sa", name);
		LEPMCommand ret = m_facility.execute(cmd);
		// The entry is removed locally before saving, so a failed save triggers refresh to restore
		// the list from the server's state.
		if (ret.getStatus()) {
			// Drop the entry locally, then save the configuration.
			remove(name);
			ret = m_facility.execute("save all");
			if (!ret.getStatus()) {
				/*
				 * If the configuration file could not be updated after the
				 * IP tunnel entry was deleted, repopulate ourselves from the 
				 * server configuration.
				 */
				refresh();
			}
		}

		if (!ret.getStatus()) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return (errors);
	}


	LEConfig createConfig(String key)
	{
		return new LEIPIPSA(m_facility, key);
	}


	//
	// LETable overrides
	//
	boolean generateAddCommand (String key, LEVector cmds)
	{
		cmds.addElement(makeAddCommand("sa", key));
		cmds.addElement(makeSetCommand("sa", key, "mode", "IPIP-tunnel"));
		return (true);
	}

	boolean generateDeleteCommand (String key, LEVector cmds)
	{
		cmds.addElement(makeDeleteCommand("sa", key));
		return (true);
	}
}
