package COM.welrefen.forms;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog that lists, per PortMaster, the fields of a configuration form whose form line
 * differs from the configuration: "Description: old -> new". OK sets them on each configuration
 * and saves its changes (on the caller's thread, once the dialog is closed); the failed commands
 * are shown in an LECmdErrorDialog. The constructor returns when all is done.
 */
public class LESaveConfigDialog extends Dialog implements ActionListener {
	LEVector m_panels = new LEVector();		// the LEConfigPanels that have changes
	/**
	 * Parallel to m_panels: entry i holds the changes of panel i.
	 */
	LEVector m_changes = new LEVector();	// for each, its String[2]{key, value} changes
	Button m_ok = new Button("OK");
	boolean m_save = false;

	/**
	 * keys: the form's keys; panels: its LEConfigPanels.
	 */
	public LESaveConfigDialog (Frame frame, LEVector keys, LEVector panels) {
		super(frame, "Save Configuration", true);
		TextArea text = new TextArea(10, 60);
		text.setEditable(false);
		for (int i = 0; i < panels.size(); i++) {
			LEConfigPanel panel = (LEConfigPanel)panels.elementAt(i);
			LEVector changes = getChanges(panel, keys);
			// Panels without changes are left out of both vectors, which keeps them aligned.
			if (changes.size() == 0)
				continue;
			m_panels.addElement(panel);
			m_changes.addElement(changes);
			text.append(panel.getPortMaster().getHostname() + "\n");
			for (int j = 0; j < changes.size(); j++) {
				String[] change = (String[])changes.elementAt(j);
				LEDataSpec spec = panel.getConfig().getSpecFor(change[0]);
				// The old value is the configuration's; the new one is the form line's.
				text.append("    " + ((spec == null) ? change[0] : spec.getDescription()) + ": "
					+ panel.getConfig().get(change[0]) + " -> " + change[1] + "\n");
			}
		}
		// OK still shows, but with no panels save() does nothing.
		if (m_panels.size() == 0)
			text.setText("There are no changes to save.");
		add("Center", text);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		Button cancel = new Button("Cancel");
		m_ok.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(m_ok);
		buttons.add(cancel);
		add("South", buttons);
		addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				dispose();
			}
		});
		pack();
		Dimension d = getSize();
		LEUiUtils.CenterDialog(this, d.width, d.height);
		// Modal, so this blocks until OK, Cancel or the close box disposes the dialog.
		setVisible(true);

		// Runs after the dialog is gone, on the caller's thread.
		if (m_save)
			save(frame);
	}

	public void actionPerformed (ActionEvent e) {
		m_save = (e.getSource() == m_ok);
		dispose();
	}

	/**
	 * The keys whose form line shows another value than the configuration holds.
	 */
	static LEVector getChanges (LEConfigPanel panel, LEVector keys) {
		LEVector changes = new LEVector();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.elementAt(i);
			Component comp = panel.getFormComponent(key);
			Object old = (panel.getConfig() == null) ? null : panel.getConfig().get(key);
			// Only String values can differ. Sub-sections, keys without a form line and a panel
			// with no configuration give no change.
			if (comp instanceof LEFormLine && old instanceof String &&
				!old.equals(((LEFormLine)comp).getValue()))
				changes.addElement(new String[] { key, ((LEFormLine)comp).getValue() });
		}
		return changes;
	}

	void save (Frame frame) {
		for (int i = 0; i < m_panels.size(); i++) {
			LEConfig config = ((LEConfigPanel)m_panels.elementAt(i)).getConfig();
			LEVector changes = (LEVector)m_changes.elementAt(i);
			for (int j = 0; j < changes.size(); j++) {
				String[] change = (String[])changes.elementAt(j);
				// All fields are set first, so each configuration saves its changes in one go.
				config.set(change[0], change[1]);
			}
			LEVector errors = config.saveChanges();
			// Each PortMaster's failures get their own dialog; the rest are still saved.
			if (errors != null)
				new LECmdErrorDialog(frame, config.getConfigFacility(), errors);
		}
	}
}
