import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.PortMasterStub;

/**
 * The console's jobs, driven as a user would against the stand-ins on 127.0.0.20 (PM-3) and
 * 127.0.0.21 (OR-U): menu items and buttons get their ActionEvents, dialogs are found and answered.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LEConsoleTest {
	static final String PM3 = "127.0.0.20";
	static final String ORU = "127.0.0.21";
	static PortMasterStub s_pm3;
	static PortMasterStub s_oru;
	static File s_home;
	static LEConsole s_console;

	@BeforeClass
	public static void start () throws Exception {
		// A fresh temporary home is set before the application starts; job01 reads the debug log
		// from under it.
		s_home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", s_home.getPath());
		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
		Amber.main(new String[0]);
		s_console = (LEConsole)LEUiUtils.GetBaseFrame();
	}

	@AfterClass
	public static void stop () {
		s_pm3.stop();
		s_oru.stop();
	}

	static void waitFor (String what, BooleanSupplier ok) throws Exception {
		// Polls every 100 ms for at most 200 tries, about 20 seconds, then asserts once more so a
		// condition that never holds fails with what as its message; the closing flush lets events
		// queued by the change run before the caller goes on.
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(what, ok.getAsBoolean());
		flush();
	}

	static void flush () throws Exception {
		// An empty task passed to invokeAndWait returns only after every event queued before it
		// has been handled.
		EventQueue.invokeAndWait(() -> {});
	}

	/** The ActionEvent of a menu item or button, later on the event thread (it may open a modal dialog). */
	static void press (Object source, String command) {
		EventQueue.invokeLater(() -> {
			ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
			// A component gets the event through dispatchEvent so its own listeners run; any other
			// source, such as a MenuItem, is handed to the console's actionPerformed.
			if (source instanceof Component)
				((Component)source).dispatchEvent(e);
			else
				s_console.actionPerformed(e);
		});
	}

	static Dialog dialog (String title) throws Exception {
		// The one-element array lets the lambda keep its match; if several visible dialogs share
		// the title, the last one in getWindows order is kept.
		Dialog[] found = new Dialog[1];
		waitFor("a dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isVisible() && title.equals(((Dialog)w).getTitle()))
					found[0] = (Dialog)w;
			return found[0] != null;
		});
		return found[0];
	}

	/** The labels' texts and the buttons of a container. */
	static String text (Container c) {
		StringBuilder s = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof Label)
				s.append(((Label)child).getText()).append('\n');
			else if (child instanceof Button)
				s.append("[").append(((Button)child).getLabel()).append("]");
			else if (child instanceof Container)
				s.append(text((Container)child));
		}
		return s.toString();
	}

	static void answer (Container c, String label) {
		for (Component child : c.getComponents()) {
			// Every button with the label, at any depth, gets a queued press, not only the first.
			if (child instanceof Button && ((Button)child).getLabel().equals(label))
				press(child, label);
			else if (child instanceof Container)
				answer((Container)child, label);
		}
	}

	static String errorAfter (Runnable action) throws Exception {
		// The action is queued so this thread can wait for the Error dialog; its text is read
		// before OK is pressed and returned once the dialog is hidden.
		EventQueue.invokeLater(action);
		Dialog d = dialog("Error");
		String message = text(d);
		answer(d, "OK");
		waitFor("closed", () -> !d.isVisible());
		return message;
	}

	static int row (String host) {
		return s_console.m_grid.getPortMasterRow(host);
	}

	static String upTime (String host) {
		// Column 3 of the grid holds the up time, or a status such as LEPMGrid.NOT_CONNECTED or
		// LEPMGrid.REBOOTING.
		return (String)s_console.m_grid.getCellItem(row(host), 3);
	}

	/** Adds the device unless it is in the list. */
	static LEPortMaster pm (String host, String password) throws Exception {
		if (!s_console.m_grid.connectedTo(host))
			s_console.addPortMaster(host, "!root", password);
		// The wait of up to about 20 seconds for the row follows whether or not a new add was
		// made.
		waitFor(host + " in the list", () -> row(host) >= 0);
		return s_console.m_grid.getPortMaster(host);
	}

	static void select (String... hosts) throws Exception {
		// A host with no row gives -1; the flush lets the views react to the new selection before
		// the caller reads them.
		int[] rows = new int[hosts.length];
		for (int i = 0; i < hosts.length; i++)
			rows[i] = row(hosts[i]);
		s_console.m_grid.selectRows(rows);
		flush();
	}

	static void display (String... path) throws Exception {
		// The names form a path from the top of the tree, such as CONFIGURATION then OSPF, sent as
		// one DISPLAY_PATH event and handled before display returns.
		LEVector v = new LEVector();
		for (String name : path)
			v.addElement(name);
		EventQueue.invokeAndWait(() ->
			s_console.onLEViewEvent(new LEViewEvent(LEViewEvent.DISPLAY_PATH, v)));
	}

	@Test
	public void job01StartOpensTheWindowAndTheLog () throws Exception {
		// The window title and the first line of debuglog.txt under the temporary home must carry
		// the same version text.
		assertEquals("PMVision 1.3b5", s_console.getTitle());
		assertTrue(s_console.isVisible());
		File log = new File(s_home, ".pmvision/debuglog.txt");
		assertTrue(new String(Files.readAllBytes(log.toPath())).startsWith("PMVision 1.3b5\n"));
	}

	@Test
	public void job02AddPortMasters () throws Exception {
		press(s_console.m_add, "Add PortMaster...");
		LEConsole.AddDialog d = (LEConsole.AddDialog)dialog("Add PortMaster");
		// The dialog starts with !root as the user; host and password are filled in, and OK must
		// add the PM3 host as row 0 with its model, version and up time.
		assertEquals("!root", d.m_user.getText());
		d.m_host.setText(PM3);
		d.m_password.setText("pm3root");
		press(d.m_ok, "OK");
		waitFor("the PM-3's row", () -> row(PM3) == 0);
		assertEquals("PM-3", s_console.m_grid.getCellItem(0, 1));
		assertEquals("3.9.1", s_console.m_grid.getCellItem(0, 2));
		assertTrue(upTime(PM3), upTime(PM3).startsWith("2 days 4 hours"));

		// Each failed add must show an Error dialog and leave no row: a wrong password, an empty
		// host, and an address where nothing listens.
		assertTrue(errorAfter(() -> s_console.addPortMaster(ORU, "!root", "wrong"))
			.contains("Invalid login"));
		assertTrue(errorAfter(() -> s_console.addPortMaster("", "!root", "orupw"))
			.contains("A host must be given."));
		assertTrue(errorAfter(() -> s_console.addPortMaster("127.0.0.29", "!root", "orupw"))
			.startsWith("Cannot connect to 127.0.0.29: Connection refused"));
		assertEquals(-1, row(ORU));
		pm(ORU, "orupw");
		assertEquals("OR-U", s_console.m_grid.getCellItem(row(ORU), 1));
	}

	@Test
	public void job03ReconnectDisconnectRemoveReboot () throws Exception {
		pm(PM3, "pm3root");
		pm(ORU, "orupw");
		select(PM3);
		// Disconnect must show NOT_CONNECTED as the up time, and Reconnect must bring the device's
		// up time back.
		press(s_console.m_disconnect, "Disconnect");
		waitFor("lost", () -> LEPMGrid.NOT_CONNECTED.equals(upTime(PM3)));
		press(s_console.m_reconnect, "Reconnect");
		waitFor("back", () -> upTime(PM3).startsWith("2 days"));

		// Reboot asks first; after the answer the up time must go to REBOOTING, then to 0 minutes
		// with the device connected again.
		press(s_console.m_reboot, "Reboot...");
		Dialog d = dialog("Reboot");
		assertTrue(text(d), text(d).startsWith("Reboot 127.0.0.20?\n[Reboot][Cancel]"));
		answer(d, "Reboot");
		waitFor("rebooting", () -> LEPMGrid.REBOOTING.equals(upTime(PM3)));
		waitFor("rebooted", () -> "0 minutes".equals(upTime(PM3)));
		assertTrue(s_console.m_grid.getPortMaster(PM3).isConnected());

		select(ORU);
		// Remove must drop both the row and the connection.
		press(s_console.m_remove, "Remove");
		waitFor("removed", () -> row(ORU) < 0);
		assertFalse(s_console.m_grid.connectedTo(ORU));

		pm(ORU, "orupw");
		// Stopping the server under a live row must show NOT_CONNECTED; once a new server listens
		// on the same address, Reconnect must succeed again.
		s_oru.stop();
		waitFor("stopped stand-in", () -> LEPMGrid.NOT_CONNECTED.equals(upTime(ORU)));
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
		select(ORU);
		press(s_console.m_reconnect, "Reconnect");
		waitFor("reconnected", () -> upTime(ORU).endsWith("minutes"));
	}

	@Test
	public void job04CommandView () throws Exception {
		pm(PM3, "pm3root");
		pm(ORU, "orupw");
		display(LEControlTree.COMMAND);
		select(PM3, ORU);
		LECommandView view = (LECommandView)s_console.m_view;
		LECommandPanel pm3 = (LECommandPanel)view.m_panels.elementAt(0);
		LECommandPanel oru = (LECommandPanel)view.m_panels.elementAt(1);
		File echo = new File(s_home, "echo.txt");
		// With echo ticked, pressing the path field must start copying the PM3 panel's output to
		// echo.txt, which the end of this test reads.
		pm3.m_path.setText(echo.getPath());
		pm3.m_echo.setState(true);
		press(pm3.m_path, echo.getPath());
		flush();

		// telnet must get a refusal message, and frobnicate and set password an Invalid command
		// line.
		String[] typed = { "version", "!!", "telnet 1.2.3.4", "frobnicate", "set password" };
		for (String cmd : typed) {
			view.m_cmd.setText(cmd);
			press(view.m_cmd, cmd);
		}
		flush();
		String screen = pm3.m_screen.getText();
		// split returns one more part than there are matches, so minus 1 counts the version
		// banner: twice, once for version and once for !!.
		assertEquals(2, screen.split("ComOS 3.9.1").length - 1);
		assertTrue(screen.contains("pm3-lab> telnet 1.2.3.4\nThis command cannot be executed from"
			+ " within PMVision\n"));
		assertTrue(screen.contains("Invalid command - frobnicate"));
		assertTrue(screen.contains("pm3-lab> set password\nInvalid command - set password\n"));
		assertTrue(oru.m_screen.getText().contains("Livingston PortMaster OR-U ComOS 3.5.1"));
		// Five lines typed must leave four history entries, newest first.
		assertEquals(4, view.m_history.getItemCount());
		assertEquals("set password", view.m_history.getItem(0));

		// Ignore ticked on the ORU panel must survive a change of selection and keep the next
		// command off that panel.
		oru.m_ignore.setState(true);
		select(PM3);
		select(PM3, ORU);								// the box stays ticked
		view.m_cmd.setText("show lines");
		press(view.m_cmd, "show lines");
		flush();
		assertTrue(pm3.m_screen.getText().contains("line0"));
		assertFalse(oru.m_screen.getText().contains("show lines"));
		String file = new String(Files.readAllBytes(echo.toPath()));
		assertTrue(file, file.startsWith("pm3-lab> version\nLivingston PortMaster PM-3"));
		assertTrue(file, file.contains("pm3-lab> show lines\nline0"));
	}

	@Test
	public void job05UpgradeView () throws Exception {
		pm(PM3, "pm3root");
		pm(ORU, "orupw");
		select(PM3, ORU);
		display(LEControlTree.UPGRADE);
		LEUpgradeView view = (LEUpgradeView)s_console.m_view;
		// The upgrade view's buttons must replace whatever was in the console's bottom area.
		assertSame(view.m_buttons, s_console.m_bottomArea.getComponent(0));
		File image = new File(s_home, "image.bin");
		// A 20000-byte image of zeros is sent to both devices with reboot ticked; the log must
		// record each transfer, and both up times must then return to 0 minutes.
		Files.write(image.toPath(), new byte[20000]);
		File log = new File(s_home, "upgrade.log");
		view.m_path.setText(image.getPath());
		view.m_logPath.setText(log.getPath());
		view.m_reboot.setState(true);
		press(view.m_upgrade, "Upgrade");
		waitFor("both loaded", () -> log.exists() && readable(log).contains("onto " + ORU + "\nreboot"));
		assertTrue(readable(log).contains("Sending image.bin to 127.0.0.20\n......\n127.0.0.20 received"
			+ " all 20000 bytes\nUpgrade successful\n"));
		waitFor("rebooted", () -> "0 minutes".equals(upTime(PM3)) && "0 minutes".equals(upTime(ORU)));
		assertTrue(s_console.m_tree.isEnabled());
	}

	static String readable (File f) {
		// Gives an empty string while the log is missing or unreadable, so the poll in job05 never
		// throws.
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void job29DebugView () throws Exception {
		LEPortMaster pm3 = pm(PM3, "pm3root");
		LEPortMaster oru = pm(ORU, "orupw");
		select(PM3, ORU);
		display(LEControlTree.DEBUG);
		// Each device has its own debug panel in the static s_panels map, keyed by host, and each
		// command must show only on its own device's panel.
		LEDebugView.DebugPanel panel = (LEDebugView.DebugPanel)LEDebugView.s_panels.get(PM3);
		LEDebugView.DebugPanel other = (LEDebugView.DebugPanel)LEDebugView.s_panels.get(ORU);
		pm3.execute("show modems");
		oru.execute("show lines");
		waitFor("debug lines", () -> panel.m_screen.getText().contains("command: show modems")
			&& other.m_screen.getText().contains("command: show lines"));
		assertFalse(panel.m_screen.getText().contains("show lines"));
		assertFalse(other.m_screen.getText().contains("show modems"));

		select(ORU);
		press(s_console.m_remove, "Remove");
		waitFor("removed", () -> row(ORU) < 0);
		// Removing a device must drop its panel from the map and from the view, leaving the main
		// panel empty.
		assertNull(LEDebugView.s_panels.get(ORU));
		assertNull(other.getParent());
		assertEquals(0, ((Container)s_console.m_view.getMainPanel()).getComponentCount());
	}

	@Test
	public void job30ComingSoon () throws Exception {
		// A section with no view of its own must get LEComingSoon, shown in the view area, with
		// its tree line indented six spaces.
		display(LEControlTree.CONFIGURATION, "Routes");
		assertTrue(s_console.m_view instanceof LEComingSoon);
		assertSame(s_console.m_view.getMainPanel(), s_console.m_viewArea.getComponent(0));
		assertEquals("      Routes", s_console.m_tree.getSelectedItem());
	}

	static void event (int id, Object data) throws Exception {
		// Sends one view event to the console on the event thread and returns after it has been
		// handled.
		EventQueue.invokeAndWait(() -> s_console.onLEViewEvent(new LEViewEvent(id, data)));
	}

	@Test
	public void viewEventsMoveInTheTreeAndLock () throws Exception {
		display(LEControlTree.MONITOR, LEControlTree.VPN);
		// DISPLAY_CHILD must move to the named child and DISPLAY_PARENT back up to VPN.
		event(LEViewEvent.DISPLAY_CHILD, LEControlTree.L2TP_TUNNELS);
		assertEquals(LEControlTree.L2TP_TUNNELS, s_console.m_node.m_name);
		event(LEViewEvent.DISPLAY_PARENT, null);
		assertEquals(LEControlTree.VPN, s_console.m_node.m_name);

		display(LEControlTree.CONFIGURATION, "NAT Maps");
		// NEW_CHILD must open a node for map1 whose context holds the section's key string and
		// then map1.
		event(LEViewEvent.NEW_CHILD, "map1");
		LEVector context = s_console.m_node.m_context;
		assertEquals(2, context.size());
		assertEquals("2686976" + "map1", context.elementAt(0) + "" + context.elementAt(1));
		event(LEViewEvent.DISPLAY_PARENT, null);
		// ADD_CHILD must add map2 while staying on NAT Maps, which then has two children.
		event(LEViewEvent.ADD_CHILD, "map2");
		assertEquals("NAT Maps", s_console.m_node.m_name);
		assertEquals(2, s_console.m_node.m_children.size());

		// CUT_STATUS must enable copy but not paste; PASTE_STATUS then enables paste.
		event(LEViewEvent.CUT_STATUS, Boolean.TRUE);
		assertTrue(s_console.m_copy.isEnabled() && !s_console.m_paste.isEnabled());
		event(LEViewEvent.PASTE_STATUS, Boolean.TRUE);
		assertTrue(s_console.m_paste.isEnabled());

		// Locks nest: after two LOCKs and one UNLOCK the tree and grid stay disabled, and only the
		// second UNLOCK enables the tree and the device menu.
		event(LEViewEvent.LOCK, null);
		event(LEViewEvent.LOCK, null);
		event(LEViewEvent.UNLOCK, null);
		assertFalse(s_console.m_tree.isEnabled() || s_console.m_grid.isEnabled());
		event(LEViewEvent.UNLOCK, null);
		assertTrue(s_console.m_tree.isEnabled() && s_console.m_pmMenu.isEnabled());

		LEView torn = s_console.m_view;
		LEViewSubWindow[] w = new LEViewSubWindow[1];
		// The window is built on the event thread; SUBWINDOW_OPENED must then give the console a
		// new NAT Maps view while the torn-off view's main panel moves into the window, and close
		// must dispose of it.
		EventQueue.invokeAndWait(() -> w[0] = new LEViewSubWindow(torn, "NAT Maps"));
		event(LEViewEvent.SUBWINDOW_OPENED, w[0]);
		assertTrue(s_console.m_view != torn && s_console.m_view instanceof LENATMapsView);
		assertSame(torn.getMainPanel().getParent(), w[0]);
		assertFalse(s_console.m_paste.isEnabled());
		EventQueue.invokeAndWait(() -> w[0].close());
		assertFalse(w[0].isDisplayable());
	}
}
