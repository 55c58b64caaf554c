package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LENetUser;
import COM.welrefen.model.LENetUsers;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.model.LEUsers;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/*
 * Network users panel
 */

/**
 * This class handles the form for a list of network user names.
 */
public class LENetUsersForm extends LETableForm
{
  String m_addName;

  public LENetUsersForm() {
    // Turns on the inherited m_renameEntries flag. This form supplies renameEntry below.
    m_renameEntries = true;
  }

  /**
   * Add a new entry to the table displayed.  This provides a panel with
   * the appropriate fields and prompt strings to add the entry.
   * @param keySpec The key specification for the entry to be added
   * @param defSpec The specification for the entry to be added (unused)
   * @return True if a non-empty name was entered and confirmed, false otherwise
   */
  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    // put components in the add dialog here
    Container addPanel = new Panel();
    addPanel.setLayout(new BorderLayout());
    // the label has to be bold and have a colon appended
    Component label, textPanel;
    label = new Label(keySpec.getDescription() + ":");
    label.setFont(LEFont.getBoldFont());
    addPanel.add("West", label);
    textPanel = LEFormLineFactory.BuildFormLine(null, null, null, keySpec);
    addPanel.add("Center", textPanel);
    LEAddDialog dialog = new LEAddDialog(LEUiUtils.GetBaseFrame(),
					 "Add Network User", addPanel);
    if (dialog.okay()) {
      // Cancelling the dialog returns false quietly. An empty name returns false after showing an
      // error.
      m_addName = ((LEFormLine)textPanel).getValue().trim();
      // check for empty name
      if (m_addName.length() > 0) {
	return true;
      }
      // tell the user the name is missing
      LEErrorDialog errDialog = new LEErrorDialog(LEUiUtils.GetBaseFrame(),
						  "A user name must be specified");
    }
    return false;
  }

  /**
   * Add a network user with the entered name to the specified PortMaster
   * @param pm The PortMaster to which the new network user should be added
   * @return The LENewEntry that describes the new artifact that was added
   */
  LENewEntry addNewEntryTo(LEPortMaster pm) {
    LENewEntry retValue = null;
    // The duplicate check uses the LEPortMaster.USERS table of the PortMaster, not the network
    // user table. So a name already used by any user there is refused.
    LEUsers users = (LEUsers)pm.get(LEPortMaster.USERS);
    // make sure the user doesn't already exist
    if (users.getUser(m_addName) == null) {
      LENetUsers nets = (LENetUsers)getTable(pm);
      LEVector cmdQueue = nets.add(m_addName);
      if (cmdQueue != null) {
	LECmdErrorDialog dialog =
	  new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			       pm.getConfigFacility(),
			       cmdQueue);
      } else {
	// The row and the LENewEntry are created only when the add command succeeded.
	addEntry(pm.getHostname(), nets, m_addName);
	retValue = new LENewEntry(pm, nets, m_addName);
      }
    } else {
      LEErrorDialog dialog =
	new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			  pm.getHostname() + " already contains a user named " + m_addName);
    }
    return retValue;
  }

  /**
   * Delete the specified entry from the table.
   * @param pm The PortMaster from which the user should be deleted
   * @param table The LETable in which the artifacts should be deleted
   * @param user The name of the user to be deleted
   */
  void delete(LEPortMaster pm, LETable table, String user) {
    if (!(table instanceof LENetUsers))
      return;
    LENetUsers nets = (LENetUsers)table;
    LEVector cmdQueue = nets.delete(user);
    if (cmdQueue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     cmdQueue);
    }
  }

  /**
   * Return the unique name to be pasted.  If the name of the object to paste
   * already belongs to a user, a unique name is generated.
   * @param pm The PortMaster to which the object will be written
   * @param obj The object to be pasted onto the PortMaster
   * @return The name under which the object was pasted, or null on failure
   */
  String getPasteKey(LEPortMaster pm, Object obj) {
    if (!(obj instanceof LENetUser))
      return null;
    LENetUser net = (LENetUser)obj;
    LENetUsers nets = (LENetUsers)getTable(pm);
    String name = net.getName();
    LEUsers users = (LEUsers)pm.get(LEPortMaster.USERS);
    // The clash check uses the same table as addNewEntryTo. When the name is taken, a new one is
    // generated with LELoginUsersForm.GetUniqueKey using 8 as the length argument.
    if (users.getUser(name) != null) {
      name = LELoginUsersForm.GetUniqueKey(users, name, 8);
    }
    LEVector queue = nets.add(name);
    if (queue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     queue);
      // we failed to paste in the name
      name = null;
    }
    return name;
  }

  /**
   * Returns the new name only when adding it succeeded. It returns null on cancel, on a name that
   * is already used, or on a failed add. This method adds newName and never deletes oldName.
   */
  String renameEntry(LEPortMaster pm, LETable table, String oldName) {
    String retValue = null;
    LEDataSpec keySpec = table.getKeySpec();
    LERenameDialog dialog =
      new LERenameDialog(LEUiUtils.GetBaseFrame(), keySpec, oldName);
    String newName = dialog.getNewName();
    if (newName != null) {
      // make sure the user doesn't already exist
      LEUsers users = (LEUsers)pm.get(LEPortMaster.USERS);
      // A new name that is already used is refused before anything is added.
      if (users.getUser(newName) == null) {
	// add the new one first
	LENetUsers nets = (LENetUsers)table;
	LEVector cmdQueue = nets.add(newName);
	if (cmdQueue == null) {
	  retValue = newName;
	} else {
	  LECmdErrorDialog errDialog =
	    new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
				 pm.getConfigFacility(),
				 cmdQueue);
	}
      } else {
	LEErrorDialog errDialog =
	  new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			    pm.getHostname() + " already contains a user named " + newName);
      }
    }
    return retValue;
  }
}
