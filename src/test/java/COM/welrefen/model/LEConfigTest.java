/*
 * Exercises LEConfig's command side: the set commands a changed or fully filled object generates,
 * how saveChanges sends them through a TestFacility and returns failures, and how observers,
 * clones and ordered lists behave. Commands wraps generateCommands, where null keys ask for every
 * field and a key list asks for just those; Keys builds such a list. Sent text collects in
 * f.m_sent in order, so the assertions check both content and sequence.
 */
package COM.welrefen.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEVector;

import org.junit.Test;

public class LEConfigTest {
	static String[] Commands (LEConfig config, LEVector keys) {
		LEVector cmds = new LEVector();
		config.generateCommands(keys, cmds);
		return TestFacility.Strings(cmds);
	}

	static LEVector Keys (String... keys) {
		LEVector v = new LEVector();
		for (int i = 0; i < keys.length; i++)
			v.addElement(keys[i]);
		return v;
	}

	@Test
	public void aChangedFieldSendsItsSetCommandThenSaveAll () throws Exception {
		TestFacility f = new TestFacility();
		// setField seeds a value without marking it changed, and set marks a change only when the
		// value differs, so only idle is sent, followed by "save all"; saveChanges returns null on
		// success.
		LELoginUser joe = new LELoginUser(f, "joe");
		joe.setField(LELoginUser.IDLE_TIMEOUT, "5");
		joe.setField(LELoginUser.HOST, "default");
		joe.set(LELoginUser.IDLE_TIMEOUT, "10");
		joe.set(LELoginUser.HOST, "default");		// the same value: no change
		assertNull(joe.saveChanges());
		assertArrayEquals(new String[] { "set user joe idle 10", "save all" }, TestFacility.Strings(f.m_sent));
		assertNull(joe.saveChanges());				// nothing changed since: nothing sent
		assertEquals(2, f.m_sent.size());
	}

	@Test
	public void nullKeysGiveTheFullDump () throws Exception {
		LELoginUser joe = new LELoginUser(new TestFacility(), "joe");
		joe.setField(LELoginUser.HOST, LELoginUser.SPECIFIED);
		joe.setField(LELoginUser.HOST_ADDRESS, "10.0.0.5");
		joe.setField(LELoginUser.IDLE_TIMEOUT, "10");
		joe.setField(LELoginUser.LOGIN_SERVICE, LELoginUser.TELNET);
		joe.setField(LELoginUser.OSPF_STATUS, "on");
		joe.setField(LELoginUser.COST, "3");
		joe.setField(LELoginUser.PASSWORD, "pw");
		// The dump writes host as the address because HOST is SPECIFIED, and joins ospf and cost
		// into one command.
		String[] dump = { "set user joe host 10.0.0.5", "set user joe idle 10",
			"set user joe service telnet", "set  user joe ospf on cost 3 " };
		assertArrayEquals(dump, Commands(joe, null));		// the password only once fetched
		// Once setPassword is called the dump includes the password command, fourth in order.
		joe.setPassword("pw");
		assertEquals("set user joe password pw", Commands(joe, null)[3]);
		// Asking for HOST_ADDRESS alone writes the host command, since the address is that
		// command's argument.
		assertArrayEquals(new String[] { "set user joe host 10.0.0.5" }, Commands(joe, Keys(LELoginUser.HOST_ADDRESS)));

		// In this dump server 0 and server 1 of each kind give different commands, a port is
		// appended to its server's command when set, and the secret comes last.
		LERadius radius = new LERadius(null);
		radius.setField(LERadius.ACCT_SERVER_0, "10.0.0.1");
		radius.setField(LERadius.ACCT_PORT_0, "1646");
		radius.setField(LERadius.ACCT_SERVER_1, "10.0.0.2");
		radius.setField(LERadius.AUTH_SERVER_0, "10.0.0.1");
		radius.setField(LERadius.AUTH_SERVER_1, "10.0.0.2");
		radius.setField(LERadius.AUTH_PORT_1, "1812");
		radius.setSecret("s3");
		assertArrayEquals(new String[] { "set accounting 10.0.0.1 1646", "set accounting 2 10.0.0.2",
			"set authentication_server 10.0.0.1", "set alternate_auth_server 10.0.0.2 1812",
			"set secret s3" }, Commands(radius, null));
		assertArrayEquals(new String[] { "set secret s3" }, Commands(radius, Keys(LERadius.SECRET)));

		LEIPRule rule = new LEIPRule(null, "wall", "2");
		rule.initialize(LEIPRule.PERMIT);
		rule.setField(LEIPRule.PROTOCOL, LEIPRule.PROTOCOL_TCP);
		rule.setField(LEIPRule.DEST_COMPARE, LEIPRule.COMPARE_EQ);
		rule.setField(LEIPRule.DEST_PORT, "23");
		rule.setField(LEIPRule.ESTABLISH, "on");
		rule.setField(LEIPRule.LOG, "on");
		assertArrayEquals(new String[] { "set filter wall 2 permit 0.0.0.0/0 0.0.0.0/0 tcp dst eq 23 established log" },
			Commands(rule, Keys(LEIPRule.LOG)));
	}

	@Test
	public void aSectionThatWritesNoneUsesTheSpecsKeywords () throws Exception {
		TestFacility f = new TestFacility();
		// For 720896 the spec's keywords build the command; for 2228224 changing tag 214 resends
		// it together with the server held under tag 210.
		f.records("720896", "ether0/address", "10.0.0.1");
		f.records("2228224", "210", "10.0.0.1");
		f.getConfig("720896");
		f.getConfig("2228224");
		LEConfig ether0 = (LEConfig)((LEConfig)f.m_pm.get("720896")).get("ether0");
		ether0.set("netmask", "255.0.0.0");
		assertArrayEquals(new String[] { "set ether0 netmask 255.0.0.0" }, Commands(ether0, ether0.m_changed));
		LEConfig radius = (LEConfig)f.m_pm.get("2228224");	// a plain section: args fill the command
		radius.set("214", "1646");
		assertArrayEquals(new String[] { "set accounting 10.0.0.1 1646" }, Commands(radius, radius.m_changed));
		LEVector all = new LEVector();
		// getCommands on the root gives each loaded section's full dump in load order, the unsaved
		// netmask included.
		f.m_pm.getCommands(all);
		assertArrayEquals(new String[] { "set ether0 address 10.0.0.1", "set ether0 netmask 255.0.0.0",
			"set accounting 10.0.0.1 1646" }, TestFacility.Strings(all));
		LERadius own = new LERadius(f);			// LERadius writes its own: a port sends its server's
		own.setField(LERadius.AUTH_SERVER_0, "10.0.0.5");
		own.set(LERadius.AUTH_PORT_0, "1812");
		assertArrayEquals(new String[] { "set authentication_server 10.0.0.5 1812" },
			Commands(own, own.m_changed));
	}

	@Test
	public void saveChangesReturnsTheFailedCommands () throws Exception {
		TestFacility f = new TestFacility();
		// m_fail names the one command the facility refuses; the rest of the batch and "save all"
		// are still sent, and saveChanges returns the refused LEPMCommand.
		f.m_fail = "set sa t1 sfilter f2";
		LEIPIPSA sa = new LEIPIPSA(f, "t1");
		sa.set(LEIPIPSA.SFILTER, "f2");
		sa.set(LEIPIPSA.GLOBAL, "on");
		LEVector errors = sa.saveChanges();
		assertEquals(1, errors.size());
		assertEquals(f.m_fail, ((LEPMCommand)errors.elementAt(0)).getCommand());
		assertArrayEquals(new String[] { "set sa t1 sfilter f2", "set sa t1 global on", "save all" },
			TestFacility.Strings(f.m_sent));

		f.records("720896", "ether0/address", "10.0.0.1");	// deep: the children's changes too
		f.getConfig("720896");
		LEConfig ether0 = (LEConfig)((LEConfig)f.m_pm.get("720896")).get("ether0");
		ether0.set("address", "10.0.0.2");
		// The root itself has no changes, so nothing goes out; saveChanges(true) reaches ether0
		// and sends its command as the fourth entry.
		assertNull(f.m_pm.saveChanges());
		assertEquals(3, f.m_sent.size());
		assertNull(f.m_pm.saveChanges(true));
		assertEquals("set ether0 address 10.0.0.2", f.m_sent.elementAt(3));
	}

	@Test
	public void observersHearTheChangedTag () {
		final LEVector heard = new LEVector();
		LEConfig config = new LEConfig(null);
		config.addObserver(new LEObserver() {
			public void update (LEObservable o, Object arg) {
				heard.addElement(arg);
			}
		});
		// Setting the same value twice reports the tag once.
		config.set("129", "10");
		config.set("129", "10");
		config.set("193", "in");
		assertArrayEquals(new String[] { "129", "193" }, TestFacility.Strings(heard));
	}

	@Test
	public void cloneAndCopyLeaveTheOriginalAlone () throws Exception {
		LELoginUsers users = new LELoginUsers(new TestFacility());
		LELoginUser joe = new LELoginUser(users.m_facility, "joe");
		joe.setField(LELoginUser.IDLE_TIMEOUT, "5");
		users.setField("joe", joe);
		users.setField("ann", new LELoginUser(users.m_facility, "ann"));

		// clone copies the entries as well: editing joe2 or removing ann from the copy leaves the
		// original's values, size and key order as they were, and the cloned user keeps its name.
		LELoginUsers copy = (LELoginUsers)users.clone();
		LELoginUser joe2 = (LELoginUser)copy.get("joe");
		assertNotSame(joe, joe2);
		joe2.set(LELoginUser.IDLE_TIMEOUT, "20");
		copy.remove("ann");
		assertEquals("5", joe.get(LELoginUser.IDLE_TIMEOUT));
		assertEquals(2, users.size());
		assertArrayEquals(new String[] { "joe", "ann" }, TestFacility.Strings(users.getKeys()));
		assertEquals("joe", joe2.getName());
	}

	/**
	 * An edited copy of an ordered list goes to the device as: the entries from the first that
	 * differs deleted, then the copy's from there added in its order.
	 */
	@Test
	public void anOrderedListKeepsItsSamePrefixAndRedoesTheRest () throws Exception {
		TestFacility f = new TestFacility();
		f.records("1245184", "1/address", "10.0.0.1", "1/hostname", "a", "2/address", "10.0.0.2",
			"2/hostname", "b", "3/address", "10.0.0.3", "3/hostname", "c");
		LEHosts hosts = new LEHosts(f);
		hosts.setSpec(f.m_pm.getSpecFor("1245184"));
		f.load(hosts, f.getRecords("1245184", null));
		LEHosts copy = (LEHosts)hosts.clone();
		copy.move("3", -1);
		copy.move("1", -1);							// the first stays first
		LEConfig d = copy.addEntry();
		d.set("address", "10.0.0.4");
		d.set("hostname", "d");
		// Trace: the original 1, 2, 3 against the copy 1, 3, 2, d; index 0 matches, so b and c are
		// deleted, c, b and d are added, then one save all.
		assertNull(hosts.saveOrder(copy));
		assertArrayEquals(new String[] { "delete host b", "delete host c", "add host 10.0.0.3 c",
			"add host 10.0.0.2 b", "add host 10.0.0.4 d", "save all" }, TestFacility.Strings(f.m_sent));
		f.m_sent.removeAllElements();
		// An unedited clone matches at every index, so nothing is sent, not even save all.
		assertNull(hosts.saveOrder((LEHosts)hosts.clone()));
		assertEquals(0, f.m_sent.size());
	}
}
