import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window of its own for a view torn off the console ("New Window"): it shows the view's main
 * and bottom panels. The view keeps its selection. Closing the window turns the view off
 * (going, then gone).
 */
public class LEViewSubWindow extends Frame
{
    LEView m_view;

    public LEViewSubWindow( LEView view, String title )
    {
	super( title );
	m_view = view;

	add( "Center", view.getMainPanel() );
	Component bottom = view.getBottomPanel();
	if( bottom != null )
	    add( "South", bottom );

	addWindowListener( new WindowAdapter() {
	    public void windowClosing( WindowEvent e ) {
		// close is synchronized and runs once, so repeated close events do nothing.
		close();
	    }
	} );

	pack();
	setVisible( true );
    }

    /**
     * Turns the view off and closes the window; once only.
     */
    public synchronized void close()
    {
	if( m_view == null )
	    return;

	// going comes before the window goes and gone after it. The null view marks the window closed.
	m_view.going();
	dispose();
	m_view.gone();
	m_view = null;
    }
}
