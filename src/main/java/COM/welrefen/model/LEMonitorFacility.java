/*
 * Shares one port master monitor or delta request per entity and board pair among any number of
 * callers by counting users. startMonitor and startDelta look up a two-level table, entity then
 * board; the first caller issues the request and stores an LEMonitorSetting, and each later caller
 * only raises its count. stopMonitor and stopDelta lower the count and kill the request once it
 * reaches zero, removing the board entry but leaving the entity table in place. shutdown kills
 * every stored request whatever its count and empties both tables.
 */
package COM.welrefen.model;

import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.util.LEDebug;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Manages a Monitor or Delta of a particular entity
  */
public class LEMonitorFacility {
	public static final int NO_BOARD = -1;

	/**
	 * Four listed codes get 5000 and every other value gets 30000, so the result is never zero and
	 * startMonitor always attempts a request for a new pair.
	 */
	public static int GetMonitorTime(int entity) {
		int time = 0;

		switch (entity) {
		case 65536:
		case 131072:
		case 196608:
		case 983040:
		case 1179648: time = 30000; break;

		case 2883584:
		case 2949120:
		case 3014656:
		case 3342336: time = 5000; break;

		case 3407872:
		case 3538944:
		case 3604480: time = 30000; break;

		default: time = 30000; break;
		}

		return time;
	}

	/**
	 * Only four codes get 1000; any other entity returns 0, so startDelta issues nothing, stores
	 * nothing and still reports success, and a matching stopDelta later finds no setting and
	 * returns.
	 */
	public static int GetDeltaTime(int entity) {
		int time = 0;

		switch (entity) {
		case 65536:
		case 131072:
		case 196608:
		case 1179648: time = 1000; break;
		}

		return time;
	}

	LEDSSPortMaster m_dss;

	/**
	 * Each maps an entity Integer to a Hashtable of board Integer to LEMonitorSetting; NO_BOARD
	 * (-1) is an ordinary board key here.
	 */
	Hashtable m_monitors = new Hashtable();
	Hashtable m_deltas = new Hashtable();

	public LEMonitorFacility (LEDSSPortMaster dss) {
		m_dss = dss;
	}

	public synchronized boolean startMonitor (int entity, int board) {
		boolean success = true;

		Integer ent = new Integer(entity);
		Integer brd = new Integer(board);

		Hashtable settings = (Hashtable)m_monitors.get(ent);
		if (settings == null) {
			settings = new Hashtable();
			m_monitors.put(ent, settings);
		}

		LEMonitorSetting setting = (LEMonitorSetting)settings.get(brd);
		if (setting == null) {
			int time = GetMonitorTime(entity);
			// When the request throws, no setting is stored, so the next start for the same pair
			// tries again instead of counting.
			if (time > 0) {
				try {
					long req;
					if (board == NO_BOARD)
						req = m_dss.monitor(entity, time);
					else
						req = m_dss.monitor(entity, time, board);

					setting = new LEMonitorSetting(req);
					settings.put(brd, setting);
				}
				catch (LEDSSException e) {
					success = false;
				}
				catch (Exception e) {
					LEDebug.getLog().logln(20, e);
					success = false;
				}
			}
		}
		else {
			// Reuses the running request; a start on a pair already running adds a user but sends
			// nothing over the network.
			setting.increment();
		}

		return success;
	}

	public synchronized boolean startDelta (int entity, int board) {
		boolean success = true;

		Integer ent = new Integer(entity);
		Integer brd = new Integer(board);

		Hashtable settings = (Hashtable)m_deltas.get(ent);
		if (settings == null) {
			settings = new Hashtable();
			m_deltas.put(ent, settings);
		}

		LEMonitorSetting setting = (LEMonitorSetting)settings.get(brd);
		if (setting == null) {
			int time = GetDeltaTime(entity);
			if (time > 0) {
				try {
					long req;
					if (board == NO_BOARD)
						req = m_dss.delta(entity, time);
					else
						req = m_dss.delta(entity, time, board);

					setting = new LEMonitorSetting(req);
					settings.put(brd, setting);
				}
				catch (LEDSSException e) {
					success = false;
				}
				catch (Exception e) {
					LEDebug.getLog().logln(20, e);
					success = false;
				}
			}
		}
		else {
			setting.increment();
		}

		return success;
	}

	public synchronized void stopMonitor (int entity, int board) {
		Integer ent = new Integer(entity);
		Integer brd = new Integer(board);

		Hashtable settings = (Hashtable)m_monitors.get(ent);
		if (settings == null)
			return;

		LEMonitorSetting setting = (LEMonitorSetting)settings.get(brd);
		if (setting == null)
			return;

		// After the count reaches zero the entry is removed, so a further stop with no matching
		// start returns early.
		if (setting.decrement() == 0) {
			stopMonitor(setting);
			settings.remove(brd);
		}
	}

	public synchronized void stopDelta (int entity, int board) {
		Integer ent = new Integer(entity);
		Integer brd = new Integer(board);

		Hashtable settings = (Hashtable)m_deltas.get(ent);
		if (settings == null)
			return;

		LEMonitorSetting setting = (LEMonitorSetting)settings.get(brd);
		if (setting == null)
			return;

		if (setting.decrement() == 0) {
			stopDelta(setting);
			settings.remove(brd);
		}
	}

	/**
	 * Ignores user counts, so any caller still holding a start loses its request.
	 */
	public synchronized void shutdown () {
		Enumeration tables = m_monitors.elements();
		while(tables.hasMoreElements()) {
			Hashtable settings = (Hashtable)tables.nextElement();

			Enumeration entries = settings.elements();
			while(entries.hasMoreElements()) {
				LEMonitorSetting setting = (LEMonitorSetting)entries.nextElement();
				stopMonitor(setting);
			}
			settings.clear();
		}
		m_monitors.clear();

		tables = m_deltas.elements();
		while(tables.hasMoreElements()) {
			Hashtable settings = (Hashtable)tables.nextElement();

			Enumeration entries = settings.elements();
			while(entries.hasMoreElements()) {
				LEMonitorSetting setting = (LEMonitorSetting)entries.nextElement();
				stopDelta(setting);
			}
			settings.clear();
		}
		m_deltas.clear();
	}

	/**
	 * Exceptions are swallowed so that shutdown can go on to stop the remaining settings;
	 * LEDSSException is dropped silently, and any other exception is logged at level 20.
	 */
	void stopMonitor (LEMonitorSetting setting) {
		long req = setting.getRequestID();
		try {
			m_dss.killMonitor(req);
		}
		catch (LEDSSException e) {
		}
		catch (Exception e) {
			LEDebug.getLog().logln(20, e);
		}
	}

	void stopDelta (LEMonitorSetting setting) {
		long req = setting.getRequestID();
		try {
			m_dss.killDelta(req);
		}
		catch (LEDSSException e) {
		}
		catch (Exception e) {
			LEDebug.getLog().logln(20, e);
		}
	}
}
