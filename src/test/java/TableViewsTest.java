/*
 * Drives the configuration table views (users, NAT maps, OSPF areas and ranges, BGP peers and
 * policies) as a user would, against PM3 and ORU PortMasterStub devices. It checks both the rows
 * the view lists and the values stored on each device. The console is shared with the helpers of
 * LEConsoleTest and ConfigViewsTest by storing it in their static s_console fields. Each test
 * selects hosts and opens a node, then uses pick to select rows, button to press a bottom-panel
 * button, and fill to complete the dialog that opens. Refusals come back through error(), and
 * device and password read what each device holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.welrefen.forms.LETableForm;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.TextField;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortMasterStub;

/**
 * Jobs 7 to 10 in the console: the table views of the stand-in PM-3 (127.0.0.60) and OR-U
 * (127.0.0.61), driven as a user would (with the helpers of LEConsoleTest and ConfigViewsTest).
 */
public class TableViewsTest {
	static final String PM3 = "127.0.0.60";
	static final String ORU = "127.0.0.61";

	static PortMasterStub s_pm3;
	static PortMasterStub s_oru;
	static LEConsole s_console;

	@BeforeClass
	public static void start () throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		s_oru = PortMasterStub.start(ORU, "stubs/oru.txt");
		Amber.main(new String[0]);
		// The chained assignment gives all three classes the same console, so the helpers of each
		// act on the frame that Amber.main opened.
		s_console = LEConsoleTest.s_console = ConfigViewsTest.s_console =
			(LEConsole)LEUiUtils.GetBaseFrame();
		LEConsoleTest.pm(PM3, "pm3root");
		LEConsoleTest.pm(ORU, "orupw");
	}

	@AfterClass
	public static void stop () {
		s_pm3.stop();
		s_oru.stop();
	}

	static LETableForm form () {
		// This works only while the view shown is an LETableView; any other view fails the cast.
		return ((LETableView)s_console.m_view).m_form;
	}

	/** The rows of the table view shown: their cells joined by spaces. */
	static List<String> rows () {
		List<String> rows = new ArrayList<>();
		// form() is called again on every access, so the rows always come from the view shown at
		// that moment.
		for (int r = 0; r < form().getNumRows(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c < form().getNumColumns(); c++) {
				Object cell = form().getCellItem(r, c);
				// Cells are joined with single spaces and a null cell adds nothing, so cells h,
				// bob and null give "h bob " and, after the trim, "h bob".
				row.append(c == 0 ? "" : " ").append(cell == null ? "" : cell);
			}
			rows.add(row.toString().trim());
		}
		return rows;
	}

	static boolean listed (String row) {
		// This is a plain prefix match, so a host followed by bob also matches a row for a user
		// named bobby.
		return rows().stream().anyMatch(r -> r.startsWith(row));
	}

	/** Selects the rows starting with the texts given ("host key"). */
	static void pick (String... starts) throws Exception {
		List<String> rows = rows();
		int[] picked = new int[starts.length];
		for (int i = 0; i < starts.length; i++) {
			picked[i] = -1;
			for (int r = 0; r < rows.size(); r++)
				if (rows.get(r).equals(starts[i]) || rows.get(r).startsWith(starts[i] + " "))
					picked[i] = r;
			// When no row matches, the test fails and the message lists every row.
			assertTrue(starts[i] + " in " + rows, picked[i] >= 0);
		}
		EventQueue.invokeAndWait(() -> form().selectRows(picked));
	}

	/** A button of the view's bottom panel pressed, and the dialog it opens (null for none). */
	static Dialog button (String label, String dialog) throws Exception {
		ConfigViewsTest.press(s_console.m_view.getBottomPanel(), label);
		if (dialog != null)
			return LEConsoleTest.dialog(dialog);
		// With no dialog expected, the helper flushes before returning so the caller sees what the
		// button did.
		LEConsoleTest.flush();
		return null;
	}

	/** The dialog's text fields set in turn, its choice on choice (if given), and OK. */
	static void fill (Dialog d, String choice, String... texts) throws Exception {
		// Fields are filled in the order ConfigViewsTest.all returns them. Fewer texts than fields
		// leave the rest untouched, and more texts than fields fail on get.
		List<TextField> fields = ConfigViewsTest.all(d, TextField.class);
		for (int i = 0; i < texts.length; i++)
			fields.get(i).setText(texts[i]);
		if (choice != null)
			ConfigViewsTest.all(d, Choice.class).get(0).select(choice);
		LEConsoleTest.answer(d, "OK");
		LEConsoleTest.waitFor("closed", () -> !d.isVisible());
		LEConsoleTest.flush();
	}

	/** The text of the error dialog open now, which is then closed. */
	static String error () throws Exception {
		Dialog d = LEConsoleTest.dialog("Error");
		// The dialog's text includes its button as "[OK]". Removing it leaves the message with its
		// trailing newline, as the assertions expect.
		String message = LEConsoleTest.text(d).replace("[OK]", "");
		LEConsoleTest.answer(d, "OK");
		LEConsoleTest.waitFor("closed", () -> !d.isVisible());
		LEConsoleTest.flush();
		return message;
	}

	static void edit (MenuItem item) throws Exception {
		LEConsoleTest.press(item, item.getLabel());
		LEConsoleTest.flush();
	}

	static void delete (String... rows) throws Exception {
		pick(rows);
		// Delete opens no dialog here, so the button's effects are flushed before returning.
		button("Delete", null);
	}

	/** Edit > Copy of the row, and Edit > Paste with only host selected. */
	static void copyTo (String host, String row) throws Exception {
		pick(row);
		edit(s_console.m_copy);
		// Selecting only the target host makes Paste write to that device alone.
		LEConsoleTest.select(host);
		edit(s_console.m_paste);
	}

	static String device (String host, String key, String path) {
		return ConfigViewsTest.device(host, key, path);
	}

	/** A user's password on the device (its special read). */
	static String password (String host, String path) {
		// Passwords are kept apart from the other fields and read from the device's USERS secrets.
		// Each record is a path and a value, and null means no record has that path.
		LEVector records = s_console.m_grid.getPortMaster(host).getDSS().getSecrets(LEPortMaster.USERS);
		for (int i = 0; i < records.size(); i++) {
			String[] record = (String[])records.elementAt(i);
			if (record[0].equals(path))
				return record[1];
		}
		return null;
	}

	@Test
	public void job07Users () throws Exception {
		LEConsoleTest.select(PM3, ORU);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "Users", "Login Users");
		assertTrue(rows().toString(), listed(PM3 + " bob specified 10.1.1.30 telnet 10 login-in off"));
		// An empty name is refused with an error, and nothing is added.
		fill(button("Add...", "Add Login User"), null, "");
		assertEquals("A user name must be specified\n", error());
		fill(button("Add...", "Add Login User"), null, "kim ");			// the device makes "kim"
		// The name bob clashes only on PM3, so ORU still gains bob.
		fill(button("Add...", "Add Login User"), null, "bob");
		assertEquals(PM3 + " already contains a user named bob\n", error());
		LEConsoleTest.flush();
		assertTrue(listed(PM3 + " kim") && listed(ORU + " kim") && listed(ORU + " bob"));
		// Column 1 shows the name as the device stored it, without the trailing space.
		assertEquals("kim", form().getCellItem(rows().indexOf(PM3 + " kim"), 1));
		// An empty string means the path exists on ORU with no value; null, as checked below,
		// means it is gone.
		assertEquals("", device(ORU, LEPortMaster.USERS, "user/kim/"));

		pick(PM3 + " bob");								// rename: the fields go along
		fill(button("Rename...", "Rename bob"), null, "rob");
		assertEquals("10.1.1.30", device(PM3, LEPortMaster.USERS, "user/rob/HostAddress"));
		assertEquals("bob-pw", password(PM3, "user/rob/password"));
		assertEquals("telnet", device(PM3, LEPortMaster.USERS, "user/rob/service"));
		assertNull(device(PM3, LEPortMaster.USERS, "user/bob/service"));
		assertTrue(listed(PM3 + " rob specified") && !listed(PM3 + " bob"));

		delete(ORU + " kim", ORU + " bob");
		assertNull(device(ORU, LEPortMaster.USERS, "user/kim/"));
		assertFalse(listed(ORU + " kim") || listed(ORU + " bob"));

		LEConsoleTest.display(LEControlTree.CONFIGURATION, "Users", "Network Users");
		// Copy and Paste stay disabled until a row is picked and copied.
		assertFalse(s_console.m_copy.isEnabled() || s_console.m_paste.isEnabled());
		pick(PM3 + " joe");
		edit(s_console.m_copy);
		assertTrue(s_console.m_paste.isEnabled());
		LEConsoleTest.select(ORU);
		edit(s_console.m_paste);
		edit(s_console.m_paste);							// a clash: another name
		assertEquals("10.1.4.20", device(ORU, LEPortMaster.USERS, "netuser/joe/IPAddress"));
		// The second paste lands as joe1 and carries joe's password and other fields along.
		assertEquals("joe-pw", password(ORU, "netuser/joe1/password"));
		assertEquals("vj", device(ORU, LEPortMaster.USERS, "netuser/joe1/290"));
		assertTrue(listed(ORU + " joe1 ppp 10.1.4.20"));

		LEConsoleTest.display(LEControlTree.CONFIGURATION, "Users", "Dial-back Login Users");
		// Paste is disabled in the dial-back view even though a network user is on the clipboard.
		assertFalse(s_console.m_paste.isEnabled());
		fill(button("Add...", "Add Dialback Login User"), null, "eve", "");
		assertEquals("A telephone number must be specified\n", error());
		fill(button("Add...", "Add Dialback Login User"), null, "eve", "5550000");
		assertEquals("5550000", device(ORU, LEPortMaster.USERS, "logindialback/eve/301"));
		fill(button("Add...", "Add Dialback Login User"), null, "new eve", "5550000");
		Dialog refused = LEConsoleTest.dialog("Command Error");				// the device refuses it
		LEConsoleTest.answer(refused, "Done");
		LEConsoleTest.waitFor("closed", () -> !refused.isVisible());
		LEConsoleTest.flush();
		// The refused entry must not appear in the list.
		assertFalse(rows().toString(), listed(ORU + " new eve"));
	}

	/** Add... in a NAT map: a rule of the type. */
	static void rule (String type) throws Exception {
		// Only the rule type is chosen; no text fields are filled.
		fill(button("Add...", "Add NAT Map Rule"), type);
	}

	@Test
	public void job08NATMaps () throws Exception {
		LEConsoleTest.select(PM3, ORU);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "NAT Maps");
		fill(button("Add...", "Add NAT Map"), null, "lab");
		assertEquals("lab", s_console.m_node.m_name);			// the new map is shown
		assertEquals("", device(ORU, LEPortMaster.NAT_MAPS, "lab/"));

		LEConsoleTest.display(LEControlTree.CONFIGURATION, "NAT Maps");
		copyTo(ORU, PM3 + " web");							// with its rules
		assertTrue(listed(ORU + " web 2"));
		assertEquals("10.1.1.41:25", device(ORU, LEPortMaster.NAT_MAPS, "web/2/rhs"));
		delete(ORU + " web");
		assertNull(device(ORU, LEPortMaster.NAT_MAPS, "web/"));
		assertFalse(listed(ORU + " web"));

		LEConsoleTest.select(PM3);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "NAT Maps", "lab");
		rule("addrmap");								// the PM-3's map is one ahead
		LEConsoleTest.select(PM3, ORU);
		String[] types = { "addrmap", "staticaddrmap", "statictuportmap" };
		// Passes 1 to 19 add a rule to each host, so PM3 reaches 20 rules and ORU 19, which makes
		// 39 rows.
		for (int i = 1; i < 20; i++)
			rule(types[i % 3]);
		assertEquals(39, rows().size());
		// A 21st rule on PM3 is refused before any dialog opens.
		button("Add...", null);								// the PM-3's map is full
		assertEquals("You cannot have more than 20 rules in a NAT Map.\n", error());
		// PM3's rule 1 came from the first rule() call, so pass i=2 made its rule 3 with types[2],
		// statictuportmap. ORU's rule 19 came from pass 19, types[1].
		assertEquals("statictuportmap", device(PM3, LEPortMaster.NAT_MAPS, "lab/3/type"));
		assertEquals("1.2.3.4:1", device(PM3, LEPortMaster.NAT_MAPS, "lab/3/lhs"));
		assertEquals("staticaddrmap", device(ORU, LEPortMaster.NAT_MAPS, "lab/19/type"));

		delete(PM3 + " 2", PM3 + " 3", ORU + " 1");					// the rules picked, not those numbered anew
		assertNull(device(PM3, LEPortMaster.NAT_MAPS, "lab/19/type"));
		// Once rules 2 and 3 are gone, PM3 renumbers: old rule 4, an addrmap from pass 3, becomes
		// 2, and the highest number drops to 18. On ORU, old rule 2 becomes 1.
		assertEquals("addrmap", device(PM3, LEPortMaster.NAT_MAPS, "lab/2/type"));
		assertEquals("statictuportmap", device(ORU, LEPortMaster.NAT_MAPS, "lab/1/type"));
		assertTrue(listed(PM3 + " 18") && !listed(PM3 + " 19"));
	}

	@Test
	public void job09OSPFAreasAndNetworkRanges () throws Exception {
		LEConsoleTest.select(PM3, ORU);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "OSPF Areas");
		fill(button("Add...", "Add OSPF Area"), null, "0.0.0.2");
		assertEquals("0.0.0.2", s_console.m_node.m_name);
		assertTrue(s_console.m_view instanceof LENetworkRangesView);
		// With both hosts selected, Add first asks which hosts to add to; filling it with no text
		// then opens one range dialog per host.
		fill(button("Add...", "Add Network Range"), null);			// on both: which ones
		fill(LEConsoleTest.dialog("Add Network Range"), null, "10.7.0.0", "255.255.0.0");
		fill(LEConsoleTest.dialog("Add Network Range"), null, "10.8.0.0", "255.255.0.0");
		// The first range dialog went to PM3 and the second to ORU.
		assertEquals(List.of(PM3 + " 10.7.0.0 255.255.0.0", ORU + " 10.8.0.0 255.255.0.0"), rows());
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "OSPF Areas");
		assertTrue(listed(PM3 + " 0.0.0.2") && listed(ORU + " 0.0.0.2"));
		delete(ORU + " 0.0.0.2");
		assertNull(device(ORU, LEPortMaster.OSPF_AREAS, "0.0.0.2/"));

		copyTo(ORU, PM3 + " 0.0.0.2");							// with its ranges
		assertEquals("255.255.0.0", device(ORU, LEPortMaster.OSPF_AREAS, "0.0.0.2/ranges/10.7.0.0"));
		edit(s_console.m_paste);
		// A second paste of the same area to ORU is refused.
		assertEquals(ORU + " already contains the OSPF area 0.0.0.2\n", error());

		LEConsoleTest.select(PM3);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "OSPF Areas", "0.0.0.0");
		for (int i = 0; i < 6; i++)
			fill(button("Add...", "Add Network Range"), null, "10.5." + i + ".0", "255.255.255.0");
		assertEquals("255.255.255.0", device(PM3, LEPortMaster.OSPF_AREAS, "0.0.0.0/ranges/10.5.5.0"));
		button("Add...", null);
		assertEquals(PM3 + " already has 8 network ranges for this area\n", error());

		LEConsoleTest.select(PM3, ORU);							// the PM-3 is full
		Dialog which = button("Add...", "Add Network Range");
		// The host dialog offers one checkbox per selected host.
		assertEquals(2, ConfigViewsTest.all(which, Checkbox.class).size());
		fill(which, null);
		// PM3's refusal does not stop the add: ORU's range dialog still follows.
		assertEquals(PM3 + " already has 8 network ranges for this area\n", error());
		fill(LEConsoleTest.dialog("Add Network Range"), null, "10.6.0.0", "255.255.0.0");
		assertEquals("255.255.0.0", device(ORU, LEPortMaster.OSPF_AREAS, "0.0.0.0/ranges/10.6.0.0"));
		delete(PM3 + " 10.5.0.0", ORU + " 10.3.0.0");
		assertNull(device(PM3, LEPortMaster.OSPF_AREAS, "0.0.0.0/ranges/10.5.0.0"));
		// The remaining rows are listed with PM3's first and ORU's range in position 7.
		assertEquals(List.of(PM3 + " 10.1.0.0 255.255.0.0"), rows().subList(0, 1));
		assertEquals(List.of(ORU + " 10.6.0.0 255.255.0.0"), rows().subList(7, 8));
	}

	@Test
	public void job10BGPPeersAndPolicies () throws Exception {
		LEConsoleTest.select(PM3, ORU);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "BGP Peers");
		fill(button("Add...", "Add BGP Peer"), null, "10.9.0.2");
		// The new peer is added to both selected hosts, so deleting it from PM3 leaves the ORU
		// copy in place.
		assertEquals("", device(ORU, LEPortMaster.BGP_PEERS, "10.9.0.2/"));
		delete(PM3 + " 10.9.0.2");
		assertNull(device(PM3, LEPortMaster.BGP_PEERS, "10.9.0.2/"));
		copyTo(ORU, PM3 + " 10.1.1.2");
		assertEquals("in-main", device(ORU, LEPortMaster.BGP_PEERS, "10.1.1.2/ipolicy"));
		// The copied peer keeps its AS number and both policies.
		assertTrue(listed(ORU + " 10.1.1.2 65001 in-main out-main"));

		LEConsoleTest.select(PM3, ORU);
		LEConsoleTest.display(LEControlTree.CONFIGURATION, "BGP Policies");
		fill(button("Add...", "Add BGP Policy"), null, "p1");
		assertTrue(s_console.m_view instanceof LEBGPPolicyView);		// the new policy
		// The rule takes deny from the choice and the network from the only text field.
		fill(button("Add...", "Add BGP Policy Rule"), "deny", "10.2.0.0/16");
		assertEquals("deny", device(ORU, LEPortMaster.BGP_POLICIES, "p1/1/action"));
		assertTrue(rows().toString(), listed(PM3 + " 1 deny 10.2.0.0/16"));
		delete(PM3 + " 1");
		assertNull(device(PM3, LEPortMaster.BGP_POLICIES, "p1/1/action"));

		LEConsoleTest.display(LEControlTree.CONFIGURATION, "BGP Policies");
		pick(PM3 + " in-main");
		edit(s_console.m_copy);
		edit(s_console.m_paste);							// to both: a clash on the PM-3
		// The clash on PM3 renames the copy there to in-main1, while ORU receives it under its own
		// name.
		assertTrue(listed(PM3 + " in-main1") && listed(ORU + " in-main"));
		assertEquals("deny", device(ORU, LEPortMaster.BGP_POLICIES, "in-main/2/action"));
		assertEquals("10.0.0.0/8", device(PM3, LEPortMaster.BGP_POLICIES, "in-main1/1/network"));
		delete(PM3 + " p1", ORU + " p1");
		// Deleting p1 from both hosts removes it from ORU's stored policies as well.
		assertNull(device(ORU, LEPortMaster.BGP_POLICIES, "p1/"));
	}
}
