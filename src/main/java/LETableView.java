import COM.welrefen.forms.LENewEntry;
import COM.welrefen.forms.LETableForm;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.util.LEHelpManager;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The base of the table views: the subclass's LETableForm (a table's entries on every selected
 * PortMaster) with Add..., Delete and, where the form renames, Rename... under the device list.
 * The console's Edit menu cuts, copies and pastes through it; the console holds the clipboard
 * and gives it to the view, which tells it with CUT_STATUS whether rows are selected and with
 * PASTE_STATUS whether the clipboard can be pasted here (pasteable). Where the entries have views
 * of their own (NAT maps, BGP policies, OSPF areas), each listed or pasted entry is a child in
 * the tree (ADD_CHILD), a new one is shown (NEW_CHILD) and a double click on a row shows its
 * entry (DISPLAY_CHILD).
 */
public class LETableView implements LEModelView, ActionListener, LEMLListener
{
  LETableForm m_form;
  LEViewListener m_listener;
  LEPortMaster[] m_pms = new LEPortMaster[0];
  Object m_clipboard;
  LEScrollPanel m_main;
  Panel m_buttons;
  Button m_add = new Button("Add...");
  Button m_delete = new Button("Delete");
  Button m_rename = new Button("Rename...");

  /**
   * Whether obj (what was copied: an entry, or an LEVector of them) can be pasted here; by
   * default nothing can.
   */
  boolean pasteable(Object obj)
  {
    // PASTE_STATUS stays false in views that don't override this.
    return false;
  }

  /**
   * obj, or the first element of obj when it is a non-empty LEVector: the one pasteable tests.
   */
  static Object First(Object obj)
  {
    // An empty vector is returned as itself, which fails every pasteable test.
    if (obj instanceof LEVector && ((LEVector)obj).size() > 0)
      return ((LEVector)obj).elementAt(0);
    return obj;
  }

  public void setContext(LEVector context)
  {
    m_form.setContext(context);
    m_form.addListener(this);
    m_form.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int[] rows = m_form.getSelectedRows();
        // Column 1 holds the entry's key.
        if (e.getClickCount() == 2 && rows.length == 1 && m_form.hasChildViews())
          send(LEViewEvent.DISPLAY_CHILD, m_form.getCellItem(rows[0], 1));
      }
    });
  }

  public void setSelection(LEPortMaster[] pms)
  {
    m_pms = pms;
    m_form.setPortMasters(pms);
    // Every listed entry is announced again on each selection change.
    for (int i = 0; m_form.hasChildViews() && i < m_form.getNumRows(); i++)
      send(LEViewEvent.ADD_CHILD, m_form.getCellItem(i, 1));
    // Paste status depends on m_pms, so it is sent again. With no PortMasters paste is off.
    setClipboard(m_clipboard);
    enable();
  }

  /**
   * What the console's clipboard holds now.
   */
  void setClipboard(Object obj)
  {
    m_clipboard = obj;
    send(LEViewEvent.PASTE_STATUS, Boolean.valueOf(m_pms.length > 0 && pasteable(obj)));
  }

  /**
   * The selected entries, for the clipboard.
   */
  Object copy()
  {
    return m_form.copy();
  }

  /**
   * The selected entries, for the clipboard, deleted from their PortMasters.
   */
  Object cut()
  {
    // The entries are copied before the delete removes them.
    Object entries = m_form.copy();
    m_form.delete();
    return entries;
  }

  /**
   * Pastes the clipboard into every selected PortMaster.
   */
  void paste()
  {
    // The clipboard is checked again, whatever state the Edit menu shows.
    if (pasteable(m_clipboard))
      addChildren(m_form.paste(m_clipboard), LEViewEvent.ADD_CHILD);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == m_add)
      addChildren(m_form.add(), LEViewEvent.NEW_CHILD);
    else if (e.getSource() == m_delete)
      m_form.delete();
    else if (e.getSource() == m_rename)
      m_form.rename();
  }

  /**
   * Tells the console of the new entries that have views of their own; the first with id, the
   * rest with ADD_CHILD (NEW_CHILD shows the entry, so it comes last).
   */
  void addChildren(LEVector entries, int id)
  {
    // An empty vector sends nothing.
    for (int i = entries.size() - 1; m_form.hasChildViews() && i >= 0; i--)
      send(i == 0 ? id : LEViewEvent.ADD_CHILD, ((LENewEntry)entries.elementAt(i)).getKey());
  }

  /**
   * The rows' selection changed.
   */
  public void onLEMLEvent(LEMLEvent e)
  {
    if (e.getType() == 3) {
      send(LEViewEvent.CUT_STATUS, Boolean.valueOf(m_form.getSelectSize() > 0));
      enable();
    }
  }

  void enable()
  {
    // Add needs a PortMaster, Delete needs a selected row, and Rename needs exactly one row.
    m_add.setEnabled(m_pms.length > 0);
    m_delete.setEnabled(m_form.getSelectSize() > 0);
    m_rename.setEnabled(m_form.getSelectSize() == 1);
  }

  void send(int id, Object data)
  {
    // Read once so a deleteListener between the check and the call cannot null it.
    LEViewListener l = m_listener;
    if (l != null)
      l.onLEViewEvent(new LEViewEvent(id, data));
  }

  public Component getMainPanel()
  {
    // Built on first use; later calls return the same panel.
    if (m_main == null)
      m_main = new LEScrollPanel(m_form);
    return m_main;
  }

  public Component getBottomPanel()
  {
    if (m_buttons == null) {
      Panel panel = new Panel(new GridLayout(1, 0, 10, 10));
      Button[] buttons = { m_add, m_delete, m_rename };
      for (int i = 0; i < buttons.length; i++) {
        // Rename is placed only when the form can rename. Listeners are added once, since the
        // panel is built once.
        if (buttons[i] != m_rename || m_form.canRename()) {
          buttons[i].addActionListener(this);
          panel.add(buttons[i]);
        }
      }
      m_buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
      m_buttons.add(panel);
    }
    return m_buttons;
  }

  public void going()
  {
    // Clears the help text.
    LEHelpManager.SetHelp("");
  }

  public void gone()
  {
    m_form.gone();
  }

  public void addListener(LEViewListener listener)
  {
    m_listener = listener;
  }

  public void deleteListener(LEViewListener listener)
  {
    // Only the listener currently held is dropped.
    if (m_listener == listener)
      m_listener = null;
  }
}
