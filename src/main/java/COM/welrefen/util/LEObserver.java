package COM.welrefen.util;

/**
 * Told by an LEObservable of each change; arg says what changed.
 */
public interface LEObserver {
	/**
	 * Called on whatever thread calls notifyObservers.
	 */
	void update (LEObservable o, Object arg);
}
