package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

//
// Table of proxy security associations.
//
public class LEProxySAs extends LETable {

    public LEProxySAs(LEConfigFacility facility) {
	super(facility);
    }

    public Object clone() {
	LEProxySAs config = new LEProxySAs(m_facility);
	config.copy(this);
	return config;
    }


    //
    // Add an entry to the list of SAs
    //
    public LEVector add(String name) {
	LEVector errors = null;

	// Execute the "add sa" command
	String cmd = makeAddCommand("sa", name);
	LEPMCommand ret = m_facility.execute(cmd);

	// Execute the "set sa <addr> mode proxy-tunnel" command.
	if (ret.getStatus()) {
 	    // The mode is set only after the add succeeded; a failure here skips the save and is
 	    // reported instead.
 	    cmd = makeSetCommand("sa", name, "mode", "Proxy-tunnel");
	    ret = m_facility.execute(cmd);
	}

	// Execute the "save all" command to save the config
	if (ret.getStatus()) {
	    ret = m_facility.execute("save all");
	    // The table is reloaded after a successful add so the new entry and its defaults appear
	    // locally.
	    refresh();
	}

	// Returns null on success, otherwise a one-element vector holding the first failed command
	// result.
	if (!ret.getStatus()) {
	    errors = new LEVector();
	    errors.addElement(ret);
	}

	return errors;
    }

    //
    // Delete an entry from the list of SAs
    //
    public LEVector delete(String name) {
	LEVector errors = null;

	// Execute the "delete sa" command
	String cmd = makeDeleteCommand("sa", name);
	LEPMCommand ret = m_facility.execute(cmd);

	// Execute the "save all" command to save the config
	if (ret.getStatus()) {
	    // The entry is dropped locally as soon as the device accepts the delete; if the save then
	    // fails the table is reloaded to resync.
	    remove(name);
	    ret = m_facility.execute("save all");
	    if (!ret.getStatus()) {
		refresh();
	    }
	}

	if (!ret.getStatus()) {
	    errors = new LEVector();
	    errors.addElement(ret);
	}

	return errors;
    }

    LEConfig createConfig(String key) {
	return new LEProxySA(m_facility, key);
    }

    boolean generateAddCommand(String key, LEVector cmds) {
	cmds.addElement(makeAddCommand("sa", key));
	cmds.addElement(makeSetCommand("sa", key, "mode", "Proxy-tunnel"));
	return true;
    }

    boolean generateDeleteCommand(String key, LEVector cmds) {
	cmds.addElement(makeDeleteCommand("sa", key));
	return true;
    }

}
