package COM.welrefen.forms;

/**
 * Hears that the user changed the value of a form line.
 */
public interface LEFormLineListener {
	void formLineValueChanged (LEFormLineEvent evt);
}
