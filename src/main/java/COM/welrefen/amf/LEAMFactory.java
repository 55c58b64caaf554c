package COM.welrefen.amf;

import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.util.Hashtable;

/**
 * The Abstract Monitor Framework: delivers posted messages to the observers of their key, on a
 * thread of its own and in the order they were posted. An observer of the key "" gets the
 * messages of every key, still with the real key. Adding an observer twice for a key is a no-op.
 * Observers are told from a copy of the list, without the factory locked, so one may add or
 * delete observers, or call a device, from inside update.
 */
public class LEAMFactory implements Runnable {
	/**
	 * Observers of this key get every message; run() does not hand a message posted under it to
	 * them twice.
	 */
	public static final String ALL_KEYS = "";

	Hashtable m_observers = new Hashtable();	// key -> LEVector of LEAMObserver
	LEVector m_queue = new LEVector();			// pairs of key and message
	Thread m_thread;

	public synchronized void addObserver (String key, LEAMObserver o) {
		LEVector list = (LEVector)m_observers.get(key);
		if (list == null) {
			list = new LEVector();
			m_observers.put(key, list);
		}
		if (!list.contains(o))
			list.addElement(o);
	}

	public synchronized void deleteObserver (String key, LEAMObserver o) {
		LEVector list = (LEVector)m_observers.get(key);
		if (list != null)
			list.removeElement(o);
	}

	/**
	 * Queues a message about key for delivery and returns at once.
	 */
	public synchronized void post (String key, Object message) {
		m_queue.addElement(new Object[] { key, message });
		// The thread starts with the first post and then runs for good; as a daemon it does not
		// keep the VM alive.
		if (m_thread == null) {
			m_thread = new Thread(this, getClass().getName());
			m_thread.setDaemon(true);
			m_thread.start();
		}
		notifyAll();
	}

	public void run () {
		for (;;) {
			Object[] item;
			LEVector observers = new LEVector();
			synchronized (this) {
				while (m_queue.size() == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				// Oldest first, so delivery keeps the posting order.
				item = (Object[])m_queue.removeElementAt(0);
				String key = (String)item[0];
				LEVector list = (LEVector)m_observers.get(key);
				if (list != null)
					observers.addVector(list);
				list = (LEVector)m_observers.get(ALL_KEYS);
				// A message posted under ALL_KEYS already got these observers from the first list.
				if (list != null && !key.equals(ALL_KEYS))
					observers.addVector(list);
			}
			for (int i = 0, n = observers.size(); i < n; i++) {
				try {
					((LEAMObserver)observers.elementAt(i)).update(this, (String)item[0], item[1]);
				} catch (Exception e) {
					// A failing observer is logged and the rest still get the message.
					LEDebug.getLog().logln(20, e);
				}
			}
		}
	}
}
