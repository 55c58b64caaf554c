/*
 * Exercises LEDSSPortMaster and LEDSSPMUpgrade against a PortMasterStub that serves stubs/pm3.txt
 * on HOST, started once for the class and stopped after it. Tests cover login, commands and
 * section reads, monitor records and their kill, a dropped link with its reconnect, and a file
 * upgrade. Monitor and status messages come through the shared LEMonitorFactory and
 * LEStatusFactory singletons. Each test therefore removes its Catch in a finally block.
 */
package COM.welrefen.backend;

import static org.junit.Assert.*;

import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEThreadStatus;
import COM.welrefen.util.LEVector;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortMasterStub;

/**
 * The device link against the stand-in PM-3 on 127.0.0.2.
 */
public class LEDSSPortMasterTest {
	static final String HOST = "127.0.0.10";
	static PortMasterStub s_device;

	/** Collects what a factory delivers under HOST. */
	static class Catch extends LinkedBlockingQueue<Object> implements LEAMObserver {
		/**
		 * The factories are shared, so messages posted under other hosts are dropped here.
		 */
		public void update (LEAMFactory factory, String key, Object message) {
			if (key.equals(HOST))
				add(message);
		}
	}

	@BeforeClass
	public static void startDevice () throws Exception {
		s_device = PortMasterStub.start(HOST, "stubs/pm3.txt");
	}

	@AfterClass
	public static void stopDevice () {
		s_device.stop();
	}

	@Test
	public void logsInOnlyWithTheRightPassword () throws Exception {
		// The one-argument constructor logs in with a password alone, the two-argument one with a
		// user name and password. A wrong password throws LEDSSException whose message contains
		// "Invalid login".
		assertTrue(new LEDSSPortMaster(HOST, "pm3root").isConnected());
		assertTrue(new LEDSSPortMaster(HOST, "admin", "admin1").isConnected());
		try {
			new LEDSSPortMaster(HOST, "wrong");
			fail("logged in with a wrong password");
		} catch (LEDSSException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Invalid login"));
		}
	}

	@Test
	public void runsCommandsAndReadsSections () throws Exception {
		LEDSSPortMaster dss = new LEDSSPortMaster(HOST, "pm3root");
		LEPMCommand cmd = dss.execute("version");
		assertTrue(cmd.getStatus());
		assertEquals("Livingston PortMaster PM-3 ComOS 3.9.1 System up time is 2 days 4 hours"
			+ " 5 minutes.", cmd.getResult());
		// An unknown command gives a false status and a result naming only its first word.
		cmd = dss.execute("frobnicate now");
		assertFalse(cmd.getStatus());
		assertEquals("Invalid command - frobnicate", cmd.getResult());

		LEVector toc = dss.getTOC(1900544);
		assertTrue(toc.contains("2162688") && toc.contains("196608") && toc.contains("2883584"));
		// get returns a vector whose element 1 is a String[] record; an unknown section id gives
		// null, as the last assert shows.
		LEVector global = dss.get("2162688", -1);
		String[] record = (String[])global.elementAt(1);
		assertEquals("146", record[0]);
		assertTrue(record[1].startsWith("6."));
		assertNull(dss.get("4242", -1));
	}

	@Test
	public void monitorDeliversRecordsUntilKilled () throws Exception {
		LEDSSPortMaster dss = new LEDSSPortMaster(HOST, "pm3root");
		Catch got = new Catch();
		LEMonitorFactory.GetFactory().addObserver(HOST, got);
		try {
			long id = dss.monitor(0x30000, 200, 1);
			// Waits up to five seconds for the first record; the monitor id returned above is what
			// killMonitor needs.
			LEMonModemsMessage modem = (LEMonModemsMessage)got.poll(5, TimeUnit.SECONDS);
			assertEquals("1", modem.getBoard());
			assertEquals("M4", modem.getName());
			assertEquals("S4", modem.getPortName());
			dss.killMonitor(id);
			// The first pause lets records already in flight arrive before the clear. The second
			// pause must then pass with nothing new, which shows the monitor stopped.
			Thread.sleep(300);
			got.clear();
			Thread.sleep(500);
			assertTrue(got.isEmpty());
			try {
				dss.killMonitor(id);
				fail("killed twice");
			} catch (LEDSSException e) {
				assertEquals("No such request", e.getMessage());
			}
		} finally {
			LEMonitorFactory.GetFactory().deleteObserver(HOST, got);
		}
	}

	@Test
	public void droppedLinkPostsStatus2 () throws Exception {
		LEDSSPortMaster dss = new LEDSSPortMaster(HOST, "pm3root");
		Catch got = new Catch();
		LEStatusFactory.GetFactory().addObserver(HOST, got);
		try {
			// Dropping the link must post status 2. isConnected may lag behind it, so the loop
			// polls up to five seconds before asserting.
			s_device.dropLinks();
			assertEquals(2, ((LEStatusMessage)got.poll(5, TimeUnit.SECONDS)).getStatus());
			for (int i = 0; i < 50 && dss.isConnected(); i++)	// other tests' links post 2 too
				Thread.sleep(100);
			assertFalse(dss.isConnected());
			// A disconnected link answers commands with "No connection" rather than throwing, and
			// reconnect then succeeds against the same stub.
			assertEquals("No connection", dss.execute("version").getResult());
			assertTrue(dss.reconnect());
		} finally {
			LEStatusFactory.GetFactory().deleteObserver(HOST, got);
		}
	}

	@Test
	public void upgradeDeliversTheWholeFile () throws Exception {
		File image = File.createTempFile("image", ".bin");
		image.deleteOnExit();
		Files.write(image.toPath(), new byte[10000]);
		LEDSSPMUpgrade upgrade = new LEDSSPMUpgrade(image, new LEDSSPortMaster(HOST, "pm3root"));
		LEVector messages = new LEVector();
		upgrade.getStatusManager().addObserver(new LEObserver() {
			public void update (LEObservable o, Object status) {
				messages.addElement(((LEThreadStatus)status).getMessage());
			}
		});
		// doUpgrade runs to completion before returning, since the messages are counted right
		// after it; the last one reports all 10000 bytes under HOST.
		upgrade.doUpgrade();
		assertEquals(5, messages.size());	// four chunks, then the outcome
		assertEquals(HOST + " received all 10000 bytes", messages.elementAt(4));
	}
}
