package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

/**
  * LELocations is a data model that represents the LEConfig objects for
  * the "location" command.
  *
  * @see LEConfig
  */
public class LELocations extends LETable {
	/**
	  * Construct an empty data structure, but capabale of holding
	  * this configuration.
	  *
	  * @param facility  the configuration facility
	  * @see LEConfigFacility
	  */
	public LELocations (LEConfigFacility facility) {
		super (facility);
	}

	/**
	  * Returns a copy (clone) of this object.
	  *
	  * @return copy of this object
	  */
	public Object clone () {
		LELocations config = new LELocations (m_facility);
		config.copy(this);
		return config;
	}

	/**
	  * Add a new location by the given name.
	  *
	  * @param name  name to call the new location
	  * @return error vector, or null if success
	  * @see LEPMCommand
	  */
	public LEVector add (String name) {
		// Errors stay null on full success; a failed add or a failed save each yield a one-element
		// vector holding the failing command result.
		LEVector errors = null;
		String cmd = makeAddCommand("location", name);
		LEPMCommand ret = m_facility.execute(cmd);

		// The save and refresh run only after the add itself succeeds, so a rejected add leaves
		// the cached table untouched.
		if (ret.getStatus()) {
			ret = m_facility.execute("save all");
			if (ret.getStatus() == false) {
				errors = new LEVector();
				errors.addElement(ret);
			}
			// Refresh runs even when the save failed, because the location was already added on
			// the device and the table should show it.
			refresh();
		}
		else {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return errors;
	}

	/**
	  * Delete the specified location.
	  *
	  * @param name  name of the location to delete
	  * @return error vector, or null if success
	  * @see LEPMCommand
	  */
	public LEVector delete (String name) {
		LEVector errors = null;
		String cmd = makeDeleteCommand("location", name);
		LEPMCommand ret = m_facility.execute(cmd);

		// On success the entry is dropped locally first; if the following save fails the table is
		// refreshed to resync with the device.
		if (ret.getStatus()) {
			remove(name);
			ret = m_facility.execute("save all");
			if (ret.getStatus() == false)
				refresh();
		}
		// The status checked here is either the delete's or the save's, so one test reports
		// whichever step failed.
		if (ret.getStatus() == false) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return errors;
	}

	LEConfig createConfig (String key) {
		return (new LELocation(m_facility, key));
	}

	boolean generateAddCommand (String key, LEVector cmds) {
		cmds.addElement(makeAddCommand("location", key));
		return true;
	}

	boolean generateDeleteCommand (String key, LEVector cmds) {
		cmds.addElement(makeDeleteCommand("location", key));
		return true;
	}
}
