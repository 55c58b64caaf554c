package COM.welrefen.backend;

/**
 * A failure talking to a PortMaster; its message is meant for the user.
 */
public class LEDSSException extends Exception {
	/**
	 * execute puts this message into the command's result text as it stands.
	 */
	public LEDSSException (String message) {
		super(message);
	}
}
