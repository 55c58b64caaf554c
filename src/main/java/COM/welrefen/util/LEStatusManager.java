package COM.welrefen.util;

/**
 * Posts LEThreadStatus messages to its observers. The static methods drive the one status line of
 * the program, which the console shows once it runs.
 */
public class LEStatusManager extends LEObservable {
	static LEStatusManager s_manager = new LEStatusManager();

	public static LEStatusManager GetManager () {
		return s_manager;
	}

	public static void SetStatus (String message) {
		s_manager.setStatus(message);
	}

	/**
	 * Posts NO_MESSAGE, which clears the status line.
	 */
	public static void StatusComplete () {
		s_manager.setStatus(LEThreadStatus.NO_MESSAGE);
	}

	/**
	 * The message is wrapped in an LEThreadStatus so that observers such as the console tell it
	 * apart from help text.
	 */
	public void setStatus (String message) {
		notifyObservers(new LEThreadStatus(message));
	}
}
