package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.ui.LEFont;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * Asks for the new name of a table entry: the key column's description and a form line that
 * holds the old name, in a modal "Rename" LEAddDialog.
 */
public class LERenameDialog extends LEAddDialog
{
	String		m_oldName;
	LEFormLine	m_name;

	public LERenameDialog(Frame frame, LEDataSpec keySpec, String oldName)
	{
		// The body must exist before the super call, and m_name cannot be built until after it, so
		// an empty panel is passed and filled below.
		super(frame, "Rename " + oldName, new Panel(new BorderLayout()));
		m_oldName = oldName;
		m_name = (LEFormLine)LEFormLineFactory.BuildFormLine(null, null, oldName, keySpec);

		// The body is the first component LEAddDialog added.
		Panel body = (Panel)getComponent(0);
		Component label = new Label(keySpec.getDescription() + ":");
		label.setFont(LEFont.getBoldFont());
		body.add("West", label);
		body.add("Center", m_name);
	}

	/**
	 * Shows the dialog: the name entered, or null when it was cancelled or the name is empty or
	 * unchanged.
	 */
	public String getNewName()
	{
		if (!okay())
			return null;
		String name = m_name.getValue().trim();
		// The trimmed name is compared, so "  old " counts as unchanged.
		return (name.length() == 0 || name.equals(m_oldName)) ? null : name;
	}
}
