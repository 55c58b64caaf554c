package COM.welrefen.ui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;

/**
 * A small window that says work is going on. It shows itself in its constructor and does not
 * block; hideStatus() takes it away when the work is done.
 */
public class LEStatusDialog extends Dialog {
	public LEStatusDialog (Frame frame) {
		super(frame, "Working", false);
		add("Center", new Label("Working, please wait...", Label.CENTER));
		pack();
		Dimension d = getSize();
		LEUiUtils.CenterDialog(this, Math.max(d.width, 250), d.height + 20);
		setVisible(true);
	}

	public void hideStatus () {
		setVisible(false);
		dispose();
	}
}
