package COM.welrefen.model;

import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEAlarmFactory;
import COM.welrefen.backend.LEAlarmMessage;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.util.LEVector;

/**
 * LEAlarmFacility keeps a PortMaster's stored alarms: read from the device whenever they are
 * asked for, and kept current from the live alarms posted under the host in between.
 */
public class LEAlarmFacility implements LEAMObserver {
	LEPortMaster m_pm;
	LEVector m_alarms = new LEVector();		// LEAlarmMessages, one a name

	public LEAlarmFacility (LEPortMaster pm) {
		m_pm = pm;
	}

	/**
	 * The stored alarms (LEAlarmMessages), never null: the device's when it answers, else the
	 * last ones known. From now on (again after a shutdown) live alarms keep them current.
	 */
	public LEVector getAlarms () {
		// Registering on every call is what resumes the live updates after shutdown.
		LEAlarmFactory.GetFactory().addObserver(m_pm.getHostname(), this);
		LEDSSPortMaster dss = m_pm.getDSS();
		// The device is read outside the lock, so update is not held up while the read runs.
		LEVector alarms = (dss == null) ? null : dss.getAlarms();
		synchronized (this) {
			// When there is no DSS or no answer, the last known list is kept.
			if (alarms != null)
				m_alarms = alarms;
			// Callers get a copy, because update changes m_alarms in place.
			LEVector copy = new LEVector();
			copy.addVector(m_alarms);
			return copy;
		}
	}

	/**
	 * A live alarm takes the place of the stored one of its name, or joins them.
	 */
	public synchronized void update (LEAMFactory factory, String host, Object message) {
		if (!(message instanceof LEAlarmMessage))
			return;
		LEAlarmMessage alarm = (LEAlarmMessage)message;
		for (int i = 0; i < m_alarms.size(); i++) {
			// Names are compared with equals, so each name keeps only its latest alarm.
			if (((LEAlarmMessage)m_alarms.elementAt(i)).getName().equals(alarm.getName())) {
				m_alarms.setElementAt(alarm, i);
				return;
			}
		}
		m_alarms.addElement(alarm);
	}

	public void shutdown () {
		LEAlarmFactory.GetFactory().deleteObserver(m_pm.getHostname(), this);
	}
}
