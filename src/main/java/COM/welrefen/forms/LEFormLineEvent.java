package COM.welrefen.forms;

import java.util.EventObject;

/**
 * The value of a form line (the source) was changed by the user.
 */
public class LEFormLineEvent extends EventObject {
	public LEFormLineEvent (LEFormLine source) {
		// The line is the source; the listener reads the new value from it.
		super(source);
	}
}
