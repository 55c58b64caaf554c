/*
 * Draws a monitor tile for one port master: the host name centred above a shared frame image, with
 * heartbeat, link and traffic LEDs painted at fixed offsets over it, and a boxed NOT_CONNECTED
 * notice when the device supports entities but is disconnected. setPortMaster must be called
 * before drawing or shutdown, because it sets the host name used as title and observer key. Status
 * messages, image-load callbacks and the drawing routines collect bits in m_flags, and blink
 * returns those bits to the caller and clears them.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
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

public class LEOR_MDisplay implements LEMonitorDisplay, LEAMObserver,
    ImageObserver
{
    /**
     * Frame image shared by every instance; only the first constructor loads it, and later
     * instances reuse it even while loading is still in progress.
     */
    static Image s_orm = null;

    LEPortMaster m_pm;
    String m_host;
    /**
     * -1 means unsized; both values stay -1 until the image dimensions are known.
     */
    int m_height = -1;
    int m_width = -1;
    int m_nameHeight;
    /**
     * Top-left of the frame image, set by draw; the LED routines paint at offsets from this point,
     * so before the first draw they paint relative to 0,0.
     */
    int m_x;
    int m_y;
    int m_flags;
    boolean m_blink;
    boolean m_active;
    boolean m_connected;
    boolean m_drawHeartbeat;
    boolean m_drawInterfaces;
    Image m_hb;
    Image m_link;
    Image m_traffic;

    public LEOR_MDisplay()
    {
        if (s_orm == null) {
            s_orm = LEResource.GetImage("orm-fr.gif");
            // prepareImage returns false while the image is incomplete, so this instance asks for
            // a redraw; imageUpdate raises REDRAW again once all bits arrive.
            if (!Toolkit.getDefaultToolkit().prepareImage(s_orm,
                                                          -1, -1, this))
                m_flags = REDRAW;
        }
        m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
        m_link = LELEDs.GetLED(LELEDs.SQGREEN);
        m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
    }

    public void setPortMaster(LEPortMaster pm)
    {
        m_pm = pm;
        // The host name is the key for the status subscription, so shutdown must remove the
        // observer under the same value.
        m_host = m_pm.getHostname();
        m_connected = m_pm.isConnected();
        LEStatusFactory.GetFactory().addObserver(m_host, this);
        if (m_connected == false) {
            m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
            m_link = LELEDs.GetLED(LELEDs.SQGRAY);
            m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
        }
        m_active = m_pm.getDSS().supportsEntities();
        if (m_active)
            startMonitoring();
    }

    public void select(int x, int y, LEViewListener listener)
    {
    }

    public int getHeight(Graphics g)
    {
        // A value below 1 covers the -1 left by an unloaded image, so each call retries sizing;
        // RESIZE tells the caller the size may have changed.
        if (m_height < 1) {
            determineSize(g);
            m_flags |= RESIZE;
        }
        return m_height;
    }

    public int getWidth(Graphics g)
    {
        if (m_width < 1) {
            determineSize(g);
            m_flags |= RESIZE;
        }
        return m_width;
    }

    public void draw(Graphics g, int x, int y)
    {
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
            // The frame starts 2 pixels below the name's font height; determineSize reserved font
            // height plus 4, which leaves 2 pixels under the image.
            m_y = y + m_nameHeight;

            g.drawImage(s_orm, m_x, m_y, this);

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
                    // The box is centred in the area below the name: with m_height 98,
                    // m_nameHeight 16 and dialogH 34, ypos is m_y + 24.
                    xpos = m_x + (m_width - dialogW) / 2;
                    int ypos = m_y + (m_height - m_nameHeight - dialogH) / 2;
                    drawBox(g, xpos, ypos, dialogW, dialogH);
                    g.drawString(str, xpos + 10, ypos + 10 + fm.getAscent());
                }
            }
        }
    }

    public synchronized int heartbeat(Graphics g) 
    {
        if (m_connected) {
            // Grays the LED and arms m_drawHeartbeat so the next blink restores green, giving one
            // pulse per heartbeat.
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
        // Hands back every flag raised since the previous blink and clears them, so each is
        // reported once.
        int flag = m_flags;
        m_flags = 0;
        return flag;
    }

    public void shutdown()
    {
        LEStatusFactory.GetFactory().deleteObserver(m_host, this);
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
        // Returning false after ALLBITS stops further callbacks; partial loads return true to keep
        // receiving updates.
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
        // Synchronized like heartbeat and blink, so LED fields and m_flags do not change mid-draw;
        // non-status data is ignored.
        if (data instanceof LEStatusMessage) {
            updateStatus((LEStatusMessage)data);
        }
    }
    //
    // Size is determined by image size + name string height + margin.
    //
    void determineSize(Graphics g)
    {
        m_width = s_orm.getWidth(this);
        m_height = s_orm.getHeight(this);
        if (m_width != -1 && m_height != -1) {
            Font font = LEFont.getBoldFont();
            FontMetrics fm = g.getFontMetrics(font);
            // Adds the bold font height plus 4 for the name line: a 300x80 image with a 14-pixel
            // font gives a 300x98 tile.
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
        // Status 1 restores the connected colours and re-reads m_active; 2 and 4 gray every LED;
        // any other value changes nothing and raises no flag.
        switch (msg.getStatus()) {
        case 1: // connected
            m_active = m_pm.getDSS().supportsEntities();
            if (m_active)
                startMonitoring();
            m_connected = true;
            m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
            m_link = LELEDs.GetLED(LELEDs.SQGREEN);
            m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
            m_flags |= REDRAW;
            break;
        case 2: // connection lost
        case 4:
            m_connected = false;
            m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
            m_link = LELEDs.GetLED(LELEDs.SQGRAY);
            m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
            m_flags |= REDRAW;
            break;
        }
    }

    //
    // The routine draws the heartbeat and sets a flag indicating
    // that the heartbeat has been drawn
    //
    void drawHeartbeat(Graphics g)
    {
        g.drawImage(m_hb, m_x+96, m_y+36, null);
        m_drawHeartbeat = false;
        m_flags |= REPAINT;
    }

    //
    // The routine draws both the link and traffic LEDs and sets a flag
    // indicating that the LEDs have been drawn.
    //
    void drawInterfaces(Graphics g)
    {
        g.drawImage(m_link, m_x+124, m_y+36, null);
        g.drawImage(m_traffic, m_x+152, m_y+36, null);
        m_flags |= REPAINT;
        m_drawInterfaces = false;
    }

    //
    // Used to draw the "flash" messages
    //
    void drawBox(Graphics g, int xpos, int ypos, int w, int h)
    {
        g.setColor(Color.white);
        g.fillRect(xpos, ypos, w, h);
        g.setColor(Color.black);
        g.drawRect(xpos, ypos, w, h);
        g.drawRect(xpos+1, ypos+1, w-2, h-2);
    }
}
