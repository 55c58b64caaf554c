package COM.welrefen.backend;

/**
 * The state of one port ("IDLE", "NO-SERVICE", ...) and its modem status, for the front panels.
 */
public class LEPortIOMessage {
	/**
	 * The three values are held as given and never change.
	 */
	String m_portName;
	String m_state;
	String m_modemStatus;

	public LEPortIOMessage (String portName, String state, String modemStatus) {
		m_portName = portName;
		m_state = state;
		m_modemStatus = modemStatus;
	}

	public String getPortName () {
		return m_portName;
	}

	public String getState () {
		return m_state;
	}

	public String getModemStatus () {
		return m_modemStatus;
	}
}
