/*
 * Checks the PortMaster data spec: the tree that LEDataSpecFactory returns, its lookups and
 * attributes, and resolve, which turns a command line into records. Each record is a String array
 * of section key, path and value; Resolve flattens them to "key path=value" so a whole result
 * compares as one array, and returns null when resolve finds no match.
 */
package COM.welrefen.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.util.LEVector;

import java.util.Vector;
import org.junit.Test;

public class LEDataSpecTest {
	@Test
	public void theTreeAndItsDependenciesReadBack () throws Exception {
		LEDataSpec root = LEDataSpecFactory.GetPortMasterSpec();
		// The factory returns one shared instance, so every lookup reads the same tree.
		assertSame(root, LEDataSpecFactory.GetPortMasterSpec());
		LEDataSpec users = root.getSpecFor("1835008").getSpecFor("user");
		assertEquals("User Name", users.getSpecFor("*").getDescription());
		LEDataSpec joe = users.getSpecFor("joe");		// any entry: the "*" node
		assertSame(users.getSpecFor("*"), joe);
		// getAllSpecs lists the "*" node's children in order, the first being password, whose type
		// attribute is also password.
		LEDataSpec first = (LEDataSpec)joe.getAllSpecs().elementAt(0);
		assertEquals("password", first.getTag());
		assertEquals("password", first.getAttribute(LEAttributes.TYPE));
		assertEquals(0, users.getAllSpecs().size());		// "*" is left out

		LEDataSpec address = joe.getSpecFor("HostAddress");
		// Dependency attributes are keyed by "#" and a tag; the value is one string, as for #host,
		// or a Vector of several, as for src_port's #protocol.
		assertTrue(address.hasDependencies());
		assertEquals("specified", address.getAttribute("#host"));
		assertFalse(joe.getSpecFor("129").hasDependencies());
		Object any = root.getSpecFor("filter").getSpecFor("filter").getSpecFor("f").getSpecFor("1")
			.getSpecFor("src_port").getAttribute("#protocol");
		assertEquals(new Vector(java.util.Arrays.asList("ip", "tcp", "udp")), any);
		assertNotNull(root.getSpecFor("1310720").getSpecFor("*").getSpecFor("84")
			.getAttribute(LEAttributes.INVISIBLE));
		// An unknown tag at the root gives null.
		assertNull(root.getSpecFor("nothing"));
	}

	static String[] Resolve (String command) throws Exception {
		LEVector records = LEDataSpecFactory.GetPortMasterSpec().resolve(command);
		if (records == null)
			return null;
		String[] all = new String[records.size()];
		for (int i = 0; i < all.length; i++) {
			String[] r = (String[])records.elementAt(i);
			all[i] = r[0] + " " + r[1] + "=" + r[2];
		}
		return all;
	}

	@Test
	public void theResolverFindsSectionPathAndValue () throws Exception {
		// Keywords map to tags in the path, as idle to 129, and the words after the keyword form
		// the value, so "pm one" keeps its space.
		assertArrayEquals(new String[] { "1835008 user/joe/129=10" }, Resolve("set user joe idle 10"));
		assertArrayEquals(new String[] { "1376256 sysname=pm one" }, Resolve("set sysname pm one"));
		assertArrayEquals(new String[] { "720896 ether0/address=10.0.0.1" }, Resolve("set ether0 address 10.0.0.1"));
		// add and delete give a record that ends at the entry, with an empty value.
		assertArrayEquals(new String[] { "1835008 user/joe/=" }, Resolve("add user joe"));
		assertArrayEquals(new String[] { "1835008 netuser/ann/=" }, Resolve("delete netuser ann"));
		assertArrayEquals(new String[] { "1835008 netuser/ann/187=on" }, Resolve("set netuser ann rip broadcast on"));
		// One command can give several records: the accounting server and its port land under
		// separate tags, and a leading 2 picks the second server's tag.
		assertArrayEquals(new String[] { "2228224 210=10.0.0.1", "2228224 214=1646" },
			Resolve("set accounting 10.0.0.1 1646"));
		assertArrayEquals(new String[] { "2228224 211=10.0.0.2" }, Resolve("set accounting 2 10.0.0.2"));
		// A route add fills tags in order after the destination, which becomes the entry key.
		assertArrayEquals(new String[] { "1310720 10.1.0.0/75=10.0.0.9", "1310720 10.1.0.0/79=2" },
			Resolve("add route 10.1.0.0 10.0.0.9 2"));
		// The double space after set is accepted, and each word after the entry index fills the
		// next tag in turn.
		assertArrayEquals(new String[] { "2686976 m1/3/type=addrmap", "2686976 m1/3/lhs=1.2.3.4",
			"2686976 m1/3/rhs=5.6.7.8", "2686976 m1/3/log=log" }, Resolve("set  map m1 3 addrmap 1.2.3.4 5.6.7.8 log"));
		assertArrayEquals(new String[] { "262144 AsyncPort/S1/328=9600" }, Resolve("set S1 override speed 9600"));
		// a delete stops at an entry unless its words go on into a table below it
		assertArrayEquals(new String[] { "1310720 10.1.0.0/=" }, Resolve("delete route 10.1.0.0 10.0.0.9"));
		assertArrayEquals(new String[] { "524288 0.0.0.1/=" }, Resolve("delete ospf area 0.0.0.1"));
		// Here the words go on past the area into its ranges table, so the record reaches the
		// range entry.
		assertArrayEquals(new String[] { "524288 0.0.0.1/ranges/10.1.0.0=" },
			Resolve("delete ospf area 0.0.0.1 range 10.1.0.0"));
		assertArrayEquals(new String[] { "3145728 p/2/=" }, Resolve("delete bgp policy p 2"));
		assertNull(Resolve("set nothing 1"));		// no keyword: no match (not a modem entry)
		// A show command resolves to null.
		assertNull(Resolve("show user joe"));
	}
}
