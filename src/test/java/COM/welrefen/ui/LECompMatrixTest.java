/*
 * Checks that LECompMatrix returns a filled cell's component, null for an empty cell or for a row
 * past the single row given, and the column title at each index.
 */
package COM.welrefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Label;
import org.junit.Test;

public class LECompMatrixTest {
	@Test
	public void rowPastTheLastHasNoComponent () {
		Label cell = new Label("M0");
		Component[][] cells = { { cell, null } };
		LECompMatrix m = new LECompMatrix(new String[] { "M0 - M9" }, new String[] { "pm1", "pm2" },
			cells, true);
		assertEquals(cell, m.getComponent(0, 0));
		assertNull(m.getComponent(0, 1));
		assertNull(m.getComponent(1, 0));
		assertEquals("pm2", m.getColTitle(1));
	}
}
