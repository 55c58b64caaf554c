/*
 * Draws one PortMaster's monitor panel: the host name in bold, the shared picture below it, and
 * six LED images at fixed offsets on that picture. When monitoring is active but the link is down,
 * it also draws a "not connected" box. Status and port I/O messages reach update() and swap which
 * LED image each field holds, then set REDRAW. The caller's timer invokes heartbeat() and blink(),
 * which redraw only the LEDs involved. LED positions come from m_x and m_y, which draw() records,
 * so setPortMaster and at least one draw should come before the timed calls.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEPortIOFactory;
import COM.welrefen.backend.LEPortIOMessage;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LELEDs;
import COM.welrefen.util.LEResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * Monitor display for one PortMaster drawn from a shared picture plus six LED images. m_flags
 * collects bits for the caller: REPAINT means something was drawn, REDRAW means repaint everything,
 * RESIZE means the size is now known. blink() hands the bits back and clears them.
 */
public class LEOR_UDisplay implements LEMonitorDisplay, LEAMObserver, ImageObserver {
  /**
   * Shared by every instance and loaded by the first constructor. Only that instance can set
   * REDRAW because of a pending load; later instances start with no flags.
   */
  static Image s_oru = null;

  /**
   * -1 means not yet measured. determineSize leaves both at -1 while the picture is still loading,
   * so later calls retry.
   */
  int m_height = -1;
  int m_width = -1;
  /**
   * Height of the name strip above the picture, recomputed on each draw; the "not connected" box
   * is centered in the space below it.
   */
  int m_nameHeight;
  /**
   * Top-left corner of the picture from the last draw(); every LED offset is relative to it.
   */
  int m_x;
  int m_y;
  int m_flags;
  /**
   * Counts heartbeats in the range 0 to 2 between port fetches.
   */
  int m_pollcnt;

  /**
   * Set from the DSS entity support; only while true does draw() show the "not connected" box.
   */
  boolean m_active;
  boolean m_connected;
  boolean m_blink;
  /**
   * Set by heartbeat() and cleared by drawHeartbeat(); tells the next blink() to put the green
   * heartbeat LED back.
   */
  boolean m_drawHeartbeat;
  /**
   * While true, blink() redraws the five interface LEDs; drawInterfaces() clears it.
   */
  boolean m_drawInterfaces;
  /**
   * While true, each connected blink() toggles the NT1 LED through switchLED().
   */
  boolean m_nt1_flash = false;
  /**
   * Chooses the color switchLED() draws next: true gives green, false gives gray.
   */
  boolean m_state = true;

  LEPortMaster m_pm;
  String m_host;

  /**
   * Each field holds the LED image currently shown; drawInterfaces() draws link, traffic, NT1, S1
   * and S2 from left to right.
   */
  Image m_hb;
  Image m_link;
  Image m_traffic;
  Image m_nt1;
  Image m_s1;
  Image m_s2;

  public LEOR_UDisplay() {
    // get the appropriate picture
    if (s_oru == null) {
      s_oru = LEResource.GetImage("oru-fr.gif");
      // prepareImage returns false while the image is still loading. Setting REDRAW asks for a
      // repaint once the picture can be drawn.
      if (! Toolkit.getDefaultToolkit().prepareImage(s_oru, -1, -1, this)) {
        m_flags = REDRAW;
      }
    }

    // Defaults assume a connected unit: heartbeat, link and NT1 green, traffic yellow, S1 and S2
    // gray. setPortMaster grays all six when the unit is not connected.
    m_pollcnt = 0;
    m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
    m_link = LELEDs.GetLED(LELEDs.SQGREEN);
    m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
    m_nt1 = LELEDs.GetLED(LELEDs.SQGREEN);
    m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
    m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
  }

  //-----------------------------------------------------------------------------------------------

  // LEMonitorDisplay

  public void setPortMaster(LEPortMaster pm) {
    // Registers this display with both factories under the host name; shutdown() removes both
    // registrations with the same name.
    m_pm = pm;
    m_host = m_pm.getHostname();
    m_connected = m_pm.isConnected();

    LEStatusFactory.GetFactory().addObserver(m_host, this);
    LEPortIOFactory.GetFactory().addObserver(m_host, this);

    // set the initial state before we connect
    if (!m_connected) {
      m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
      m_link = LELEDs.GetLED(LELEDs.SQGRAY);
      m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
      m_nt1 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
    }

    // set up the monitoring
    m_active = m_pm.getDSS().supportsEntities();
    // With entity support, monitoring starts and the "not connected" box becomes possible.
    if (m_active) {
      startMonitoring();
    }

    // force it to grab all the port states
    m_pm.fetch(LEPortMaster.PORTS);
  }

  public void select(int x, int y, LEViewListener listener) {
  }

  /**
   * While the picture is still loading, determineSize leaves -1, so each call sets RESIZE again
   * and returns -1 until the size is known.
   */
  public int getHeight(Graphics g) {
    if (m_height < 1) {
      determineSize(g);
      m_flags |= RESIZE;
    }
    return m_height;
  }

  public int getWidth(Graphics g) {
    if (m_width < 1) {
      determineSize(g);
      m_flags |= RESIZE;
    }
    return m_width;
  }

  /**
   * Example: m_width 300 and a NOT_CONNECTED text 100 px wide give a 120 px box, placed at m_x +
   * 90.
   */
  public void draw(Graphics g, int xpos, int ypos) {
    if ((m_width == -1) || (m_height == -1)) {
      determineSize(g);
    }

    // make sure we can see something
    if ((m_width == -1) || (m_height == -1)) {
      return;
    }

    g.setColor(LEColor.getBackground());
    g.fillRect(xpos, ypos, m_width, m_height);

    Font f = LEFont.getBoldFont();
    g.setFont(f);
    FontMetrics fm  = g.getFontMetrics(f);
    g.setColor(LEColor.getForeground());
    g.drawString(m_host, xpos + (m_width - fm.stringWidth(m_host))/2, ypos+fm.getAscent());
    // determineSize added the font height plus 4 to the picture height, while the picture starts
    // at the font height plus 2, leaving a 2 px margin below it.
    m_nameHeight = fm.getHeight() + 2;

    // draw the picture
    m_x = xpos;
    m_y = ypos + m_nameHeight;
    // Passing this as the observer lets imageUpdate set REDRAW once the picture finishes loading.
    g.drawImage(s_oru, m_x, m_y, this);
    drawHeartbeat(g);
    drawInterfaces(g);

    // draw the "not connected" box
    if ((! m_active) || m_connected) {
      return;
    }
    g.setFont(LEFont.getFont());
    fm = g.getFontMetrics();
    int width = fm.stringWidth(NOT_CONNECTED) + 20;
    int height = fm.getHeight() + 20;
    xpos = m_x + (m_width - width)/2;
    // Centers the box vertically in the area below the name strip, whose height is m_height -
    // m_nameHeight.
    ypos = m_y + (m_height - m_nameHeight - height)/2;
    drawBox(g, xpos, ypos, width, height);
    g.drawString(NOT_CONNECTED, xpos + 10, ypos + 10 + fm.getAscent());
  }

  /**
   * Grays the heartbeat LED. The next blink() turns it green again, so each heartbeat shows as a
   * short flicker. Returns REPAINT when something was drawn and 0 when not connected.
   */
  public synchronized int heartbeat(Graphics g) {
    // fetch the port states every third heartbeat
    if (m_pollcnt < 2) {
      // m_pollcnt goes 0 to 1 to 2, and the third call resets it and fetches, so starting from 0
      // the first fetch happens on the third heartbeat.
      m_pollcnt++;
    }
    else {
      m_pollcnt = 0;
      if (m_pm != null) {
        m_pm.fetch(LEPortMaster.PORTS);
      }
    }

    // make sure we are connected
    if (! m_connected) {
      return NO_CHANGE;
    }
    m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
    drawHeartbeat(g);
    // Set after drawHeartbeat(), which clears the flag; reversing the two lines would stop blink()
    // from restoring the green LED.
    m_drawHeartbeat = true;

    return REPAINT;
  }

  /**
   * Puts back the heartbeat LED grayed by heartbeat(), toggles NT1 while it is flashing and
   * redraws interfaces on request, all only while connected. It then returns every bit collected
   * since the last call.
   */
  public synchronized int blink(Graphics g, boolean on) {
    // draw LED
    m_blink = on;
    if (m_connected && m_drawHeartbeat) {
      m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
      drawHeartbeat(g);
    }

    // flash the NT1 LED
    if (m_connected && m_nt1_flash) {
      switchLED(g);
    }

    if (m_connected && m_drawInterfaces) {
      drawInterfaces(g);
    }

    // Clearing after the copy reports each bit once, including bits set by update() and
    // imageUpdate().
    int flags = m_flags;
    m_flags = 0;

    return flags;
  }

  public void shutdown() {
    LEStatusFactory.GetFactory().deleteObserver(m_host, this);
    LEPortIOFactory.GetFactory().deleteObserver(m_host, this);

    stopMonitoring();
  }

  //-----------------------------------------------------------------------------------------------

  // ImageObserver

  public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // Once the image has loaded, or failed to, this stops watching it and asks for a repaint. Any
    // other update keeps watching.
    if ((infoflags & (ALLBITS | ERROR)) != 0) {
      m_flags |= REDRAW;
      return false;
    }

    return true;
  }

  //-----------------------------------------------------------------------------------------------

  // LEAMObserver

  public synchronized void update(LEAMFactory fact, String key, Object message) {
    // Other message types are ignored. Being synchronized keeps LED fields from changing while
    // heartbeat() or blink() draws them.
    if (message instanceof LEStatusMessage) {
      updateStatus((LEStatusMessage)(message));
    }
    else if (message instanceof LEPortIOMessage) {
      updateStatus((LEPortIOMessage)(message));
    }
  }

  //-----------------------------------------------------------------------------------------------

  // LEOR_UDisplay

  void determineSize(Graphics g) {
    // Image.getWidth and getHeight return -1 until the picture's size is known; the early return
    // leaves -1 so callers measure again later.
    m_width = s_oru.getWidth(this);
    m_height = s_oru.getHeight(this);
    if ((m_width == -1) || (m_height == -1)) {
      return;
    }

    FontMetrics fm  = g.getFontMetrics(LEFont.getBoldFont());
    // Adds room for the bold host name strip above the picture.
    m_height += fm.getHeight() + 4;
  }

  void startMonitoring() {
  }

  void stopMonitoring() {
  }

  void updateStatus(LEStatusMessage message) {
    // Status 1 marks the unit connected; 2 and 4, which LEPMGrid shows as connection lost and
    // rebooting, mark it disconnected; any other status changes nothing.
    switch (message.getStatus()) {
    case 1:
      m_active = m_pm.getDSS().supportsEntities();
      if (m_active) {
        startMonitoring();
      }
      m_connected = true;
      m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
      m_link = LELEDs.GetLED(LELEDs.SQGREEN);
      m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
      // On connect, NT1 starts gray, unlike the constructor's green, until a port message sets it.
      m_nt1 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_flags |= REDRAW;
      break;

    case 2:
    case 4:
      m_connected = false;
      m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
      m_link = LELEDs.GetLED(LELEDs.SQGRAY);
      m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
      m_nt1 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
      m_flags |= REDRAW;
    }
  }

  void updateStatus(LEPortIOMessage message) {
    // For S1 in NO-SERVICE, modem status "0" starts NT1 flashing, and any other value stops the
    // flashing and sets NT1 green. S1 is gray for NO-SERVICE or IDLE and blue otherwise. S2
    // follows the same rule without touching NT1.
    if (message.getPortName().equals("S1")) { /* S1 */
      String rs = message.getState();
      if( rs.equals("NO-SERVICE") ) {
        String ms = message.getModemStatus();
        if (ms.equals("0")) {
          flashNT1(true);
        }
        else {
          flashNT1(false);
        }
        m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
      }
      else if (rs.equals("IDLE")) {
        m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
      }
      else {
        m_s1 = LELEDs.GetLED(LELEDs.SQBLUE);
      }
    }
    else if (message.getPortName().equals("S2")) { /* S2 */
      String rs = message.getState();
      if( rs.equals("NO-SERVICE") ) {
        m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
      }
      else if (rs.equals("IDLE")) {
        m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
      }
      else {
        m_s2 = LELEDs.GetLED(LELEDs.SQBLUE);
      }
    }
    // Set for every port message, including port names other than S1 and S2.
    m_flags |= REDRAW;
  }

  void drawHeartbeat(Graphics g) {
    // All LEDs sit 36 px below the picture's top, at x offsets 97, 124, 152, 181, 208 and 236.
    g.drawImage(m_hb, m_x+97, m_y+36, null);
    m_drawHeartbeat = false;
    m_flags |= REPAINT;
  }

  void drawInterfaces(Graphics g) {
    g.drawImage(m_link, m_x+124, m_y+36, null);
    g.drawImage(m_traffic, m_x+152, m_y+36, null);
    g.drawImage(m_nt1, m_x+181, m_y+36, null);
    g.drawImage(m_s1, m_x+208, m_y+36, null);
    g.drawImage(m_s2, m_x+236, m_y+36, null);
    m_flags |= REPAINT;
    m_drawInterfaces = false;
  }

  void drawBox(Graphics g, int x, int y, int w, int h) {
    g.setColor(Color.white);
    g.fillRect(x, y, w, h);
    g.setColor(Color.black);
    g.drawRect(x, y, w, h);
    g.drawRect(x+1, y+1, w-2, h-2);
  }

  private void flashNT1(boolean flash) {
    if (flash) {
      if (! m_nt1_flash) {
        m_nt1_flash = true;
      }
    }
    else {
      if (m_nt1_flash) {
        m_nt1_flash = false;
      }
      m_nt1 = LELEDs.GetLED(LELEDs.SQGREEN);
    }
  }

  private void switchLED(Graphics g) {
     // Alternates green and gray on each call, so NT1 completes one flash cycle every two blinks.
     if (m_state) {
       m_nt1 = LELEDs.GetLED(LELEDs.SQGREEN);
       g.drawImage(m_nt1, m_x+181, m_y+36, null);
       m_state = false;
     }
     else {
       m_nt1 = LELEDs.GetLED(LELEDs.SQGRAY);
       g.drawImage(m_nt1, m_x+181, m_y+36, null);
       m_state = true;
     }
     m_flags |= REPAINT;
  }

}
