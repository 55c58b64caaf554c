package COM.welrefen.model;

import COM.welrefen.util.LEVector;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One node of the data spec: a tag, its description, its attributes (see LEAttributes) and its
 * children. The root's children are the section keys of the PortMaster model, theirs the field
 * tags. A node with a "*" child is a table whose entries may have any name: the "*" node
 * describes the key column and its children are the fields of each entry.
 *
 * The root also resolves CLI commands to the records they set (resolve).
 *
 * @see LEDataSpecFactory
 */
public class LEDataSpec {
	static final String ANY = "*";

	String m_tag;
	String m_description;
	Hashtable m_attributes = new Hashtable();
	LEVector m_children = new LEVector();

	/**
	 * Reads one spec line: tag|Description|attr|attr=value... A dependency with a comma in its
	 * value ("#tag=v1,v2") is kept as a java.util.Vector of the values.
	 */
	LEDataSpec (String line) {
		// split takes a regex, so "|" is escaped; a line with only a tag gets "" as its
		// description.
		String[] parts = line.split("\\|");
		m_tag = parts[0];
		m_description = parts.length > 1 ? parts[1] : "";
		for (int i = 2; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq < 0) {
				// An attribute without "=" is a flag, stored as "true".
				m_attributes.put(parts[i], "true");
				continue;
			}
			String name = parts[i].substring(0, eq);
			String value = parts[i].substring(eq + 1);
			// Only a "#" dependency with a comma becomes a Vector: "#mode=a,b" gives [a, b], while
			// "#mode=a" stays the String "a".
			if (name.startsWith("#") && value.indexOf(',') >= 0) {
				Vector values = new Vector();
				StringTokenizer t = new StringTokenizer(value, ",");
				while (t.hasMoreTokens())
					values.addElement(t.nextToken());
				m_attributes.put(name, values);
			} else
				m_attributes.put(name, value);
		}
	}

	/**
	 * The child tagged key, else the "*" child (an entry of this table), else null.
	 */
	public LEDataSpec getSpecFor (String key) {
		// An exact tag wins over "*" wherever it stands among the children.
		LEDataSpec any = null;
		for (int i = 0; i < m_children.size(); i++) {
			LEDataSpec child = (LEDataSpec)m_children.elementAt(i);
			if (child.m_tag.equals(key))
				return child;
			if (child.m_tag.equals(ANY))
				any = child;
		}
		return any;
	}

	public String getDescription () {
		return m_description;
	}

	public String getTag () {
		return m_tag;
	}

	/**
	 * The children in the spec's order, the "*" node left out.
	 */
	public LEVector getAllSpecs () {
		LEVector specs = new LEVector();
		for (int i = 0; i < m_children.size(); i++) {
			LEDataSpec child = (LEDataSpec)m_children.elementAt(i);
			if (!child.m_tag.equals(ANY))
				specs.addElement(child);
		}
		return specs;
	}

	/**
	 * A String, a java.util.Vector for a dependency on several values, or null.
	 */
	public Object getAttribute (String name) {
		return m_attributes.get(name);
	}

	public Hashtable getAttributes () {
		return m_attributes;
	}

	public boolean hasDependencies () {
		for (Enumeration e = m_attributes.keys(); e.hasMoreElements(); ) {
			if (((String)e.nextElement()).startsWith("#"))
				return true;
		}
		return false;
	}

	/**
	 * The fields a command on this node sets: its args, or else its own tag.
	 */
	String[] getArgs () {
		String args = (String)m_attributes.get(LEAttributes.ARGS);
		// E.g. args "addr,mask" gives {"addr", "mask"}; with no args the node sets only its own
		// tag.
		return args == null ? new String[] { m_tag } : args.split(",");
	}

	/**
	 * The CLI resolver. Finds where a set, add or delete command lands in the tree that this root
	 * describes. From each section down, a node's cli words must come next in the command (a node
	 * without cli is passed through), a table takes the next word as an entry's name, and a field
	 * takes the rest of the words as its value; a field (or a table entry) with args fills those
	 * fields with the value words in turn, one word each, the last taking the rest. A command
	 * that ends on an entry stops there, and so does a delete at an entry with no table below it
	 * (one with words left for such a table goes on: "delete ospf area a range n" names the range
	 * "a/ranges/n", a leaf entry, without a "/"). The match that used the most cli words wins
	 * (the first in the spec's order on a tie); one that used none does not count.
	 *
	 * @return null when no section takes the command, else its records, each a
	 *			String[3]{section key, path, value}: e.g. "set user joe idle 5" gives
	 *			{"1835008", "user/joe/129", "5"}, "add user joe" gives {"1835008", "user/joe/", ""}
	 *			(a path ending in "/" is the node itself)
	 */
	public LEVector resolve (String command) {
		StringTokenizer t = new StringTokenizer(command);
		String[] words = new String[t.countTokens()];
		for (int i = 0; i < words.length; i++)
			words[i] = t.nextToken();
		// Only set, add and delete followed by at least one word are resolved.
		if (words.length < 2 ||
			!(words[0].equals("set") || words[0].equals("add") || words[0].equals("delete")))
			return null;

		// best is shared by all sections, so the highest score over every section wins.
		Object[] best = new Object[2];		// score, records
		for (int i = 0; i < m_children.size(); i++) {
			LEDataSpec section = (LEDataSpec)m_children.elementAt(i);
			// -1 means this section's cli words are not next; 0 means it has none and takes the
			// words from 1.
			int n = section.matchKeywords(words, 1);
			if (n >= 0)
				section.match(words, 1 + n, section.m_tag, "", n, best);
		}
		return (LEVector)best[1];
	}

	/**
	 * How many of the words from i are this node's cli words: 0 without cli, -1 if they differ.
	 */
	int matchKeywords (String[] words, int i) {
		String cli = (String)m_attributes.get(LEAttributes.CLI);
		if (cli == null)
			return 0;
		StringTokenizer t = new StringTokenizer(cli);
		int n = 0;
		for (; t.hasMoreTokens(); n++) {
			// cli words match in any case; running out of words counts as a mismatch.
			if (i + n >= words.length || !t.nextToken().equalsIgnoreCase(words[i + n]))
				return -1;
		}
		return n;
	}

	/**
	 * Matches the words from i below this section, group, table or entry, whose own path below
	 * the section is path ("" or ending in "/").
	 */
	void match (String[] words, int i, String key, String path, int score, Object[] best) {
		boolean entry = m_tag.equals(ANY);
		// A path of "" means nothing below the section matched, so no record is made.
		if (i == words.length || (entry && words[0].equals("delete") && !hasTable())) {
			if (path.length() > 0)
				found(best, score, new String[] { key, path, "" });
			return;
		}
		// An entry with args is also filled from the words after its name, at the same score, so a
		// child that matches more cli words still wins.
		if (entry && m_attributes.containsKey(LEAttributes.ARGS))
			fill(words, i, key, path, score, best);

		for (int c = 0; c < m_children.size(); c++) {
			LEDataSpec child = (LEDataSpec)m_children.elementAt(c);
			boolean leaf = child.m_children.size() == 0;
			// A "*" child takes words[i] as an entry's name without adding to the score.
			if (child.m_tag.equals(ANY)) {
				if (leaf)
					found(best, score, new String[] { key, path + words[i], join(words, i + 1) });
				else
					child.match(words, i + 1, key, path + words[i] + "/", score, best);
				continue;
			}
			int n = child.matchKeywords(words, i);
			// A leaf without cli words would take any words, so it is skipped; only a "*" leaf
			// takes bare words.
			if (n < 0 || (n == 0 && leaf))
				continue;
			if (leaf)
				child.fill(words, i + n, key, path, score + n, best);
			else
				child.match(words, i + n, key, path + child.m_tag + "/", score + n, best);
		}
	}

	/**
	 * Whether a table is right below this node: a "*" child, or a child that has one.
	 */
	boolean hasTable () {
		for (int c = 0; c < m_children.size(); c++) {
			LEDataSpec child = (LEDataSpec)m_children.elementAt(c);
			// Only one level down is looked at: a "*" child, or a child that has a "*" child.
			if (child.m_tag.equals(ANY) || child.getSpecFor(ANY) != null)
				return true;
		}
		return false;
	}

	/**
	 * The records of this field (or table entry) from the value words at i; path is where its
	 * args fields are.
	 */
	void fill (String[] words, int i, String key, String path, int score, Object[] best) {
		String[] args = getArgs();
		LEVector records = new LEVector();
		// The first arg always gets a record, "" when no words are left; the rest stop when the
		// words run out. With args a,b,c the words "1 2 3 4" give a=1, b=2, c="3 4".
		for (int a = 0; a < args.length && (a == 0 || i < words.length); a++, i++) {
			String value = (a == args.length - 1 || i >= words.length) ? join(words, i) : words[i];
			records.addElement(new String[] { key, path + args[a], value });
		}
		found(best, score, records);
	}

	static void found (Object[] best, int score, Object records) {
		// A score of 0 never counts, and only a strictly higher score replaces best, so the first
		// match wins a tie.
		if (score == 0 || (best[0] != null && score <= ((Integer)best[0]).intValue()))
			return;
		// A single record is wrapped so best[1] is always a LEVector.
		if (records instanceof String[]) {
			LEVector one = new LEVector();
			one.addElement(records);
			records = one;
		}
		best[0] = Integer.valueOf(score);
		best[1] = records;
	}

	static String join (String[] words, int from) {
		StringBuffer buf = new StringBuffer();
		for (int i = from; i < words.length; i++) {
			if (i > from)
				buf.append(' ');
			buf.append(words[i]);
		}
		return buf.toString();
	}
}
