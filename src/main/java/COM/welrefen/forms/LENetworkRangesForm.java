package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LENetworkRanges;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/*
 * Network Ranges panel
 */

/**
 * This class manages displaying a list of network ranges for the PortMasters.
 */
public class LENetworkRangesForm extends LETableForm
{

   /**
    * If multiple PortMasters are selected for an operation, this will
    * reduce the list to decide which ones need to have the operation enabled.
    * @return The entries added to the network ranges tables.
    */
   public LEVector add() {
      // the new entries to return
      LEVector entries = new LEVector();
      // bring up a dialog to find out to which PortMasters the user
      // wants to add the network range
      LEVector apms = new LEVector();
      // With one PortMaster selected, no dialog is shown. With several, the user picks them, and
      // cancelling leaves apms empty, so the loop does nothing.
      if (m_pms.length > 1) {
        determinePMs(apms);
      } else {
        apms.addElement(m_pms[0]);
      }
     // step through all of the chosen PortMasters
     int howMany = apms.size();
     for (int i = 0; i < howMany; i++) {
       LEPortMaster pm = (LEPortMaster)apms.elementAt(i);
       LETable table = getTable(pm);
       if (table instanceof LENetworkRanges) {
         // Each PortMaster gets its own add dialog. PortMasters that are full or cancelled return
         // null and are left out of the result.
         LENewEntry newEntry = add(pm, (LENetworkRanges)table);
         if (newEntry != null) {
           entries.addElement(newEntry);
         }
       }
      }
      // Laid out once after all additions, not once per row.
      layoutGrid();
     return entries;
   }

  void determinePMs(LEVector apms) {
    Component[][] grid = new Component[m_pms.length][2];
    // Only the first row carries the heading. The other cells in column 0 stay null so the
    // checkboxes line up in column 1.
    grid[0][0] = new Label("Add Network Range to:", Label.LEFT);
    grid[0][0].setFont(LEFont.getBoldFont());
    for (int i = 0; i < m_pms.length; i++) {
      // Every PortMaster starts checked, so accepting the dialog unchanged selects all of them.
      grid[i][1] = new Checkbox(m_pms[i].getHostname(), true, null);
    }
    LEAddDialog dialog =
      new LEAddDialog(LEUiUtils.GetBaseFrame(), "Add Network Range",
		      new LECompGrid(grid, 2, false));
    if (dialog.okay()) {
      for (int i = 0; i < m_pms.length; i++) {
	if (((Checkbox)grid[i][1]).getState()) {
	  apms.addElement(m_pms[i]);
	}
      }
    }
  }

  LENewEntry add(LEPortMaster pm, LENetworkRanges ranges) {
    // if the table size is 8, then indicate this as a problem
    if (ranges.size() == 8) {
      LEErrorDialog dialog =
	new LEErrorDialog(LEUiUtils.getFrame(this),
			  pm.getHostname() + " already has 8 network ranges for this area");
      return null;
    }
    LENewEntry retValue = null;
    // put components in the add dialog here
    Container addPanel = new Panel();
    addPanel.setLayout(new BorderLayout());
    Component label;
    label = new Label("Add Network Range to " + pm.getHostname(), Label.CENTER);
    label.setFont(LEFont.getBoldFont());
    addPanel.add("North", label);
    LEDataSpec keySpec = ranges.getKeySpec();
    LEDataSpec defSpec = ranges.getSpecFor("entry");
    Component[][] grid = new Component[2][2];
    // the label has to be bold and have a colon appended
    grid[0][0] = new Label(keySpec.getDescription() + ":");
    grid[0][0].setFont(LEFont.getBoldFont());
    grid[0][1] = LEFormLineFactory.BuildFormLine(pm, null, null, keySpec);
    grid[1][0] = new Label(defSpec.getDescription() + ":");
    grid[1][0].setFont(LEFont.getBoldFont());
    grid[1][1] = LEFormLineFactory.BuildFormLine(pm, null, null, defSpec);
    addPanel.add("Center", new LECompGrid(grid, 2, false));
    LEAddDialog dialog =
      new LEAddDialog(LEUiUtils.getFrame(this), "Add Network Range", addPanel);
    if (dialog.okay()) {
      String key = ((LEFormLine)grid[0][1]).getValue();
      String value = ((LEFormLine)grid[1][1]).getValue();
      // A network that is already a key in the table is reported and not added.
      if (ranges.get(key) == null) {
	LEVector cmdQueue = ranges.add(key, value);
	if (cmdQueue != null) {
	  LECmdErrorDialog errDialog =
	    new LECmdErrorDialog(LEUiUtils.getFrame(this),
				 pm.getConfigFacility(),
				 cmdQueue);
	}
	// The row is added even when the command queue reported errors.
	addEntry(pm.getHostname(), ranges, key);
	retValue = new LENewEntry(pm, ranges, key);
      } else {
	// show an error dialog here
	LEErrorDialog errDialog =
	  new LEErrorDialog(LEUiUtils.getFrame(this),
			    pm.getHostname() + " already contains the network " + key);
      }
    }
    return retValue;
  }

  void delete(LEPortMaster pm, LETable table, String key) {
    if (!(table instanceof LENetworkRanges))
      return;
    LEVector cmdQueue = ((LENetworkRanges)table).delete(key);
    if (cmdQueue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.getFrame(this),
			     pm.getConfigFacility(),
			     cmdQueue);
    }
  }
}
