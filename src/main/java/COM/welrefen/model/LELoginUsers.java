package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

/**
  * LELoginUsers is a data model that represents the LEConfig objects for
  * the "user" command of the Login section of the config file.
  *
  * @see LEConfig
  */
public class LELoginUsers extends LETable {
	/**
	  * Construct an empty data structure, but capabale of holding
	  * this configuration.
	  *
	  * @param facility  the configuration facility
	  * @see LEConfigFacility
	  */
	public LELoginUsers (LEConfigFacility facility) {
		super (facility);
	}

	/**
	  * Returns a copy (clone) of this object.
	  *
	  * @return copy of this object
	  */
	public Object clone () {
		LELoginUsers config = new LELoginUsers (m_facility);
		config.copy(this);
		return config;
	}

	/**
	  * Add a new user by the given name.
	  *
	  * @param name  name to call the new user
	  * @return error vector, or null if success
	  * @see LEPMCommand
	  */
	public LEVector add (String name) {
		LEVector errors = null;
		String cmd = makeAddCommand("user", name);
		LEPMCommand ret = m_facility.execute(cmd);

		// Refresh only follows a successful add; the status tested below is the add's on failure,
		// otherwise the save's.
		if (ret.getStatus()) {
			ret = m_facility.execute("save all");
			refresh();
		}

		// Unlike the location table, a failed save here still reports the add as an error even
		// though the user was created.
		if (ret.getStatus() == false) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return errors;
	}

	/**
	  * Delete the specified user.
	  *
	  * @param name  name of the user to delete
	  * @return error vector, or null if success
	  * @see LEPMCommand
	  */
	public LEVector delete (String name) {
		LEVector errors = null;
		String cmd = makeDeleteCommand("user", name);
		LEPMCommand ret = m_facility.execute(cmd);

		// The user is removed locally before saving; a failed save triggers a refresh so the table
		// matches the device again.
		if (ret.getStatus()) {
			remove(name);
			ret = m_facility.execute("save all");
			if (ret.getStatus() == false)
				refresh();
		}
		if (ret.getStatus() == false) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return errors;
	}

	LEConfig createConfig (String key) {
		return (new LELoginUser(m_facility, key));
	}

	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand("user", key));
		return true;
	}

	boolean generateDeleteCommand (String key, LEVector cmds) {
		cmds.addElement(makeDeleteCommand("user", key));
		return true;
	}
}
