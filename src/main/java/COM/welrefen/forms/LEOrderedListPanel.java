package COM.welrefen.forms;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEOrderedList;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One PortMaster's ordered list (the context, e.g. [hosts key]), edited on a copy: add an entry
 * from the fields below the list, delete, move up or down. save() sends the commands that make
 * the device's list match the copy; refresh() reads it again.
 */
public class LEOrderedListPanel extends Panel implements ActionListener {
	LEOrderedList m_list;			// the device's list, as loaded; null if it has none
	LEOrderedList m_copy;			// the list being edited
	List m_view = new List(10);
	LEVector m_specs;				// the specs of an entry's fields
	Component[] m_fields;			// their form lines

	public LEOrderedListPanel (LEPortMaster pm, LEVector context) {
		setLayout(new BorderLayout(5, 5));
		Label title = new Label(pm.getHostname(), Label.CENTER);
		title.setFont(LEFont.getBoldFont());
		add("North", title);

		Object obj = pm;
		// The walk stops at the first value that is not an LEConfig, so a missing key ends it.
		for (int i = 0; obj instanceof LEConfig && i < context.size(); i++)
			obj = ((LEConfig)obj).get((String)context.elementAt(i));
		// m_list stays null here, which save() and refresh() check for.
		if (!(obj instanceof LEOrderedList)) {
			add("Center", new Label("No list", Label.CENTER));
			return;
		}
		m_list = (LEOrderedList)obj;
		// An entry's fields are the parts of the list's key spec.
		m_specs = m_list.getKeySpec().getAllSpecs();
		m_fields = new Component[m_specs.size()];
		Component[][] grid = new Component[m_specs.size()][2];
		for (int i = 0; i < grid.length; i++) {
			LEDataSpec spec = (LEDataSpec)m_specs.elementAt(i);
			grid[i][0] = new Label(spec.getDescription() + ":");
			// No value: each line starts empty, ready for a new entry.
			grid[i][1] = m_fields[i] = LEFormLineFactory.BuildFormLine(pm, null, null, spec);
		}
		Panel buttons = new Panel(new GridLayout(1, 4, 5, 5));
		String[] labels = { "Add", "Delete", "Up", "Down" };
		for (int i = 0; i < labels.length; i++) {
			Button b = new Button(labels[i]);
			b.addActionListener(this);
			buttons.add(b);
		}
		Panel south = new Panel(new BorderLayout(5, 5));
		south.add("Center", new LECompGrid(grid, 2, false));
		south.add("South", buttons);
		add("Center", m_view);
		add("South", south);
		load();
	}

	public void actionPerformed (ActionEvent e) {
		int index = m_view.getSelectedIndex();
		// Rows follow the copy's key order, since show() lists them so; no selection gives no key,
		// and Delete, Up and Down do nothing.
		String key = (index < 0) ? null : (String)m_copy.getKeys().elementAt(index);
		String cmd = e.getActionCommand();
		if (cmd.equals("Add")) {
			add();
		} else if (key != null && cmd.equals("Delete")) {
			m_copy.remove(key);
			// -1 leaves no row selected.
			show(-1);
		} else if (key != null) {
			int by = cmd.equals("Up") ? -1 : 1;
			m_copy.move(key, by);
			// The selection follows the moved entry, clamped to the list: Up on row 0 stays on row
			// 0.
			show(Math.max(0, Math.min(index + by, m_view.getItemCount() - 1)));
		}
	}

	/**
	 * Adds an entry with the fields' values at the end; each field must have one.
	 */
	void add () {
		for (int i = 0; i < m_fields.length; i++) {
			// Every field is required; the first empty one is named in the error.
			if (((LEFormLine)m_fields[i]).getValue().length() == 0) {
				new LEErrorDialog(LEUiUtils.getFrame(this),
					((LEDataSpec)m_specs.elementAt(i)).getDescription() + " must be specified");
				return;
			}
		}
		LEConfig entry = m_copy.addEntry();
		for (int i = 0; i < m_fields.length; i++) {
			entry.set(((LEDataSpec)m_specs.elementAt(i)).getTag(),
				((LEFormLine)m_fields[i]).getValue());
			((LEFormLine)m_fields[i]).setValue(null);
		}
		// The view still has the old count, which is the index of the new, last row.
		show(m_view.getItemCount());
	}

	public void save () {
		if (m_list == null)
			return;
		// null when every command ran; otherwise the failed ones are shown.
		LEVector errors = m_list.saveOrder(m_copy);
		if (errors != null)
			new LECmdErrorDialog(LEUiUtils.getFrame(this), m_list.getConfigFacility(), errors);
		// The copy is rebuilt from the device's list whether or not the save failed.
		load();
	}

	public void refresh () {
		if (m_list == null)
			return;
		m_list.refresh();
		load();
	}

	/**
	 * Nothing is observed; the panel holds no more than its lists.
	 */
	public void gone () {
	}

	/**
	 * Edits a new copy of the device's list.
	 */
	void load () {
		// A clone, so edits reach the device only through save().
		m_copy = (LEOrderedList)m_list.clone();
		show(-1);
	}

	/**
	 * Lists the copy's entries, each as its fields' values, and selects row select.
	 */
	void show (int select) {
		m_view.removeAll();
		LEVector keys = m_copy.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			LEConfig entry = (LEConfig)m_copy.get((String)keys.elementAt(i));
			StringBuffer row = new StringBuffer();
			for (int j = 0; j < m_specs.size(); j++) {
				Object value = entry.get(((LEDataSpec)m_specs.elementAt(j)).getTag());
				// Fields are set four spaces apart, and a missing one shows as empty.
				row.append((value == null) ? "" : value).append("    ");
			}
			m_view.add(row.toString().trim());
		}
		if (select >= 0 && select < m_view.getItemCount())
			m_view.select(select);
	}
}
