package COM.welrefen.forms;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEVector;

/**
 * A form that edits one part of the configuration (the context: the keys walked down from the
 * PortMaster) for several PortMasters side by side. Saving is each form's own: save(Frame) or
 * save(), as its view calls it.
 */
public interface LEForm {
	void setContext (LEVector context);

	/**
	 * LETableForm refreshes here, and that reads the context, so setContext must come first.
	 */
	void setPortMasters (LEPortMaster[] pms);

	void refresh ();

	/**
	 * Called when the form is dropped; LETableForm releases its list there.
	 */
	void gone ();
}
