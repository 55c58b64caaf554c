import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEDebug;

/**
 * Reconnects a PortMaster on a thread of its own, started by the constructor.
 */
public class LEReconnectThread extends Thread
{
    LEPortMaster m_pm;

    public LEReconnectThread( LEPortMaster pm )
    {
	super( "LEReconnectThread " + pm.getHostname() );
	m_pm = pm;
	// start comes after m_pm is set, so run always sees the PortMaster.
	start();
    }

    public void run()
    {
	if( !Reconnect( m_pm ) )
	    LEDebug.getLog().logln( 20, "Cannot reconnect to " + m_pm.getHostname() );
    }

    /**
     * Connected again: status 1 is posted under the host, after pm.reconnect() has purged the
     * cache, so that the views start afresh on the new link.
     */
    static boolean Reconnect( LEPortMaster pm )
    {
	// On failure nothing is posted.
	if( !pm.reconnect() )
	    return( false );

	// Posted only after reconnect returns, so the views see status 1 on the new link.
	LEStatusFactory.GetFactory().post( pm.getHostname(), new LEStatusMessage(1) );
	return( true );
    }
}
