package COM.welrefen.ui;

import java.awt.TextField;

/**
 * The one-line text field of the views.
 */
public class LETextField extends TextField {
	public LETextField () {
		super();
	}
}
