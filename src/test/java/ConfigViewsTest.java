/*
 * Starts PortMasterStub servers for two hosts from script files, launches the application through
 * Amber.main and adds both devices, then drives the configuration view with both rows selected so
 * each form row has one column per host. The tests reuse LEConsoleTest's helpers by pointing its
 * static console at this one. Each test opens a node with display, changes widgets on the event
 * thread, presses Save or Refresh, and checks the result against what the device reports over its
 * own link.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.welrefen.forms.LEFormLine;
import COM.welrefen.forms.LEModemCanvas;
import COM.welrefen.forms.LEModemGraphic;
import COM.welrefen.forms.LEOrderedListPanel;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortMasterStub;

/**
 * Jobs 6, 11 and 12 in the console: the configuration, modems and hosts views of the stand-in
 * PM-3 (127.0.8.1) and OR-U (127.0.8.2) side by side, driven as a user would (with the helpers of
 * LEConsoleTest, whose console is this one).
 */
public class ConfigViewsTest {
	static final String PM3 = "127.0.8.1";
	static final String ORU = "127.0.8.2";

	static PortMasterStub s_pm3;
	static PortMasterStub s_oru;
	static LEConsole s_console;

	@BeforeClass
	public static void start () throws Exception {
		// user.home is set to a fresh temporary directory before the application starts, so
		// anything it writes there begins empty.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
		Amber.main(new String[0]);
		// LEConsoleTest's helpers read its static s_console, so it must be set before pm and
		// select are called.
		s_console = LEConsoleTest.s_console = (LEConsole)LEUiUtils.GetBaseFrame();
		LEConsoleTest.pm(PM3, "pm3root");
		LEConsoleTest.pm(ORU, "orupw");
		// Both rows are selected so that every configuration form shows one column for each
		// device.
		LEConsoleTest.select(PM3, ORU);
	}

	@AfterClass
	public static void stop () {
		s_pm3.stop();
		s_oru.stop();
	}

	/** The components of a kind below c, in order. */
	static <T> List<T> all (Component c, Class<T> kind) {
		// Depth first, each container before its children, so get(0) is the first match in
		// component order; c itself counts when it matches.
		List<T> all = new ArrayList<>();
		if (kind.isInstance(c))
			all.add(kind.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container)c).getComponents())
				all.addAll(all(child, kind));
		}
		return all;
	}

	/** The first button so labelled below c, pressed later on the event thread. */
	static void press (Component c, String label) {
		// findFirst().get() throws NoSuchElementException when no button has the label; the
		// dispatch is queued rather than run here so that a modal dialog it opens does not block
		// the test thread.
		Button b = all(c, Button.class).stream().filter(x -> x.getLabel().equals(label))
			.findFirst().get();
		EventQueue.invokeLater(() -> b.dispatchEvent(
			new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	/** The button pressed; back once the console is no longer locked. */
	static void run (Component c, String label) throws Exception {
		press(c, label);
		// flush lets the queued press run first; the wait then polls for up to about 20 seconds
		// until the console's m_locks is zero.
		LEConsoleTest.flush();
		LEConsoleTest.waitFor(label + " done", () -> s_console.m_locks == 0);
	}

	/** The cell of a configuration form in the row titled row and the column of host. */
	static Component cell (String row, String host) {
		// Only the first LECompGrid in the main panel is searched: the row comes from the label in
		// column 0 whose text is row, the column from the label in row 0 whose text is host, and a
		// second pass returns the component at that position.
		LECompGrid grid = all(s_console.m_view.getMainPanel(), LECompGrid.class).get(0);
		GridBagLayout layout = (GridBagLayout)grid.getLayout();
		int r = -1, c = -1;
		for (Component comp : grid.getComponents()) {
			GridBagConstraints gc = layout.getConstraints(comp);
			if (comp instanceof Label && gc.gridx == 0 && ((Label)comp).getText().equals(row))
				r = gc.gridy;
			if (comp instanceof Label && gc.gridy == 0 && ((Label)comp).getText().equals(host))
				c = gc.gridx;
		}
		for (Component comp : grid.getComponents()) {
			GridBagConstraints gc = layout.getConstraints(comp);
			if (gc.gridx == c && gc.gridy == r)
				return comp;
		}
		// When either title is missing, r or c stays -1 and nothing matches, so the error names
		// both titles.
		throw new AssertionError("no cell " + row + ", " + host);
	}

	static void click (Checkbox box, boolean on) throws Exception {
		// invokeAndWait runs both steps on the event thread and returns after them; setState alone
		// fires no ItemEvent, so one is dispatched for the form's listeners.
		EventQueue.invokeAndWait(() -> {
			box.setState(on);
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
				on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	/** What the device holds at path in section key (asked on its own link). */
	static String device (String host, String key, String path) {
		LEVector records = s_console.m_grid.getPortMaster(host).getDSS().get(key, -1);
		// Records are String pairs of path and value; the first pair whose path matches gives the
		// answer, and null comes back when none does.
		for (int i = 0; i < records.size(); i++) {
			String[] record = (String[])records.elementAt(i);
			if (record[0].equals(path))
				return record[1];
		}
		return null;
	}

	static void execute (String host, String command) {
		// Sends a command on the device's own link and requires a true status, so a value changed
		// there can be read back with Refresh.
		assertTrue(s_console.m_grid.getPortMaster(host).getDSS().execute(command).getStatus());
	}

	@Test
	public void job06AConfigurationSectionSideBySide () throws Exception {
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "OSPF");
		LEFormLine status = (LEFormLine)cell("OSPF", PM3);
		LEFormLine router = (LEFormLine)cell("Router ID", PM3);
		// The OSPF row must show on for the PM3 host and off for ORU in the same form.
		assertEquals("on", status.getValue());
		assertEquals("off", ((LEFormLine)cell("OSPF", ORU)).getValue());
		assertEquals("10.1.1.1", router.getValue());

		click(all(status, Checkbox.class).get(0), false);		// the router ID follows OSPF
		assertFalse(router.isEnabled());
		click(all(status, Checkbox.class).get(0), true);
		assertTrue(router.isEnabled());

		// Only the PM3 router ID changes, so the Save dialog must list one change under that host
		// as name: old -> new, indented four spaces.
		all(router, TextField.class).get(0).setText("10.1.1.99");
		press(s_console.m_view.getBottomPanel(), "Save...");
		Dialog save = LEConsoleTest.dialog("Save Configuration");
		String changes = all(save, TextArea.class).get(0).getText();
		assertEquals(PM3 + "\n    Router ID: 10.1.1.1 -> 10.1.1.99\n", changes);
		run(save, "OK");
		// Pressing OK must write the new value into the device's routerid record.
		assertEquals("10.1.1.99", device(PM3, LEPortMaster.OSPF, "routerid"));

		// A value changed on the device must replace the form's value after Refresh.
		execute(PM3, "set ospf router-id 10.1.1.7");
		run(s_console.m_view.getBottomPanel(), "Refresh");
		assertEquals("10.1.1.7", router.getValue());

		LEConsoleTest.display(LEControlTree.CONFIGURATION, "Users");			// a sub-section opens its node
		// Pressing the sub-section's button must move the console's current node to Login Users.
		run(s_console.m_view.getMainPanel(), "Login Users...");
		assertEquals("Login Users", s_console.m_node.m_name);
	}

	@Test
	public void job11ModemsSetBusyAndLastCall () throws Exception {
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "Modems");
		Component form = s_console.m_view.getMainPanel();
		Choice source = all(form, Choice.class).get(0);
		Choice type = all(form, Choice.class).get(1);
		TextField values = all(form, TextField.class).get(0);
		LEModemCanvas row = all(form, LEModemCanvas.class).get(0);		// the PM-3's M0 - M9

		source.select(PM3);
		type.select("Modems{s}");
		values.setText("9-3,x");							// refused: nothing changes
		run(form, "Busy");
		// Modem 3 must still be AVAILABLE after the refused list.
		assertEquals(LEModemGraphic.AVAILABLE, row.getModemState(3));
		// 3,5-9 makes modems 3 and 5 to 9 busy; Last Call on slot 0 then must mark M0, M1, M2 and
		// M4 for last call while the busy ones stay busy.
		values.setText("3,5-9");
		run(form, "Busy");
		type.select("Slot");
		values.setText("0");
		run(form, "Last Call");
		int lc = LEModemGraphic.LAST_CALL, busy = LEModemGraphic.BUSY;
		int[] shown = { lc, lc, lc, busy, lc, busy, busy, LEModemGraphic.BLANK };	// M7 is down
		for (int m = 0; m < shown.length; m++)
			assertEquals("M" + m, shown[m], row.getModemState(m));

		run(s_console.m_view.getBottomPanel(), "Save...");
		// Save must write each state to the device: last call as ACT(LC), busy as ADMIN, and the
		// down modem as DOWN.
		String[] held = { "ACT(LC)", "ACT(LC)", "ACT(LC)", "ADMIN", "ACT(LC)", "ADMIN", "ADMIN",
			"DOWN" };
		for (int m = 0; m < held.length; m++)
			assertEquals("M" + m, held[m], device(PM3, LEPortMaster.MODEMS, "M" + m));

		// A modem switched on at the device must show as AVAILABLE after Refresh.
		execute(PM3, "set M0 on");
		run(s_console.m_view.getBottomPanel(), "Refresh");
		assertEquals(LEModemGraphic.AVAILABLE, row.getModemState(0));
	}

	@Test
	public void job12TheHostsTableEditedAndSaved () throws Exception {
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "Hosts");
		LEOrderedListPanel panel =
			all(s_console.m_view.getMainPanel(), LEOrderedListPanel.class).get(0);
		java.awt.List list = all(panel, java.awt.List.class).get(0);
		// Each item is the address, four spaces, then the host name, in table order.
		assertEquals(Arrays.asList("10.1.1.5    radius1", "10.1.1.9    loghost"),
			Arrays.asList(list.getItems()));

		all(panel, TextField.class).get(0).setText("10.1.1.20");
		all(panel, TextField.class).get(1).setText("mail");
		// Add appends mail, giving radius1, loghost, mail; deleting item 0 leaves loghost, mail;
		// and moving item 1 up gives mail, loghost.
		run(panel, "Add");
		list.select(0);
		run(panel, "Delete");
		list.select(1);
		run(panel, "Up");
		assertEquals(Arrays.asList("10.1.1.20    mail", "10.1.1.9    loghost"),
			Arrays.asList(list.getItems()));
		run(s_console.m_view.getBottomPanel(), "Save...");
		// Saved entries are numbered from 1 in list order, and no third entry may remain.
		assertEquals("mail", device(PM3, LEPortMaster.HOSTS, "1/hostname"));
		assertEquals("loghost", device(PM3, LEPortMaster.HOSTS, "2/hostname"));
		assertNull(device(PM3, LEPortMaster.HOSTS, "3/hostname"));

		execute(PM3, "add host 10.1.1.30 ntp");
		run(s_console.m_view.getBottomPanel(), "Refresh");
		// A host added on the device must appear after the saved ones once Refresh is pressed.
		assertEquals(Arrays.asList("10.1.1.20    mail", "10.1.1.9    loghost", "10.1.1.30    ntp"),
			Arrays.asList(list.getItems()));
	}
}
