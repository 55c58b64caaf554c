/*
 * Displays a single modem-state glyph from LEModemGraphic, drawn in black at the centre of the
 * canvas. The state is set when the canvas is created and can be changed with setState, which
 * repaints. The canvas reports a fixed 5 by 9 size as both its preferred and minimum size.
 */
package COM.welrefen.forms;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * It adds a canvas to the bits of the modem graphic (LEModemGraphic). This
 * is for potential quick usage of modem types.
 *
 */

public class LEModemGraphicCanvas extends Canvas {

    // internal variables

    Dimension   m_dim;
    int         m_state;

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public LEModemGraphicCanvas(int state)
    {
        super();

        m_dim = new Dimension(LEModemGraphic.WIDTH,LEModemGraphic.HEIGHT);
        m_state = LEModemGraphic.BLANK;

        // The constructor stores the given state without the 0–3 range check that setState
        // applies.
        m_state = state;
        setForeground(Color.black);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void setState(int state)
    {
        // Values outside the four modem states (0–3) leave the current glyph unchanged.
        if ((state < 0) || (state > 3)) {
            return;
        }
        m_state = state;
        repaint();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void paint(Graphics g)
    {
        if (g == null) {
            return;
        }

        int x;
        int y;

        g.setColor(getForeground());

        // center the canvas

        Dimension d = getSize();

        // For a 20x20 canvas the glyph is drawn at x = (20-5)/2 = 7 and y = (20-9)/2 = 5.
        x = (d.width - LEModemGraphic.WIDTH) / 2;
        y = (d.height - LEModemGraphic.HEIGHT) / 2;

        LEModemGraphic.Draw(m_state,g,x,y);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public Dimension getPreferredSize()
    {
        return m_dim;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public Dimension getMinimumSize()
    {
        return m_dim;
    }
}
