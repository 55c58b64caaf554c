package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * LEConfigFacility is where a PortMaster's configuration comes from and where its commands go:
 * a live device or a configuration file. Subclasses read a section's records; the loading of
 * records into the model is shared here.
 *
 * A record is a String[2]{path, value}: path is the "/"-separated keys below the section (e.g.
 * "user/joe/129"); a path ending in "/" only makes that node, so that empty tables exist.
 *
 * @see LEConfig
 */
public abstract class LEConfigFacility {
	/** The PortMaster whose sections this facility loads. */
	LEConfig m_pm;

	LEConfigFacility (LEConfig pm) {
		m_pm = pm;
	}

	/**
	 * Runs a command; never null.
	 */
	public abstract LEPMCommand execute (String command);

	/**
	 * What the configuration comes from: the host name of a device, the name of a file.
	 */
	public abstract String getDescription ();

	/**
	 * The records of the section key (of the board, or of none when board is null).
	 *
	 * @return null on failure
	 */
	abstract LEVector getRecords (String key, String board);

	/**
	 * Loads the section key into the PortMaster.
	 */
	public boolean getConfig (String key) {
		return load(key, getRecords(key, null));
	}

	/**
	 * Puts a section's records into the PortMaster: into the section object already there
	 * (merged, see load(LEConfig, LEVector)), or into a new one from the PortMaster's
	 * createConfig that is then stored under key.
	 *
	 * @return false when records is null
	 */
	boolean load (String key, LEVector records) {
		if (records == null)
			return false;
		// Only a section object already under key is merged into; any other value there is
		// replaced by a new section.
		Object old = m_pm.m_fields.get(key);
		if (old instanceof LEConfig)
			return load((LEConfig)old, records);
		LEConfig section = m_pm.makeChild(key);
		// The new section is filled before it is stored under key, so it is already loaded when
		// put.
		load(section, records);
		m_pm.put(key, section);
		return true;
	}

	/**
	 * Merges records into config: the objects already there are kept, children are made with
	 * their parent's createConfig, and the keys that no record names are dropped. Observers of
	 * each object hear every key that was added, changed or dropped. Every object filled is
	 * marked fetched.
	 *
	 * @return false when records is null
	 */
	boolean load (LEConfig config, LEVector records) {
		if (records == null)
			return false;
		Hashtable named = new Hashtable();		// object -> the keys the records name in it
		// config always has a list here, so if records is empty every key of config is dropped.
		named.put(config, new LEVector());
		for (int i = 0; i < records.size(); i++) {
			String[] record = (String[])records.elementAt(i);
			LEConfig c = config;
			StringTokenizer path = new StringTokenizer(record[0], "/");
			while (path.hasMoreTokens()) {
				String key = path.nextToken();
				((LEVector)named.get(c)).addElement(key);
				// The last key is a value unless the path ends in "/"; with "/" the last key is
				// only a node, e.g. "user/x/" makes an entry with no fields.
				if (!path.hasMoreTokens() && !record[0].endsWith("/")) {
					c.put(key, record[1]);
					break;
				}
				Object child = c.m_fields.get(key);
				// A plain value where a node is needed is replaced by a new child.
				if (!(child instanceof LEConfig)) {
					child = c.makeChild(key);
					c.put(key, child);
				}
				c = (LEConfig)child;
				// An object reached by several records keeps one list, so keys named by any of
				// them are kept.
				if (!named.containsKey(c))
					named.put(c, new LEVector());
			}
		}
		// Dropping runs only after all records are in, so a key named by any record is never lost;
		// objects no record reaches are not visited and are dropped by their parent.
		for (Enumeration e = named.keys(); e.hasMoreElements(); ) {
			LEConfig c = (LEConfig)e.nextElement();
			LEVector keep = (LEVector)named.get(c);
			LEVector keys = c.getKeys();
			for (int i = 0; i < keys.size(); i++) {
				if (!keep.contains(keys.elementAt(i)))
					c.put((String)keys.elementAt(i), null);
			}
			c.m_fetched = true;
		}
		return true;
	}

	/**
	 * Loads an object made to be loaded on its own (LEConfig.fetch) from its section key and
	 * board; it takes that section's spec if it has none.
	 */
	boolean fetch (LEConfig config) {
		// The spec is set only when missing, so one given earlier is kept.
		if (config.m_spec == null)
			config.setSpec(m_pm.getSpecFor(config.m_fetchKey));
		return load(config, getRecords(config.m_fetchKey, config.m_board));
	}

	/**
	 * Reloads the section that holds config (the PortMaster finds it with getKeyFor).
	 */
	void refresh (LEConfig config) {
		m_pm.refresh(config);
	}
}
