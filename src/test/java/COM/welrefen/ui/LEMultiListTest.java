/*
 * Drives an LEMultiList of three rows with real mouse presses: a press on the title row sorts by
 * column 0, presses on rows select them with ctrl or shift, and deleting rows keeps each row's
 * object with its row. JUnit builds a new instance for each test, so every test starts from the
 * constructor's list and an empty event record.
 */
package COM.welrefen.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import COM.welrefen.util.LEAlphaNumericCompare;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.Test;

public class LEMultiListTest {
	/**
	 * Records the type of each event the list fires, in order, so a test can check how many came
	 * and which came last.
	 */
	static class Events implements LEMLListener {
		Vector m_types = new Vector();

		public void onLEMLEvent (LEMLEvent e) {
			m_types.addElement(Integer.valueOf(e.getType()));
		}
	}

	LEMultiList m_list = new LEMultiList(1, 1, 1);
	Events m_events = new Events();

	public LEMultiListTest () {
		m_list.setTitles(0, new String[] { "Port", "Calls" });
		m_list.addListener(m_events);
		String[] ports = { "S10", "S2", "S1" };
		for (int i = 0; i < ports.length; i++) {
			m_list.addRow(new Object[] { ports[i], Long.valueOf(i) });
			// Each row gets an object named after its port, so a test can tell whether the objects
			// moved with their rows.
			m_list.setRowObject(i, "object of " + ports[i]);
		}
	}

	void press (int y, int modifiers) {
		m_list.dispatchEvent(new MouseEvent(m_list, MouseEvent.MOUSE_PRESSED, 0, modifiers, 2, y,
			1, false));
	}

	/**
	 * Row 0 begins one row height down, below the title row; if rowHeight() were 15, row 2 would
	 * be pressed at y = 3 * 15 + 1 = 46.
	 */
	int rowY (int row) {
		return (row + 1) * m_list.rowHeight() + 1;
	}

	@Test
	public void clickOnTitleSortsWithCompareObjectAndRowObjectsFollow () {
		m_list.setSortable(0, true);
		m_list.setSortObject(0, new LEAlphaNumericCompare());
		// y = 1 falls in the title row, so the press sorts column 0: the alphanumeric compare
		// gives S1, S2, S10, and a second press on the title reverses that order.
		press(1, 0);
		for (int i = 0; i < 3; i++)
			assertEquals("object of " + m_list.getCellItem(i, 0), m_list.getRowObject(i));
		assertEquals("S1", m_list.getCellItem(0, 0));
		assertEquals("S10", m_list.getCellItem(2, 0));
		assertEquals(Integer.valueOf(5), m_events.m_types.lastElement());
		press(1, 0);
		assertEquals("S10", m_list.getCellItem(0, 0));
	}

	@Test
	public void clicksSelectRowsAndFireThree () {
		// A plain press selects row 2 alone, ctrl adds row 0, and shift then selects from row 0 to
		// row 1 in place of the earlier set; three presses must fire three events.
		press(rowY(2), 0);
		press(rowY(0), InputEvent.CTRL_DOWN_MASK);
		assertArrayEquals(new int[] { 0, 2 }, m_list.getSelectedRows());
		press(rowY(1), InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(new int[] { 0, 1 }, m_list.getSelectedRows());
		assertEquals(3, m_events.m_types.size());
		assertEquals(Integer.valueOf(3), m_events.m_types.lastElement());
	}

	@Test
	public void deletingRowKeepsOtherRowsObjectsAndSelection () {
		m_list.selectRows(new int[] { 2 });
		m_list.deleteRow(0);
		m_list.deleteRow(-1);
		assertEquals(2, m_list.getNumRows());
		assertEquals("object of S2", m_list.getRowObject(0));
		assertEquals("object of S1", m_list.getRowObject(1));
		assertArrayEquals(new int[] { 1 }, m_list.getSelectedRows());
		assertEquals(null, m_list.getCellItem(2, 0));
	}
}
