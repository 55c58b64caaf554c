/*
 * Checks how LEAMFactory delivers posts: an observer added under a host's key hears only that
 * host, while one added under the empty key hears every host. Delivery may come on another thread,
 * so tests wait on a Recorder.
 */
package COM.welrefen.amf;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

public class LEAMFactoryTest {
	static class Recorder implements LEAMObserver {
		Vector m_keys = new Vector();

		public synchronized void update (LEAMFactory factory, String key, Object message) {
			m_keys.addElement(key);
			notifyAll();
		}

		/**
		 * Waits up to five seconds, waking every 100 ms, for n keys; on timeout it returns what
		 * arrived, so the caller's assert reports the shortfall.
		 */
		synchronized Vector await (int n) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			while (m_keys.size() < n && System.currentTimeMillis() < end)
				wait(100);
			return m_keys;
		}
	}

	@Test
	public void deliversToTheHostAndToEveryHostObservers () throws Exception {
		LEAMFactory factory = new LEAMFactory();
		Recorder one = new Recorder();
		Recorder all = new Recorder();
		factory.addObserver("pm1", one);
		// Adding the same observer twice still yields one delivery, as the [pm1] assert shows.
		factory.addObserver("pm1", one);
		factory.addObserver("", all);
		factory.post("pm1", "up");
		factory.post("pm2", "down");
		assertEquals("[pm1, pm2]", all.await(2).toString());
		assertEquals("[pm1]", one.m_keys.toString());
	}

	@Test
	public void anObserverMayDeleteItselfWhileBeingTold () throws Exception {
		final LEAMFactory factory = new LEAMFactory();
		Recorder after = new Recorder();
		LEAMObserver once = new LEAMObserver() {
			public void update (LEAMFactory f, String key, Object message) {
				f.deleteObserver(key, this);
				f.post(key, "again");
			}
		};
		factory.addObserver("pm1", once);
		factory.addObserver("pm1", after);
		factory.post("pm1", "first");
		after.await(2);
		// The extra wait lets any further delivery arrive; a count of exactly 2 shows the deleted
		// observer was not told "again".
		Thread.sleep(300);
		assertEquals(2, after.m_keys.size());
	}
}
