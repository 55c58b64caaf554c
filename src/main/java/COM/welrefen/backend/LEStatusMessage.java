package COM.welrefen.backend;

/**
 * The state of the link to a device, posted to LEStatusFactory under its host: 1 connected,
 * 2 lost, 4 rebooting.
 */
public class LEStatusMessage {
	/**
	 * One of the codes the class comment lists, held as given.
	 */
	int m_status;

	public LEStatusMessage (int status) {
		m_status = status;
	}

	public int getStatus () {
		return m_status;
	}
}
