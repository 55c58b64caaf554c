/*
 * Runs the console's file jobs against one PortMasterStub: backing a device's configuration up to
 * a text file of commands, opening such a file as a grid row, editing and saving it, applying
 * template files on opening, and exporting users as a RADIUS users file. Backups and exports first
 * ask in a dialog whether passwords and secrets go into the file; the tests answer both ways and
 * compare the two results. Like ConfigViewsTest, this class shares LEConsoleTest's helpers by
 * setting its static console.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.PortMasterStub;

/**
 * Jobs 13-15 in the console against the stand-in PM-3 on 127.0.0.70 (with the helpers of
 * LEConsoleTest, whose console is this one): the File menu's items call open, backup and
 * exportUsers with the file their FileDialog gave; LEBackupDialog is answered as a user would.
 */
public class LEConfigFilesTest {
	static final String PM3 = "127.0.0.70";
	static PortMasterStub s_pm3;
	static LEConsole s_console;
	static File s_dir;

	@BeforeClass
	public static void start () throws Exception {
		// The temporary home also holds every file the tests write, through s_dir.
		s_dir = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", s_dir.getPath());
		s_pm3 = PortMasterStub.start(PM3, "stubs/pm3.txt");
		Amber.main(new String[0]);
		s_console = LEConsoleTest.s_console = (LEConsole)LEUiUtils.GetBaseFrame();
	}

	@AfterClass
	public static void stop () {
		s_pm3.stop();
	}

	/** Runs the action on the event thread, answers LEBackupDialog and reads the file written. */
	static String answered (Runnable action, String what, boolean yes, File file) throws Exception {
		// The action is queued on the event thread so this thread stays free to find and answer
		// the modal dialog; the button pressed is Backup or Ignore followed by what, e.g. Ignore
		// passwords and secrets. The file is read once the dialog is hidden.
		EventQueue.invokeLater(action);
		Dialog d = LEConsoleTest.dialog("Backup " + what);
		LEConsoleTest.answer(d, (yes ? "Backup " : "Ignore ") + what);
		LEConsoleTest.waitFor("answered", () -> !d.isVisible());
		return new String(Files.readAllBytes(file.toPath()));
	}

	static String backup (File file, boolean passwords) throws Exception {
		// pm adds the device only when it is not in the grid, so backup works whichever test runs
		// first.
		LEPortMaster pm = LEConsoleTest.pm(PM3, "pm3root");
		return answered(() -> s_console.m_files.backup(pm, file), "passwords and secrets",
			passwords, file);
	}

	static LEPortMaster open (File file, LEVector templates) throws Exception {
		// invokeAndWait returns once open has finished on the event thread; the opened row is then
		// looked up in the grid by the file's name, not its path.
		EventQueue.invokeAndWait(() -> s_console.m_files.open(file, templates));
		return s_console.m_grid.getPortMaster(file.getName());
	}

	/** The section's fields, "path=value" a line, sorted. */
	static List<String> fields (LEConfig config, String path, List<String> lines) {
		// Nested LEConfig values are walked with their keys joined by /, giving lines such as
		// user/guest/129=3; every level sorts the shared list, and the outermost call's sort
		// leaves the whole list in order.
		LEVector keys = config.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			Object value = config.get((String)keys.elementAt(i));
			if (value instanceof LEConfig)
				fields((LEConfig)value, path + keys.elementAt(i) + "/", lines);
			else
				lines.add(path + keys.elementAt(i) + "=" + value);
		}
		Collections.sort(lines);
		return lines;
	}

	static List<String> section (LEPortMaster pm, String key) {
		return fields((LEConfig)pm.get(key), "", new ArrayList<>());
	}

	@Test
	public void job13OpenABackupEditAndSaveItThenWithATemplate () throws Exception {
		File file = new File(s_dir, "pm3.cfg");
		// The backup is written without passwords and then opened as its own grid row beside the
		// live device.
		backup(file, false);
		LEPortMaster pm = LEConsoleTest.pm(PM3, "pm3root");
		LEPortMaster f = open(file, null);
		assertTrue(LEConsoleTest.row(file.getName()) >= 0);
		String[] keys = { LEPortMaster.USERS, LEPortMaster.HOSTS, LEPortMaster.SEC_ASSNS,
			LEPortMaster.NAT_MAPS, LEPortMaster.SYSLOG, LEPortMaster.OSPF_AREAS };
		// Each listed section read from the file must match the live device field by field.
		for (String key : keys)
			assertEquals(key, section(pm, key), section(f, key));
		// The file's modems section must hold only M6=ADMIN.
		assertEquals("[M6=ADMIN]", section(f, LEPortMaster.MODEMS).toString());

		LEConfig syslog = (LEConfig)f.get(LEPortMaster.SYSLOG);
		syslog.set("facility", "local5");
		LEConfig bob = (LEConfig)((LEConfig)((LEConfig)f.get(LEPortMaster.USERS)).get("user")).get("bob");
		bob.set("129", "25");
		// saveChanges must return null and rewrite the file in place: the new values of the user
		// and of syslog must appear, and the old ones, idle 10 and local3, must be gone.
		assertNull(syslog.saveChanges());
		assertNull(bob.saveChanges());
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertTrue(saved, saved.contains("set user bob idle 25\nset user bob ifilter login-in\n"));
		assertTrue(saved.endsWith("set syslog host 10.1.1.9\nset syslog facility local5\n"));
		assertFalse(saved.contains("idle 10") || saved.contains("local3"));

		// The template sets the facility and adds a user and a host; opening with it must keep the
		// file's own facility local5, add the template's user, and number the template's host
		// first, ahead of the file's two hosts.
		File template = new File(s_dir, "template.cfg");
		String lines = "set syslog facility local0\nadd user guest\nset user guest idle 3\n"
			+ "add host 10.7.7.7 tmplhost\n";
		Files.write(template.toPath(), lines.getBytes());
		// The earlier row of the same file is removed first, so the lookup by file name finds the
		// row opened with the template.
		EventQueue.invokeAndWait(() -> s_console.m_grid.removePM(f));
		LEVector templates = new LEVector();
		templates.addElement(template.getPath());
		LEPortMaster t = open(file, templates);
		assertEquals("local5", ((LEConfig)t.get(LEPortMaster.SYSLOG)).get("facility"));
		assertTrue(section(t, LEPortMaster.USERS).contains("user/guest/129=3"));
		assertEquals("[1/address=10.7.7.7, 1/hostname=tmplhost, 2/address=10.1.1.5, "
			+ "2/hostname=radius1, 3/address=10.1.1.9, 3/hostname=loghost]",
			section(t, LEPortMaster.HOSTS).toString());
		LEConfig guest = (LEConfig)((LEConfig)((LEConfig)t.get(LEPortMaster.USERS)).get("user")).get("guest");
		guest.set("129", "7");
		// Saving the template's user must append its line to the cfg file and leave the template
		// file as it was written.
		assertNull(guest.saveChanges());
		assertTrue(new String(Files.readAllBytes(file.toPath())).endsWith("set user guest idle 7\n"));
		assertEquals(lines, new String(Files.readAllBytes(template.toPath())));
	}

	@Test
	public void job14BackupWithAndWithoutPasswords () throws Exception {
		File file = new File(s_dir, "backup.cfg");
		// With passwords, the backup must hold each password and secret line, along with the other
		// commands checked below, some with two spaces after set.
		String with = backup(file, true);
		String[] secret = { "set user bob password bob-pw", "set netuser joe password joe-pw",
			"set secret radius-secret", "set choicenet secret choicenet-secret" };
		for (String line : secret)
			assertTrue(line, with.contains(line + "\n"));
		String[] config = { "set syslog facility local3", "add user bob",
			"set  user dave ospf on cost 10 accept-rip on hello-interval 10 dead-time 40 pt-to-pt ",
			"add host 10.1.1.5 radius1", "set  M6 off", "add sa lab", "set sa lab mode IPIP-tunnel",
			"set map web 1 staticaddrmap 192.168.7.10 10.1.1.41 log", "set sa hq ESP-LOCAL-SPI 1001",
			"add route 10.5.0.0 10.1.1.254 1" };
		for (String line : config)
			assertTrue(line, with.contains(line + "\n"));

		String without = backup(file, false);
		assertFalse(without, without.contains("password") || without.contains("secret"));
		// The backup without passwords must equal the one with them minus each set line naming
		// password or secret, newline included.
		assertEquals(with.replaceAll("set [^\n]*(password|secret) [^\n]*\n", ""), without);

		LEPortMaster f = open(file, null);
		LEConsoleTest.select(file.getName());
		// A file's row cannot be backed up: the Backup action with that row selected must raise an
		// Error dialog starting with this message.
		String error = LEConsoleTest.errorAfter(() -> s_console.m_files.actionPerformed(
			new ActionEvent(s_console.m_files.m_backup, ActionEvent.ACTION_PERFORMED, "Backup...")));
		assertTrue(error, error.startsWith("backup.cfg is a file, not a device."));
		EventQueue.invokeAndWait(() -> s_console.m_grid.removePM(f));
	}

	@Test
	public void job15ExportTheUsersAsARadiusUsersFile () throws Exception {
		LEPortMaster pm = LEConsoleTest.pm(PM3, "pm3root");
		File file = new File(s_dir, "users");
		// Each user entry starts with #, then the name, a tab, Password and Client-Id set to the
		// device's address, then one attribute per line, each ending in a comma but the last; the
		// last entry closes the file.
		String users = answered(() -> s_console.m_files.exportUsers(pm, file), "passwords", true,
			file);
		assertTrue(users, users.startsWith("#\nbob\tPassword = \"bob-pw\", Client-Id = 127.0.0.70\n"
			+ "\tUser-Service-Type = Login-User,\n\tLogin-Host = 10.1.1.30,\n"
			+ "\tFramed-Filter-Id = \"login-in\",\n\tLogin-Service = Telnet\n"
			+ "#\ndave\tPassword = \"dave-pw\", Client-Id = 127.0.0.70\n"
			+ "\tUser-Service-Type = Login-User,\n\tLogin-Host = 0.0.0.0,\n"
			+ "\tLogin-Service = PortMaster\n#\ncarol\t"));
		assertTrue(users.contains("#\njoe\tPassword = \"joe-pw\", Client-Id = 127.0.0.70\n"
			+ "\tUser-Service-Type = Framed-User,\n\tFramed-Protocol = PPP,\n"
			+ "\tFramed-Address = 10.1.4.20,\n\tFramed-Netmask = 255.255.255.255,\n"
			+ "\tFramed-Routing = Listen,\n\tFramed-Compression = Van-Jacobsen-TCP-IP,\n"
			+ "\tFramed-Filter-Id = \"net-in\",\n\tFramed-MTU = 1500\n#\nann\t"));
		assertTrue(users.endsWith("#\nbranch\tPassword = \"branch-pw\", Client-Id = 127.0.0.70\n"
			+ "\tUser-Service-Type = Dialback-Framed-User,\n\tDialback-Name = \"branch-office\"\n"));

		String without = answered(() -> s_console.m_files.exportUsers(pm, file), "passwords",
			false, file);
		// Answering Ignore must blank every password to an empty quoted string and change nothing
		// else.
		assertEquals(users.replaceAll("Password = \"[^\"]*\"", "Password = \"\""), without);
	}

	@Test
	public void aFileInTheCommandViewTakesCommandsAndSaves () throws Exception {
		File file = new File(s_dir, "commands.cfg");
		// The file starts with one syslog line, which the command view must edit in memory and
		// write back on save all.
		Files.write(file.toPath(), "set syslog facility local3\n".getBytes());
		open(file, null);
		LEConsoleTest.select(file.getName());
		LEConsoleTest.display(LEControlTree.COMMAND);
		LECommandView view = (LECommandView)s_console.m_view;
		// Each command is typed into the shared field and its ActionEvent queued; flush then waits
		// until all three have been handled.
		for (String cmd : new String[] { "set password x", "set syslog facility local6", "save all" }) {
			view.m_cmd.setText(cmd);
			LEConsoleTest.press(view.m_cmd, cmd);
		}
		LEConsoleTest.flush();
		String screen = ((LECommandPanel)view.m_panels.elementAt(0)).m_screen.getText();
		// set password must be refused on the screen, and the saved file must hold only the
		// changed facility.
		assertTrue(screen, screen.contains("set password x\nInvalid command - set password x\n"));
		assertEquals("set syslog facility local6\n", new String(Files.readAllBytes(file.toPath())));
	}
}
