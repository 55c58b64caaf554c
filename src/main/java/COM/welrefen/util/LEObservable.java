package COM.welrefen.util;

/**
 * Keeps a list of LEObservers and tells each of them of a change. Observers are told from a copy
 * of the list, so one may add or delete observers while it is being told.
 */
public class LEObservable {
	LEVector m_observers = new LEVector();

	public synchronized void addObserver (LEObserver o) {
		// Adding an observer twice keeps one entry, so it is told once.
		if (!m_observers.contains(o))
			m_observers.addElement(o);
	}

	public synchronized void deleteObserver (LEObserver o) {
		m_observers.removeElement(o);
	}

	/**
	 * Observers are told outside the lock on this, so an update may add or delete observers; one
	 * deleted meanwhile may still be told this once.
	 */
	public void notifyObservers (Object arg) {
		LEVector copy = new LEVector();
		synchronized (this) {
			copy.addVector(m_observers);
		}
		for (int i = 0, n = copy.size(); i < n; i++)
			((LEObserver)copy.elementAt(i)).update(this, arg);
	}
}
