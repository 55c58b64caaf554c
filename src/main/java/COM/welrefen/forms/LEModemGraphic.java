package COM.welrefen.forms;

import java.awt.Graphics;

/**
 * It is a graphical representation of a modem. There are three main
 * types of modems: AVAILABLE (can be used), BUSY (in use), and LAST_CALL.
 * There is also BLANK, which marks the modem as a not valid modem.
 * The default type is BLANK.
 *
 */

public class LEModemGraphic {

    static public final int BLANK = 0;
    static public final int AVAILABLE = 1;
    /**
     * The values 0..3 are the range checked by the canvases; a new state needs those checks
     * widened.
     */
    static public final int BUSY = 2;
    static public final int LAST_CALL = 3;

    /**
     * Graphics are drawn in a 5 by 9 pixel cell; the pictures below show the column layout.
     */
    static public final int HEIGHT = 9;
    static public final int WIDTH = 5;

    ///////////////////////////////////////////////////////////////////

    static public void Draw(int state,Graphics g,int x,int y)
    {
        switch (state) {

            case LEModemGraphic.AVAILABLE:
            {
                DrawDash(g,x,y);
            }
            break;

            case LEModemGraphic.BLANK:
            {
                // nothing to draw
            }
            break;

            case LEModemGraphic.BUSY:
            {
                DrawX(g,x,y);
            }
            break;

            case LEModemGraphic.LAST_CALL:
            {
                DrawDownArrow(g,x,y);
            }
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////
    // UP ARROW:
    //
    // .  .  .  .  *  .  .  .  .
    // .  .  .  *  *  *  .  .  .
    // .  .  *  *  *  *  *  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    //

    static public void DrawUpArrow(Graphics g,int x,int y)
    {
        // vertical line

        g.drawLine(x + 2,y,x + 2,y + 8);
        g.drawLine(x + 1,y + 1,x + 3,y + 1);
        g.drawLine(x,y + 2,x + 4,y + 2);
    }

    ///////////////////////////////////////////////////////////////////
    // DOWN ARROW:
    //
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  .  .  *  .  .  .  .
    // .  .  *  *  *  *  *  .  .
    // .  .  .  *  *  *  .  .  .
    // .  .  .  .  *  .  .  .  .
    //

    static public void DrawDownArrow(Graphics g,int x,int y)
    {
        // vertical line

        g.drawLine(x + 2,y,x + 2,y + 8);
        // With HEIGHT 9 the bars sit on rows 7 and 6, just above the tip at row 8.
        g.drawLine(x + 1,y + (HEIGHT - 2),x + 3,y + (HEIGHT - 2));
        g.drawLine(x,y + (HEIGHT - 3),x + 4,y + (HEIGHT - 3));
    }

    ///////////////////////////////////////////////////////////////////
    // DASH:
    //
    // .  .  .  .  .  .  .  .  .
    // .  .  .  .  .  .  .  .  .
    // .  .  .  .  .  .  .  .  .
    // .  .  .  .  .  .  .  .  .
    // .  .  *  *  *  *  *  .  .
    // .  .  .  .  .  .  .  .  .
    // .  .  .  .  .  .  .  .  .
    // .  .  .  .  .  .  .  .  .
    // .  .  .  .  .  .  .  .  .
    //

    static public void DrawDash(Graphics g,int x,int y)
    {
        // 9 / 2 = 4 puts the dash on the middle row of the cell.
        int yOffset = (HEIGHT / 2);

        g.drawLine(x,y + yOffset,x + 4,y + yOffset);
    }

    ///////////////////////////////////////////////////////////////////
    // X: two crossing diagonals, each two pixels thick

    static public void DrawX(Graphics g,int x,int y)
    {
        g.drawLine(x,y + 7,x + 4,y + 2);
        g.drawLine(x,y + 2,x + 4,y + 7);

        // fatten it up

        g.drawLine(x,y + 6,x + 4,y + 1);
        // Each second line is one pixel above its partner, doubling the stroke thickness.
        g.drawLine(x,y + 1,x + 4,y + 6);
    }

    ///////////////////////////////////////////////////////////////////
    // SLASH: a diagonal from top left to bottom right, two pixels thick

    static public void DrawSlash(Graphics g,int x,int y)
    {
        // Shifted down one row so the thick stroke, reaching y + 6, stays inside the 9-row cell.
        y += 1;

        g.drawLine(x,y,x + 4,y + 5);
        g.drawLine(x,y + 1,x + 4,y + 6);
    }
}
