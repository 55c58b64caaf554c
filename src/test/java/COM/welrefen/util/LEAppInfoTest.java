/*
 * Checks that setFlag and setFlags store a flag's value, that a later value replaces an earlier
 * one, and that DEMO_FLAG turns on demo mode.
 */
package COM.welrefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LEAppInfoTest {
	@Test
	public void flagsFromTheCommandLine () {
		LEAppInfo.setFlag("-g", "20");
		assertFalse(LEAppInfo.DemoMode());
		LEAppInfo.setFlags(new String[] { "-g", "30", LEAppInfo.DEMO_FLAG });
		assertEquals("30", LEAppInfo.getFlag("-g"));
		assertTrue(LEAppInfo.DemoMode());
	}
}
