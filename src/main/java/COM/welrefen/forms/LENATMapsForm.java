package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LENATMap;
import COM.welrefen.model.LENATMaps;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAlphaNumericCompare;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/*
 * NAT Maps panel
 */

/**
 * This class is the UI for the list of NAT maps.  It handles adding,
 * deleting and pasting them.
 */
public class LENATMapsForm extends LETableForm
{
  // This is the title of the first column
  static final String PORTMASTER = "PortMaster";
  static final String BLANK = "";

  String m_addName;

  public LENATMapsForm() {
    m_keyReadonly = false;
  }

  /**
   * Set the data for this browser from the current context.  This overrides
   * on the parent class.
   * @param context The current context to which this LETableForm belongs
   */
  public void setContext(LEVector context) {
    m_context = context;
    // rebuild the browser area's multicolumn list
    m_cols = 1;
    // With m_cols set to 1, each row has three columns: the PortMaster, m_cols data columns and
    // the rule count. That is why the arrays below are sized m_cols + 2.
    initialize(1,2,m_cols);

    // set sortable on the PortMaster column
    setSortable(0,true);
    // set sortable on column 1 for easier user searching
    setSortable(1,true);
    setSortable(2,true);
    // Map names in column 1 are sorted with LEAlphaNumericCompare instead of the default ordering.
    setSortObject(1, new LEAlphaNumericCompare());

    // set up the title row for the multicolumn list/table
    String titles[] = new String[m_cols + 2];
    titles[0] = LENATMapsForm.PORTMASTER;
    titles[1] = "NAT Map";
    titles[2] = "Rule Count";
    setTitles(0, titles);
  }

  void addEntry(String pm, LETable table, String key) {
    Object cells[] = new Object[m_cols + 2];
    cells[0] = pm;
    cells[1] = key;
    // Only a LENATMap value fills the rule count column. For any other value, cells[2] stays
    // null.
    Object value = table.get(key);
    if (value instanceof LENATMap) {
      cells[2] = Integer.toString(((LENATMap)value).size());
    }
    // add a row to the browser
    addRow(cells);
  }

  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    // put components in the add dialog here
    Container addPanel = new Panel();
    addPanel.setLayout(new BorderLayout());
    // the label has to be bold and have a colon appended
    Component label, textPanel;
    label = new Label("NAT Map Name:");
    label.setFont(LEFont.getBoldFont());
    addPanel.add("West", label);
    textPanel = LEFormLineFactory.BuildFormLine(null, null, null, keySpec);
    addPanel.add("Center", textPanel);
    LEAddDialog dialog = new LEAddDialog(LEUiUtils.GetBaseFrame(),
					 "Add NAT Map", addPanel);
    if (dialog.okay()) {
      // Cancelling the dialog returns false quietly. An empty name returns false after showing an
      // error.
      m_addName = ((LEFormLine)textPanel).getValue();
      // check for empty name
      if (m_addName.length() > 0) {
	return true;
      }
      // tell the user the map name is missing
      LEErrorDialog errDialog = new LEErrorDialog(LEUiUtils.GetBaseFrame(),
						  "A NAT map name must be entered");
    }
    return false;
  }

  LENewEntry addNewEntryTo(LEPortMaster pm) {
    // add the map to the table
    LENewEntry retValue = null;
    LETable maps = getTable(pm);
    // Map names must be unique on each PortMaster. A name already present is reported and nothing
    // is added.
    if (maps.get(m_addName) == null) {
      LEVector cmdQueue = ((LENATMaps)maps).add(m_addName);
      if (cmdQueue != null) {
	LECmdErrorDialog dialog =
	  new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			       pm.getConfigFacility(),
			       cmdQueue);
      } else {
	// The browser row is added only when the add command succeeded.
	addEntry(pm.getHostname(), maps, m_addName);
	retValue = new LENewEntry(pm, maps, m_addName);
      }
    } else {
      LEErrorDialog dialog =
	new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			  pm.getHostname() + " already contains a NAT map named " + m_addName);
    }
    return retValue;
  }

  void delete(LEPortMaster pm, LETable table, String key) {
    if (!(table instanceof LENATMaps))
      return;
    LENATMaps maps = (LENATMaps)table;
    LEVector cmdQueue = maps.delete(key);
    if (cmdQueue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     cmdQueue);
    }
  }

  String getPasteKey(LEPortMaster pm, Object obj) {
    if (!(obj instanceof LENATMap))
      return null;
    LENATMap map = (LENATMap)obj;
    LENATMaps maps = (LENATMaps)getTable(pm);
    String key = map.getName();
    // A pasted map whose name is already taken gets a generated key derived from it, with 16
    // passed as the length argument.
    if (maps.get(key) != null) {
      key = LETableForm.GetUniqueKey(maps, key, 16);
    }
    LEVector queue = maps.add(key);
    if (queue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     queue);
      // A null key tells the caller that nothing was pasted.
      key = null;		// the maps copy failed
    }
    return key;
  }

}
