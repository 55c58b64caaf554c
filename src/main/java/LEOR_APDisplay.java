/*
 * Monitor panel variant that keeps the LEOR_UDisplay state and inherited LED helpers but draws its
 * own frame image, s_orap, which is loaded once and shared by every instance. The hostname is
 * centred above the image, and a boxed message appears when the panel is active but not connected.
 * Until the image size is known the panel has no size and draws nothing.
 */
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LELEDs;
import COM.welrefen.util.LEResource;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class LEOR_APDisplay extends LEOR_UDisplay {

    public LEOR_APDisplay() {

	super();

	// Only the first instance loads the image; if it is not ready yet, REDRAW is flagged so the
	// view redraws later.
	if (s_orap == null) {

	    s_orap = LEResource.GetImage("oru-fr.gif");

	    Toolkit tk = Toolkit.getDefaultToolkit();

	    if (!tk.prepareImage(s_orap, -1, -1, this))
		m_flags = REDRAW;
	}

	m_pollcnt = 0;

	m_hb = LELEDs.GetLED(LELEDs.SQGREEN);
	m_link = LELEDs.GetLED(LELEDs.SQGREEN);
	m_traffic = LELEDs.GetLED(LELEDs.SQYELLOW);

	m_nt1 = LELEDs.GetLED(LELEDs.SQGREEN);
	m_s1 = LELEDs.GetLED(LELEDs.SQGRAY);
	m_s2 = LELEDs.GetLED(LELEDs.SQGRAY);
    }


    static Image s_orap = null;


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

	m_nameHeight = fm.getHeight() + 2;

	m_x = x;
	m_y = y + m_nameHeight;

	g.drawImage(s_orap, m_x, m_y, this);

	drawHeartbeat(g);
	drawInterfaces(g);

	if ( (m_active) && (!m_connected) ) {

	    f = LEFont.getFont();

	    g.setFont(f);
	    fm = g.getFontMetrics();

	    String msg = NOT_CONNECTED;

	    int bw = fm.stringWidth(msg) + 20;
	    int bh = fm.getHeight() + 20;

	    xoff = (m_width - bw) / 2;
	    int yoff = (m_height - m_nameHeight - bh) / 2;

	    int bx = m_x + xoff;
	    int by = m_y + yoff;

	    drawBox(g, bx, by, bw, bh);

	    g.drawString(msg, bx+10, by+10+fm.getAscent());
	}
    }


    /**
     * Panel height is the image height plus the bold font height plus 4 pixels for the hostname
     * row; both stay -1 while the image size is unknown.
     */
    void determineSize(Graphics g) {

	m_width = s_orap.getWidth(this);
	m_height = s_orap.getHeight(this);

	if ( (m_width == -1) || (m_height == -1) )
	    return;

	FontMetrics fm = g.getFontMetrics(LEFont.getBoldFont());

	m_height += fm.getHeight() + 4;
    }
}
