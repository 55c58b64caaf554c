package COM.welrefen.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the data spec of the PortMaster model from the class-path resource "portmaster.spec",
 * once. The format is a text tree, one node a line, indented two spaces a level:
 * tag|Description|attr|attr=value...; a line starting with # is a comment.
 *
 * @see LEDataSpec
 */
public class LEDataSpecFactory {
	/**
	 * Read once and shared; GetPortMasterSpec is synchronized, so only one thread reads it.
	 */
	static LEDataSpec s_portMaster = null;

	public static synchronized LEDataSpec GetPortMasterSpec () throws IOException {
		if (s_portMaster == null) {
			InputStream in = LEDataSpecFactory.class.getResourceAsStream("/portmaster.spec");
			if (in == null)
				throw new IOException("portmaster.spec is not on the class path");
			try {
				// Read as UTF-8 whatever the platform's default charset is.
				s_portMaster = Read(new BufferedReader(new InputStreamReader(in, "UTF-8")));
			} finally {
				// Closed even if Read throws; s_portMaster then stays null and the next call reads
				// again.
				in.close();
			}
		}
		return s_portMaster;
	}

	/**
	 * Builds the tree under an untagged root; a line's parent is the last line one level up.
	 */
	static LEDataSpec Read (BufferedReader in) throws IOException {
		LEDataSpec[] path = new LEDataSpec[32];
		// "|PortMaster" gives the root the tag "" and the description "PortMaster".
		path[0] = new LEDataSpec("|PortMaster");
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			int depth = 0;
			// Only spaces count, and an odd count rounds down: 3 spaces is depth 1.
			while (line.charAt(depth) == ' ')
				depth++;
			depth /= 2;
			// A line that skips a level, or goes 31 levels deep or more, is rejected.
			if (depth >= path.length - 1 || path[depth] == null)
				throw new IOException("Badly indented spec line: " + line);
			LEDataSpec spec = new LEDataSpec(line.trim());
			path[depth].m_children.addElement(spec);
			path[depth + 1] = spec;
			// Deeper levels are cleared so a later line cannot hang below a stale node.
			for (int i = depth + 2; i < path.length; i++)
				path[i] = null;
		}
		return path[0];
	}
}
