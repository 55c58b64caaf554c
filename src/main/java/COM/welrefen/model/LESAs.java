package COM.welrefen.model;

//
// Top level wrapper of IP Security Associations configuration
// information.
//
public class LESAs extends LEConfig {

    public static final String IPSEC_SA = "ipsec";
    public static final String IPIP_SA = "ipip";
    public static final String PROXY_SA = "proxy";

    public static final int KEY_COUNT = 3;

    static String[] s_keys = null;

    public static String[] GetAllPossibleKeys () {
	if (s_keys == null) {
	    s_keys = new String[KEY_COUNT];
	    int i = 0;
	    s_keys[i++] = IPSEC_SA;
	    s_keys[i++] = IPIP_SA;
	    s_keys[i++] = PROXY_SA;
	}

	return s_keys;
    }

    public LESAs(LEConfigFacility facility) {
	super(facility);
    }

    public Object clone() {
	LESAs config = new LESAs(m_facility);
	config.copy(this);
	return config;
    }

    /**
     * Tables are searched in order IPSec, IPIP, proxy; the first match wins if a name occurs in
     * more than one. Returns null when not found.
     */
    public Object getSA(String name) {

	Object sa = null;

	//
	// First look for SA in IPSec table
	//
	LEIPSecSAs ipsec = (LEIPSecSAs) get(IPSEC_SA);
	if (ipsec != null) {
	    sa = ipsec.get(name);
	}

	//
	// If the SA was not there, look in IPIP table
	//
	if (sa == null) {
	    LEIPIPSAs ipip = (LEIPIPSAs) get(IPIP_SA);
	    if (ipip != null) {
		sa = ipip.get(name);
	    }
	}

	//
	// If the SA was not there, look in proxy table
	//
	if (sa == null) {
	    LEProxySAs proxy = (LEProxySAs) get(PROXY_SA);
	    if (proxy != null) {
		sa = proxy.get(name);
	    }
	}

	return sa;
    }

    LEConfig createConfig(String key) {
	LEConfig config;
	if (key.equals(IPSEC_SA)) {
	    config = new LEIPSecSAs(m_facility);
	} else if (key.equals(IPIP_SA)) {
	    config = new LEIPIPSAs(m_facility);
	} else if (key.equals(PROXY_SA)) {
	    config = new LEProxySAs(m_facility);
	} else {
	    // Unknown keys get a plain config so lookups never fail on them.
	    config = new LEConfig(m_facility);
	}
	return config;
    }

}
