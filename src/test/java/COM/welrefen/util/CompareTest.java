/*
 * Checks three comparators: alphanumeric strings compare runs of digits by their value, so M2
 * comes before M10; addresses compare by number, with host names after every address and by text
 * among themselves; and up-time texts compare by length of time, with status texts such as
 * Connection Lost before any time.
 */
package COM.welrefen.util;

import static org.junit.Assert.assertTrue;

import java.util.Comparator;
import org.junit.Test;

public class CompareTest {
	@Test
	public void alphaNumericTakesDigitsAsNumbers () {
		Comparator c = new LEAlphaNumericCompare();
		assertTrue(c.compare("M2", "M10") < 0);
		assertTrue(c.compare("M10", "M2") > 0);
		assertTrue(c.compare("S1", "T0") < 0);
		assertTrue(c.compare("M1", "M1") == 0);
	}

	@Test
	public void addressesByNumberAndNamesAfterThem () {
		Comparator c = new LEIPCompare();
		assertTrue(c.compare("10.0.0.9", "10.0.0.10") < 0);
		assertTrue(c.compare("pm1.example", "192.168.1.1") > 0);
		assertTrue(c.compare("10.0.0.9", "pm1.example") < 0);
		assertTrue(c.compare("alpha", "beta") < 0);
	}

	@Test
	public void upTimesByLengthAndStatusTextsFirst () {
		Comparator c = (Comparator)LEUpTimeCompare.getCompareObject();
		assertTrue(c.compare("2 days 1 hour", "5 hours") > 0);
		assertTrue(c.compare("59 minutes", "1 hour") < 0);
		assertTrue(c.compare("Connection Lost", "0 minute") < 0);
		assertTrue(c.compare("3 minutes", "Rebooting...") > 0);
	}
}
