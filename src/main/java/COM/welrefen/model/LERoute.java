/*
 * Represents one routing table entry and writes it back as an add route command only when it is a
 * local static route that is still current. The field keys are the decimal strings of fixed
 * numbers, and the route table creates one of these per route name.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

//
// This class represents a single entry in the routing table.
//
public class LERoute extends LEConfig {

    public static final String CHANGED = Integer.toString(83);
    public static final String GATEWAY = Integer.toString(75);
    public static final String INTERFACE = Integer.toString(81);
    public static final String METRIC = Integer.toString(79);
    public static final String OBSOLETE = Integer.toString(84);
    public static final String SOURCE = Integer.toString(77);
    public static final String STATUS = Integer.toString(82);
    public static final String TYPE = Integer.toString(78);

    public static final int KEY_COUNT = 8;

    public static final String DYNAMIC = "dynamic";
    public static final String LOCAL = "local";
    public static final String STATIC = "static";

    public static final String HOST = "host";
    public static final String NETWORK = "network";

    /**
     * Filled on the first GetAllPossibleKeys call and shared afterwards; its eight slots match
     * KEY_COUNT.
     */
    static String[] s_keys = null;

    public static String[] GetAllPossibleKeys () {
	if (s_keys == null) {
	    s_keys = new String[KEY_COUNT];
	    
	    int i = 0;
	    s_keys[i++] = CHANGED;
	    s_keys[i++] = GATEWAY;
	    s_keys[i++] = INTERFACE;
	    s_keys[i++] = METRIC;
	    s_keys[i++] = OBSOLETE;
	    s_keys[i++] = SOURCE;
	    s_keys[i++] = STATUS;
	    s_keys[i++] = TYPE;

	}

	return s_keys;
    }

    //
    // Name of this entry
    String m_name;

    public LERoute(LEConfigFacility facility, String name) {
	super(facility);
	m_name = name;
    }

    public Object clone() {
	LERoute config = new LERoute(m_facility, m_name);
	config.copy(this);
	return config;
    }

    public String getName() {
	return m_name;
    }

    /**
     * The keys argument is not consulted, so a partial update produces the same command as a
     * complete one.
     */
    boolean generateCommands(LEVector keys, LEVector cmds) {

	boolean gen = false;
	String status = (String) get(STATUS);
	String source = (String) get(SOURCE);
	String obsolete = (String) get(OBSOLETE);


	// Only local static routes that are not obsolete are written out.
	if (status != null && status.equals(STATIC) &&
	    source != null && source.equals(LOCAL) &&
	    (obsolete == null || obsolete.equals("0"))) {
	    String gateway = (String) get(GATEWAY);
	    String metric = (String) get(METRIC);
	    // Both gateway and metric must be non-empty. For example, name net1, gateway gw1 and
	    // metric 2 give add route net1 gw1 2, while a missing metric makes the method return false
	    // and add nothing.
	    if (gateway != null && gateway.length() > 0 &&
	      metric != null && metric.length() > 0) {
		StringBuffer buf = new StringBuffer("add ");
		buf.append("route ");
		buf.append(m_name);
		buf.append(" ");
		buf.append(gateway);
		buf.append(" ");
		buf.append(metric);
		cmds.addElement(new String(buf));
		gen = true;
	    }
	}

	return  gen;
    }
}
