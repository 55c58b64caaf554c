import COM.welrefen.model.LEDebugFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextArea;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The "Debug" view: one panel per selected PortMaster, side by side, showing the lines of its
 * LEDebugFacility. The device's debug output is on while its panel is shown and off when the
 * panel closes (the device leaves the selection or the list, or the view goes).
 */
public class LEDebugView extends Panel implements LEView
{
    /**
     * The panels shown, by hostname (one debug view is shown at a time).
     */
    static Hashtable s_panels = new Hashtable();

    /**
     * Closes the panel of a device that is being removed. An unknown hostname is ignored.
     */
    public static synchronized void RemovePM( String hostname )
    {
	// This holds the same class lock as setSelection and going.
	DebugPanel panel = (DebugPanel)s_panels.remove( hostname );

	if( panel != null )
	    panel.close();
    }

    /**
     * One device's debug output.
     */
    static class DebugPanel extends Panel implements LEObserver
    {
	LEPortMaster	m_pm;
	LEDebugFacility	m_facility;
	LETextArea	m_screen;

	DebugPanel( LEPortMaster pm )
	{
	    m_pm = pm;
	    setLayout( new BorderLayout( 0, 0 ) );
	    Label host = new Label( pm.getHostname(), Label.CENTER );
	    host.setFont( LEFont.getBoldFont() );
	    add( "North", host );
	    add( "Center", m_screen = new LETextArea( 24, 80 ) );
	    m_screen.setEditable( false );
	    m_screen.setFont( LEFont.getFixedFont() );
	    attach();
	}

	/**
	 * Follows the PortMaster's current facility (a reconnect makes a new one; a disconnected
	 * PortMaster has none) and turns its output on.
	 */
	void attach()
	{
	    // Nothing is done while the facility is unchanged, including when both are null.
	    if( m_facility == m_pm.getDebugFacility() )
		return;

	    // The old facility's output is turned off before a new facility is followed.
	    detach();
	    m_facility = m_pm.getDebugFacility();
	    if( m_facility != null )
	    {
		m_facility.addObserver( this );
		m_facility.setDebug( true );
	    }
	}

	void detach()
	{
	    if( m_facility != null )
	    {
		m_facility.deleteObserver( this );
		m_facility.setDebug( false );
	    }
	    m_facility = null;
	}

	void close()
	{
	    detach();
	    Container parent = getParent();
	    if( parent != null )
	    {
		parent.remove( this );
		parent.validate();
	    }
	}

	/**
	 * One line of output, told on the link's reader thread.
	 */
	public void update( LEObservable o, Object line )
	{
	    m_screen.append( line + "\n" );
	}
    }

    public void setSelection( LEPortMaster[] pms )
    {
	synchronized( LEDebugView.class )
	{
	    Hashtable panels = new Hashtable();
	    removeAll();
	    // One row with a column per device. With no devices, 0 columns is allowed since rows is 1.
	    setLayout( new GridLayout( 1, pms.length, 5, 5 ) );

	    for( int i = 0; i < pms.length; i++ )
	    {
		String hostname = pms[i].getHostname();
		// Taking panels out of the old table leaves only the deselected devices' panels there, for
		// closeAll.
		DebugPanel panel = (DebugPanel)s_panels.remove( hostname );

		if( panel == null )
		    panel = new DebugPanel( pms[i] );
		else
		    panel.attach();

		panels.put( hostname, panel );
		add( panel );
	    }

	    // This must run before s_panels is replaced, or the deselected devices would keep their
	    // output on.
	    closeAll();
	    s_panels = panels;
	}
	// Layout is done outside the class lock.
	validate();
    }

    /**
     * Closes the panels in s_panels.
     */
    static void closeAll()
    {
	for( Enumeration e = s_panels.elements(); e.hasMoreElements(); )
	    ((DebugPanel)e.nextElement()).close();
    }

    public Component getMainPanel()
    {
	return( this );
    }

    public Component getBottomPanel()
    {
	return( null );
    }

    public void going()
    {
	synchronized( LEDebugView.class )
	{
	    closeAll();
	    // Emptied so RemovePM and the next setSelection find no panels to close.
	    s_panels.clear();
	}
    }

    public void gone() {}

    public void addListener( LEViewListener l ) {}

    public void deleteListener( LEViewListener l ) {}
}
