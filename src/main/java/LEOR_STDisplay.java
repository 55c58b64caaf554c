/*
 * Draws a monitor tile for one port master: the host name above a shared frame image, with
 * heartbeat, link, traffic and two port LEDs (S1, S2) at fixed offsets, and a NOT_CONNECTED box
 * when an entity-capable device is disconnected. setPortMaster subscribes to both status and port
 * I/O messages for the host and requests port data immediately. heartbeat polls port data on every
 * third call, and port I/O messages later recolour the S1 and S2 LEDs. All changes collect bits in
 * m_flags, which blink returns and clears.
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

public class LEOR_STDisplay implements LEMonitorDisplay, LEAMObserver,
    ImageObserver
{
    /**
     * Frame image shared by every instance; only the first constructor loads it.
     */
    static Image s_orst = null;

    LEPortMaster m_pm;
    String m_host;
    int m_height = -1;
    int m_width = -1;
    int m_nameHeight;
    int m_x;
    int m_y;
    int m_flags;
    /**
     * Counts heartbeats between port polls, cycling through 0, 1 and 2.
     */
    int m_pollcnt;
    boolean m_blink;
    boolean m_active;
    boolean m_connected;
    boolean m_drawHeartbeat;
    boolean m_drawInterfaces;
    Image m_hb;
    Image m_link;
    Image m_traffic;
    /**
     * S1 and S2 port LEDs start gray and are recoloured only by port I/O messages; any connect or
     * disconnect status resets them to gray.
     */
    Image m_s1;
    Image m_s2;

    public LEOR_STDisplay()
    {
        if (s_orst == null) {
            s_orst = LEResource.GetImage("orst-fr.gif");
            if (!Toolkit.getDefaultToolkit().prepareImage(s_orst,
                                                          -1, -1, this))
                m_flags = REDRAW;
        }
        m_pollcnt = 0;
        m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
        m_link = LELEDs.GetLED(LELEDs.SQGREEN);
        m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
        m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
        m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
    }

    public void setPortMaster(LEPortMaster pm)
    {
        m_pm = pm;
        m_host = m_pm.getHostname();
        m_connected = m_pm.isConnected();
        LEStatusFactory.GetFactory().addObserver(m_host, this);
	// Second subscription, for port I/O messages on the same host key; shutdown removes both, so
	// it needs the same m_host.
	LEPortIOFactory.GetFactory().addObserver(m_host, this);
        if (m_connected == false) {
            m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
            m_link = LELEDs.GetLED(LELEDs.SQGRAY);
            m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
            m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
            m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
        }
        m_active = m_pm.getDSS().supportsEntities();
        if (m_active)
            startMonitoring();
	// Requests port data at once rather than waiting for the first poll from heartbeat.
	m_pm.fetch(LEPortMaster.PORTS);
    }

    public void select(int x, int y, LEViewListener listener)
    {
    }

    public int getHeight(Graphics g)
    {
        // A size below 1 means the image had not loaded on the last attempt. RESIZE reports that
        // a sizing pass was made.
        if (m_height < 1) {
            determineSize(g);
            m_flags |= RESIZE;
        }
        return m_height;
    }

    public int getWidth(Graphics g)
    {
        // Same retry rule as getHeight: an unloaded image leaves -1, so the next call sizes again.
        if (m_width < 1) {
            determineSize(g);
            m_flags |= RESIZE;
        }
        return m_width;
    }

    public void draw(Graphics g, int x, int y)
    {
        // If the frame image is still unloaded, both sizes stay -1 and nothing is painted.
        if (m_width == -1 || m_height == -1) {
            determineSize(g);
        }
        if (m_width != -1 && m_height != -1) {
            g.setColor(LEColor.getBackground());
            g.fillRect(x, y, m_width, m_height);
            Font font = LEFont.getBoldFont();
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics(font);
            // Centres the host name: in a 300-pixel tile a 100-pixel name starts at x + 100.
            int xpos = x + (m_width - fm.stringWidth(m_host)) / 2;
            g.setColor(LEColor.getForeground());
            g.drawString(m_host, xpos, y + fm.getAscent());
            m_nameHeight = fm.getHeight() + 2;
            m_x = x;
            // The frame sits 2 pixels below the name's font height, inside the font height plus 4
            // that determineSize reserved.
            m_y = y + m_nameHeight;

            g.drawImage(s_orst, m_x, m_y, this);

            // Draw the LEDs
            drawHeartbeat(g);
            drawInterfaces(g);
            
            if (!m_active || !m_connected) {
                if (m_active) {
                    g.setFont(LEFont.getFont());
                    fm = g.getFontMetrics();
                    String str = NOT_CONNECTED;
                    int dialogW = fm.stringWidth(str) + 20;
                    int dialogH = fm.getHeight() + 20;
                    xpos = m_x + (m_width - dialogW) / 2;
                    // Centred below the name: with m_height 98, m_nameHeight 16 and dialogH 34,
                    // ypos is m_y + 24.
                    int ypos = m_y + (m_height - m_nameHeight - dialogH) / 2;
                    drawBox(g, xpos, ypos, dialogW, dialogH);
                    g.drawString(str, xpos + 10, ypos + 10 + fm.getAscent());
                }
            }
        }
    }

    public synchronized int heartbeat(Graphics g) 
    {
        // Poll the port status every third heartbeat
        if (m_pollcnt < 2) {
            // Trace: calls move the count from 0 to 1 and then to 2, and the third call resets it
            // and fetches. Polling runs whether or not the device is connected, and is skipped
            // before setPortMaster.
            m_pollcnt++;
        } else {
            m_pollcnt = 0;
            if (m_pm != null) {
		m_pm.fetch(LEPortMaster.PORTS);
	    }
        }

        if (m_connected) {
            // The LED goes gray now and m_drawHeartbeat makes the next blink() turn it green
            // again, which produces the visible pulse. It returns REPAINT only when connected.
            m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
            drawHeartbeat(g);
            m_drawHeartbeat = true;
            return REPAINT;
        } else {
            return NO_CHANGE;
        }
    }

    public synchronized int blink(Graphics g, boolean on)
    {
        m_blink = on;
        if (m_connected && m_drawHeartbeat) {
            m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
            drawHeartbeat(g);
        }
        if (m_connected && m_drawInterfaces) {
            drawInterfaces(g);
        }
        // Returns every flag raised since the last blink, including REDRAW from port messages, and
        // clears them so each is reported once.
        int flag = m_flags;
        m_flags = 0;
        return flag;
    }

    public void shutdown()
    {
        LEStatusFactory.GetFactory().deleteObserver(m_host, this);
	LEPortIOFactory.GetFactory().deleteObserver(m_host, this);
        stopMonitoring();
    }

    //
    // The following methods are used to implement the
    // ImageObserver interface.
    //
    public synchronized boolean imageUpdate(Image img, 
                                            int infoflags,
                                            int x, int y, 
                                            int width, int height)
    {
        // Returning false after ALLBITS ends callbacks for the frame image; partial loads return
        // true.
        if ((infoflags & ImageObserver.ALLBITS) != 0) {
            m_flags |= REDRAW; // Image fully loaded, request a redraw
            return false;
        } else {
            return true;
        }
    }


    //
    // implement the LEAMObserver interface
    //
    public synchronized void update(LEAMFactory factory, String id, Object data)
    {
        // Selects the updateStatus overload by message type; other data is ignored. The method is
        // synchronized, so LED changes do not interleave with heartbeat or blink.
        if (data instanceof LEStatusMessage) {
            updateStatus((LEStatusMessage)data);
	} else if (data instanceof LEPortIOMessage) {
	    updateStatus((LEPortIOMessage)data);
	}
    }
    //
    // Size is determined by image size + name string height + margin.
    //
    void determineSize(Graphics g)
    {
        // Image.getWidth and getHeight return -1 until the dimensions are known, which keeps the
        // unsized sentinel in place.
        m_width = s_orst.getWidth(this);
        m_height = s_orst.getHeight(this);
        if (m_width != -1 && m_height != -1) {
            Font font = LEFont.getBoldFont();
            FontMetrics fm = g.getFontMetrics(font);
            // Reserves the bold font height plus 4 for the name line: an 80-pixel image with a
            // 14-pixel font gives a 98-pixel tile.
            m_height += (fm.getHeight() + 4);
        }
    }

    void startMonitoring()
    {
    }

    void stopMonitoring()
    {
    }

    //
    // This routine is used to update the status of the LED's
    //
    void updateStatus(LEStatusMessage msg)
    {
        // Status 1 re-reads m_active and restores connected colours with both port LEDs gray; 2
        // and 4 gray all five LEDs; any other value changes nothing and raises no flag.
        switch (msg.getStatus()) {
        case 1: // connected
            m_active = m_pm.getDSS().supportsEntities();
            if (m_active)
                startMonitoring();
            m_connected = true;
            m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
            m_link = LELEDs.GetLED(LELEDs.SQGREEN);
            m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
            m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
            m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
            m_flags |= REDRAW;
            break;
        case 2: // connection lost
        case 4:
            m_connected = false;
            m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
            m_link = LELEDs.GetLED(LELEDs.SQGRAY);
            m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
            m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
            m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
            m_flags |= REDRAW;
            break;
        }
    }

    void updateStatus(LEPortIOMessage msg)
    {
        // getPortName and getState must be non-null, because equals is called on them. NO-SERVICE
        // gives red, IDLE gray and any other state blue. A port name other than S1 or S2 changes
        // no LED but still raises REDRAW.
        if (msg.getPortName().equals("S1")) {
            String state = msg.getState();
            if (state.equals("NO-SERVICE")) {
                m_s1 = LELEDs.GetLED(LELEDs.SQRED);
            } else if (state.equals("IDLE")) {
                m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
            } else {
                m_s1 = LELEDs.GetLED(LELEDs.SQBLUE);
            }
        } else if (msg.getPortName().equals("S2")) {
            String state = msg.getState();
            if (state.equals("NO-SERVICE")) {
                m_s2 = LELEDs.GetLED(LELEDs.SQRED);
            } else if (state.equals("IDLE")) {
                m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
            } else {
                m_s2 = LELEDs.GetLED(LELEDs.SQBLUE);
            }
        }
        m_flags |= REDRAW;
    }

    //
    // The routine draws the heartbeat and sets a flag indicating
    // that the heartbeat has been drawn
    //
    void drawHeartbeat(Graphics g)
    {
        // Clearing m_drawHeartbeat means blink redraws this LED only after the next heartbeat arms
        // it.
        g.drawImage(m_hb, m_x+97, m_y+36, null);
        m_drawHeartbeat = false;
        m_flags |= REPAINT;
    }

    //
    // The routine draws the link, traffic and S1/S2 port LEDs and sets
    // a flag indicating that the LEDs have been drawn.
    //
    void drawInterfaces(Graphics g)
    {
        // Each LED on this row is placed relative to m_x and m_y, so the row follows the frame
        // wherever draw places it.
        g.drawImage(m_link, m_x+124, m_y+36, null);
        g.drawImage(m_traffic, m_x+152, m_y+36, null);
        g.drawImage(m_s1, m_x+208, m_y+36, null);
        g.drawImage(m_s2, m_x+236, m_y+36, null);
        m_flags |= REPAINT;
        m_drawInterfaces = false;
    }

    //
    // Used to draw the "flash" messages
    //
    void drawBox(Graphics g, int xpos, int ypos, int w, int h)
    {
        // White fill with a double black border, the inner rectangle inset by one pixel.
        g.setColor(Color.white);
        g.fillRect(xpos, ypos, w, h);
        g.setColor(Color.black);
        g.drawRect(xpos, ypos, w, h);
        g.drawRect(xpos+1, ypos+1, w-2, h-2);
    }
}
