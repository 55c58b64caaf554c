package COM.welrefen.forms;

import COM.welrefen.model.LEAttributes;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAlphaNumericCompare;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The entries of one table (the context: the keys walked down from the PortMaster to it) of
 * every selected PortMaster, a row each: the PortMaster, the entry's key and its fields (or, in a
 * table of plain values, its value). Add, Delete, Rename and Paste change the devices at once
 * through the subclass's hooks: addNewEntry asks the user once, addNewEntryTo adds the entry to
 * one PortMaster, delete, renameEntry and getPasteKey do the rest; the defaults do nothing.
 */
public class LETableForm extends LEMultiList implements LEForm
{
	/** The entries can be renamed (the subclass has renameEntry). */
	boolean		m_renameEntries = false;
	/** Kept for LENATMapsForm, which clears it: the rows are not edited in place here. */
	boolean		m_keyReadonly = true;
	LEVector	m_context;
	/** The data columns, after the PortMaster and the key. */
	int		m_cols;
	LEPortMaster[]	m_pms = new LEPortMaster[0];
	/** The specs of the data columns. */
	LEVector	m_colSpecs = new LEVector();

	/**
	 * Sets the columns from the spec of the table: PortMaster, the key and the entry's visible
	 * fields (not passwords nor tables of their own), or its value in a table of plain values.
	 */
	public void setContext(LEVector context)
	{
		m_context = context;
		LEDataSpec table = getTableSpec();
		LEDataSpec key = (table == null) ? null : table.getSpecFor("*");
		m_colSpecs = new LEVector();
		// When the "entry" spec is a different node from the key spec, the entries are plain
		// values: one column of that spec.
		if (key != null && table.getSpecFor("entry") != key) {
			m_colSpecs.addElement(table.getSpecFor("entry"));
		} else if (key != null) {
			LEVector fields = key.getAllSpecs();
			for (int i = 0; i < fields.size(); i++) {
				LEDataSpec f = (LEDataSpec)fields.elementAt(i);
				// Invisible fields, sub-sections and nested tables ("*") are left out, as are
				// passwords.
				if (f.getAttribute(LEAttributes.INVISIBLE) == null && f.getAllSpecs().size() == 0
						&& f.getSpecFor("*") == null
						&& !"password".equals(f.getAttribute(LEAttributes.TYPE)))
					m_colSpecs.addElement(f);
			}
		}
		m_cols = m_colSpecs.size();
		initialize(1, 2, m_cols);
		String[] titles = new String[m_cols + 2];
		titles[0] = "PortMaster";
		// Without a table spec the key column is untitled and there are no data columns.
		titles[1] = (key == null) ? "" : key.getDescription();
		for (int i = 0; i < m_cols; i++)
			titles[i + 2] = ((LEDataSpec)m_colSpecs.elementAt(i)).getDescription();
		setTitles(0, titles);
		for (int i = 0; i < m_cols + 2; i++)
			setSortable(i, true);
	}

	/**
	 * The spec node of the table the context names, null if the spec has none.
	 */
	LEDataSpec getTableSpec()
	{
		LEDataSpec spec;
		try {
			spec = LEDataSpecFactory.GetPortMasterSpec();
		} catch (IOException e) {
			// A spec that cannot be read is logged, and the form gets no data columns.
			LEDebug.getLog().logln(20, e);
			return null;
		}
		// The walk stops at null when the spec lacks a key of the context.
		for (int i = 0; spec != null && i < m_context.size(); i++)
			spec = spec.getSpecFor((String)m_context.elementAt(i));
		return spec;
	}

	/**
	 * Whether an entry has a view of its own: it is a table, or holds one (an OSPF area's
	 * network ranges).
	 */
	public boolean hasChildViews()
	{
		LEDataSpec table = getTableSpec();
		LEDataSpec key = (table == null) ? null : table.getSpecFor("*");
		if (key == null)
			return false;
		LEVector parts = key.getAllSpecs();
		// An entry that is a table itself also counts.
		boolean tables = key.getSpecFor("*") != null;
		for (int i = 0; i < parts.size(); i++)
			tables |= ((LEDataSpec)parts.elementAt(i)).getSpecFor("*") != null;
		return tables;
	}

	public boolean canRename()
	{
		return m_renameEntries;
	}

	public void setPortMasters(LEPortMaster[] pms)
	{
		m_pms = pms;
		// refresh() reads m_context, so setContext must come first.
		refresh();
	}

	/**
	 * Lists the entries of the selected PortMasters' tables again.
	 */
	public void refresh()
	{
		deleteAllRows();
		for (int i = 0; i < m_pms.length; i++) {
			LETable table = getTable(m_pms[i]);
			// A PortMaster without the table adds no rows.
			LEVector keys = (table == null) ? new LEVector() : table.getKeys();
			for (int k = 0; k < keys.size(); k++)
				addEntry(m_pms[i].getHostname(), table, (String)keys.elementAt(k));
		}
		layoutGrid();
	}

	public void gone()
	{
		cleanUp();
	}

	/**
	 * The table the context names on pm, null if it has none.
	 */
	LETable getTable(LEPortMaster pm)
	{
		Object obj = pm;
		for (int i = 0; obj instanceof LEConfig && i < m_context.size(); i++)
			obj = ((LEConfig)obj).get((String)m_context.elementAt(i));
		return (obj instanceof LETable) ? (LETable)obj : null;
	}

	/**
	 * Adds the row of the entry key of table, on the PortMaster called pm.
	 */
	void addEntry(String pm, LETable table, String key)
	{
		Object[] cells = new Object[m_cols + 2];
		cells[0] = pm;
		cells[1] = key;
		Object value = table.get(key);
		for (int i = 0; i < m_cols; i++) {
			// A plain value fills each data column; there is only one in that case.
			if (value instanceof LEConfig)
				cells[i + 2] =
					((LEConfig)value).get(((LEDataSpec)m_colSpecs.elementAt(i)).getTag());
			else
				cells[i + 2] = value;
		}
		addRow(cells);
	}

	/**
	 * Asks for the new entry once (addNewEntry) and adds it to each selected PortMaster that has
	 * the table (addNewEntryTo).
	 *
	 * @return the LENewEntry of each entry added
	 */
	public LEVector add()
	{
		LEVector entries = new LEVector();
		LEVector pms = new LEVector();
		for (int i = 0; i < m_pms.length; i++) {
			// Only the PortMasters that have the table take part.
			if (getTable(m_pms[i]) != null)
				pms.addElement(m_pms[i]);
		}
		if (pms.size() == 0)
			return entries;
		// The first such PortMaster's specs shape the single question asked for all.
		LETable table = getTable((LEPortMaster)pms.elementAt(0));
		if (addNewEntry(table.getKeySpec(), table.getSpecFor("entry"))) {
			for (int i = 0; i < pms.size(); i++) {
				LENewEntry entry = addNewEntryTo((LEPortMaster)pms.elementAt(i));
				if (entry != null)
					entries.addElement(entry);
			}
		}
		// Relaid even when nothing was added.
		layoutGrid();
		return entries;
	}

	/**
	 * Asks for what a new entry needs; false when nothing is to be added.
	 */
	boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec)
	{
		return false;
	}

	/**
	 * Adds the entry addNewEntry asked for to pm's table and its row; null if it was not added.
	 */
	LENewEntry addNewEntryTo(LEPortMaster pm)
	{
		return null;
	}

	/**
	 * The PortMaster of the row, null if it is no longer selected.
	 */
	LEPortMaster getPortMaster(int row)
	{
		for (int i = 0; i < m_pms.length; i++) {
			// Rows are matched to PortMasters by the hostname in column 0.
			if (m_pms[i].getHostname().equals(getCellItem(row, 0)))
				return m_pms[i];
		}
		return null;
	}

	/**
	 * The selected entries (each an LEConfig, or the value of a table of plain values); users
	 * with their passwords, which a paste sends.
	 */
	public LEVector copy()
	{
		LEVector entries = new LEVector();
		int[] rows = getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			LEPortMaster pm = getPortMaster(rows[i]);
			// Read before the entry is taken, so a copied user carries its password.
			fetchPasswords(pm);
			LETable table = (pm == null) ? null : getTable(pm);
			Object entry = (table == null) ? null : table.get((String)getCellItem(rows[i], 1));
			if (entry != null)
				entries.addElement(entry);
		}
		return entries;
	}

	/**
	 * Deletes the selected entries from their PortMasters, the highest key first (the NAT map
	 * rules after a deleted one are numbered anew), and lists the tables again.
	 */
	public void delete()
	{
		int[] selected = getSelectedRows();
		Integer[] rows = new Integer[selected.length];
		for (int i = 0; i < rows.length; i++)
			rows[i] = Integer.valueOf(selected[i]);
		// Sorted by the key column with b before a, so keys run highest first, e.g. 3, 2, 1. A
		// deletion then never renumbers a key still to be deleted.
		Arrays.sort(rows, new Comparator() {
			Comparator m_keys = new LEAlphaNumericCompare();
			public int compare(Object a, Object b)
			{
				return m_keys.compare(getCellItem(((Integer)b).intValue(), 1),
					getCellItem(((Integer)a).intValue(), 1));
			}
		});
		for (int i = 0; i < rows.length; i++) {
			LEPortMaster pm = getPortMaster(rows[i].intValue());
			LETable table = (pm == null) ? null : getTable(pm);
			if (table != null)
				delete(pm, table, (String)getCellItem(rows[i].intValue(), 1));
		}
		// Listed again because deletions can renumber the keys that remain.
		refresh();
	}

	void delete(LEPortMaster pm, LETable table, String key)
	{
	}

	/**
	 * Renames the selected entry: renameEntry adds it under the new name, its fields and entries
	 * are copied onto that one on the device, and the old one is deleted.
	 */
	public void rename()
	{
		int[] rows = getSelectedRows();
		// Only a single selected row is renamed; otherwise nothing happens.
		LEPortMaster pm = (rows.length == 1) ? getPortMaster(rows[0]) : null;
		LETable table = (pm == null) ? null : getTable(pm);
		if (table == null)
			return;
		String key = (String)getCellItem(rows[0], 1);
		String name = renameEntry(pm, table, key);
		// The old entry goes only when its copy succeeded; on failure both stay.
		if (name != null && copyFields(pm, table.get(key), table.get(name)))
			delete(pm, table, key);
		refresh();
	}

	/**
	 * Asks for a new name and adds the entry under it; the new name, or null.
	 */
	String renameEntry(LEPortMaster pm, LETable table, String key)
	{
		return null;
	}

	/**
	 * Pastes the copied entries (obj: one, or an LEVector of them) into each selected PortMaster
	 * that has the table: getPasteKey adds each under a key of its own, then the entry's fields
	 * and entries (a NAT map's rules ...) are copied onto the new one on the device.
	 *
	 * @return the LENewEntry of each entry pasted
	 */
	public LEVector paste(Object obj)
	{
		LEVector entries = new LEVector();
		LEVector src = new LEVector();
		// A single object is wrapped, so both forms share one loop.
		if (obj instanceof LEVector)
			src.addVector((LEVector)obj);
		else
			src.addElement(obj);
		for (int i = 0; i < m_pms.length; i++) {
			LETable table = getTable(m_pms[i]);
			// A PortMaster without the table gets nothing.
			for (int s = 0; table != null && s < src.size(); s++) {
				String key = getPasteKey(m_pms[i], src.elementAt(s));
				// Refused entries are skipped without a row.
				if (key == null)
					continue;
				// The row is added whatever the copy returns.
				copyFields(m_pms[i], src.elementAt(s), table.get(key));
				addEntry(m_pms[i].getHostname(), table, key);
				entries.addElement(new LENewEntry(m_pms[i], table, key));
			}
		}
		layoutGrid();
		return entries;
	}

	/**
	 * Adds the copied object obj to pm's table; the key it was added under, or null.
	 */
	String getPasteKey(LEPortMaster pm, Object obj)
	{
		return null;
	}

	/**
	 * Reads pm's user passwords, which only a special read gives, when the table is one of users.
	 */
	void fetchPasswords(LEPortMaster pm)
	{
		// Only the first context key decides whether this is the users table.
		if (pm != null && LEPortMaster.USERS.equals(m_context.elementAt(0)))
			pm.getUserPasswords();
	}

	/**
	 * Makes dst (an entry of pm) a copy of src, its fields and entries, on the device; false if
	 * that failed (the errors are shown). A user's password goes along: dst's add reloaded pm's
	 * users, so a src of pm has its password read again.
	 */
	boolean copyFields(LEPortMaster pm, Object src, Object dst)
	{
		// Plain values have no fields to copy, so this counts as success.
		if (!(src instanceof LEConfig) || !(dst instanceof LEConfig))
			return true;
		// Read again because dst's add reloaded pm's users.
		fetchPasswords(pm);
		return succeeded(pm, ((LEConfig)dst).copyFrom((LEConfig)src));
	}

	/**
	 * Asks for the key of a new entry in an LEAddDialog titled title; null when it was cancelled,
	 * or (after the error empty) when the key is empty.
	 */
	String askKey(String title, LEDataSpec keySpec, String empty)
	{
		Panel panel = new Panel(new BorderLayout());
		Component label = new Label(keySpec.getDescription() + ":");
		label.setFont(LEFont.getBoldFont());
		panel.add("West", label);
		Component line = LEFormLineFactory.BuildFormLine(null, null, null, keySpec);
		panel.add("Center", line);
		if (!new LEAddDialog(LEUiUtils.GetBaseFrame(), title, panel).okay())
			return null;
		// Trimmed, so a key of spaces counts as empty.
		String key = ((LEFormLine)line).getValue().trim();
		if (key.length() > 0)
			return key;
		new LEErrorDialog(LEUiUtils.GetBaseFrame(), empty);
		return null;
	}

	/**
	 * Whether pm's table lacks the key; if not, the user is told that pm already contains what.
	 */
	boolean isNew(LEPortMaster pm, LETable table, String key, String what)
	{
		// A key counts as taken when the table returns an entry for it.
		if (table.get(key) == null)
			return true;
		new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			pm.getHostname() + " already contains " + what + key);
		return false;
	}

	/**
	 * Whether the commands ran (errors is null); if not, the failed ones are shown.
	 */
	boolean succeeded(LEPortMaster pm, LEVector errors)
	{
		if (errors != null)
			new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), pm.getConfigFacility(), errors);
		return errors == null;
	}

	/**
	 * A key like key, at most keyLength characters, that table does not have: key with 1, 2, ...
	 * at its end (in place of its last characters when it would be too long).
	 */
	static String GetUniqueKey(LETable table, String key, int keyLength)
	{
		// Tries 1, 2, ... until a key is free. With length 16, "abcdefghijklmnop" becomes
		// "abcdefghijklmno1", and at 10 it becomes "abcdefghijklmn10".
		for (int i = 1; ; i++) {
			String suffix = Integer.toString(i);
			String candidate =
				key.substring(0, Math.min(key.length(), keyLength - suffix.length())) + suffix;
			if (table.get(candidate) == null)
				return candidate;
		}
	}
}
