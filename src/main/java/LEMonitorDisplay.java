/*
 * Contract for a monitor display bound to one LEPortMaster: it reports its size for a Graphics,
 * draws at a point, resolves a click through a listener, and returns int status from heartbeat and
 * blink.
 */
import COM.welrefen.model.LEPortMaster;

import java.awt.Graphics;

public interface LEMonitorDisplay
{
    //	User interface defer status
    public int NO_CHANGE = 0x00;
    /**
     * Distinct bits, so they can be combined, e.g. REPAINT | RESIZE is 5.
     */
    public int REPAINT = 0x01;
    public int REDRAW = 0x02;
    public int RESIZE = 0x04;

    public String NOT_CONNECTED = "Not connected";
    public String WRONG_COMOS = "Monitoring requires ComOS 3.8 or later";

    public void setPortMaster( LEPortMaster pm );
    public void select( int x, int y, LEViewListener listener );
    public void shutdown();
    public int getHeight( Graphics g );
    public int getWidth( Graphics g );
    public void draw( Graphics g, int x, int y );
    public int heartbeat( Graphics g );
    public int blink( Graphics g, boolean bOn );
}
