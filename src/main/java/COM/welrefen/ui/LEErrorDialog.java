package COM.welrefen.ui;

import java.awt.Frame;

/**
 * A modal error message with an OK button. It shows itself in its constructor, which returns once
 * the user has closed it.
 */
public class LEErrorDialog extends LEConfirmDialog {
	public LEErrorDialog (Frame frame, String message) {
		super(frame, null, message, new String[] { "OK" }, null);
		setTitle("Error");
		setVisible(true);
	}
}
