/*
 * Holds the rules of one SAP filter, keyed by rule number, creating a LESAPRule for each key.
 */
package COM.welrefen.model;

//
// Table of the rules of a SAP filter.
//
public class LESAPRules extends LEFilterRules {

    public LESAPRules(LEConfigFacility facility, String name) {
      	super(facility, name, "sapfilter");
    }

    public Object clone() {
	LESAPRules config = new LESAPRules(m_facility, m_name);
	config.copy(this);
	return config;
    }
    
    /**
     * Looks up the rule whose key equals the rule count, for example key 3 when three rules are
     * held.
     */
    public LESAPRule getLastRule() {
	return (LESAPRule)  get(Integer.toString(size()));
    }

    LEConfig createConfig(String key) {
	return new LESAPRule(m_facility, m_name, key);
    }

}
