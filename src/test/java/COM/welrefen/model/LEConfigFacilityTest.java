/*
 * Checks how a TestFacility turns staged records into the LEConfig tree: a reload merges into the
 * objects already there, a board-scoped object fetches its own records, and an ordered list builds
 * entries through createConfig. Records are staged with f.records under a section key, then
 * getConfig, fetch, refresh or load read them; Listen attaches an observer that collects the
 * argument of each notification, which is the tag that changed.
 */
package COM.welrefen.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEVector;

import org.junit.Test;

public class LEConfigFacilityTest {
	static LEVector Listen (LEConfig config) {
		final LEVector heard = new LEVector();
		config.addObserver(new LEObserver() {
			public void update (LEObservable o, Object arg) {
				heard.addElement(arg);
			}
		});
		return heard;
	}

	@Test
	public void aReloadMergesKeepingTheObjectsAndNotifiesTheChangedTags () throws Exception {
		TestFacility f = new TestFacility();
		// Records alternate path and value; a path ending in "/" with an empty value, as "ipsec/",
		// makes an empty table.
		f.records("2424832", "ipip/t1/74", "10.0.0.1", "ipip/t1/225", "f1", "ipsec/", "");
		assertTrue(f.getConfig("2424832"));
		LESAs sas = (LESAs)f.m_pm.get("2424832");
		LEIPIPSA t1 = (LEIPIPSA)sas.getSA("t1");
		assertEquals("10.0.0.1", t1.get(LEIPIPSA.DESTINATION));
		assertEquals(0, ((LETable)sas.get(LESAs.IPSEC_SA)).size());	// an empty table exists
		assertTrue(t1.m_fetched);
		assertEquals("sa t1", t1.m_prefix);
		assertEquals("2424832", f.m_pm.getKeyFor(t1));

		LEVector heardT1 = Listen(t1);
		LEVector heardTable = Listen((LEConfig)sas.get(LESAs.IPIP_SA));
		f.records("2424832", "ipip/t1/74", "10.0.0.2", "ipip/t2/74", "10.0.0.3", "ipsec/", "");
		t1.refresh();		// a nested object reloads its whole section
		assertSame(sas, f.m_pm.get("2424832"));
		assertSame(t1, sas.getSA("t1"));
		assertEquals("10.0.0.2", t1.get(LEIPIPSA.DESTINATION));
		assertNull(t1.get(LEIPIPSA.SFILTER));
		// t1's observers hear the changed tag 74 and the tag 225 the reload no longer lists, while
		// the table hears only the added entry t2.
		assertArrayEquals(new String[] { "74", "225" }, TestFacility.Strings(heardT1));
		assertArrayEquals(new String[] { "t2" }, TestFacility.Strings(heardTable));
		assertEquals(false, f.getConfig("196608"));		// no records: a failure
	}

	@Test
	public void anObjectOfOneBoardIsFetchedOnItsOwn () throws Exception {
		TestFacility f = new TestFacility();
		// The "@2" suffix scopes records to the object built with "2", so LEModems(f, "2",
		// "196608") fetches those under "196608@2".
		f.records("196608@2", "M0", "READY", "M1", "ADMIN");
		LEModems modems = new LEModems(f, "2", "196608");
		modems.fetch();
		assertTrue(modems.m_fetched);
		assertArrayEquals(new String[] { "M0", "M1" }, TestFacility.Strings(modems.getKeys()));
		assertNotNull(modems.getKeySpec());		// the section's spec
		LEVector cmds = new LEVector();
		modems.getCommands(cmds);
		// Only M1, whose value is ADMIN, gives a command, written as off; M0's READY gives none,
		// and the expected text has two spaces after set.
		assertArrayEquals(new String[] { "set  M1 off" }, TestFacility.Strings(cmds));
	}

	@Test
	public void anOrderedListMakesItsEntriesWithCreateConfig () throws Exception {
		TestFacility f = new TestFacility();
		final LEConfig made = new LEConfig(f);
		LEOrderedList hosts = new LEOrderedList(f) {
			LEConfig createConfig () {
				return made;
			}
		};
		LEVector records = new LEVector();
		records.addElement(new String[] { "1/address", "10.0.0.7" });
		// Because of the override, entry "1" is the very object createConfig returned, and it
		// takes the field named by the rest of the path.
		f.load(hosts, records);
		assertSame(made, hosts.get("1"));
		assertEquals("10.0.0.7", made.get("address"));
	}
}
