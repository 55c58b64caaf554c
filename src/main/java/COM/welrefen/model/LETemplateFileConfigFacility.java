package COM.welrefen.model;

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
		for (int i = 0; i < templates.size(); i++)
			Read(new File((String)templates.elementAt(i)), m_templates);
	}

	LEVector getScript () {
		LEVector script = new LEVector();
		script.addVector(m_templates);
		script.addVector(m_script);
		return script;
	}
}
