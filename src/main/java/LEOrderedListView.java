/*
 * Ordered-list view: a form with Save and Refresh buttons beneath it. A button press goes through
 * dispatch(), which locks the form and buttons, stores the action and runs it on a new thread.
 * run() performs the action and always unlocks in its finally block, even if the action throws.
 * setContext must be called before the form is used, because it creates m_form.
 */
import COM.welrefen.forms.LEOrderedListForm;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEHelpManager;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LEOrderedListView implements LEModelView, ActionListener, Runnable {
  public static final String ACTION_SAVE = "save";
  public static final String ACTION_REFRESH = "refresh";

  LEViewListener m_listener;
  LEOrderedListForm m_form;

  public LEOrderedListView() {
    super();

    // Both buttons share a one-row, two-column grid with 10 px gaps, centered in the bottom panel.
    m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
    Container container = new Panel();
    container.setLayout(new GridLayout(1, 2, 10, 10));

    Button b = new Button("Save...");
    b.setActionCommand(ACTION_SAVE);
    b.addActionListener(this);
    container.add(b);

    b = new Button("Refresh");
    b.setActionCommand(ACTION_REFRESH);
    b.addActionListener(this);
    container.add(b);

    m_buttons.add(container);
  }

  //-----------------------------------------------------------------------------------------------

  // LEOrderedListView

  Panel m_buttons = new Panel();
  /**
   * Written by dispatch() before the worker thread starts and read by run() on that thread.
   */
  String m_action;

  public void setContext(LEVector portTypes) {
    m_form = new LEOrderedListForm();
    m_form.setContext(portTypes);
  }

  public void save() {
    m_form.save();
  }

  public void refresh() {
    m_form.refresh();
  }

  public void actionPerformed(ActionEvent e) {
    dispatch(e.getActionCommand());
  }

  /**
   * Actions other than save and refresh are ignored.
   */
  public void handleAction(String action) {
    if (action.equals(ACTION_SAVE)) save();
    else if (action.equals(ACTION_REFRESH)) refresh();
  }

  public void lock() {
    m_form.setEnabled(false);
    m_buttons.setEnabled(false);
    if (m_listener != null) {
      // LOCK is sent when the view locks, UNLOCK when it unlocks. The listener sees UNLOCK before
      // the controls are enabled again.
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.LOCK, null));
    }
  }

  public void unlock() {
    if (m_listener != null) {
      m_listener.onLEViewEvent(new LEViewEvent(LEViewEvent.UNLOCK, null));
    }
    m_form.setEnabled(true);
    m_buttons.setEnabled(true);
  }

  public void dispatch(String action) {
    lock();
    m_action = action;
    new Thread(this, "LEOrderedListView.dispatch").start();
  }

  public void run() {
    try {
      handleAction(m_action);
    } finally {
      // Cleared before unlock(), so the controls come back with no action pending.
      m_action = null;
      unlock();
    }
  }

  //-----------------------------------------------------------------------------------------------

  // LEModelView

  public void setSelection(LEPortMaster[] pms) {
    m_form.setPortMasters(pms);
  }

  public Component getMainPanel() {
    return m_form;
  }

  public Component getBottomPanel() {
    return m_buttons;
  }

  public void going() {
    LEHelpManager.SetHelp("");
  }

  public void gone() {
    m_form.gone();
  }

  public void addListener(LEViewListener listener) {
    // Holds a single listener; adding a second replaces the first.
    m_listener = listener;
  }

  public void deleteListener(LEViewListener listener) {
    // Clears the listener only when it is the one registered, so a stale delete has no effect.
    if (m_listener == listener) {
      m_listener = null;
    }
  }
}
