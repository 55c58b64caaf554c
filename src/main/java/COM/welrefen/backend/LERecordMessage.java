package COM.welrefen.backend;

import java.util.Hashtable;

/**
 * A record pushed by the device: its board (null for none), its name and its fields (field name
 * -> text). The message classes read their getters from the fields through text, number and
 * changed; a field is named after its getter, without "get", in lower case.
 */
class LERecordMessage {
	String m_board;
	String m_name;
	Hashtable m_fields = new Hashtable();

	/**
	 * Takes the name from f[from] and the fields from the "name=value" words after it.
	 */
	LERecordMessage read (String board, String[] f, int from) {
		m_board = board;
		m_name = f[from];
		// The name is the first word; only the words after it can be fields.
		for (int i = from + 1; i < f.length; i++) {
			int eq = f[i].indexOf('=');
			// A word without '=', or one that starts with it, is skipped. The value is everything
			// after the first '=', so "a=b=c" gives a -> "b=c" and "a=" gives an empty value. A
			// repeated name keeps its last value.
			if (eq > 0)
				m_fields.put(f[i].substring(0, eq), f[i].substring(eq + 1));
		}
		return this;
	}

	public String getBoard () {
		return m_board;
	}

	public String getName () {
		return m_name;
	}

	String text (String field) {
		return (String)m_fields.get(field);
	}

	/**
	 * The field as a number; 0 when it is absent or not a number.
	 */
	long number (String field) {
		try {
			// An absent field gives null here, which parseLong also rejects with
			// NumberFormatException, so it yields 0 too.
			return Long.parseLong(text(field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the record carries the field: in a delta, only the fields that changed.
	 */
	boolean changed (String field) {
		return m_fields.containsKey(field);
	}
}
