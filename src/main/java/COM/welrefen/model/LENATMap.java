package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.util.Enumeration;

/**
  * LENATMap is a data model that represents one of possibly several
  * NAT maps, holding its rules as LENATMapRule objects.
  *
  * @see LENATMapRule
  */
public class LENATMap extends LETable {
	public static final String DEFAULT_MAP = "defaultnapt";

	String m_name;

	/**
	  * Construct an empty data structure for the map with the given name.
	  *
	  * @param facility  the configuration facility
	  * @see LEConfigFacility
	  */
	public LENATMap (LEConfigFacility facility, String name) {
		super(facility);
		m_name = name;
	}

	/**
	  * Returns a copy (clone) of this object.
	  *
	  * @return copy of this object
	  */
	public Object clone () {
		LENATMap config = new LENATMap(m_facility, m_name);
		config.copy(this);
		return config;
	}

	/**
	  * Add a new rule to this map.
	  *
	  * @param type type of rule
	  * @param lhs private address (map from)
	  * @param rhs global address (map to)
	  * @param log log information on this rule
	  * @return error vector, or null if success
	  * @see LEPMCommand
	  */
	public LEVector add (String type, String lhs, String rhs, boolean log) {
		LEVector errors = null;
		// New rules are numbered one past the current count, assuming rule numbers run 1..size
		// with no gaps.
		int num = size() + 1;

		// Example: map "defaultnapt" with 2 rules gives "set  map defaultnapt 3 <type> <lhs>
		// <rhs>", plus " log" when requested.
		StringBuffer buf = new StringBuffer("set ");
		buf.append(" map ");
		buf.append(m_name);
		buf.append(" ");
		buf.append(num);
		buf.append(" ");
		buf.append(type);
		buf.append(" ");
		buf.append(lhs);
		buf.append(" ");
		buf.append(rhs);
		if(log)
			buf.append(" log");

		LEPMCommand ret = m_facility.execute(new String(buf));
		if (ret.getStatus()) {
			ret = m_facility.execute("save all");
			refresh();
		}

		if (ret.getStatus() == false) {
			errors = new LEVector();
			errors.addElement(ret);
		}

		return errors;
	}

	/**
	  * Delete the rule at the specified index.
	  *
	  * @param ruleNum  the 1-based index into the rules for this map
	  * @return error vector, or null if success
	  * @see LEPMCommand
	  */
	public LEVector delete (int ruleNum) {
		int numRules = size();
		// Numbers above the rule count return null, the same as success, and send nothing; zero
		// and negative numbers are not checked.
		if (ruleNum > numRules)
			return null;

		// Setting the rule number with no body clears that rule on the device.
		StringBuffer buf = new StringBuffer("set ");
		buf.append("map ");
		buf.append(m_name);
		buf.append(" ");
		buf.append(ruleNum);

		LEVector errors = null;
		LEPMCommand ret = m_facility.execute(new String(buf));
		if (ret.getStatus())
			ret = m_facility.execute("save all");

		if (ret.getStatus() == false) {
			errors = new LEVector();
			errors.addElement(ret);
		}
		// Refresh runs whatever the outcome, since rules after the deleted one may have been
		// renumbered.
		refresh();

		return errors;
	}

	/**
	  * Get the name of this LENATMap
	  *
	  * @return name of this LENATMap
	  */
	public String getName () {
		return m_name;
	}

	/**
	  * Set the name of this LENATMap.  The rules of this map are
	  * renamed as well.
	  *
	  * @param name new name of this LENATMap
	  */
	public void setName (String name) {
		m_name = name;

		// Every stored field is a LENATMapRule, because createConfig builds only rules.
		Enumeration enumeration = m_fields.elements();
		while (enumeration.hasMoreElements()) {
			LENATMapRule rule = (LENATMapRule)enumeration.nextElement();
			rule.setName(m_name);
		}
	}

	LEConfig createConfig (String key) {
		return (new LENATMapRule(m_facility, m_name, key));
	}
}
