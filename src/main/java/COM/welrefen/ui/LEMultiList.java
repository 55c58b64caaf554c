package COM.welrefen.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A table of rows under one or more title rows. The title rows and the lead columns (at the left)
 * stay in place while the rest scrolls in an LEScrollPanel.
 * <p>
 * A click on the title of a sortable column sorts the rows by that column, a second click the
 * other way round: with the column's compare object (a java.util.Comparator) if it has one, else
 * Numbers by value and other cells as text. Each row may carry a row object; it, and whether the
 * row is selected, stay with the row when rows are sorted or deleted. A click selects one row, a
 * shift click the rows from the last clicked one, a ctrl click adds or takes away one row.
 * Listeners hear event 3 when the selection changes and 5 when the rows were re-sorted.
 * <p>
 * Rows may be added, changed and deleted from any thread while the AWT thread paints; the table's
 * contents are guarded by m_rows, and listeners are called with no lock held.
 */
public class LEMultiList extends Canvas implements LEScrollable {
	/** Cell text's distance from the edges of its column. */
	static final int PAD = 4;
	static final Color TITLE_BACK = Color.lightGray;
	static final Color SELECTED_BACK = new Color(0, 0, 128);
	static final Color LINE = new Color(208, 208, 208);

	/** One row: its cells, its row object and whether it is selected. */
	static class Row {
		Object[] m_cells;
		Object m_object;
		boolean m_selected;
	}

	int m_nTitleRows;
	int m_nLeadCols;
	int m_nCols;
	Object[][] m_titles;
	boolean[] m_sortable;
	Comparator[] m_compare;
	int[] m_just;
	Vector m_rows = new Vector();
	Vector m_listeners = new Vector();
	int m_sortCol = -1;
	boolean m_descending;
	Row m_anchor;
	LEScrollPanel m_scroll;
	int m_x;
	int m_y;
	int[] m_widths;
	Dimension m_area = new Dimension();
	Image m_buf;

	/**
	 * A table with no columns yet; initialize gives it its columns.
	 */
	public LEMultiList () {
		this(0, 0, 0);
	}

	public LEMultiList (int nTitleRows, int nLeadCols, int nDataCols) {
		setup(nTitleRows, nLeadCols, nDataCols);
		setFont(LEFont.getFont());
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mousePressed (MouseEvent e) {
				clicked(e);
			}
		});
	}

	/**
	 * Sets up nTitleRows title rows, nLeadCols lead columns and nDataCols data columns, and drops
	 * every row.
	 */
	public void initialize (int nTitleRows, int nLeadCols, int nDataCols) {
		setup(nTitleRows, nLeadCols, nDataCols);
		repaint();
	}

	void setup (int nTitleRows, int nLeadCols, int nDataCols) {
		synchronized (m_rows) {
			m_nTitleRows = nTitleRows;
			m_nLeadCols = nLeadCols;
			m_nCols = nLeadCols + nDataCols;
			m_titles = new Object[nTitleRows][m_nCols];
			m_sortable = new boolean[m_nCols];
			m_compare = new Comparator[m_nCols];
			m_just = new int[m_nCols];
			m_rows.removeAllElements();
			m_sortCol = -1;
			m_anchor = null;
		}
	}

	public void setTitles (int titleRow, Object[] titles) {
		synchronized (m_rows) {
			System.arraycopy(titles, 0, m_titles[titleRow], 0, Math.min(titles.length, m_nCols));
		}
		repaint();
	}

	public void setSortable (int col, boolean sortable) {
		m_sortable[col] = sortable;
	}

	/**
	 * compare: a java.util.Comparator for the column's cells.
	 */
	public void setSortObject (int col, Object compare) {
		m_compare[col] = (Comparator)compare;
	}

	/**
	 * just: 0 left, 1 centre, 2 right.
	 */
	public void setCellJustification (int col, int just) {
		m_just[col] = just;
	}

	public void addListener (LEMLListener l) {
		if (!m_listeners.contains(l))
			m_listeners.addElement(l);
	}

	public void deleteListener (LEMLListener l) {
		m_listeners.removeElement(l);
	}

	public void notifyListeners (LEMLEvent e) {
		Object[] ls = m_listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((LEMLListener)ls[i]).onLEMLEvent(e);
	}

	/**
	 * Drops the listeners and the rows when the table is done with.
	 */
	public void cleanUp () {
		m_listeners.removeAllElements();
		synchronized (m_rows) {
			m_rows.removeAllElements();
			m_anchor = null;
		}
	}

	//-----------------------------------------------------------------------------------------------

	// rows and cells

	public int getNumRows () {
		return m_rows.size();
	}

	public int getNumColumns () {
		return m_nCols;
	}

	/**
	 * Adds a row at the end, so that its index is the row count before the call.
	 */
	public void addRow (Object[] cells) {
		Row row = new Row();
		synchronized (m_rows) {
			row.m_cells = new Object[m_nCols];
			System.arraycopy(cells, 0, row.m_cells, 0, Math.min(cells.length, m_nCols));
			m_rows.addElement(row);
		}
		repaint();
	}

	/**
	 * Does nothing for a row that is not there. Fires 3 when the row was selected.
	 */
	public void deleteRow (int index) {
		Row row;
		synchronized (m_rows) {
			if (index < 0 || index >= m_rows.size())
				return;
			row = (Row)m_rows.remove(index);
		}
		repaint();
		if (row.m_selected)
			notifyListeners(new LEMLEvent(3));
	}

	public void deleteAllRows () {
		boolean selected = getSelectSize() > 0;
		synchronized (m_rows) {
			m_rows.removeAllElements();
			m_anchor = null;
		}
		repaint();
		if (selected)
			notifyListeners(new LEMLEvent(3));
	}

	Row row (int index) {
		synchronized (m_rows) {
			return (index < 0 || index >= m_rows.size()) ? null : (Row)m_rows.elementAt(index);
		}
	}

	/**
	 * Null when there is no such row.
	 */
	public Object getCellItem (int index, int col) {
		Row row = row(index);
		return (row == null) ? null : row.m_cells[col];
	}

	public void setCellItem (int index, int col, Object item) {
		Row row = row(index);
		if (row == null)
			return;
		row.m_cells[col] = item;
		repaint();
	}

	public Object getRowObject (int index) {
		Row row = row(index);
		return (row == null) ? null : row.m_object;
	}

	public void setRowObject (int index, Object obj) {
		Row row = row(index);
		if (row != null)
			row.m_object = obj;
	}

	/**
	 * Repaints; the columns and the scroll bars follow the contents when the table is painted.
	 */
	public void layoutGrid () {
		repaint();
	}

	public void redraw () {
		repaint();
	}

	//-----------------------------------------------------------------------------------------------

	// selection and sorting

	public int getSelectSize () {
		return getSelectedRows().length;
	}

	/**
	 * The indices of the selected rows, in ascending order.
	 */
	public int[] getSelectedRows () {
		synchronized (m_rows) {
			int n = 0;
			int[] sel = new int[m_rows.size()];
			for (int i = 0; i < sel.length; i++) {
				if (((Row)m_rows.elementAt(i)).m_selected)
					sel[n++] = i;
			}
			int[] rows = new int[n];
			System.arraycopy(sel, 0, rows, 0, n);
			return rows;
		}
	}

	/**
	 * Selects exactly the given rows and fires 3.
	 */
	public void selectRows (int[] rows) {
		synchronized (m_rows) {
			clearSelection();
			for (int i = 0; i < rows.length; i++) {
				Row row = row(rows[i]);
				if (row != null)
					row.m_selected = true;
			}
			m_anchor = (rows.length > 0) ? row(rows[0]) : null;
		}
		repaint();
		notifyListeners(new LEMLEvent(3));
	}

	void clearSelection () {
		for (int i = 0; i < m_rows.size(); i++)
			((Row)m_rows.elementAt(i)).m_selected = false;
	}

	void clicked (MouseEvent e) {
		int rh = rowHeight();
		if (e.getY() < m_nTitleRows * rh) {
			int col = columnAt(e.getX());
			if (col >= 0 && m_sortable[col])
				sort(col);
			return;
		}
		int index = (e.getY() - m_y - m_nTitleRows * rh) / rh;
		synchronized (m_rows) {
			Row row = row(index);
			if (row == null)
				return;
			int anchor = m_rows.indexOf(m_anchor);
			if (e.isControlDown()) {
				row.m_selected = !row.m_selected;
				m_anchor = row;
			} else if (e.isShiftDown() && anchor >= 0) {
				clearSelection();
				for (int i = Math.min(anchor, index); i <= Math.max(anchor, index); i++)
					((Row)m_rows.elementAt(i)).m_selected = true;
			} else {
				clearSelection();
				row.m_selected = true;
				m_anchor = row;
			}
		}
		repaint();
		notifyListeners(new LEMLEvent(3));
	}

	/**
	 * Sorts by col (the other way round when it was the last column sorted by) and fires 5.
	 */
	void sort (int col) {
		synchronized (m_rows) {
			m_descending = (col == m_sortCol) && !m_descending;
			m_sortCol = col;
			final int k = col;
			final int sign = m_descending ? -1 : 1;
			final Comparator compare = m_compare[col];
			Collections.sort(m_rows, new Comparator() {
				public int compare (Object a, Object b) {
					return sign * compareCells(compare, ((Row)a).m_cells[k], ((Row)b).m_cells[k]);
				}
			});
		}
		repaint();
		notifyListeners(new LEMLEvent(5));
	}

	/**
	 * Empty cells come first.
	 */
	static int compareCells (Comparator compare, Object a, Object b) {
		if (a == null || b == null)
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		if (compare != null)
			return compare.compare(a, b);
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
		return a.toString().compareTo(b.toString());
	}

	//-----------------------------------------------------------------------------------------------

	// sizes and painting

	int rowHeight () {
		return Math.max(getFontMetrics(getFont()).getHeight(),
			getFontMetrics(LEFont.getBoldFont()).getHeight()) + 2;
	}

	/**
	 * The column under x as the table is shown, -1 for none.
	 */
	int columnAt (int x) {
		int[] w = (m_widths != null && m_widths.length == m_nCols) ? m_widths : measure(snapshot());
		int left = 0;
		for (int c = 0; c < m_nCols; c++) {
			int start = left + ((c < m_nLeadCols) ? 0 : m_x);
			if (x >= start && x < start + w[c])
				return c;
			left += w[c];
		}
		return -1;
	}

	Row[] snapshot () {
		synchronized (m_rows) {
			return (Row[])m_rows.toArray(new Row[m_rows.size()]);
		}
	}

	/**
	 * The widths of the columns: each as wide as its widest title or cell.
	 */
	int[] measure (Row[] rows) {
		FontMetrics fm = getFontMetrics(getFont());
		FontMetrics bold = getFontMetrics(LEFont.getBoldFont());
		int[] w = new int[m_nCols];
		for (int c = 0; c < m_nCols; c++) {
			for (int t = 0; t < m_nTitleRows; t++)
				w[c] = Math.max(w[c], bold.stringWidth(text(m_titles[t], c)));
			for (int i = 0; i < rows.length; i++)
				w[c] = Math.max(w[c], fm.stringWidth(text(rows[i].m_cells, c)));
			w[c] += 2 * PAD;
		}
		return w;
	}

	static String text (Object[] cells, int c) {
		return (cells[c] == null) ? "" : cells[c].toString();
	}

	public void setScrollPanel (LEScrollPanel sp) {
		m_scroll = sp;
	}

	public void setOrigin (int x, int y) {
		m_x = x;
		m_y = y;
	}

	public void scrollTo (int x, int y) {
		setOrigin(x, y);
		repaint();
	}

	public void startScroll () {
	}

	public void endScroll () {
	}

	public Dimension totalArea () {
		Row[] rows = snapshot();
		return area(measure(rows), rows.length);
	}

	Dimension area (int[] w, int nRows) {
		int width = 0;
		for (int c = 0; c < w.length; c++)
			width += w[c];
		return new Dimension(width, (m_nTitleRows + nRows) * rowHeight());
	}

	public void update (Graphics g) {
		paint(g);
	}

	/**
	 * Sizes the columns to the contents and tells the scroll panel when the size changed, then
	 * draws through an off-screen image.
	 */
	public void paint (Graphics g) {
		Row[] rows = snapshot();
		int[] w = measure(rows);
		m_widths = w;
		Dimension area = area(w, rows.length);
		if (!area.equals(m_area)) {
			m_area = area;
			if (m_scroll != null)
				m_scroll.updateScrollbars(area.width, area.height);
		}
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0)
			return;
		if (m_buf == null || m_buf.getWidth(null) != d.width || m_buf.getHeight(null) != d.height)
			m_buf = createImage(d.width, d.height);
		Graphics bg = m_buf.getGraphics();
		bg.setColor(getBackground());
		bg.fillRect(0, 0, d.width, d.height);

		int rh = rowHeight();
		FontMetrics fm = getFontMetrics(getFont());
		int top = m_nTitleRows * rh;
		for (int i = Math.max(0, -m_y / rh); i < rows.length; i++) {
			int y = top + m_y + i * rh;
			if (y >= d.height)
				break;
			boolean sel = rows[i].m_selected;
			drawRow(bg, rows[i].m_cells, y, rh, w, fm, sel ? SELECTED_BACK : getBackground(),
				sel ? Color.white : Color.black, false);
		}
		FontMetrics bold = getFontMetrics(LEFont.getBoldFont());
		for (int t = 0; t < m_nTitleRows; t++)
			drawRow(bg, m_titles[t], t * rh, rh, w, bold, TITLE_BACK, Color.black, true);
		bg.setColor(Color.gray);
		bg.drawLine(0, top - 1, d.width, top - 1);
		bg.dispose();
		g.drawImage(m_buf, 0, 0, null);
	}

	/**
	 * Draws the data columns moved by the origin, then the lead columns over them in place.
	 */
	void drawRow (Graphics g, Object[] cells, int y, int rh, int[] w, FontMetrics fm, Color back,
			Color fore, boolean title) {
		g.setColor(back);
		g.fillRect(0, y, getSize().width, rh);
		int lead = 0;
		for (int c = 0; c < m_nLeadCols; c++)
			lead += w[c];
		int x = lead + m_x;
		for (int c = m_nLeadCols; c < m_nCols; c++) {
			drawCell(g, cells, c, x, y, w[c], rh, fm, fore, title);
			x += w[c];
		}
		g.setColor(back);
		g.fillRect(0, y, lead, rh);
		x = 0;
		for (int c = 0; c < m_nLeadCols; c++) {
			drawCell(g, cells, c, x, y, w[c], rh, fm, fore, title);
			x += w[c];
		}
	}

	void drawCell (Graphics g, Object[] cells, int c, int x, int y, int w, int rh, FontMetrics fm,
			Color fore, boolean title) {
		String s = text(cells, c);
		int sw = fm.stringWidth(s);
		int just = title ? 1 : m_just[c];
		int tx = (just == 2) ? w - PAD - sw : (just == 1) ? (w - sw) / 2 : PAD;
		Graphics cg = g.create(x, y, w, rh);
		cg.setFont(fm.getFont());
		cg.setColor(fore);
		cg.drawString(s, tx, 1 + fm.getAscent());
		cg.setColor(title ? Color.gray : LINE);
		cg.drawLine(w - 1, 0, w - 1, rh - 1);
		cg.dispose();
	}
}
