/*
 * Handles login-user rows in a table form for port masters. addNewEntry asks for a name and keeps
 * it in m_addName, and addNewEntryTo then adds that name to a port master's login-users table, but
 * only if that port master's separate users table has no user by that name. Pasting copies a login
 * user's name to a destination port master and, when the name is taken, switches to a numbered
 * name capped at 8 characters from GetUniqueKey. Rename and delete act on the LELoginUsers table
 * directly, and each failed table command is shown in an LECmdErrorDialog with the port master's
 * config facility.
 */
package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LELoginUser;
import COM.welrefen.model.LELoginUsers;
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

/**
 * The LELoginUsersForm is the LETableForm for LELoginUsers.
 *
 */

public class LELoginUsersForm extends LETableForm {

  /**
   * Trimmed, non-empty name accepted by the last successful addNewEntry; addNewEntryTo reads it,
   * so addNewEntry must have returned true first.
   */
  String m_addName;

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public LELoginUsersForm()
  {
    // Turns on the inherited rename flag; renameEntry below is this form's handling of a rename.
    m_renameEntries = true;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  boolean addNewEntry(LEDataSpec keySpec,LEDataSpec defSpec)
  {

    // Builds a one-line panel from the key spec, with its description as a bold label on the left
    // and an editable form line filling the rest.
    Container pnl = new Panel();
    Component lbl;
    Component fl;
    
    pnl.setLayout(new BorderLayout());

    lbl = new Label(keySpec.getDescription() + ":");
    lbl.setFont(LEFont.getBoldFont());
    pnl.add("West",lbl);

    fl = LEFormLineFactory.BuildFormLine(null,null,null,keySpec);
    pnl.add("Center",fl);

    // Returns true only when the dialog is confirmed and the trimmed value is non-empty; a blank
    // entry shows an error and yields false.
    if (new LEAddDialog(LEUiUtils.GetBaseFrame(),"Add Login User",pnl).okay()) {
      m_addName = ((LEFormLine)fl).getValue().trim();
      if (m_addName.length() > 0) {
        return true;
      } else {
        new LEErrorDialog(LEUiUtils.getFrame(this),"A user name must be specified");
      }
    }
    return false;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  LENewEntry addNewEntryTo(LEPortMaster pm)
  {
    LENewEntry rv = null;
    LEUsers users;
    LEVector errors;
    LELoginUsers table;


    users = (LEUsers)pm.get(LEPortMaster.USERS);

    // Duplicates are checked against the port master's users table, not the login-users table that
    // receives the new name.
    if (users.getUser(m_addName) == null) {
      table = (LELoginUsers)getTable(pm);
      // A non-null vector holds command errors; they are shown, and the entry is not added to the
      // form.
      errors = table.add(m_addName);
      if (errors != null) {
        new LECmdErrorDialog(LEUiUtils.getFrame(this),pm.getConfigFacility(),errors);
      } else {
        // The row is added to the form only after the table command reported no errors; otherwise
        // rv stays null.
        addEntry(pm.getHostname(),table,m_addName);
        rv = new LENewEntry(pm,table,m_addName);
      }
    } else {
      new LEErrorDialog(LEUiUtils.getFrame(this),
          pm.getHostname() + " already contains a user named " + m_addName);
    }

    return rv;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  void delete(LEPortMaster pm,LETable table,String key)
  {
   LEVector errors;

   // Tables of any other type are ignored without a message.
   if (!(table instanceof LELoginUsers)) {
     return;
   }
   errors = ((LELoginUsers)table).delete(key);
   if (errors != null) {
     new LECmdErrorDialog(LEUiUtils.getFrame(this),pm.getConfigFacility(),errors);
   }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  String getPasteKey(LEPortMaster dstpm,Object srcObj)
  {
    // Only LELoginUser objects can be pasted; anything else yields a null key.
    if ((srcObj instanceof LELoginUser) == false) {
      return null;
    }

    LELoginUser srcLoginUser = (LELoginUser)srcObj;
    LEVector errors;
    LELoginUsers dstLoginUsers;
    LEUsers dstUsers;
    String name;

    dstLoginUsers = (LELoginUsers)getTable(dstpm);
    name = srcLoginUser.getName();
    dstUsers = (LEUsers)dstpm.get(LEPortMaster.USERS);

    // A clash with an existing user makes the pasted entry take a numbered name instead, limited
    // to 8 characters.
    if (dstUsers.getUser(name) != null) {
      name = GetUniqueKey(dstUsers,name,8);
    }

    errors = dstLoginUsers.add(name);

    // A failed add returns null, so no pasted key is reported.
    if (errors != null) {
      new LECmdErrorDialog(LEUiUtils.getFrame(this),dstpm.getConfigFacility(),errors);
      name = null;
    }
    return name;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  static String GetUniqueKey(LEUsers users,String key,int keyLength)
  {
    // Appends 1, 2, 3, … until users has no such name, cutting the base so base plus suffix fits
    // keyLength. Example with keyLength 8 and "supervisor": i=1 gives "supervi1"; if taken, i=2
    // gives "supervi2"; at i=10 the two-digit suffix trims the base again to "superv", giving
    // "superv10". The shortened base is kept for later tries. A short key such as "bob" just
    // becomes "bob1", "bob2", and so on.
    boolean found = false;
    int i = 1;
    String candidate = key;
    String suffix;
    int len;

    while (!found)
    {
      suffix = Integer.toString(i);
      len = key.length() + suffix.length();
      if (len > keyLength) {
        key = key.substring(0,(keyLength-suffix.length()));
      }
      candidate = key + suffix;
      if (users.getUser(candidate) == null) {
        found = true;
      } else {
        i++;
      }
    }
    return candidate;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  String renameEntry(LEPortMaster pm,LETable table,String key)
  {
    String renamed = null;
    String newName;

    // A null from the rename dialog means no new name was given, and null is returned.
    newName = new LERenameDialog(LEUiUtils.GetBaseFrame(),table.getKeySpec(),key).getNewName();
    if (newName != null) {
      LEUsers users = (LEUsers)(pm.get(LEPortMaster.USERS));

      // The new name must not already be in the port master's users table; it is then added to the
      // login-users table, and the old key is not touched here.
      if (users.getUser(newName) == null) {
        LEVector errors;

        errors = ((LELoginUsers)table).add(newName);
        if (errors != null) {
          new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),pm.getConfigFacility(),errors);
        }
        else renamed = newName;
      }
      else {
        new LEErrorDialog(LEUiUtils.GetBaseFrame(),
          pm.getHostname() + " already contains a user named " + newName);
      }
    }
    return renamed;
  }
}
