package COM.welrefen.ui;

/**
 * Hears the events of an LEMultiList.
 */
public interface LEMLListener {
	public void onLEMLEvent (LEMLEvent e);
}
