package COM.welrefen.model;

import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;

/**
 * LEDebugFacility passes a PortMaster's debug output to its own observers, one line (a String)
 * at a time, and turns the output on and off. Observers are told on the link's reader thread,
 * so they must not call the device from update.
 */
public class LEDebugFacility extends LEObservable implements LEObserver {
	LEDSSPortMaster m_dss;

	public LEDebugFacility (LEDSSPortMaster dss) {
		m_dss = dss;
		// The facility stays registered with the device's output until shutdown.
		dss.getDebugOutput().addObserver(this);
	}

	public void update (LEObservable o, Object line) {
		// This runs on the link's reader thread, and so do the observers it notifies.
		notifyObservers(line);
	}

	/**
	 * Turns the device's debug output on or off; false when the device could not be told.
	 */
	public boolean setDebug (boolean on) {
		try {
			m_dss.setDebug(on);
			return true;
		} catch (LEDSSException e) {
			// A failure is logged and reported as false, not thrown.
			LEDebug.getLog().logln(20, e);
			return false;
		}
	}

	/**
	 * Stops passing the device's output on.
	 */
	public void shutdown () {
		m_dss.getDebugOutput().deleteObserver(this);
	}
}
