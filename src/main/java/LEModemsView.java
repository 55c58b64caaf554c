import COM.welrefen.forms.LEModemsForm;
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

//
//  LEModemsView implements the LEModelView interface for controlling
//  the form defining ports and modems.
//
public class LEModemsView
implements LEModelView,
           ActionListener,
           Runnable
{
  public static final String ACTION_SAVE = "save";
  public static final String ACTION_REFRESH = "refresh";

  LEViewListener m_listener;
  LEModemsForm m_form = new LEModemsForm();
  Panel m_buttons;
  LEVector m_action = new LEVector();   // the actions not yet taken, one for each worker started


  /**
   * Builds the Save and Refresh button bar returned by getBottomPanel, then hands the context to
   * the form.
   */
  public void setContext(LEVector context)
  {
    // create the button controller
    m_buttons = new Panel();
    m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));

    Panel panel = new Panel();
    panel.setLayout(new GridLayout(1, 2, 10, 10));

    Button b = new Button("Save...");
    b.setActionCommand(ACTION_SAVE);
    b.addActionListener(this);
    panel.add(b);

    b = new Button("Refresh");
    b.setActionCommand(ACTION_REFRESH);
    b.addActionListener(this);
    panel.add(b);

    m_buttons.add(panel);

    // tell the form
    m_form.setContext(context);
  }


  public void save()
  {
    m_form.save(LEUiUtils.GetBaseFrame());
  }


  public void refresh()
  {
    m_form.refresh();
  }


  //
  //  Handles button presses
  //
  public void actionPerformed(ActionEvent ev)
  {
    // Button work runs off the event thread so a slow save or refresh does not freeze the UI.
    dispatch(ev.getActionCommand());
  }


  public void handleAction(String action)
  {
    if (action.equals(ACTION_SAVE))
      save();
    else
    if (action.equals(ACTION_REFRESH))
      refresh();
  }


  //
  //  Performs the request on a separate thread. View listeners are notified
  //  when the request starts and stops.
  //
  public void dispatch(String action)
  {
    // LOCK marks the request as started; run sends UNLOCK when it finishes.
    if (m_listener != null)
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.LOCK, null));

    // Each worker takes one pending action, so a second dispatch before the first worker runs
    // queues its action instead of replacing the first.
    m_action.addElement(action);
    (new Thread(this, "LEModemsView.dispatch")).start();
  }


  public void run()
  {
    // An unrecognised action does nothing, and a failed one throws, but the finish event is still
    // sent.
    try {
      handleAction((String)m_action.removeElementAt(0));
    } finally {
      if (m_listener != null)
        m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.UNLOCK, null));
    }
  }


  public void setSelection(LEPortMaster pms[])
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


  //
  //  going() will be called before the view becomes active. gone() will
  //  be called when the view is deactivated.
  //
  public void going()
  {
    LEHelpManager.SetHelp("");
  }

  public void gone()
  {
    m_form.gone();
  }


  //
  //  View listener registration
  //
  public void addListener(LEViewListener listener)
  {
    // Only one listener is kept; adding another replaces it.
    m_listener = listener;
  }

  public void deleteListener(LEViewListener listener)
  {
    // Removal only takes effect for the listener currently registered.
    if (m_listener == listener)
      m_listener = null;
  }
}
