import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEDebug;

/**
 * Reboots a PortMaster on a thread of its own, started by the constructor: sends the reboot
 * (the link then posts status 4), waits for the link to drop, and reconnects once the device
 * takes logins again, which posts status 1. It tries every WAIT ms, TRIES times at the most.
 */
public class LERebootThread extends Thread
{
    /**
     * 5000 ms times 60 tries waits about 5 minutes at the most.
     */
    static final int WAIT  = 5000;
    static final int TRIES = 60;

    LEPortMaster m_pm;

    public LERebootThread( LEPortMaster pm )
    {
	super( "LERebootThread " + pm.getHostname() );
	m_pm = pm;
	// start comes after m_pm is set, so run always sees the PortMaster.
	start();
    }

    public void run()
    {
	m_pm.reboot();

	try
	{
	    // A reboot that the device refused leaves the link up; the tries then only wait.
	    for( int i = 0; i < TRIES; i++ )
	    {
		sleep( WAIT );
		// A reconnect is tried only once the link is down.
		if( !m_pm.isConnected() && LEReconnectThread.Reconnect( m_pm ) )
		    return;
	    }
	}
	catch( InterruptedException ie )
	{
	}
	// Reached when the tries run out or the thread is interrupted.
	LEDebug.getLog().logln( 20, "No reconnect after the reboot of " + m_pm.getHostname() );
    }
}
