package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 * LEOrderedList is a table whose entries are all alike and whose order matters (the hosts
 * table); subclasses make their entries with createConfig(). A copy (clone) can be edited
 * locally (addEntry, remove, move) and then sent to the device with saveOrder.
 *
 * @see LETable
 */
public class LEOrderedList extends LETable {
	public LEOrderedList (LEConfigFacility facility) {
		super(facility);
	}

	/**
	 * All entries are alike, so the key is ignored.
	 */
	LEConfig createConfig (String key) {
		return createConfig();
	}

	LEConfig createConfig () {
		return new LEConfig(m_facility);
	}

	/**
	 * Adds an empty entry after the last, under the first free number from size() + 1.
	 */
	public LEConfig addEntry () {
		// The search starts past the count so earlier free numbers are not reused. With keys "1",
		// "2", "4", size() is 3, "4" is taken, and the new entry gets "5".
		int n = size() + 1;
		while (get(String.valueOf(n)) != null)
			n++;
		LEConfig entry = makeChild(String.valueOf(n));
		put(String.valueOf(n), entry);
		return entry;
	}

	/**
	 * Moves the entry key by places (up when negative), if it stays in the list.
	 */
	public synchronized void move (String key, int by) {
		int from = m_keys.indexOf(key);
		// A move that would leave the list does nothing. With [a, b, c], move("c", -2) gives [c,
		// a, b], but move("c", 1) gives no change.
		if (from < 0 || from + by < 0 || from + by >= m_keys.size())
			return;
		m_keys.removeElementAt(from);
		// After removal there is one element fewer, so from + by is at most the new size.
		m_keys.insertElementAt(key, from + by);
		notifyObservers(key);
	}

	/**
	 * Makes the device's list, which this object holds as loaded, into list's entries in list's
	 * order: from the first entry that differs (by its add command) this list's entries are
	 * deleted and then list's added in turn, while the commands succeed; then "save all" and a
	 * reload of this list (also after a failure).
	 *
	 * @return null, or the failed command
	 */
	public LEVector saveOrder (LEOrderedList list) {
		LEVector keys = getKeys();
		LEVector wanted = list.getKeys();
		int same = 0;
		// Entries are compared by their add commands. If the device has A, B, C and list has A, C,
		// then same is 1, B and C are deleted, and C is added again.
		while (same < keys.size() && same < wanted.size() &&
			AddCommand(this, keys.elementAt(same)).equals(AddCommand(list, wanted.elementAt(same))))
			same++;
		LEVector cmds = new LEVector();
		// All deletes run before the adds, so entries come back in list's order.
		for (int i = same; i < keys.size(); i++)
			generateDeleteCommand((String)keys.elementAt(i), cmds);
		for (int i = same; i < wanted.size(); i++)
			list.generateAddCommand((String)wanted.elementAt(i), cmds);
		String[] commands = new String[cmds.size()];
		for (int i = 0; i < commands.length; i++)
			commands[i] = (String)cmds.elementAt(i);
		// When nothing differs, no command runs and no "save all" is sent.
		LEVector errors = (commands.length == 0) ? null : runAdd(commands);
		// After success runAdd has already reloaded; a failure reloads here so this list shows the
		// device again.
		if (errors != null)
			refresh();
		return errors;
	}

	static String AddCommand (LEOrderedList list, Object key) {
		LEVector cmds = new LEVector();
		list.generateAddCommand((String)key, cmds);
		// An entry with no add command compares as "", so two such entries count as equal.
		return (cmds.size() == 0) ? "" : (String)cmds.elementAt(0);
	}
}
