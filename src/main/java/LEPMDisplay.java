/*
 * Draws the host name above a double-bordered box whose message says the model is unknown or has
 * no image. The size comes from the message width and two lines of bold text. heartbeat and blink
 * always report no change.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Display to render the common <CODE>LEMonitorView</CODE> when the PortMaster doesn't
 * have a graphic.
 */
public class LEPMDisplay implements LEMonitorDisplay {
  LEPortMaster m_pm;
  String m_host;
  String m_model;
  String m_msg;
  int m_width = -1;
  int m_height = -1;

  public LEPMDisplay() {
  }

  public void setPortMaster(LEPortMaster pm) {
    m_pm = pm;
    m_host = m_pm.getHostname();
    m_model = m_pm.getHardwareType();
    // A null or empty hardware type gives the generic message.
    if ((m_model == null) || (m_model.length() == 0)) {
      m_msg = "Cannot determine PortMaster model";
    }
    else {
      m_msg = "Cannot find image for PortMaster model " + m_model;
    }
  }

  public void select(int xpos, int ypos, LEViewListener listener) {
    // there's nothing here
  }

  public void shutdown() {
  }

  public int getHeight(Graphics g) {
    if (m_height == -1) {
      determineSize(g);
    }
    return m_height;
  }

  public int getWidth(Graphics g) {
    // Tests m_height, not m_width; determineSize sets both together.
    if (m_height == -1) {
      determineSize(g);
    }
    return m_width;
  }

  public void draw(Graphics g, int xpos, int ypos) {
    if (m_width == -1) {
      determineSize(g);
    }

    g.setColor(LEColor.getBackground());
    g.fillRect(xpos, ypos, m_width, m_height);

    Font f = LEFont.getBoldFont();
    g.setFont(f);
    FontMetrics fm  = g.getFontMetrics(f);
    int spacer = fm.getHeight() + 2;
    g.setColor(LEColor.getForeground());
    // Example: a 14 px font height gives m_height 40 and spacer 16, so the outer border is 24 px
    // tall.
    g.drawRect(xpos, ypos + spacer, m_width, m_height - spacer);
    g.drawRect(xpos + 1, ypos + spacer + 1, m_width - 2, m_height - spacer - 2);
    g.drawString(m_host, xpos + (m_width - fm.stringWidth(m_host))/2, ypos + fm.getAscent());

    // The message baseline sits one line, plus 7 px, below the host name.
    g.drawString(m_msg, xpos + 5, ypos + fm.getAscent() + fm.getHeight() + 7);
  }

  public int heartbeat(Graphics g) {
    return NO_CHANGE;
  }

  public int blink(Graphics g, boolean on) {
    return NO_CHANGE;
  }

  void determineSize(Graphics g) {
    FontMetrics fm  = g.getFontMetrics(LEFont.getBoldFont());
    // Adds 10 px so the message has 5 px margins on each side.
    m_width = fm.stringWidth(m_msg) + 10;
    m_height = fm.getHeight()*2 + 12;
  }

}
