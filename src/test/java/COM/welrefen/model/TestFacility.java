package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A facility over records held in memory, for an LEConfig PortMaster with the real spec (its
 * SA, users, boards, OSPF areas, BGP peers and policies and NAT maps sections are made as
 * LEPortMaster makes them, the other sections plain).
 * It keeps the commands it ran; the command m_fail fails.
 */
class TestFacility extends LEConfigFacility {
	/**
	 * Holds a section's records under its key alone, or under key@board for a board's own records;
	 * getRecords reads them back the same way.
	 */
	Hashtable m_records = new Hashtable();		// key, or key@board -> records
	LEVector m_sent = new LEVector();
	/**
	 * Null means every command succeeds, since equals(null) is false.
	 */
	String m_fail;

	TestFacility () throws IOException {
		// Only the keys below get their real section classes; any other key falls through to the
		// plain section from super.
		super(new LEConfig(null) {
			LEConfig createConfig (String key) {
				if (key.equals("2424832"))
					return new LESAs(m_facility);
				else if (key.equals("1835008"))
					return new LEUsers(m_facility);
				else if (key.equals("2555904"))
					return new LEBoards(m_facility);
				else if (key.equals("524288"))
					return new LEOSPFAreas(m_facility);
				else if (key.equals("1441792"))
					return new LEBGPPeers(m_facility);
				else if (key.equals("3145728"))
					return new LEBGPPolicies(m_facility);
				else if (key.equals("2686976"))
					return new LENATMaps(m_facility);
				return super.createConfig(key);
			}
		});
		// Set before setSpec, because the sections made in createConfig are built with m_facility.
		m_pm.m_facility = this;
		m_pm.setSpec(LEDataSpecFactory.GetPortMasterSpec());
	}

	/** Sets the records of a section: path, value, path, value ... */
	void records (String key, String... pathValues) {
		// Pairs are read two at a time, so an odd count throws on the last path; a later call for
		// the same key replaces the earlier records.
		LEVector records = new LEVector();
		for (int i = 0; i < pathValues.length; i += 2)
			records.addElement(new String[] { pathValues[i], pathValues[i + 1] });
		m_records.put(key, records);
	}

	public LEPMCommand execute (String command) {
		// Every command is kept, the failing one too, so tests can check what was sent in order.
		m_sent.addElement(command);
		LEPMCommand ret = new LEPMCommand(command);
		ret.setStatus(!command.equals(m_fail));
		return ret;
	}

	public String getDescription () {
		return "test";
	}

	LEVector getRecords (String key, String board) {
		// Null when no records were set for that key or board.
		return (LEVector)m_records.get(board == null ? key : key + "@" + board);
	}

	/**
	 * Throws ClassCastException if the vector holds anything but strings.
	 */
	static String[] Strings (LEVector v) {
		String[] s = new String[v.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = (String)v.elementAt(i);
		return s;
	}
}
