package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import java.io.File;
import java.io.IOException;

/**
 * LETemplateFileConfigFacility is the facility of a configuration file opened with templates:
 * the template scripts are applied first, then the file, so the file's values win and the
 * templates' stand where the file sets none. Commands change and save only the file.
 *
 * @see LEFileConfigFacility
 */
public class LETemplateFileConfigFacility extends LEFileConfigFacility {
	LEVector m_templates = new LEVector();

	/**
	 * @param templates  the paths of the template files, in the order they apply
	 */
	LETemplateFileConfigFacility (LEPortMaster pm, String directory, String filename,
								  LEVector templates) throws IOException {
		super(pm, directory, filename);
		// Each template's lines are read in the order given, so later templates win over earlier
		// ones.
		for (int i = 0; i < templates.size(); i++)
			Read(new File((String)templates.elementAt(i)), m_templates);
	}

	/**
	 * As in a file; a delete then stays in the file as a line, to delete what a template made.
	 */
	public LEPMCommand execute (String command) {
		LEPMCommand cmd = super.execute(command);
		// A delete is kept as a line only when it ran; without the line, a template's entry would
		// come back on the next open.
		if (cmd.getStatus() && command.trim().startsWith(DELETE))
			m_script.addElement(command);
		return cmd;
	}

	LEVector getScript () {
		LEVector script = new LEVector();
		// Templates come first and the file's lines after, so the file wins where both set a
		// value.
		script.addVector(m_templates);
		script.addVector(m_script);
		return script;
	}
}
