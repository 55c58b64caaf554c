/*
 * Shows one LEOrderedListPanel per selected PortMaster side by side in a scrolling grid, caching
 * the panels in m_panels by hostname. setContext must run before setPortMasters, because each new
 * panel receives m_context when it is created. setPortMasters disposes of the panels whose
 * PortMaster left the selection, creates panels for newly selected ones, and rebuilds the grid
 * only when that set changed. save and refresh visit the current PortMasters' panels while a
 * status dialog is shown, and gone disposes of all of them.
 */
package COM.welrefen.forms;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.ui.LEStatusDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/*
 * Ordered list panel
 */

public class LEOrderedListForm extends LEScrollPanel implements LEForm
{
  // this is the context of this form -- a list of tables cascading from the
  // top-level (PortMaster items) to the current view
  LEVector m_context;
  // the PortMasters whose panels are displayed
  LEPortMaster m_pms[];
  Hashtable m_panels = new Hashtable();

  public void setContext(LEVector context) {
    m_context = context;
  }

  public void setActionListener(ActionListener listener) {
    return;
  }

  public void setPortMasters(LEPortMaster pms[]) {
    boolean changeNeeded = false;
    if (m_pms != null) {
      for (int i = 0; i < m_pms.length; i++) {
        boolean stillThere = false;
        // PortMasters are matched by object identity, not by equals.
        for (int j = 0; stillThere == false && j < pms.length; j++) {
          if (m_pms[i] == pms[j])
            stillThere = true;
        }
        if (stillThere == false) {
          LEOrderedListPanel oldPanel =
            (LEOrderedListPanel)m_panels.remove(m_pms[i].getHostname());
          oldPanel.gone();
          changeNeeded = true;
        }
      }
    }

    for (int i = 0; i < pms.length; i++) {
      String pmHostname = pms[i].getHostname();
      if (m_panels.get(pmHostname) == null) {
        m_panels.put(pmHostname, new LEOrderedListPanel(pms[i], m_context));
        changeNeeded = true;
      }
    }

    m_pms = pms;

    // Only membership changes trigger a rebuild: going from [a,b] to [b,a] removes and creates
    // nothing, so the grid keeps its old order.
    if (changeNeeded == false)
      return;

    Container panel = new Panel();
    // A single row with one column per PortMaster and 10-pixel gaps.
    panel.setLayout(new GridLayout(1, m_pms.length, 10, 10));
    for (int i = 0; i < m_pms.length; i++) {
      panel.add((LEOrderedListPanel)
                m_panels.get(m_pms[i].getHostname()));
    }

    setScrollable(new LEScrollablePanel(panel, true, false));
  }

  public void save() {
    LEStatusDialog sDialog = new LEStatusDialog(LEUiUtils.GetBaseFrame());

    for (int i = 0; i < m_pms.length; i++) {
      LEOrderedListPanel panel =
        (LEOrderedListPanel)m_panels.get(m_pms[i].getHostname());
      panel.save();
    }

    sDialog.hideStatus();
  }

  public void refresh() {
    LEStatusDialog sDialog = new LEStatusDialog(LEUiUtils.GetBaseFrame());

    for (int i = 0; i < m_pms.length; i++) {
      LEOrderedListPanel panel =
        (LEOrderedListPanel)m_panels.get(m_pms[i].getHostname());
      panel.refresh();
    }

    sDialog.hideStatus();
  }

  /**
   * Removing the panels from the cache means a later setPortMasters builds fresh panels.
   */
  public void gone() {
    for (int i = 0; i < m_pms.length; i++) {
      LEOrderedListPanel oldPanel =
        (LEOrderedListPanel)m_panels.remove(m_pms[i].getHostname());
      oldPanel.gone();
    }
  }
}
