package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEVector;

import java.util.Hashtable;

/**
 * LEConfig is the base of the PortMaster data model: a set of fields, each a String value or a
 * child LEConfig, kept in the order they were added, with the data spec node that describes
 * them. The facility loads it, and runs the commands that its changes generate.
 *
 * Observers are told the tag (a String) of each field that changed.
 *
 * @see LEConfigFacility
 * @see LEDataSpec
 */
public class LEConfig extends LEObservable implements Cloneable {
	LEConfigFacility m_facility;
	Hashtable m_fields = new Hashtable();
	LEVector m_keys = new LEVector();		// the keys in the order they were added
	/**
	 * Each key appears once, in the order it was first changed; generateChanges empties the list.
	 */
	LEVector m_changed = new LEVector();	// the keys set since the last save
	LEDataSpec m_spec;
	/** The cli words and entry names from the section down to here, e.g. "user joe". */
	String m_prefix;
	/** Board and section key of an object that is loaded on its own (fetch). */
	String m_board;
	String m_fetchKey;
	boolean m_fetched = false;

	public LEConfig (LEConfigFacility facility) {
		m_facility = facility;
	}

	public LEConfig (LEConfigFacility facility, String board, String fetchKey) {
		m_facility = facility;
		m_board = board;
		m_fetchKey = fetchKey;
	}

	public Object clone () {
		LEConfig config = new LEConfig(m_facility, m_board, m_fetchKey);
		config.copy(this);
		return config;
	}

	/**
	 * Copies src's spec, prefix and fields into this object; child configurations are cloned.
	 */
	void copy (LEConfig src) {
		// The spec is shared with src, not copied.
		m_spec = src.m_spec;
		m_prefix = src.m_prefix;
		m_fetched = src.m_fetched;
		LEVector keys = src.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.elementAt(i);
			Object value = src.m_fields.get(key);
			// Child configurations are cloned so the copy's children are separate objects; String
			// values are shared.
			if (value instanceof LEConfig)
				value = ((LEConfig)value).clone();
			// setField is used, so the copy has no recorded changes and its observers hear
			// nothing.
			setField(key, value);
		}
	}

	public LEConfigFacility getConfigFacility () {
		return m_facility;
	}

	public Object get (String key) {
		return m_fields.get(key);
	}

	/**
	 * Sets a field and records it as changed, for saveChanges; observers hear the key. Nothing
	 * happens when the value is the same.
	 */
	public void set (String key, Object value) {
		// Only a real change is recorded. A key set back to its saved value stays recorded until
		// the next save.
		if (put(key, value) && !m_changed.contains(key))
			m_changed.addElement(key);
	}

	/**
	 * Stores the value (null removes the key) and tells the observers the key, when it differs.
	 */
	boolean put (String key, Object value) {
		Object old = m_fields.get(key);
		// The comparison is null-safe: setting null on an absent key does nothing.
		if (value == null ? old == null : value.equals(old))
			return false;
		setField(key, value);
		// Observers hear the key only after the new value is stored.
		notifyObservers(key);
		return true;
	}

	/**
	 * Stores the value (null removes the key), without change tracking or notice.
	 */
	synchronized void setField (String key, Object value) {
		if (value == null) {
			m_fields.remove(key);
			// A removed key that is set again moves to the end of the key order.
			m_keys.removeElement(key);
		} else {
			m_fields.put(key, value);
			if (!m_keys.contains(key))
				m_keys.addElement(key);
		}
	}

	/**
	 * The keys in the order they were added.
	 */
	public synchronized LEVector getKeys () {
		// A fresh vector is returned, so callers can walk it while fields change.
		LEVector keys = new LEVector();
		for (int i = 0; i < m_keys.size(); i++) {
			if (m_fields.containsKey(m_keys.elementAt(i)))
				keys.addElement(m_keys.elementAt(i));
		}
		return keys;
	}

	/**
	 * The key of the field that holds config, or holds it further down.
	 */
	String getKeyFor (LEConfig config) {
		LEVector keys = getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.elementAt(i);
			Object value = m_fields.get(key);
			// Matching is by identity and goes depth-first. The key returned is the top-level one
			// that leads to config.
			if (value == config ||
				(value instanceof LEConfig && ((LEConfig)value).getKeyFor(config) != null))
				return key;
		}
		return null;
	}

	void setSpec (LEDataSpec spec) {
		m_spec = spec;
	}

	public LEDataSpec getSpecFor (String key) {
		return (m_spec == null) ? null : m_spec.getSpecFor(key);
	}

	String getDescriptionFor (String key) {
		LEDataSpec spec = getSpecFor(key);
		return (spec == null) ? key : spec.getDescription();
	}

	/**
	 * Makes the child for key: createConfig's object with its spec and command prefix (the
	 * entry's name for a table entry, else the cli words of its spec if any).
	 */
	LEConfig makeChild (String key) {
		LEConfig child = createConfig(key);
		LEDataSpec spec = getSpecFor(key);
		String word = null;
		// A spec tagged ANY marks a table entry, whose key becomes its command word: prefix "user"
		// with key "joe" gives "user joe".
		if (spec != null && spec.getTag().equals(LEDataSpec.ANY))
			word = key;
		else if (spec != null)
			word = (String)spec.getAttribute(LEAttributes.CLI);
		// A child with no word of its own keeps the parent's prefix. At a root with no prefix, the
		// word stands alone.
		if (word != null && m_prefix != null)
			word = m_prefix + " " + word;
		child.setSpec(spec);
		child.m_prefix = (word == null) ? m_prefix : word;
		return child;
	}

	/**
	 * Makes the object that holds the field key (by default a plain LEConfig).
	 */
	LEConfig createConfig (String key) {
		return new LEConfig(m_facility);
	}

	/**
	 * Loads this object on its own, from its section key and board, when it was made with them.
	 */
	void fetch () {
		// Objects made without a fetch key are never loaded on their own.
		if (m_facility != null && m_fetchKey != null)
			m_facility.fetch(this);
	}

	/**
	 * Reloads the whole section that holds this object from the device; objects keep their
	 * identity and observers hear what changed.
	 */
	public void refresh () {
		if (m_facility != null)
			m_facility.refresh(this);
	}

	/**
	 * At the root: reloads the section that holds config.
	 */
	void refresh (LEConfig config) {
		String key = getKeyFor(config);
		if (key != null)
			m_facility.getConfig(key);
	}

	public LEVector saveChanges () {
		return saveChanges(false);
	}

	/**
	 * Runs the commands generated for the changed fields (deep: of the children too), then
	 * "save all" if any ran; the changes are then forgotten.
	 *
	 * @return null, or the failed LEPMCommands
	 */
	public LEVector saveChanges (boolean deep) {
		LEVector cmds = new LEVector();
		// The changed lists are emptied before any command runs, so a change whose command fails
		// is not sent again by the next save.
		generateChanges(deep, cmds);
		return run(cmds);
	}

	/**
	 * Makes this object (an entry just added, on this PortMaster or another) a copy of src, an
	 * object of its kind: src's fields and entries are put here, made as this object's own (its
	 * name in their commands), and the commands that set up the whole object are run, then "save
	 * all".
	 *
	 * @return null, or the failed LEPMCommands
	 */
	public LEVector copyFrom (LEConfig src) {
		take(src);
		LEVector cmds = new LEVector();
		// All of the object's commands are sent, not just the recorded changes; m_changed is left
		// as it is.
		getAllCommands(cmds);
		return run(cmds);
	}

	/**
	 * Puts src's fields here, its entries as children of this object.
	 */
	void take (LEConfig src) {
		LEVector keys = src.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.elementAt(i);
			Object value = src.m_fields.get(key);
			if (value instanceof LEConfig) {
				// An existing child is reused, so its identity and observers are kept. A new child
				// is made through makeChild, so its commands carry this object's prefix.
				LEConfig child = (get(key) instanceof LEConfig) ? (LEConfig)get(key) : makeChild(key);
				child.take((LEConfig)value);
				value = child;
			}
			// setField is used, so the change is neither recorded nor announced.
			setField(key, value);
		}
	}

	/**
	 * Runs the commands, then "save all" if there were any.
	 *
	 * @return null, or the failed LEPMCommands
	 */
	LEVector run (LEVector cmds) {
		// "save all" goes last, and only when something else will run. An empty list runs nothing
		// and returns null.
		if (cmds.size() > 0)
			cmds.addElement("save all");
		LEVector errors = new LEVector();
		// Every command runs even after one fails, "save all" included; failures are collected in
		// order.
		for (int i = 0; i < cmds.size(); i++) {
			LEPMCommand ret = m_facility.execute((String)cmds.elementAt(i));
			if (!ret.getStatus())
				errors.addElement(ret);
		}
		// Full success gives null, never an empty vector.
		return (errors.size() == 0) ? null : errors;
	}

	/**
	 * null when the command ran, else an LEVector that holds it.
	 */
	static LEVector Failed (LEPMCommand ret) {
		if (ret.getStatus())
			return null;
		LEVector errors = new LEVector();
		errors.addElement(ret);
		return errors;
	}

	void generateChanges (boolean deep, LEVector cmds) {
		// The list is swapped out first, so keys set while commands are generated go into the
		// fresh list.
		LEVector changed = m_changed;
		m_changed = new LEVector();
		if (changed.size() > 0)
			generateCommands(changed, cmds);
		LEVector keys = getKeys();
		// With deep false, the loop never runs.
		for (int i = 0; deep && i < keys.size(); i++) {
			Object value = m_fields.get(keys.elementAt(i));
			if (value instanceof LEConfig)
				((LEConfig)value).generateChanges(true, cmds);
		}
	}

	/**
	 * Adds the commands that set up the whole of this object.
	 */
	public boolean getCommands (LEVector cmds) {
		return getAllCommands(cmds);
	}

	/**
	 * This object's commands, then its children's in key order.
	 */
	boolean getAllCommands (LEVector cmds) {
		boolean gen = generateCommands(null, cmds);
		LEVector keys = getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.elementAt(i);
			Object value = m_fields.get(key);
			if (value instanceof LEConfig)
				gen |= getChildCommands(key, (LEConfig)value, cmds);
		}
		return gen;
	}

	/**
	 * Subclasses override this to change how a child's commands are added.
	 */
	boolean getChildCommands (String key, LEConfig child, LEVector cmds) {
		return child.getAllCommands(cmds);
	}

	/**
	 * Adds the commands for the given keys (null: all of them). By default, from the spec: for
	 * each field with cli words, "set <prefix> <cli> <value>", where the value is the field's own,
	 * or with args the values of those fields in turn (a change to any of them sends it).
	 *
	 * @return true if any command was added
	 */
	boolean generateCommands (LEVector keys, LEVector cmds) {
		int start = cmds.size();
		LEVector specs = (m_spec == null) ? new LEVector() : m_spec.getAllSpecs();
		for (int i = 0; i < specs.size(); i++) {
			LEDataSpec spec = (LEDataSpec)specs.elementAt(i);
			String cli = (String)spec.getAttribute(LEAttributes.CLI);
			String[] args = spec.getArgs();
			// A null keys list asks for every field that has cli words.
			boolean wanted = (keys == null);
			String value = null;
			// The args order gives the word order. Non-String values are skipped, and when no arg
			// has a value, AddSetCommand adds nothing.
			for (int a = 0; a < args.length; a++) {
				// A change to any one arg field sends the whole command.
				wanted |= keys != null && keys.contains(args[a]);
				Object v = m_fields.get(args[a]);
				if (v instanceof String)
					value = (value == null) ? (String)v : value + " " + v;
			}
			if (cli != null && wanted)
				AddSetCommand(cmds, m_prefix, cli, value);
		}
		return cmds.size() > start;
	}

	/**
	 * Adds "set [tag ]keyword <value of key>"; nothing when the value is null.
	 */
	boolean makeSetCommand (LEVector cmds, String tag, String key, String keyword) {
		// The field must hold a String or be absent; a child configuration here would fail the
		// cast.
		return AddSetCommand(cmds, tag, keyword, (String)get(key));
	}

	/**
	 * The login service: "set [tag ]keyword <service>", the value being the service word
	 * (portmaster, rlogin, telnet or netdata), followed by its port when it has one, as stored.
	 */
	boolean makeServiceCommand (LEVector cmds, String tag, String key, String keyword) {
		return makeSetCommand(cmds, tag, key, keyword);
	}

	static boolean AddSetCommand (LEVector cmds, String tag, String keyword, String value) {
		if (value == null)
			return false;
		StringBuffer buf = new StringBuffer("set ");
		// Tag "user joe", keyword "idle" and value "10" give "set user joe idle 10"; with a null
		// tag it is "set idle 10".
		if (tag != null)
			buf.append(tag).append(' ');
		buf.append(keyword).append(' ').append(value);
		cmds.addElement(buf.toString());
		return true;
	}
}
