/*
 * Shows a grid of monitor panels, one per selected port master, drawn into an offscreen image that
 * sits inside a scroll panel. GetDisplay picks each panel's class from the hardware type.
 * setSelection swaps in a new set of panels and reuses the ones that are already shown;
 * determineLayout then sizes the grid from the widest and tallest panel. addNotify starts a
 * background thread that ticks every half second so panels can draw LEDs into the shared image,
 * and going stops it. The status bits the panels return decide whether the view lays out again,
 * redraws fully or only copies the image.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollable;
import COM.welrefen.util.LEDebug;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

public class LEMonitorView extends Canvas
			   implements LEView,
				      LEScrollable,
				      MouseListener,
				      Runnable,
				      ActionListener {

    public static final String PREFIX = "LE";
    public static final String SUFFIX = "Display";
    public static final String DEFAULT = "PM";

    /**
     * Maps a hardware type to its derived display class name; GetDisplay fills it lazily and no
     * shown code removes entries.
     */
    static Hashtable s_classes = new Hashtable();

    /**
     * Padding on each side of every grid cell, so a cell is the widest (or tallest) display plus
     * 10 pixels.
     */
    static int s_border = 5;


    LEViewListener m_listener;
    LEScrollPanel m_scroll;
    Panel m_buttons;

    /**
     * Holds the whole grid; displays draw LEDs into it and paint copies it to the canvas at the
     * scroll origin.
     */
    Image m_buf;

    LEMonitorDisplay m_displays[];
    LEPortMaster m_pms[];

    Thread m_flash;

    /**
     * Set when sizes may have changed, so the next paint calls determineLayout.
     */
    boolean m_layout = true;
    /**
     * Set when the buffer contents must be rebuilt by draw.
     */
    boolean m_redraw = true;

    int m_maxHeight;
    int m_maxWidth;

    int m_height;
    int m_width;

    int m_columns;
    int m_rows;

    /**
     * Scroll origin: where the buffer is drawn on the canvas, and the offset taken off mouse
     * coordinates.
     */
    int m_x;
    int m_y;


    /**
     * Builds the class name from the hardware type, replacing spaces and hyphens with underscores,
     * so "OR-HS" becomes LEOR_HSDisplay, and instantiates it by reflection. A null or empty type
     * maps to LEPMDisplay. Only class names are cached, so every call returns a new instance.
     */
    public static LEMonitorDisplay GetDisplay(LEPortMaster pm) {

	LEMonitorDisplay rval = null;

	String htype = pm.getHardwareType();

	if ( (htype == null) || (htype.length() == 0) )
	    htype = DEFAULT;

	String cname = (String) s_classes.get(htype);

	if (cname == null) {

	    String hname = htype.replace(' ','_').replace('-','_');

	    StringBuffer tmp = new StringBuffer(PREFIX);
	    tmp.append(hname).append(SUFFIX);
	    cname = new String(tmp);

	    s_classes.put(htype, cname);
	}

	try {

	    Object obj = Class.forName(cname).newInstance();

	    if (obj instanceof LEMonitorDisplay)
		rval = (LEMonitorDisplay) obj;
	    else
		LEDebug.getLog().logln(20, "Class "+cname+
				       " is not a subclass of LEMonitorDisplay");
	}
	catch (Exception ex) {

	    LEDebug.getLog().logln(20, ex);
	}

	// Falls back to the generic display when the class is missing, fails to instantiate or is not
	// a LEMonitorDisplay.
	if (rval == null)
	    rval = new LEPMDisplay();

	rval.setPortMaster(pm);

	return(rval);
    }


    public LEMonitorView() {

	addMouseListener(this);
	m_scroll = new LEScrollPanel(this);

	m_buttons = new Panel();
	m_buttons.setLayout(new FlowLayout(FlowLayout.CENTER));

	Button legend = new Button("Legend...");
	legend.addActionListener(this);

	m_buttons.add(legend);
    }


    public void addNotify() {

	super.addNotify();

	// determineLayout needs getGraphics, which works once a peer exists, so layout is first tried
	// here; it reads m_displays, so setSelection must have supplied them.
	determineLayout();

	m_flash = new Thread(this);
	m_flash.setName("Monitor LED Timer");
	m_flash.start();
    }


    /**
     * Keeps the existing display for each port master already shown (matched by identity) and
     * creates new ones only for the rest. Matched slots in the old array are nulled so the cleanup
     * loop shuts down only displays no longer used. A port master listed twice in pms reuses a
     * display once and gets a fresh one the second time, because the old slot is then null.
     */
    public void setSelection(LEPortMaster pms[]) {

	LEMonitorDisplay displays[] = new LEMonitorDisplay[pms.length];

	for (int l = 0 ; l < pms.length ; l++) {

	    displays[l] = null;

	    if (m_pms != null) {

		for (int k = 0 ; k < m_pms.length ; k++) {

		    if (m_pms[k] == pms[l]) {

			displays[l] = m_displays[k];
			m_displays[k] = null;
		    }
		}
	    }

	    if (displays[l] == null)
		displays[l] = LEMonitorView.GetDisplay(pms[l]);
	}

	if (m_pms != null) {

	    for (int l = 0 ; l < m_displays.length ; l++) {

		if (m_displays[l] != null)
		    m_displays[l].shutdown();
	    }
	}

	m_pms = pms;
	m_displays = displays;

	// Both flags make the next paint lay out and rebuild the buffer for the new set.
	m_layout = true;
	m_redraw = true;

	repaint();
    }


    public void going() {

	// Ends the LED timer and shuts down every display in the current selection; gone has nothing
	// left to do.
	m_flash.stop();

	for (int l = 0 ; l < m_displays.length ; l++)
	    m_displays[l].shutdown();
    }

    public void gone() {
    }


    public Component getMainPanel() {
	return(m_scroll);
    }


    public Component getBottomPanel() {
	return(m_buttons);
    }


    public void actionPerformed(ActionEvent evt) {
	LEMonitorLegend.Display();
    }


    /**
     * Only one listener is kept, so adding another replaces it; deleteListener clears it only if
     * it is the current one.
     */
    public void addListener(LEViewListener l) {
	m_listener = l;
    }


    public void deleteListener(LEViewListener l) {

	if (m_listener == l)
	    m_listener = null;
    }


    /**
     * Ticks every 500 ms and flips the blink phase each tick; every 10th tick (5 s) it also runs a
     * heartbeat. Status bits are checked most severe first, so RESIZE also covers redraw and
     * repaint. An exception is logged and the loop carries on; it ends only when going stops the
     * thread.
     */
    public void run() {

	int cnt = 0;
	boolean state = false;

	while (true) {

	    try {

		Thread.currentThread().sleep(500);

		cnt++;

		state = !state;

		int status = blink(state);

		if (cnt == 10) {

		    status |= heartbeat();
		    cnt = 0;
		}

		// RESIZE: relayout, REDRAW: redraw, REPAINT: repaint only
		if ((status & LEMonitorDisplay.RESIZE) > 0) {

		    m_layout = true;
		    repaint();
		}
		else if ((status & LEMonitorDisplay.REDRAW) > 0) {

		    m_redraw = true;
		    repaint();
		}
		else if ((status & LEMonitorDisplay.REPAINT) > 0) {

		    repaint();
		}
	    }
	    catch (Exception ex) {

		LEDebug.getLog().logln(20, ex);
	    }
	}
    }


    public void update(Graphics g) {
	// Skips the default clear before painting, so a frame with no changes is just the buffer
	// copied again.
	paint(g);
    }


    /**
     * Synchronized with heartbeat and blink, which draw into the buffer that this replaces.
     */
    public synchronized void paint(Graphics g) {

	boolean redraw = m_redraw;

	if (m_layout) {

	    redraw = true;
	    determineLayout();
	}

	// A buffer whose size no longer matches the laid-out grid is dropped and recreated, which also
	// forces a redraw.
	if ( (m_buf != null) && ( (m_width != m_buf.getWidth(null)) ||
				  (m_height != m_buf.getHeight(null)) ) ) {

	    m_buf.flush();
	    m_buf = null;
	}

	if (m_buf == null) {

	    // An empty grid (zero width or height) gets no buffer, so only the background is painted.
	    if ( (m_width > 0) && (m_height > 0) )
		m_buf = createImage(m_width, m_height);

	    redraw = true;
	}

	if (redraw) {

	    // Clears the whole canvas, not only the grid, so any area outside the buffer is blanked
	    // too.
	    Dimension d = getSize();

	    g.setColor(LEColor.getBackground());
	    g.fillRect(0, 0, d.width, d.height);

	    draw();
	}

	if (m_buf != null)
	    g.drawImage(m_buf, m_x, m_y, null);
    }


    public void setBounds(int x, int y, int width, int height) {

	// Lays out again only when the size actually changes; a pure move keeps the current grid.
	Dimension d = getSize();

	if ( (d.width != width) || (d.height != height) )
	    m_layout = true;

	super.setBounds(x, y, width, height);
    }


    public void setBounds(Rectangle r) {

	// The other bounds and size setters always flag a new layout.
	m_layout = true;

	super.setBounds(r);
    }


    public void setSize(int width, int height) {

	m_layout = true;

	super.setSize(width, height);
    }


    public void setSize(Dimension d) {

	m_layout = true;

	super.setSize(d);
    }


    public void setScrollPanel(LEScrollPanel sp) {
    }


    /**
     * Unlike scrollTo, this only records the origin and does not repaint.
     */
    public void setOrigin(int x, int y) {

	m_x = x;
	m_y = y;
    }


    public void scrollTo(int x, int y) {

	m_x = x;
	m_y = y;

	repaint();
    }


    public void startScroll() {
    }


    public void endScroll() {
    }


    /**
     * Reports the grid size so the scroll panel can size its scrollbars.
     */
    public Dimension totalArea() {
	return(new Dimension(m_width, m_height));
    }


    /**
     * Turns the click into buffer coordinates and finds its cell. With 100-pixel-wide displays a
     * cell is 110 wide, so x=250 falls in column 2. Clicks right of or below the grid are clamped
     * to the last column or row. An empty cell in a partly filled last row ignores the click.
     * select receives buffer coordinates, not coordinates within the cell.
     */
    public void mouseClicked(MouseEvent evt) {

	if (m_listener == null)
	    return;

	if ( (m_displays == null) || (m_displays.length == 0) )
	    return;

	int x = evt.getX() - m_x;
	int y = evt.getY() - m_y;

	int i = x / (m_maxWidth + 2 * s_border);
	int j = y / (m_maxHeight + 2 * s_border);

	if (i >= m_columns)
	    i = m_columns - 1;

	if (j >= m_rows)
	    j = m_rows - 1;

	int ind = (j*m_columns) + i;

	if (ind < m_displays.length)
	    m_displays[ind].select(x, y, m_listener);
    }


    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }


    /**
     * Lets each display draw its heartbeat LED straight into the buffer and ORs their status bits
     * together; returns 0 while there is no buffer.
     */
    synchronized int heartbeat() {

	int rval = 0;

	if ( (m_displays == null) || (m_buf == null) )
	    return(rval);

	Graphics g = m_buf.getGraphics();

	if (g == null)
	    return(rval);

	for (int k = 0 ; k < m_displays.length ; k++) {

	    if (m_displays[k] != null)
		rval |= m_displays[k].heartbeat(g);
	}

	g.dispose();

	return(rval);
    }


    /**
     * Same pattern for the blink phase; a display such as LEOR_HSDisplay also hands back its
     * pending change flags here.
     */
    synchronized int blink(boolean state) {

	int rval = 0;

	if ( (m_displays == null) || (m_buf == null) )
	    return(rval);

	Graphics g = m_buf.getGraphics();

	if (g == null)
	    return(rval);

	for (int k = 0 ; k < m_displays.length ; k++) {

	    if (m_displays[k] != null)
		rval |= m_displays[k].blink(g, state);
	}

	g.dispose();

	return(rval);
    }


    /**
     * Does nothing until the canvas can supply a Graphics, leaving m_layout set so paint tries
     * again. Any display reporting a width or height of zero or less sets m_layout again, so
     * layout is retried on the next paint.
     */
    void determineLayout() {

	Graphics g = getGraphics();

	if (g == null)
	    return;

	Dimension d = getSize();

	m_layout = false;

	m_maxHeight = 0;
	m_maxWidth = 0;

	for (int k = 0 ; k < m_displays.length ; k++) {

	    int t = m_displays[k].getWidth(g);

	    if (t > 0)
		m_maxWidth = Math.max(m_maxWidth, t);
	    else
		m_layout = true;

	    t = m_displays[k].getHeight(g);

	    if (t > 0)
		m_maxHeight = Math.max(m_maxHeight, t);
	    else
		m_layout = true;
	}

	// The 20 pixels leave room for a scrollbar, and each cell has a border on either side.
	// Example: a width of 460 and displays 100 wide gives 4 columns of 110.
	if (m_maxWidth > 0)
	    m_columns = (d.width - 20) / (m_maxWidth + (2 * s_border));
	else
	    m_columns = m_displays.length;

	// Keeps at least one column and never more columns than displays.
	if (m_columns < 1)
	    m_columns = 1;

	else if (m_columns > m_displays.length)
	    m_columns = m_displays.length;

	// Ceiling division: 5 displays in 2 columns give 3 rows, and no displays give 0 rows and so
	// zero height.
	m_rows = ((m_displays.length - 1) / m_columns) + 1;

	m_width = m_columns * (m_maxWidth + (2 * s_border));
	m_height = m_rows * (m_maxHeight + (2 * s_border));

	g.dispose();

	if (m_scroll != null)
	    m_scroll.updateScrollbars(m_width, m_height);
    }


    /**
     * Fills the buffer background and places displays left to right, wrapping after m_columns;
     * each display gets the top-left corner of its cell inside the border. m_redraw is cleared
     * only after drawing.
     */
    void draw() {

	if (m_buf == null)
	    return;

	Graphics g = m_buf.getGraphics();

	if (g == null)
	    return;

	g.setColor(LEColor.getBackground());
	g.fillRect(0, 0, m_width, m_height);

	int x = s_border;
	int y = s_border;

	for (int k = 0 ; k < m_displays.length ; k++) {

	    m_displays[k].draw(g, x, y);

	    // After the last column of a row, x resets and y moves down one cell height.
	    if (((k+1) % m_columns) == 0) {

		x = s_border;
		y += m_maxHeight + (2 * s_border);
	    }
	    else
		x += m_maxWidth + (2 * s_border);
	}

	g.dispose();

	m_redraw = false;
    }
}
