/*
 * Runs LEPortMaster against two PortMasterStub devices that start once for the class from the
 * scripts under stubs/, so all tests share their state. The tests log in, load sections, run
 * commands, drop and restore the link, reboot, edit tables and board power, and listen for port
 * state messages; Other opens a second login to the PM-3 so a change can come from outside the
 * LEPortMaster under test. Tests that change the device delete what they add, and the sysname ends
 * as pm3-lab.
 */
package COM.welrefen.model;

import static org.junit.Assert.*;

import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.backend.LEPortIOFactory;
import COM.welrefen.backend.LEPortIOMessage;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEVector;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortMasterStub;

/**
 * A PortMaster on a live device: the stand-in PM-3 on 127.0.0.12 and OR-U on 127.0.0.13.
 */
public class LEPortMasterTest {
	/**
	 * The ORU address also keys the observer registration on LEPortIOFactory.
	 */
	static final String PM3 = "127.0.0.12";
	static final String ORU = "127.0.0.13";
	static PortMasterStub s_pm3;
	static PortMasterStub s_oru;

	@BeforeClass
	public static void startDevices () throws Exception {
		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
	}

	@AfterClass
	public static void stopDevices () {
		s_pm3.stop();
		s_oru.stop();
	}

	/** Another link to the PM-3, as a second console would change it. */
	static LEPMCommand Other (String command) throws Exception {
		// Each call logs in anew as admin, on a link apart from the one under test.
		return new LEPortMaster(PM3, "admin", "admin1").execute(command);
	}

	@Test
	public void connectLoadRunReconnectAndReboot () throws Exception {
		LEPortMaster pm = new LEPortMaster(PM3, LEPortMaster.DEFAULT_USER, "pm3root");
		assertTrue(pm.ping());
		assertEquals("PM-3", pm.getHardwareType());
		assertEquals("3.9.1", pm.getSoftwareVersion());
		assertTrue(pm.getUpTime(), pm.getUpTime().startsWith("2 days 4 hours"));
		LEUsers users = (LEUsers)pm.get(LEPortMaster.USERS);
		assertTrue(users.getUser("bob") instanceof LELoginUser);
		// getUserPasswords and getSecrets load those values into the sections already fetched, as
		// the gets after them show.
		assertTrue(pm.getUserPasswords());
		assertEquals("bob-pw", ((LELoginUser)users.getUser("bob")).get(LELoginUser.PASSWORD));
		assertTrue(pm.getSecrets());
		assertEquals("radius-secret", ((LERadius)pm.get(LEPortMaster.RADIUS)).get(LERadius.SECRET));
		assertEquals("choicenet-secret", ((LEConfig)pm.get(LEPortMaster.CHOICENET)).get("secret"));
		assertEquals(2, pm.getAlarmFacility().getAlarms().size());
		LEPMCommand cmd = pm.execute("show sessions");
		assertTrue(cmd.getStatus());
		assertTrue(cmd.getResult(), cmd.getResult().startsWith("S0       S0               joe"));
		// An unknown command gives an LEPMCommand with a false status rather than an exception.
		assertFalse(pm.execute("frobnicate").getStatus());

		LEVector debug = new LEVector();
		pm.getDebugFacility().addObserver(new LEObserver() {
			public void update (LEObservable o, Object line) {
				debug.addElement(line);
			}
		});
		// With debug on, each command reaches the debug observers as "command: " plus its text.
		assertTrue(pm.getDebugFacility().setDebug(true));
		pm.execute("version");
		assertEquals("command: version", debug.elementAt(0));

		// a dropped link: the reconnect reloads the sections loaded before
		LESNMP snmp = (LESNMP)pm.get(LEPortMaster.SNMP);
		s_pm3.dropLinks();
		// Polls up to 50 times at 100 ms, about five seconds, for the client to notice the dropped
		// link.
		for (int i = 0; i < 50 && pm.isConnected(); i++)
			Thread.sleep(100);
		assertFalse(pm.execute("version").getStatus());
		// The sysname changed from the second login while this one is down shows after reconnect,
		// and assertSame shows the same LESNMP object was refilled.
		assertTrue(Other("set sysname moved").getStatus());
		assertTrue(pm.reconnect());
		assertEquals("moved", snmp.get("sysname"));
		assertSame(snmp, pm.get(LEPortMaster.SNMP));
		assertTrue(Other("set sysname pm3-lab").getStatus());

		// reboot leaves the client disconnected; reconnect is tried up to 60 times at 100 ms, and
		// the uptime of 0 minutes shows the device restarted.
		pm.reboot();
		assertFalse(pm.isConnected());
		boolean back = false;
		for (int i = 0; i < 60 && !back; i++) {
			Thread.sleep(100);
			back = pm.reconnect();
		}
		assertTrue(back);
		assertTrue(pm.ping());
		assertEquals("0 minutes", pm.getUpTime());

		// A wrong password must make the constructor throw LEDSSException; fail runs only if it
		// returns.
		try {
			new LEPortMaster(PM3, LEPortMaster.DEFAULT_USER, "wrong");
			fail("logged in with a wrong password");
		} catch (LEDSSException e) {
		}
	}

	@Test
	public void addsAndDeletesTableEntriesAndPowersBoards () throws Exception {
		LEPortMaster pm = new LEPortMaster(PM3, "admin", "admin1");
		LELoginUsers logins = (LELoginUsers)((LEUsers)pm.get(LEPortMaster.USERS)).get("user");
		// add returns null on success and a vector of failed LEPMCommands otherwise; a second add
		// of eve gives the device's duplicate message.
		assertNull(logins.add("eve"));
		assertNotNull(logins.get("eve"));
		assertEquals("Duplicate entry - eve", ((LEPMCommand)logins.add("eve").elementAt(0))
			.getResult());
		assertNull(logins.delete("eve"));
		// Refetching USERS reads the table back from the device before eve's absence is checked.
		pm.fetch(LEPortMaster.USERS);
		assertNull(logins.get("eve"));

		LENATMaps maps = (LENATMaps)pm.get(LEPortMaster.NAT_MAPS);
		assertNull(maps.add("lab"));
		LENATMap lab = (LENATMap)maps.get("lab");
		assertNull(lab.add("addrmap", "10.8.0.0/16", "10.1.1.42", false));
		assertNull(lab.add("staticaddrmap", "10.8.0.5", "10.1.1.43", true));
		// Deleting rule 1 renumbers the rest, so the static map moves from entry 2 to 1.
		assertNull(lab.delete(1));
		assertEquals("10.8.0.5", ((LEConfig)lab.get("1")).get("lhs"));
		assertNull(lab.get("2"));
		assertNull(maps.delete("lab"));
		pm.fetch(LEPortMaster.NAT_MAPS);
		assertNull(maps.get("lab"));

		LEBoards boards = (LEBoards)pm.get(LEPortMaster.BOARDS);
		LEBoard board = (LEBoard)boards.get("1");
		// Power is changed with set and sent with saveChanges(true); refresh rereads the boards,
		// so getStatus shows OFF, then UP once power is back on.
		board.set(LEBoard.POWER, "off");
		assertNull(boards.saveChanges(true));
		boards.refresh();
		assertEquals("OFF", board.getStatus());
		board.set(LEBoard.POWER, "on");
		assertNull(boards.saveChanges(true));
		boards.refresh();
		assertEquals("UP", board.getStatus());
		assertNotNull(((LEPorts)board.get(LEBoard.PORTS)).getPort("S4"));
		assertNull(((LEPorts)board.get(LEBoard.PORTS)).getPort("S0"));
	}

	@Test
	public void tellsTheModelAndPostsThePortStates () throws Exception {
		// Messages are queued and each poll waits up to five seconds, so the test tolerates their
		// delay.
		LinkedBlockingQueue<LEPortIOMessage> states = new LinkedBlockingQueue<>();
		LEAMObserver catcher = new LEAMObserver() {
			public void update (LEAMFactory factory, String key, Object message) {
				states.add((LEPortIOMessage)message);
			}
		};
		// The observer is registered before the LEPortMaster connects, so the first port states
		// are caught, and removed in finally so it does not outlive the test.
		LEPortIOFactory.GetFactory().addObserver(ORU, catcher);
		try {
			LEPortMaster oru = new LEPortMaster(ORU, LEPortMaster.DEFAULT_USER, "orupw");
			assertEquals("OR-U", oru.getHardwareType());
			// determineModel agrees with getHardwareType on each device.
			assertEquals("OR-U", oru.determineModel());
			assertEquals("PM-3", new LEPortMaster(PM3, "admin", "admin1").determineModel());
			LEPortIOMessage s1 = states.poll(5, TimeUnit.SECONDS);
			assertEquals("S1 NO-SERVICE 0", s1.getPortName() + " " + s1.getState() + " "
				+ s1.getModemStatus());
			assertEquals("S2", states.poll(5, TimeUnit.SECONDS).getPortName());
		} finally {
			LEPortIOFactory.GetFactory().deleteObserver(ORU, catcher);
		}
	}
}
