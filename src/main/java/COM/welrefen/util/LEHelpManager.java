package COM.welrefen.util;

/**
 * Holds the one help line of the program; its observers get the new text.
 */
public class LEHelpManager extends LEObservable {
	static LEHelpManager s_manager = new LEHelpManager();

	public static LEHelpManager GetManager () {
		return s_manager;
	}

	/**
	 * Observers get the text itself as arg, on the calling thread.
	 */
	public static void SetHelp (String text) {
		s_manager.notifyObservers(text);
	}
}
