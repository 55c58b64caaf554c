package COM.welrefen.forms;

import COM.welrefen.model.LEDBLoginUser;
import COM.welrefen.model.LEDBLoginUsers;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.model.LEUsers;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/*	LEDBLoginUsersForm

	Features:
		- Add new dialback login users
		- Delete dialback login users
		- Rename dialback login users

	Table columns:
		- User name
		- Telephone number
*/
public class LEDBLoginUsersForm extends LETableForm
{
	// Data members...
	//
	String	m_addName;		// User name for add dialog
	String	m_addPhone;		// Telephone number for add dialog

	public LEDBLoginUsersForm()
	{
		//
		// Dialback login users can be renamed.
		//
 
		m_renameEntries = true;
	}


	boolean addNewEntry(LEDataSpec keySpec, LEDataSpec tableSpec)
	{
		// Build a panel to put the components into...
		//
		Container	panel = new Panel();
		panel.setLayout(new BorderLayout());

		// Get the telephone number specification...
		//
		LEDataSpec	tel = tableSpec.getSpecFor("301");

		// Now create the components we want...
		//
		Component[][]	comps = new Component[2][2];

		// User name...
		//
		comps[0][0] = new Label(keySpec.getDescription() + ":");
		comps[0][0].setFont(LEFont.getBoldFont());
		comps[0][1] = LEFormLineFactory.BuildFormLine(null, null, null, keySpec);

		// Telephone number...
		//
		comps[1][0] = new Label(tel.getDescription() + ":");
		comps[1][0].setFont(LEFont.getBoldFont());
		comps[1][1] = LEFormLineFactory.BuildFormLine(null, null, null, tel);

		// Add the components...
		//
		panel.add("Center", new LECompGrid(comps, 2, false));

		// Create the dialog...
		//
		LEAddDialog dlg = new LEAddDialog(LEUiUtils.GetBaseFrame(), "Add Dialback Login User", panel);

		// Display it and get the result...
		//
		if (dlg.okay()) {
			// Get the user name and telephone number...
			//
			m_addName = ((LEFormLine) comps[0][1]).getValue().trim();
			// The values are kept in fields because addNewEntryTo runs afterwards for each
			// PortMaster and reads them from there.
			m_addPhone = ((LEFormLine) comps[1][1]).getValue().trim();

			// Check that name and phone aren't empty...
			//
			if (m_addName.length() == 0) {
				new LEErrorDialog(LEUiUtils.GetBaseFrame(),
							"A user name must be specified");
				return false;
			} else if (m_addPhone.length() == 0) {
				new LEErrorDialog(LEUiUtils.GetBaseFrame(),
							"A telephone number must be specified");
				return false;
			} else {
				// Yes, so continue...
				//
				return true;
			}
		}

		return false;
	}


	LENewEntry addNewEntryTo(LEPortMaster pm)
	{
		// Initialize data...
		//
		LENewEntry		entry = null;

		// First, get all the current user entries...
		//
		LEUsers users = (LEUsers) pm.get(LEPortMaster.USERS);

		// Let's make sure the new user doesn't already exist...
		//
		if (users.getUser(m_addName) == null) {
			// Get the table...
			//
			LEDBLoginUsers table = (LEDBLoginUsers) getTable(pm);

			// Add the new entry...
			//
			LEVector cmdErrs = table.add(m_addName, m_addPhone);
			// Command errors are shown, and nothing is recorded or returned.
			if (cmdErrs != null) {
				new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), pm.getConfigFacility(), cmdErrs);
			} else {
				// Notify the model of this change...
				//
				addEntry(pm.getHostname(), table, m_addName);

				// Create a new entry...
				//
				entry = new LENewEntry(pm, table, m_addName);
			}
		} else {
			new LEErrorDialog(LEUiUtils.GetBaseFrame(),
						pm.getHostname() + " already contains a user named " + m_addName);
		}

		// Return the new entry...
		//
		return entry;
	}


	void delete(LEPortMaster pm, LETable table, String key)
	{
		// Some basic sanity checks...
		//
		if (!(table instanceof LEDBLoginUsers)) {
			return;
		}

		// Delete the table entry...
		//
		LEVector cmdErrs = ((LEDBLoginUsers) table).delete(key);
		if (cmdErrs != null) {
			new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), pm.getConfigFacility(), cmdErrs);
		}
	}


	String getPasteKey(LEPortMaster pm, Object obj)
	{
		// Some basic sanity checks...
		//
		if (!(obj instanceof LEDBLoginUser)) {
			// Ignore it...
			//
			return null;
		}

		// Get the data as a user entry...
		//
		LEDBLoginUser user = (LEDBLoginUser) obj;

		// Get the dialback login users table...
		//
		LEDBLoginUsers table = (LEDBLoginUsers) getTable(pm);

		// Get the user name and phone...
		//
		String key = user.getName();
		// A pasted user with no phone number cannot be added and is skipped.
		String phone = (String) user.get("301");

		// Do we have a phone number?
		//
		if (phone == null) {
			// Nope...we can't handle this one...
			//
			return null;
		}

		// Does this PortMaster already have an entry for
		// this user name?
		//
		LEUsers users = (LEUsers) pm.get(LEPortMaster.USERS);
		if (users.getUser(key) != null) {
			// Yep, so generate a new, unique key for it...
			//
			key = LELoginUsersForm.GetUniqueKey(users, key, 8);
		}

		// Add it to the dialback login users table...
		//
		LEVector cmdErrs = table.add(key, phone);
		if (cmdErrs != null) {
			new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), pm.getConfigFacility(), cmdErrs);
			// A failed add returns null, so the caller treats the paste as not done.
			key = null;
		}

		return key;
	}


	String renameEntry(LEPortMaster pm, LETable table, String originalName)
	{
		// Initialize the return status...
		//
		String name = null;

		// Ask the user for the new name...
		//
		LERenameDialog dlg = new LERenameDialog(LEUiUtils.GetBaseFrame(), table.getKeySpec(),
										originalName);
		String newName = dlg.getNewName();
		if (newName != null) {
			// See if a user with the new name already exists...
			//
			LEUsers users = (LEUsers) pm.get(LEPortMaster.USERS);
			if (users.getUser(newName) == null) {
				// Get the telephone number of the original user...
				//
				LEDBLoginUser		user = (LEDBLoginUser) table.get(originalName);
				String		tel = (String) user.get("301");

				// Add the new name with the same telephone number...
				//
				LEVector cmdErrs = ((LEDBLoginUsers) table).add(newName, tel);
				if (cmdErrs == null) {
					name = newName;
				} else {
					new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), pm.getConfigFacility(), cmdErrs);
				}
			} else {
				// Tell the user there is a duplicate name.
				//
				new LEErrorDialog(LEUiUtils.GetBaseFrame(),
							pm.getHostname() + " already contains a user named " + newName);
			}
		}

		// Return the status...
		//
		return name;
	}
}
