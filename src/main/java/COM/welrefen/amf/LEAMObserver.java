package COM.welrefen.amf;

/**
 * Told of each message a factory delivers; key is the host the message is about.
 */
public interface LEAMObserver {
	/**
	 * Called on the factory's own thread, one message at a time; factory is the one delivering.
	 */
	void update (LEAMFactory factory, String key, Object message);
}
