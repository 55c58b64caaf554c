package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

/**
 * 
 * LEIPSecSAs - List of IPSEC tunnel entries.
 *
 * 
 */
public class LEIPSecSAs extends LETable
{

	public LEIPSecSAs (LEConfigFacility facility)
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
		LEIPSecSAs config = new LEIPSecSAs(m_facility);
		config.copy(this);
		return config;
	}


	/**
	 * The mode set here is what makes the entry an IPSEC tunnel; a failure at any step stops the
	 * later ones, and only the last failing response is returned.
	 */
	public LEVector add (String name)
	{
		LEVector errors = null;
		String cmd = makeAddCommand("sa", name);
		LEPMCommand ret = m_facility.execute(cmd);

		if (ret.getStatus()) {
			cmd = makeSetCommand("sa", name, "mode", "SEC-IPIP-tunnel");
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
	 * Delete an IPSEC tunnel entry.
	 *
	 * @param name - IPSEC tunnel to delete
	 * @return LEVector list of response information for failures, null otherwise
	 */
	public LEVector delete (String name)
	{
		LEVector errors = null;

		String cmd = makeDeleteCommand("sa", name);
		LEPMCommand ret = m_facility.execute(cmd);
		// The local entry is removed first, and refresh restores it only when saving fails.
		if (ret.getStatus()) {
			// Drop the entry locally, then save the configuration.
			remove(name);
			ret = m_facility.execute("save all");
			if (!ret.getStatus()) {
				/*
				 * If the configuration file could not be updated after the
				 * IPSEC tunnel entry was deleted, repopulate ourselves from 
				 * the server configuration.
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
		return new LEIPSecSA(m_facility, key);
	}


	//
	// LETable overrides
	//
	boolean generateAddCommand (String key, LEVector cmds)
	{
		cmds.addElement(makeAddCommand("sa", key));
		cmds.addElement(makeSetCommand("sa", key, "mode", "SEC-IPIP-tunnel"));
		return (true);
	}

	boolean generateDeleteCommand (String key, LEVector cmds)
	{
		cmds.addElement(makeDeleteCommand("sa", key));
		return (true);
	}
}
