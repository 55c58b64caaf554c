package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

//
// Table of routes of the portmaster.
//
public class LERoutes extends LETable {

    public LERoutes(LEConfigFacility facility) {
	super(facility);
    }
    
    public Object clone() {
	LERoutes config = new LERoutes(m_facility);
	config.copy(this);
	return config;
    }

    //
    // Add an static route to the routers table of the portmaster
    //
    public LEVector add(String dest, String gateway,
      String metric) {
	LEVector errors = null;
	
	// Execute the "add static route" command
	StringBuffer buf = new StringBuffer("add ");
	buf.append("route ");
	buf.append(dest);
	buf.append(" ");
	buf.append(gateway);
	buf.append(" ");
	buf.append(metric);
	// The save and refresh run only if the add succeeded; the first failure is returned.
	LEPMCommand ret = m_facility.execute(new String(buf));
	
	if (ret.getStatus()) {
	    ret = m_facility.execute("save all");
	    refresh();
	}

	if (!ret.getStatus()) {
	    errors = new LEVector();
	    errors.addElement(ret);
	}

	return errors;
    }

    //
    // Delete an static route from the routers table of the portmaster
    //
    public LEVector delete(String dest) {
	// Returns null without sending anything when the route is unknown or has no gateway, which
	// callers cannot tell apart from success.
	LERoute route = (LERoute) get(dest);
	if (route == null) {
	    return null;
	}

	String gateway = (String) route.get(LERoute.GATEWAY);
	if (gateway == null) {
	    return null;
	}

	LEVector errors = null;

	// Execute the "delete route" command
	StringBuffer buf = new StringBuffer("delete ");
	buf.append("route ");
	buf.append(dest);
	buf.append(" ");
	buf.append(gateway);
	LEPMCommand ret = m_facility.execute(new String(buf));
	
	if (ret.getStatus()) {
	    // Removed locally once the device accepts the delete; a failed save triggers a reload to
	    // resync.
	    m_fields.remove(dest);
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
	return new LERoute(m_facility, key);
    }


}
