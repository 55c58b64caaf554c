package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Helpers for windows: the console's frame, which owns the dialogs, and centring and the wait
 * cursor.
 */
public class LEUiUtils {
	static Frame s_baseFrame;

	/**
	 * The console calls this once its main frame exists.
	 */
	public static synchronized void SetBaseFrame (Frame frame) {
		s_baseFrame = frame;
	}

	/**
	 * The console's frame; before the console sets it, one hidden frame so that dialogs can open.
	 */
	public static synchronized Frame GetBaseFrame () {
		if (s_baseFrame == null)
			s_baseFrame = new Frame();
		return s_baseFrame;
	}

	/**
	 * The Frame that holds c, else the base frame.
	 */
	public static Frame getFrame (Component c) {
		for ( ; c != null; c = c.getParent()) {
			if (c instanceof Frame)
				return (Frame)c;
		}
		return GetBaseFrame();
	}

	/**
	 * Gives the window the size w by h and puts it in the middle of the screen.
	 */
	public static void CenterDialog (Window win, int w, int h) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		win.setBounds((screen.width - w) / 2, (screen.height - h) / 2, w, h);
	}

	/**
	 * Shows the wait cursor over the window that holds c.
	 */
	public static void setBusy (Component c) {
		getFrame(c).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setIdle (Component c) {
		getFrame(c).setCursor(Cursor.getDefaultCursor());
	}
}
