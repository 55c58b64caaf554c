/*
 * Draws one device's monitor panel: the hostname centred over a shared frame image, with
 * heartbeat, link and traffic LED images at fixed offsets on it. Status messages for the host
 * arrive through the observer update and switch the LEDs between live colours and gray. The view's
 * timer calls heartbeat and blink; heartbeat grays the heartbeat LED and the next connected blink
 * turns it green again, which makes it flash. Changes build up in m_flags, and blink hands them
 * back and clears them, which is how image loads and status changes reach the view.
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

public class LEOR_HSDisplay
       implements LEMonitorDisplay, LEAMObserver, ImageObserver {


    /**
     * Frame image shared by all instances and loaded by the first constructor.
     */
    static Image s_orhs = null;


    LEPortMaster m_pm;

    String m_host;

    /**
     * Stay -1 until the frame image's size is known; determineSize then fills them in.
     */
    int m_height = -1;
    int m_width = -1;
    int m_nameHeight;

    /**
     * Top-left corner of the frame image in the buffer, recorded by draw; the LED helpers draw
     * relative to it.
     */
    int m_x;
    int m_y;

    // RESIZE: relayout, REDRAW: redraw, REPAINT: repaint only
    int m_flags;

    boolean m_blink;

    boolean m_active;
    boolean m_connected;

    /**
     * Set by heartbeat so the next connected blink puts the green heartbeat LED back.
     */
    boolean m_drawHeartbeat;
    boolean m_drawInterfaces;

    Image m_hb;
    Image m_link;
    Image m_traffic;


    public LEOR_HSDisplay() {

	if (s_orhs == null) {

	    s_orhs = LEResource.GetImage("orhs-fr.gif");

	    Toolkit tk = Toolkit.getDefaultToolkit();

	    if (!tk.prepareImage(s_orhs, -1, -1, this))
		m_flags = REDRAW;
	}

	m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
	m_link = LELEDs.GetLED(LELEDs.SQGREEN);
	m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);
    }


    /**
     * Registers for status updates under the hostname; shutdown unregisters with the same m_host,
     * so it must not change in between. A disconnected device starts with gray LEDs.
     */
    public void setPortMaster(LEPortMaster pm) {

	m_pm = pm;
	m_host = m_pm.getHostname();

	m_connected = m_pm.isConnected();

	LEStatusFactory.GetFactory().addObserver(m_host, this);

	if (!m_connected) {

	    m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
	    m_link = LELEDs.GetLED(LELEDs.SQGRAY);
	    m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);
	}

	m_active = m_pm.getDSS().supportsEntities();

	if (m_active)
	    startMonitoring();
    }


    public void select(int x, int y, LEViewListener l) {
    }


    /**
     * An unknown size sets RESIZE so the view lays out again once the image has loaded.
     */
    public int getHeight(Graphics g) {

	if (m_height < 1) {

	    determineSize(g);
	    m_flags |= RESIZE;
	}

	return(m_height);
    }

    /**
     * Same rule as getHeight: RESIZE is flagged whenever the width was unknown on entry, even if
     * determineSize now finds it.
     */
    public int getWidth(Graphics g) {

	if (m_width < 1) {

	    determineSize(g);
	    m_flags |= RESIZE;
	}

	return(m_width);
    }


    /**
     * Draws at (x, y) in this order: background, the hostname centred over the image width, the
     * frame image, then all LEDs. Draws nothing while the image size is still unknown.
     */
    public void draw(Graphics g, int x, int y) {

	if ( (m_width == -1) || (m_height == -1) )
	    determineSize(g);

	if ( (m_width == -1) || (m_height == -1) )
	    return;

	g.setColor(LEColor.getBackground());
	g.fillRect(x, y, m_width, m_height);

	Font f = LEFont.getBoldFont();
	g.setFont(f);

	FontMetrics fm = g.getFontMetrics(f);

	int xoff = m_width - fm.stringWidth(m_host);
	int rx = x + (xoff / 2);

	g.setColor(LEColor.getForeground());
	g.drawString(m_host, rx, y+fm.getAscent());

	// The name row is the font height plus 2, while determineSize reserved plus 4, so 2 pixels
	// stay below the image.
	m_nameHeight = fm.getHeight() + 2;

	m_x = x;
	m_y = y + m_nameHeight;

	g.drawImage(s_orhs, m_x, m_y, this);

	drawHeartbeat(g);
	drawInterfaces(g);

	if ( (m_active) && (!m_connected) ) {

	    f = LEFont.getFont();

	    g.setFont(f);
	    fm = g.getFontMetrics();

	    String msg = NOT_CONNECTED;

	    int bw = fm.stringWidth(msg) + 20;
	    int bh = fm.getHeight() + 20;

	    // Centres the box in the image area below the name row; for example, a 200-wide panel with
	    // a 120-wide box starts it 40 pixels in.
	    xoff = (m_width - bw) / 2;
	    int yoff = (m_height - m_nameHeight - bh) / 2;

	    int bx = m_x + xoff;
	    int by = m_y + yoff;

	    drawBox(g, bx, by, bw, bh);

	    g.drawString(msg, bx+10, by+10+fm.getAscent());
	}
    }


    /**
     * Grays the heartbeat LED and asks for a repaint; the flag set afterwards makes the next blink
     * turn it green, so it stays gray for one tick. A disconnected device reports no change.
     */
    public synchronized int heartbeat(Graphics g) {

	if (!m_connected)
	    return(NO_CHANGE);

	m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
	drawHeartbeat(g);
	// Has to come after drawHeartbeat, which clears this flag.
	m_drawHeartbeat = true;

	return(REPAINT);
    }


    public synchronized int blink(Graphics g, boolean state) {

	m_blink = state;

	if ( (m_connected) && (m_drawHeartbeat) ) {

	    m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
	    drawHeartbeat(g);
	}

	if ( (m_connected) && (m_drawInterfaces) )
	    drawInterfaces(g);

	// Returns everything flagged since the last blink and resets, so each change is reported once.
	int rval = m_flags;
	m_flags = 0;

	return(rval);
    }


    public void shutdown() {

	LEStatusFactory.GetFactory().deleteObserver(m_host, this);

	stopMonitoring();
    }


    /**
     * Keeps receiving load updates until the image is complete, then flags REDRAW and returns
     * false to stop further calls.
     */
    public synchronized boolean imageUpdate(Image img, int fbits,
					    int x, int y, int w, int h) {

        if ((fbits & ALLBITS) != 0) {

	    m_flags |= REDRAW;
	    return(false);
	}
	else
	    return(true);
    }


    /**
     * Synchronized with blink and heartbeat so status changes do not interleave with LED drawing.
     */
    public synchronized void update(LEAMFactory factory, String hostname,
				    Object obj) {

	if (obj instanceof LEStatusMessage)
	    updateStatus((LEStatusMessage) obj);
    }


    void determineSize(Graphics g) {

	m_width = s_orhs.getWidth(this);
	m_height = s_orhs.getHeight(this);

	if ( (m_width == -1) || (m_height == -1) )
	    return;

	FontMetrics fm = g.getFontMetrics(LEFont.getBoldFont());

	m_height += fm.getHeight() + 4;
    }


    void startMonitoring() {
    }


    void stopMonitoring() {
    }


    void updateStatus(LEStatusMessage msg) {

	// Code 1 marks the device connected, checks monitoring support again and restores live LED
	// colours; codes 2 and 4 mark it disconnected with gray LEDs; any other code is ignored.
	// Either change flags REDRAW so the view rebuilds the grid.
	switch (msg.getStatus()) {

	case 1 :

	    m_active = m_pm.getDSS().supportsEntities();

	    if (m_active)
		startMonitoring();

	    m_connected = true;

	    m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
	    m_link = LELEDs.GetLED(LELEDs.SQGREEN);
	    m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);

	    m_flags |= REDRAW;

	    break;

	case 2 :
	case 4 :

	    m_connected = false;

	    m_hb = LELEDs.GetLED(LELEDs.SQGRAY);
	    m_link = LELEDs.GetLED(LELEDs.SQGRAY);
	    m_traffic = LELEDs.GetLED(LELEDs.SQGRAY);

	    m_flags |= REDRAW;

	    break;
	}
    }


    void drawHeartbeat(Graphics g) {

	// LED positions are fixed offsets from the frame image's top-left corner; the heartbeat sits
	// at (96, 36).
	int rx = m_x + 96;
	int ry = m_y + 36;

	g.drawImage(m_hb, rx, ry, null);

	m_drawHeartbeat = false;
	m_flags |= REPAINT;
    }


    void drawInterfaces(Graphics g) {

	// Link LED at (124, 36), and traffic 28 pixels further right at (152, 36).
	int rx = m_x + 124;
	int ry = m_y + 36;

	g.drawImage(m_link, rx, ry, null);

	rx += 28;

	g.drawImage(m_traffic, rx, ry, null);

	m_flags |= REPAINT;
	m_drawInterfaces = false;
    }


    /**
     * White box with a two-pixel black outline drawn as two nested rectangles.
     */
    void drawBox(Graphics g, int x, int y, int w, int h) {

	g.setColor(Color.white);
	g.fillRect(x, y, w, h);

	g.setColor(Color.black);
	g.drawRect(x, y, w, h);
	g.drawRect(x+1, y+1, w-2, h-2);
    }
}
