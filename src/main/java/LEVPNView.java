/*
 * Offers two buttons, one for L2TP tunnels and one for L2TP sessions, each with a line of text to
 * its right. A press is passed on as a DISPLAY_CHILD event whose data is the button's action
 * command, one of the LEControlTree constants, so the listener decides what to show. The view
 * ignores the selection and has no bottom panel.
 */
import COM.welrefen.model.LEPortMaster;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LEVPNView extends Panel implements LEView, ActionListener
{
  LEViewListener m_listener;

  public LEVPNView()
    {
      setLayout(new BorderLayout(0,0));
      add("Center", descriptionPanel());
    }

  /**
   * With no listener registered the press is dropped.
   */
  public void actionPerformed(ActionEvent ae)
    {
      String ac = ae.getActionCommand();
      if (m_listener != null) {
	m_listener.
	  onLEViewEvent(new LEViewEvent(LEViewEvent.DISPLAY_CHILD,ac)); 
      }
    }

  public void setSelection(LEPortMaster[] s)
    {
    }

  public Component getMainPanel()
    {
      return this;
    }

  public Component getBottomPanel() 
    {
      return null;
    }

  public void going()
    {
    }

  public void gone() 
    {
    }

  /**
   * Only one listener is kept; adding another replaces it.
   */
  public void addListener(LEViewListener lvl)
    {
      m_listener = lvl;
    }

  public void deleteListener(LEViewListener lvl)
    {
      if (m_listener == lvl) { m_listener = null; }
    }

  /**
   * Buttons fill column 0, so both take its width; labels sit unstretched in column 1.
   */
  Panel descriptionPanel()
    {
      Insets defi = new Insets(5,5,5,5);
      Panel p = new Panel();
      GridBagLayout g = new GridBagLayout();
      p.setLayout(g);
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.insets = defi;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      Button b = new Button("L2TP Tunnels...");
      b.setActionCommand(LEControlTree.L2TP_TUNNELS);
      b.addActionListener(this);
      p.add(b);
      g.setConstraints(b,c);
      c.gridx = 0;
      c.gridy = 1;
      b = new Button("L2TP Sessions...");
      b.setActionCommand(LEControlTree.L2TP_SESSIONS);
      b.addActionListener(this);
      p.add(b);
      g.setConstraints(b,c);
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      Label l = new Label("Show L2TP Tunnels.");
      p.add(l);
      g.setConstraints(l,c);
      c.gridx = 1;
      c.gridy = 1;
      c.fill = GridBagConstraints.NONE;
      l = new Label("Show L2TP Sessions.");
      p.add(l);
      g.setConstraints(l,c);
      return p;
    }

}
