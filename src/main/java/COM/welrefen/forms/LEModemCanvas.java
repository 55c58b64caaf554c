/*
 * Draws a row of modems as small glyphs and keeps each modem's state, indexed by absolute modem
 * number from m_first to m_end. setModem stores any state from 0 to 3, and changeModem allows only
 * some transitions. Both repaint, and paint draws each state through LEModemGraphic. The size
 * comes from the modem count, at 7 pixels per modem plus a 5-pixel gap after each group of five.
 */
package COM.welrefen.forms;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * It is a graphical representation of a number of modems. The fundamental
 * idea is that read from left to right, modem boxes also read from left
 * to right. For each modem box, the graphic that is drawn out depends on
 * its type.
 *
 */

public class LEModemCanvas extends Canvas {

    // dimensions

    Dimension   m_dim;

    // modems

    int         m_first;
    /**
     * Inclusive last modem number; numbers outside m_first..m_end are ignored by every accessor
     * and setter.
     */
    int         m_end;
    int         m_count;
    int []      m_modems;

    int         m_width;

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public LEModemCanvas(int first,int count)
    {
        super();

        int spaces;

        m_first = first;
        m_end = m_first + count - 1;
        m_count = count;
        // Every slot starts BLANK until setModem assigns a state.
        m_modems = new int[m_count];

        for (int i=0; i<m_count; i++) {
            m_modems[i] = LEModemGraphic.BLANK;
        }

        // Width example for 10 modems: spaces = 9/5 = 1, so width = 10*7 + 1*5 = 75, and height is
        // 9.
        spaces = (m_count - 1) / 5;
        m_width = (m_count * 7) + (spaces * 5);
        m_dim = new Dimension(m_width,9);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public int getModemState(int m)
    {
        if ((m < m_first) || (m > m_end)) {
            // Out-of-range numbers read as 0, the BLANK state.
            return 0;
        }
        return m_modems[m - m_first];
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

  public void changeModem(int m,int newState)
  {
    int curstate;

    if ((m < m_first) || (m > m_end) || (newState < 0) || (newState > 3)) {
      return;
    }

    curstate = m_modems[m-m_first];

    // Transition rules: from AVAILABLE or LAST_CALL any state is accepted, a BUSY modem only
    // becomes AVAILABLE, and a BLANK modem, which has no case here, never changes.
    switch (curstate) {

      case LEModemGraphic.AVAILABLE:
      {
    m_modems[m-m_first] = newState;
    repaint();
      }
    break;

      case LEModemGraphic.BUSY:
        {
          if (newState == LEModemGraphic.AVAILABLE) {
            m_modems[m-m_first] = newState;
            repaint();
          }
        }
        break;

      case LEModemGraphic.LAST_CALL:
        {
          m_modems[m-m_first] = newState;
          repaint();
        }
        break;
    }
  }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

  public void setModem(int m,int state)
  {
    if ((m < m_first) || (m > m_end)) {
      return;
    }
    if ((state < 0) || (state > 3)) {
      return;
    }
    m_modems[m-m_first] = state;
    repaint();
  }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    if (g == null) {
      return;
    }

    Dimension d = getSize();
    int y;
    int x;

    // center the canvas

    y = (d.height - LEModemGraphic.HEIGHT) / 2;
    // Centres the strip; each glyph then advances by 7 pixels.
    x = (d.width - m_width) / 2;

    for (int i=0; i<m_count; i++) {
      LEModemGraphic.Draw(m_modems[i],g,x,y);
      x += 7;
      if ((i % 5) == 4) {
        x += 5; // gap after every fifth modem
      }
    }
  }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

  public Dimension getPreferredSize()
  {
    // Preferred and minimum size are the fixed strip size from the constructor.
    return getMinimumSize();
  }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

  public Dimension getMinimumSize()
  {
    return m_dim;
  }
}
