package stub;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One record of the stand-in: a monitor record (entity, board, name, fields) or an alarm. A field
 * written "+field=n" in the device file is a counter that move() advances.
 */
class Record {
	static final String TAB = "\t";

	int m_entity;
	String m_board;		// null for none
	String m_name;
	Map<String, String> m_fields = new LinkedHashMap<>();
	Set<String> m_counters = new HashSet<>();

	/**
	 * Takes the name from f[from] and the "field=value" words after it.
	 */
	Record (int entity, String board, String[] f, int from) {
		m_entity = entity;
		m_board = board;
		m_name = f[from];
		for (int i = from + 1; i < f.length; i++) {
			String word = f[i];
			if (word.startsWith("+")) {
				word = word.substring(1);
				m_counters.add(word.substring(0, word.indexOf('=')));
			}
			int eq = word.indexOf('=');
			m_fields.put(word.substring(0, eq), word.substring(eq + 1));
		}
	}

	long number (String field) {
		return Long.parseLong(m_fields.get(field));
	}

	/**
	 * Advances each counter, each with one chance in odds, by a step that grows with its value;
	 * true when one moved.
	 */
	boolean move (Random random, int odds) {
		boolean moved = false;
		for (String field : m_counters) {
			if (random.nextInt(odds) == 0) {
				long value = number(field);
				value += 1 + random.nextInt(1 + (int)(value / 500));
				m_fields.put(field, String.valueOf(value));
				moved = true;
			}
		}
		return moved;
	}

	/**
	 * "name field=value ..." with the given fields.
	 */
	String line (Map<String, String> fields) {
		StringBuilder line = new StringBuilder(m_name);
		for (Map.Entry<String, String> e : fields.entrySet())
			line.append(TAB).append(e.getKey()).append('=').append(e.getValue());
		return line.toString();
	}
}
