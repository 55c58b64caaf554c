/*
 * Lets the user add, delete and paste OSPF areas, each named by its key in a PortMaster's area
 * table. addNewEntry shows the add dialog and stores the trimmed name in m_addArea, which
 * addNewEntryTo later reads, so addNewEntry must have returned true first. Every change to the
 * model returns a command queue; a non-null queue is shown in an error dialog and no row or
 * LENewEntry is produced. Pasting refuses a name the target PortMaster already has instead of
 * generating a new one.
 */
package COM.welrefen.forms;

import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEOSPFArea;
import COM.welrefen.model.LEOSPFAreas;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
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
 * OSPF areas panel
 */

/**
 * This class handles the list of OSPF areas.
 */
public class LEOSPFAreasForm extends LETableForm
{

  /**
   * Area name entered in the last confirmed add dialog; shared state between addNewEntry and
   * addNewEntryTo.
   */
  String m_addArea;

  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    // put components in the add dialog here
    Container addPanel = new Panel();
    addPanel.setLayout(new BorderLayout());
    // the label has to be bold and have a colon appended
    Component label, textPanel;
    label = new Label("OSPF Area:");
    label.setFont(LEFont.getBoldFont());
    addPanel.add("West", label);
    textPanel = LEFormLineFactory.BuildFormLine(null, null, null, keySpec);
    addPanel.add("Center", textPanel);
    LEAddDialog dialog = new LEAddDialog(LEUiUtils.GetBaseFrame(),
					 "Add OSPF Area", addPanel);
    if (dialog.okay()) {
      m_addArea = ((LEFormLine)textPanel).getValue().trim();
      return true;
    }
    return false;
  }

  LENewEntry addNewEntryTo(LEPortMaster pm) {
    LENewEntry retValue = null;
    LEOSPFAreas areas = (LEOSPFAreas)getTable(pm);
    // The area table is keyed by area name, so a non-null lookup means the PortMaster already has
    // this area.
    if (areas.get(m_addArea) == null) {
      LEVector cmdQueue = areas.add(m_addArea);
      if (cmdQueue != null) {
	LECmdErrorDialog dialog =
	  new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			       pm.getConfigFacility(),
			       cmdQueue);
      } else {
	// The row is added only when the command queue reported no errors.
	addEntry(pm.getHostname(), areas, m_addArea);
	retValue = new LENewEntry(pm, areas, m_addArea);
      }
    } else {
      LEErrorDialog dialog =
	new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			  pm.getHostname() + " already contains the OSPF area " + m_addArea);
    }
    return retValue;
  }

  void delete(LEPortMaster pm, LETable table, String area) {
    if (!(table instanceof LEOSPFAreas))
      return;
    LEOSPFAreas areas = (LEOSPFAreas)table;
    LEVector cmdQueue = areas.delete(area);
    if (cmdQueue != null) {
      LECmdErrorDialog dialog =
	new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			     pm.getConfigFacility(),
			     cmdQueue);
    }
  }

  String getPasteKey(LEPortMaster pm, Object obj) {
    if (!(obj instanceof LEOSPFArea))
      return null;
    LEOSPFArea area = (LEOSPFArea)obj;
    LEOSPFAreas areas = (LEOSPFAreas)getTable(pm);
    String key = area.getName();
    // A null return tells the caller that nothing was pasted, either because the name already
    // exists or because the add command failed.
    if (areas.get(key) != null) {
      LEErrorDialog dialog =
	new LEErrorDialog(LEUiUtils.GetBaseFrame(),
			  pm.getHostname() + " already contains the OSPF area " + key);
      key = null;
    } else {
      LEVector queue = areas.add(key);
      if (queue != null) {
	LECmdErrorDialog dialog =
	  new LECmdErrorDialog(LEUiUtils.GetBaseFrame(),
			       pm.getConfigFacility(),
			       queue);
	key = null;		// the areas copy failed
      }
    }
    return key;
  }
}
