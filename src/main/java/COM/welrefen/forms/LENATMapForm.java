package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LENATMap;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/*
 * NAT Map panel
 */

public class LENATMapForm extends LETableForm
{
  private static final int
    MAX_RULES = 20;

  String m_addType;
  int m_numRules;

  /**
   * Asks for the rule type. This returns false without a dialog when a map shown already holds
   * MAX_RULES rules, and also returns false when the add dialog is cancelled.
   */
  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    // the fullest of the selected PortMasters' maps
    m_numRules = 0;
    for (int i = 0; i < m_pms.length; i++)
      m_numRules = Math.max(m_numRules, getTable(m_pms[i]) == null ? 0 : getTable(m_pms[i]).size());
    if (m_numRules < LENATMapForm.MAX_RULES) {
      // put components in the add dialog here
      Container addPanel = new Panel();
      addPanel.setLayout(new BorderLayout());
      LEDataSpec ds = defSpec.getSpecFor("type");
      // the label has to be bold and have a colon appended
      Component radioPanel, label = new Label(ds.getDescription() + ": ");
      label.setFont(LEFont.getBoldFont());
      addPanel.add("West", label);
      radioPanel = LEFormLineFactory.BuildFormLine(null, null, null, ds);
      addPanel.add("East", radioPanel);
      LEAddDialog dialog = new LEAddDialog(LEUiUtils.GetBaseFrame(),
					   "Add NAT Map Rule", addPanel);
      if (dialog.okay()) {
	// Stored for addNewEntryTo, which picks the starting addresses by this type.
	m_addType = ((LEFormLine)radioPanel).getValue();
	return true;
      }
    } else {
      StringBuffer msg = new StringBuffer();
      msg.append("You cannot have more than ");
      msg.append(LENATMapForm.MAX_RULES);
      msg.append(" rules in a NAT Map.");
      LEErrorDialog dialog = new LEErrorDialog(LEUiUtils.GetBaseFrame(),
					       msg.toString());
    }
    return false;
  }

  LENewEntry addNewEntryTo(LEPortMaster pm) {
    // add the rule to the table
    LENewEntry retValue = null;
    LENATMap map = (LENATMap)getTable(pm);
    LEVector cmdQueue = null;
    // The two address-map types take bare addresses. The tuple-port type uses the address:port
    // form on both sides.
    if (m_addType.equals("addrmap") ||
	m_addType.equals("staticaddrmap")) {
      cmdQueue = map.add(m_addType, "1.2.3.4", "1.2.3.4", false);
    } else if (m_addType.equals("statictuportmap")) {
      cmdQueue = map.add(m_addType, "1.2.3.4:1", "1.2.3.4:1", false);
    }
    if (cmdQueue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     cmdQueue);
      // When the add fails, the browser is rebuilt rather than given a row.
      refresh();
    } else {
      // The new rule's key is the map size after the add. For example, a map that held 3 rules
      // gives the key "4".
      String key = Integer.toString(map.size());
      addEntry(pm.getHostname(), map, key);
      retValue = new LENewEntry(pm, map, key);
    }
    return retValue;
  }

  void delete(LEPortMaster pm, LETable table, String rule) {
    if (!(table instanceof LENATMap))
      return;
    LENATMap natMap = (LENATMap)table;
    // this code assumes that the rule is the string value of the array
    // index into the list of rules
    try {
      // The browser key is parsed back into the rule index.
      LEVector cmdQueue = natMap.delete(Integer.parseInt(rule));
      if (cmdQueue == null)
	return;
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     cmdQueue);
    } catch (NumberFormatException nfe) {
      // A key that is not a number is logged at level 20, and nothing is deleted.
      LEDebug.getLog().logln(20, nfe);
    }
  }
}
