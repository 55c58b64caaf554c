/*
 * Tests the console's monitor tables (alarms, lines, modems, sessions, users, interfaces, L2TP,
 * NAT and OSPF) against PM3 and ORU PortMasterStub devices, with both selected. StartConsole
 * builds that setup and is shared with LEMonChassisTest, which is why s_pm3 and s_oru are
 * package-visible statics that a test may replace after stopping a stub. Tests run in name order
 * and rely on it: job23 expects the session reset in job22, and jobs19to27... sorts after every
 * job test, so it runs last. open shows a node and pushes both stubs until the expected row count
 * appears, follows checks that counters move, and resetAndRestore checks the counter buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEUiUtils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.PortMasterStub;

/**
 * Jobs 19-27, the monitor tables, driven through the console (LEConsoleTest's helpers) against
 * the stand-ins on 127.0.0.50 (PM-3) and 127.0.0.51 (OR-U), both selected.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LEMonTablesTest {
	static final String PM3 = "127.0.0.50";
	static final String ORU = "127.0.0.51";
	static PortMasterStub s_pm3;
	static PortMasterStub s_oru;

	@BeforeClass
	public static void start () throws Exception {
		StartConsole(PM3, ORU);
	}

	/**
	 * The stand-ins (PM-3, OR-U) on the addresses, and the console with both added and selected.
	 */
	static void StartConsole (String pm3, String oru) throws Exception {
		// Each run gets a new, empty temporary home directory, set before Amber.main starts the
		// console so the console works in it from the start.
		System.setProperty("user.home", Files.createTempDirectory("home").toFile().getPath());
		s_pm3 = PortMasterStub.start(pm3, "stubs/pm3.txt");
		s_oru = PortMasterStub.start(oru, "stubs/oru.txt");
		// Amber.main opens the console frame, which LEUiUtils.GetBaseFrame then hands to the
		// shared helpers.
		Amber.main(new String[0]);
		LEConsoleTest.s_console = (LEConsole)LEUiUtils.GetBaseFrame();
		LEConsoleTest.pm(pm3, "pm3root");
		LEConsoleTest.pm(oru, "orupw");
		// With both hosts selected, each view holds rows from both devices, and column 0 tells
		// them apart.
		LEConsoleTest.select(pm3, oru);
	}

	@AfterClass
	public static void stop () {
		s_pm3.stop();
		s_oru.stop();
	}

	/** The console's view after showing the Monitor node at path, once it has rows rows. */
	static LEMonitorPanel open (int rows, String... path) throws Exception {
		// The Monitor root is put in front, so open(3, "Alarms") displays MONITOR then Alarms.
		String[] full = new String[path.length + 1];
		full[0] = LEControlTree.MONITOR;
		System.arraycopy(path, 0, full, 1, path.length);
		LEConsoleTest.display(full);
		LEMonitorPanel t = (LEMonitorPanel)LEConsoleTest.s_console.m_view;
		// a request the device already has for another view sends only when due: ask now
		LEConsoleTest.waitFor(path[path.length - 1] + " rows", () -> {
			s_pm3.pushNow();
			s_oru.pushNow();
			// The wait ends only when the count equals rows exactly, so a table with extra rows
			// fails on the timeout.
			return t.getNumRows() == rows;
		});
		return t;
	}

	/**
	 * Column 0 holds the host, so this counts the rows one device contributes, and gives 0 when
	 * that device has none.
	 */
	static int rows (LEMultiList t, String host) {
		int n = 0;
		for (int i = 0; i < t.getNumRows(); i++)
			n += host.equals(t.getCellItem(i, 0)) ? 1 : 0;
		return n;
	}

	/** The sum of the table's reset columns (its counters). */
	static long counters (LEMonitorPanel t) {
		long sum = 0;
		for (int i = 0; i < t.getNumRows(); i++) {
			// m_resetCols lists the counter columns, and each cell there must hold a Long or the
			// cast fails.
			for (int c : t.m_resetCols)
				sum += ((Long)t.getCellItem(i, c)).longValue();
		}
		return sum;
	}

	/** The counters move on the device and the table follows. */
	static void follows (LEMonitorPanel t, PortMasterStub device) throws Exception {
		long before = counters(t);
		// The total is taken before any push, so the wait ends only once pushed values have raised
		// it.
		LEConsoleTest.waitFor("counters move", () -> {
			device.pushNow();
			return counters(t) > before;
		});
	}

	/** Reset Counters zeroes them, Restore Counters gives them back. */
	static void resetAndRestore (LEMonitorPanel t) throws Exception {
		long before = counters(t);
		// Some counter must be above zero beforehand, or a reset could not be told apart from no
		// change.
		assertTrue(before > 0);
		LEConsoleTest.press(t.m_reset, "Reset Counters");
		LEConsoleTest.flush();
		assertTrue(counters(t) < before);	// 0, or what moved since (an alarm comes at once)
		assertTrue(t.m_resetTime.getText().startsWith("Reset: "));
		LEConsoleTest.press(t.m_restore, "Restore Counters");
		LEConsoleTest.flush();
		// Restore must give back at least the earlier total, since the counts may have grown in
		// the meantime.
		assertTrue(counters(t) >= before);
	}

	/** Picks item in one of a detail view's drop-downs, as a click would. */
	static void choose (LEMonitorDetailPanel t, Choice c, String item) throws Exception {
		// Choice.select fires no ItemEvent by itself, so the view's listener is called directly on
		// the event thread.
		EventQueue.invokeAndWait(() -> {
			c.select(item);
			t.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	/** Clicks the button of that label: its ActionEvent carries the button's command. */
	static void click (Container c, String label) {
		// The search goes depth-first through nested containers and presses every button with that
		// label, not only the first.
		for (Component child : c.getComponents()) {
			if (child instanceof Button && ((Button)child).getLabel().equals(label))
				LEConsoleTest.press(child, ((Button)child).getActionCommand());
			else if (child instanceof Container)
				click((Container)child, label);
		}
	}

	@Test
	public void job19Alarms () throws Exception {
		LEMonitorPanel t = open(3, "Alarms");
		// Two of the three alarm rows come from PM3, which leaves one for ORU.
		assertEquals(2, rows(t, PM3));
		resetAndRestore(t);
	}

	@Test
	public void job20Lines () throws Exception {
		LEMonitorPanel t = open(8, "Lines");
		// Row 3 is line3, and it is reported DOWN.
		assertEquals("line3", t.getCellItem(3, 2));
		assertEquals("DOWN", t.getCellItem(3, 3));
		follows(t, s_pm3);
		resetAndRestore(t);
	}

	@Test
	public void job21Modems () throws Exception {
		LEMonModemsView t = (LEMonModemsView)open(4, "Modems");
		assertEquals("Active", t.getCellItem(0, 4));
		follows(t, s_pm3);
		// Choosing board 1 replaces the list with that board's modems; its fourth row is M7, in
		// Error.
		choose(t, t.m_brd_choice, "1");
		LEConsoleTest.waitFor("board 1", () -> t.getNumRows() == 4 && "M7".equals(t.getCellItem(3, 2)));
		assertEquals("Error", t.getCellItem(3, 4));
	}

	@Test
	public void job22SessionsResetPort () throws Exception {
		LEMonSessionsView t = (LEMonSessionsView)open(4, "Sessions");
		assertEquals("joe", t.getCellItem(0, 3));
		// Reset Port stays disabled until a row is selected.
		assertFalse(t.m_resetPorts.isEnabled());
		EventQueue.invokeAndWait(() -> t.selectRows(new int[] { 0 }));
		assertTrue(t.m_resetPorts.isEnabled());
		LEConsoleTest.press(t.m_resetPorts, "Reset Port");
		LEConsoleTest.waitFor("session dropped", () -> {
			s_pm3.pushNow();
			// The row stays in place, but its user cell empties and its state becomes IDLE once
			// the stub reports the reset.
			return "".equals(t.getCellItem(0, 3)) && "IDLE".equals(t.getCellItem(0, 7));
		});
	}

	@Test
	public void job23UsersResetPort () throws Exception {
		LEMonUsersView t = (LEMonUsersView)open(1, "Users");	// joe's session was reset (job 22)
		assertEquals("ann", t.getCellItem(0, 2));
		// Column 9 fills only when the modem data for the user's port arrives.
		LEConsoleTest.waitFor("modem joined", () -> "31200".equals(t.getCellItem(0, 9)));
		// Picking ORU in the device choice limits the view to that device's users.
		choose(t, t.m_pm_choice, ORU);
		LEConsoleTest.waitFor("OR-U user", () -> t.getNumRows() == 1 && "hq".equals(t.getCellItem(0, 2)));
		EventQueue.invokeAndWait(() -> t.selectRows(new int[] { 0 }));
		LEConsoleTest.press(t.m_resetPorts, "Reset Port");
		LEConsoleTest.waitFor("row gone", () -> t.getNumRows() == 0);
		// A push and a pause after the row has gone show that a later update does not bring it
		// back.
		s_oru.pushNow();
		Thread.sleep(500);
		assertEquals(0, t.getNumRows());
	}

	@Test
	public void job24Interfaces () throws Exception {
		LEMonIfacesView t = (LEMonIfacesView)open(2, "Interfaces");
		choose(t, t.m_brd_choice, "10");
		LEConsoleTest.waitFor("ether0", () -> t.getNumRows() == 1 && "ether0".equals(t.getCellItem(0, 2)));
		resetAndRestore(t);
	}

	@Test
	public void job25L2TPFromTheVPNPage () throws Exception {
		LEConsoleTest.display(LEControlTree.MONITOR, LEControlTree.VPN);
		// The VPN page holds buttons rather than a table; its L2TP button replaces the view with
		// the tunnels table.
		click(LEConsoleTest.s_console.m_viewArea, "L2TP Tunnels...");
		LEConsoleTest.waitFor("tunnels", () -> LEConsoleTest.s_console.m_view instanceof LEMonL2TPTunnelsView
			&& ((LEMultiList)LEConsoleTest.s_console.m_view).getNumRows() == 1);
		LEMonitorPanel t = (LEMonitorPanel)LEConsoleTest.s_console.m_view;
		assertEquals("10.9.0.1", t.getCellItem(0, 2));
		assertNull(t.m_reset.getParent());		// no counters: no Reset or Restore
		// The tear-off button is the only one left in the button panel.
		assertSame(t.m_buttons, t.m_tearoff.getParent());
		LEConsoleTest.display(LEControlTree.MONITOR, LEControlTree.VPN);
		click(LEConsoleTest.s_console.m_viewArea, "L2TP Sessions...");
		LEConsoleTest.waitFor("sessions", () -> LEConsoleTest.s_console.m_view instanceof LEMonL2TPSessionsView
			&& "S4".equals(((LEMultiList)LEConsoleTest.s_console.m_view).getCellItem(0, 3)));
		// The console's current node follows the button to L2TP Sessions.
		assertEquals(LEControlTree.L2TP_SESSIONS, LEConsoleTest.s_console.m_node.m_name);
	}

	@Test
	public void job26NAT () throws Exception {
		LEMonitorPanel t = open(3, "NAT Sessions");	// two of them TCP, outbound on ether0
		assertEquals("10.1.1.40", t.getCellItem(1, 9));
		assertEquals("192.168.7.12", t.getCellItem(2, 5));
		LEConsoleTest.select(ORU);							// the PM-3's rows go, and stay gone
		s_pm3.pushNow();
		Thread.sleep(500);
		assertEquals(0, t.getNumRows());
		LEConsoleTest.select(PM3, ORU);
		// Both hosts are selected again before the statistics table opens, so it counts rows from
		// both.
		t = open(1, "NAT Statistics");
		resetAndRestore(t);
		assertEquals("outbound", t.getCellItem(0, 2));
	}

	@Test
	public void job27OSPF () throws Exception {
		assertEquals("Network", open(2, "OSPF Links").getCellItem(1, 2));
		assertEquals("Full", open(1, "OSPF Neighbors").getCellItem(0, 4));
	}

	/**
	 * New Window tears each table off (the console shows a new one); a stopped stand-in empties
	 * its rows in all of them, the other device's rows stay right, and a reconnect fills them.
	 */
	@Test
	public void jobs19to27TornOffTablesFollowAStopAndAReconnect () throws Exception {
		// Each entry is a path under Monitor, and rows holds, at the same index, the count that
		// table must reach.
		String[][] tables = { { "Alarms" }, { "Lines" }, { "Modems" }, { "Sessions" }, { "Users" },
			{ "Interfaces" }, { LEControlTree.VPN, LEControlTree.L2TP_TUNNELS },
			{ LEControlTree.VPN, LEControlTree.L2TP_SESSIONS }, { "NAT Statistics" },
			{ "OSPF Links" }, { "OSPF Neighbors" } };
		int[] rows = { 3, 8, 4, 4, 1, 2, 1, 1, 1, 2, 1 };
		List<LEMonitorPanel> torn = new ArrayList<>();
		for (int i = 0; i < tables.length; i++) {
			LEConsoleTest.display(LEControlTree.MONITOR);
			LEMonitorPanel t = open(rows[i], tables[i]);
			LEConsoleTest.press(t.m_tearoff, "New Window");
			// The console shows a new panel only after the old one has moved out, so the old one
			// is then checked for its sub-window.
			LEConsoleTest.waitFor("torn off", () -> LEConsoleTest.s_console.m_view != t);
			assertTrue(t.getMainPanel().getParent() instanceof LEViewSubWindow);
			assertSame(t.getClass(), LEConsoleTest.s_console.m_view.getClass());
			torn.add(t);
		}
		LEMonitorPanel alarms = torn.get(0);
		s_pm3.stop();
		// Stopping PM3 must clear its rows from every torn-off table, not only from the one on
		// display.
		LEConsoleTest.waitFor("emptied", () -> torn.stream().allMatch(t -> rows(t, PM3) == 0));
		// The alarm table keeps ORU's single alarm, now at row 0 under the key "1".
		assertEquals(1, alarms.getNumRows());
		assertEquals(Integer.valueOf(0), alarms.getRow(ORU, "1"));

		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		LEConsoleTest.press(LEConsoleTest.s_console.m_reconnect, "Reconnect");
		LEConsoleTest.waitFor("filled again", () -> torn.stream().allMatch(t -> rows(t, PM3) > 0));
		// After the refill, the row keyed ORU and "1" must still belong to ORU, not to a PM3 row
		// that shifted into its place.
		assertEquals(ORU, alarms.getCellItem(alarms.getRow(ORU, "1").intValue(), 0));
		// The sub-windows are closed on the event thread so they do not outlive the class.
		for (LEMonitorPanel t : torn)
			EventQueue.invokeAndWait(() -> ((LEViewSubWindow)t.getMainPanel().getParent()).close());
	}
}
