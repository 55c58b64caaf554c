package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * LEFileConfigFacility is the facility of a configuration file: a command script, one command a
 * line, as a backup writes it. Each section is built by applying the script's commands with the
 * data spec's keyword rules (LEDataSpec.resolve). A command runs against the script in memory,
 * and "save all" writes the script back to the file. Lines the spec does not resolve stay in the
 * script as they are.
 *
 * @see LEPortMaster
 */
public class LEFileConfigFacility extends LEConfigFacility {
	static final String SAVE = "save all";
	static final String DELETE = "delete";

	File m_file;
	LEVector m_script = new LEVector();
	LEDataSpec m_spec;

	LEFileConfigFacility (LEPortMaster pm, String directory, String filename) throws IOException {
		super(pm);
		m_spec = LEDataSpecFactory.GetPortMasterSpec();
		pm.setSpec(m_spec);
		m_file = new File(directory, filename);
		Read(m_file, m_script);
	}

	/**
	 * Adds the file's non-blank lines to script.
	 */
	static void Read (File file, LEVector script) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = in.readLine()) != null; ) {
				if (line.trim().length() > 0)
					script.addElement(line);
			}
		} finally {
			in.close();
		}
	}

	public String getDescription () {
		return m_file.getName();
	}

	/**
	 * The commands the sections are built from.
	 */
	LEVector getScript () {
		return m_script;
	}

	LEVector getRecords (String key, String board) {
		LEVector records = new LEVector();
		LEVector script = getScript();
		for (int i = 0; i < script.size(); i++)
			apply((String)script.elementAt(i), key, records);
		return records;
	}

	/**
	 * Applies one command to the records of section key: a set or add puts its records in place
	 * of those with the same path, a delete drops its node and all below it.
	 */
	void apply (String command, String key, LEVector records) {
		LEVector resolved = m_spec.resolve(command);
		if (resolved == null)
			return;
		boolean delete = command.trim().startsWith(DELETE);
		for (int i = 0; i < resolved.size(); i++) {
			String[] r = (String[])resolved.elementAt(i);
			if (!r[0].equals(key))
				continue;
			int at = records.size();
			for (int j = records.size() - 1; j >= 0; j--) {
				String path = ((String[])records.elementAt(j))[0];
				if (path.equals(r[1]) || (delete && Below(path, r[1]))) {
					records.removeElementAt(j);
					at = j;
				}
			}
			if (!delete)
				records.insertElementAt(new String[] { r[1], r[2] }, at);
		}
	}

	/**
	 * True when path lies below the node (a node path may end with "/" or not).
	 */
	static boolean Below (String path, String node) {
		return path.startsWith(node.endsWith("/") ? node : node + "/");
	}

	/**
	 * "save all" writes the script to the file. A set takes the place of the line that set the
	 * same fields, a delete takes away the lines of what it deletes, and an add is appended; a
	 * command the spec does not resolve fails.
	 */
	public LEPMCommand execute (String command) {
		LEPMCommand cmd = new LEPMCommand(command);
		cmd.setStatus(true);
		if (command.trim().equals(SAVE)) {
			try {
				write();
			} catch (IOException e) {
				cmd.setStatus(false);
				cmd.setResult(e.getMessage());
			}
			return cmd;
		}
		LEVector resolved = m_spec.resolve(command);
		if (resolved == null) {
			cmd.setStatus(false);
			cmd.setResult("Invalid command - " + command);
			return cmd;
		}
		boolean delete = command.trim().startsWith(DELETE);
		String first = ((String[])resolved.elementAt(0))[1];
		int at = -1;
		for (int i = m_script.size() - 1; i >= 0; i--) {
			String line = (String)m_script.elementAt(i);
			LEVector r = line.trim().startsWith(DELETE) ? null : m_spec.resolve(line);
			if (r == null || !((String[])r.elementAt(0))[0].equals(((String[])resolved.elementAt(0))[0]))
				continue;
			String path = ((String[])r.elementAt(0))[1];
			if (delete ? (path.equals(first) || Below(path, first))
					   : (path.equals(first) && line.trim().startsWith("set"))) {
				m_script.removeElementAt(i);
				at = i;
			}
		}
		if (!delete)
			m_script.insertElementAt(command, at < 0 ? m_script.size() : at);
		return cmd;
	}

	void write () throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(m_file));
		for (int i = 0; i < m_script.size(); i++)
			out.println(m_script.elementAt(i));
		out.close();
	}
}
