package COM.welrefen.ui;

import java.awt.TextArea;

/**
 * The text area of the command screens.
 */
public class LETextArea extends TextArea {
	public LETextArea (int rows, int cols) {
		super(rows, cols);
	}
}
