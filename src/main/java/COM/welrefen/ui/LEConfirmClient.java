package COM.welrefen.ui;

/**
 * Hears the answer to an LEConfirmDialog.
 */
public interface LEConfirmClient {
	/**
	 * The user pressed the button of the given option.
	 */
	public void confirmAction (String option, Object data);

	/**
	 * The user closed the dialog without an answer.
	 */
	public void cancelAction (Object data);
}
