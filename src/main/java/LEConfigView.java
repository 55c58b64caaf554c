import COM.welrefen.forms.LEConfigForm;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEHelpManager;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Shows a section of the configuration (LEConfigForm: each selected PortMaster's values side by
 * side) with "Save..." and "Refresh", each run on its own thread between LOCK and UNLOCK. A
 * sub-section's button opens it in the tree: DISPLAY_CHILD with its tag.
 */
public class LEConfigView implements LEModelView, ActionListener, Runnable
{
  public static final String ACTION_SAVE = "save";
  public static final String ACTION_REFRESH = "refresh";

  LEViewListener m_listener;
  LEConfigForm m_form = new LEConfigForm();
  Panel m_buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
  LEVector m_action = new LEVector();   // the actions not yet taken, one for each worker started

  public LEConfigView()
  {
    Panel panel = new Panel(new GridLayout(1, 2, 10, 10));
    String[][] buttons = { { "Save...", ACTION_SAVE }, { "Refresh", ACTION_REFRESH } };
    for (int i = 0; i < buttons.length; i++) {
      Button b = new Button(buttons[i][0]);
      b.setActionCommand(buttons[i][1]);
      b.addActionListener(this);
      panel.add(b);
    }
    m_buttons.add(panel);
    m_form.setActionListener(this);
  }

  /**
   * Whether the spec has fields for the form to show at context (a table's entries are not
   * shown as its rows).
   */
  static boolean HasFields(LEVector context)
  {
    // Walks the spec one tag at a time; an unknown tag, or an IOException loading the spec, gives
    // false.
    try {
      LEDataSpec spec = LEDataSpecFactory.GetPortMasterSpec();
      for (int i = 0; spec != null && i < context.size(); i++)
        spec = spec.getSpecFor((String)context.elementAt(i));
      return spec != null && spec.getAllSpecs().size() > 0;
    } catch (IOException e) {
      return false;
    }
  }

  public void setContext(LEVector context)
  {
    m_form.setContext(context);
  }

  /**
   * A sub-section's button (the form knows its tag) or Save or Refresh.
   */
  public void actionPerformed(ActionEvent e)
  {
    // No tag means Save or Refresh.
    String tag = m_form.getTagFor(e.getSource());
    if (tag == null) {
      // Queued before the thread starts, so run always finds an action; each worker takes the
      // oldest.
      m_action.addElement(e.getActionCommand());
      // LOCK is sent before the work starts, and run's finally always sends the matching UNLOCK,
      // even when save or refresh throws.
      send(LEViewEvent.LOCK, null);
      new Thread(this, "LEConfigView.dispatch").start();
    } else {
      send(LEViewEvent.DISPLAY_CHILD, tag);
    }
  }

  public void run()
  {
    try {
      // Anything other than ACTION_SAVE refreshes.
      if (m_action.removeElementAt(0).equals(ACTION_SAVE))
        m_form.save(LEUiUtils.GetBaseFrame());
      else
        m_form.refresh();
    } finally {
      send(LEViewEvent.UNLOCK, null);
    }
  }

  void send(int id, Object data)
  {
    // Read once, so a deleteListener between the check and the call cannot leave a null to call.
    LEViewListener l = m_listener;
    if (l != null)
      l.onLEViewEvent(new LEViewEvent(id, data));
  }

  public void setSelection(LEPortMaster[] pms)
  {
    m_form.setPortMasters(pms);
  }

  public Component getMainPanel()
  {
    return m_form;
  }

  public Component getBottomPanel()
  {
    return m_buttons;
  }

  public void going()
  {
    LEHelpManager.SetHelp("");
  }

  public void gone()
  {
    m_form.gone();
  }

  public void addListener(LEViewListener listener)
  {
    // One listener only; another addListener replaces it.
    m_listener = listener;
  }

  public void deleteListener(LEViewListener listener)
  {
    // A listener that is not the current one is ignored.
    if (m_listener == listener)
      m_listener = null;
  }
}
