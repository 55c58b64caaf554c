/*
 * Checks section classes of the model a TestFacility builds: port lookup on the device and on a
 * board, the traffic direction an LEModem derives from monitor messages, and the commands that
 * adds, deletes and changes of many tables send. The last test takes every command in f.m_sent,
 * drops the "save all" lines, and passes each one to LEDataSpecTest.Resolve, so the model's
 * command text and the spec's resolver are checked against each other.
 */
package COM.welrefen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.backend.LEDeltaModemsMessage;
import COM.welrefen.backend.LEMonModemsMessage;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

import org.junit.Test;

public class LESectionsTest {
	@Test
	public void getPortFindsAPortOfEachKindOnTheDeviceOrABoard () throws Exception {
		TestFacility f = new TestFacility();
		// The first part of each path is the port's kind, which picks the class getPort returns;
		// S9 is absent, so getPort gives null.
		f.records("262144", "AsyncPort/S0/state", "IDLE", "ISDNPort/S1/state", "NO-SERVICE",
			"ISDNPort/S2/state", "IDLE");
		// Records under "262144@1" hold board 1's own ports, read when the ports are reached
		// through that board.
		f.records("262144@1", "AsyncPort/S4/state", "IDLE");
		f.records("2555904", "1/type", "Quad T1", "1/power", "on");
		LEPorts ports = new LEPorts(f, null, "262144");
		assertTrue(ports.getPort("S1") instanceof LEISDNPort);
		assertTrue(ports.getPort("S0") instanceof LEAsyncPort);
		assertNull(ports.getPort("S9"));

		f.getConfig("2555904");
		LEBoard board = (LEBoard)((LEBoards)f.m_pm.get("2555904")).get("1");
		assertEquals("Quad T1", board.getType());
		LEPorts boardPorts = (LEPorts)board.get(LEBoard.PORTS);
		assertTrue(boardPorts.getPort("S4") instanceof LEAsyncPort);
		assertNull(boardPorts.getPort("S0"));
		// The board keeps one LEPorts object, so two reads of PORTS give the same instance.
		assertSame(boardPorts, board.get(LEBoard.PORTS));
	}

	@Test
	public void aModemWithTrafficInOneDirectionShowsThatDirection () {
		LEModem modem = new LEModem("NRM");
		// A delta message with only the TX count changed makes an NRM modem show TX, and one with
		// only RX changed shows RX; each anonymous class overrides just those getters.
		modem.setState(new LEDeltaModemsMessage() {
			public String getState () { return "NRM"; }
			public boolean getTXCountChanged () { return true; }
		});
		assertEquals(LEModem.TX, modem.getState());
		modem.setState(new LEDeltaModemsMessage() {
			public String getState () { return "NRM"; }
			public boolean getRXCountChanged () { return true; }
		});
		assertEquals(LEModem.RX, modem.getState());

		// From a monitor message a TX count alone gives TX, and with TX 40 and RX 7 the state is
		// RX.
		modem.setState(new LEMonModemsMessage() {
			public String getState () { return "NRM"; }
			public int getTXCount () { return 40; }
		});
		assertEquals(LEModem.TX, modem.getState());
		modem.setState(new LEMonModemsMessage() {
			public String getState () { return "NRM"; }
			public int getTXCount () { return 40; }
			public int getRXCount () { return 7; }
		});
		assertEquals(LEModem.RX, modem.getState());
	}

	/**
	 * Every add, delete and change of the sections sends a command that the spec resolves to the
	 * record it names; each is followed by "save all".
	 */
	@Test
	public void theCommandsOfTheSectionsResolveWithTheSpec () throws Exception {
		TestFacility f = new TestFacility();
		// A path ending in "/" makes an empty table; ann is the only net user.
		f.records("1835008", "user/", "", "logindialback/", "", "netuser/ann/289", "ppp",
			"netdialback/", "");
		f.records("2555904", "0/type", "Quad T1", "0/power", "on");
		f.records("524288", "0.0.0.1/stub", "off", "0.0.0.1/ranges/10.1.0.0", "255.255.0.0");
		f.records("1441792", "10.0.0.2/as", "65001");
		f.records("3145728", "p/1/action", "permit", "p/1/network", "10.1.0.0/16");
		f.records("2686976", "m1/1/type", "addrmap", "m1/1/lhs", "10.0.0.1", "m1/1/rhs", "1.2.3.4");
		String[] keys = { "1835008", "2555904", "524288", "1441792", "3145728", "2686976" };
		for (int i = 0; i < keys.length; i++)
			f.getConfig(keys[i]);
		LEConfig pm = f.m_pm;

		LEUsers users = (LEUsers)pm.get("1835008");
		// getUser finds a user through the netuser table; a name in no table gives null.
		assertSame(((LEConfig)users.get("netuser")).get("ann"), users.getUser("ann"));
		assertNull(users.getUser("bob"));
		LENetUsers nets = (LENetUsers)users.get("netuser");
		assertNull(nets.add("bob"));
		assertNull(nets.delete("ann"));
		LEDBLoginUsers dbLogins = (LEDBLoginUsers)users.get("logindialback");
		// An add with a telephone sends two commands, the add and then a set of the telephone,
		// before its one save.
		assertNull(dbLogins.add("cal", "5551234"));
		assertNull(dbLogins.delete("cal"));
		LEOSPFAreas areas = (LEOSPFAreas)pm.get("524288");
		assertNull(areas.add("0.0.0.2"));
		assertNull(areas.delete("0.0.0.2"));
		LENetworkRanges ranges = (LENetworkRanges)((LEOSPFArea)areas.get("0.0.0.1")).get("ranges");
		assertEquals("255.255.0.0", ranges.get("10.1.0.0"));
		assertNull(ranges.add("10.2.0.0", "255.255.0.0"));
		assertNull(ranges.delete("10.1.0.0"));
		LEBGPPeers peers = (LEBGPPeers)pm.get("1441792");
		assertNull(peers.add("10.0.0.3"));
		assertNull(peers.delete("10.0.0.2"));
		LEBGPPolicies policies = (LEBGPPolicies)pm.get("3145728");
		assertNull(policies.add("q"));
		LEBGPPolicy policy = (LEBGPPolicy)policies.get("p");
		assertNull(policy.add("deny", "10.2.0.0/16"));
		((LEConfig)policy.get("1")).set("action", "deny");
		// The action changed on a nested policy entry is sent by saveChanges(true) from the
		// policies section.
		assertNull(policies.saveChanges(true));
		assertNull(policy.delete("1"));
		assertNull(policies.delete("q"));
		LENATMaps maps = (LENATMaps)pm.get("2686976");
		assertNull(maps.add("m2"));
		((LEConfig)((LENATMap)maps.get("m1")).get("1")).set("rhs", "5.6.7.8");
		// Changing rhs regenerates the whole map entry, so the command repeats type and lhs.
		assertNull(maps.saveChanges(true));
		assertNull(maps.delete("m2"));
		LEBoards boards = (LEBoards)pm.get("2555904");
		((LEBoard)boards.get("0")).set(LEBoard.POWER, "off");
		assertNull(boards.saveChanges(true));

		// Pairs of a sent command and what Resolve must give for it, records joined by spaces, in
		// the order of the calls above.
		String[] sent = {
			"add netuser bob", "1835008 netuser/bob/=",
			"delete netuser ann", "1835008 netuser/ann/=",
			"add logindialback cal", "1835008 logindialback/cal/=",
			"set logindialback cal telephone 5551234", "1835008 logindialback/cal/301=5551234",
			"delete logindialback cal", "1835008 logindialback/cal/=",
			"add ospf area 0.0.0.2", "524288 0.0.0.2/=",
			"delete ospf area 0.0.0.2", "524288 0.0.0.2/=",
			"add ospf area 0.0.0.1 range 10.2.0.0 255.255.0.0", "524288 0.0.0.1/ranges/10.2.0.0=255.255.0.0",
			"delete ospf area 0.0.0.1 range 10.1.0.0", "524288 0.0.0.1/ranges/10.1.0.0=",
			"add bgp peer 10.0.0.3", "1441792 10.0.0.3/=",
			"delete bgp peer 10.0.0.2", "1441792 10.0.0.2/=",
			"add bgp policy q", "3145728 q/=",
			"add bgp policy p 2 deny 10.2.0.0/16", "3145728 p/2/action=deny 3145728 p/2/network=10.2.0.0/16",
			"set bgp policy p 1 action deny", "3145728 p/1/action=deny",
			"delete bgp policy p 1", "3145728 p/1/=",
			"delete bgp policy q", "3145728 q/=",
			"add map m2", "2686976 m2/=",
			"set map m1 1 addrmap 10.0.0.1 5.6.7.8", "2686976 m1/1/type=addrmap 2686976 m1/1/lhs=10.0.0.1 2686976 m1/1/rhs=5.6.7.8",
			"delete map m2", "2686976 m2/=",
			"set board 0 power off", "2555904 0/power=off" };
		LEVector commands = new LEVector();
		for (int i = 0; i < f.m_sent.size(); i++) {
			if (!f.m_sent.elementAt(i).equals("save all"))
				commands.addElement(f.m_sent.elementAt(i));
		}
		// 20 commands came from 19 saving calls, since the dial-back add sends two commands before
		// its save.
		assertEquals(sent.length / 2, commands.size());
		assertEquals(19, f.m_sent.size() - commands.size());		// one after each of the 19 runs
		for (int i = 0; i < sent.length; i += 2) {
			assertEquals(sent[i], commands.elementAt(i / 2));
			// The command text is the assertion message, so a failing pair names its command.
			assertEquals(sent[i], sent[i + 1], String.join(" ", LEDataSpecTest.Resolve(sent[i])));
		}

		f.m_fail = "add map m3";		// a refused add: no save, the command comes back
		LEVector errors = maps.add("m3");
		assertEquals("add map m3", ((LEPMCommand)errors.elementAt(0)).getCommand());
		// The refused add is the last thing sent: no save all follows it.
		assertEquals("add map m3", f.m_sent.elementAt(f.m_sent.size() - 1));
	}
}
