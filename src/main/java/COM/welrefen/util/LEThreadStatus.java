package COM.welrefen.util;

/**
 * A status message posted by a piece of work in progress. NO_MESSAGE clears the status.
 */
public class LEThreadStatus {
	public static final String NO_MESSAGE = "";

	String m_message;

	public LEThreadStatus (String message) {
		m_message = message;
	}

	/**
	 * The text for the status line; NO_MESSAGE once the work is done.
	 */
	public String getMessage () {
		return m_message;
	}
}
