package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Label;

/**
 * A grid of components, cells[row][col], with the row titles at its left and the column titles
 * above it, scrollable in an LEScrollPanel.
 */
public class LECompMatrix extends LEScrollablePanel {
	Component[][] m_cells;
	String[] m_colTitles;

	/**
	 * stretch: every component fills its cell (see LECompGrid).
	 */
	public LECompMatrix (String[] rowTitles, String[] colTitles, Component[][] cells,
			boolean stretch) {
		// The grid gets a title row and title column; m_cells keeps the cells without them.
		super(new LECompGrid(titled(rowTitles, colTitles, cells), 4, stretch), false, false);
		m_cells = cells;
		m_colTitles = colTitles;
	}

	static Component[][] titled (String[] rowTitles, String[] colTitles, Component[][] cells) {
		// One extra row and column for the titles; all[0][0] stays empty. With 2 row titles and 3
		// column titles the grid is 3 by 4.
		Component[][] all = new Component[rowTitles.length + 1][colTitles.length + 1];
		for (int c = 0; c < colTitles.length; c++) {
			all[0][c + 1] = new Label(colTitles[c], Label.CENTER);
			all[0][c + 1].setFont(LEFont.getBoldFont());
		}
		for (int r = 0; r < rowTitles.length; r++) {
			all[r + 1][0] = new Label(rowTitles[r], Label.LEFT);
			all[r + 1][0].setFont(LEFont.getBoldFont());
			// Cells beyond the titles are dropped; missing rows or columns leave empty cells.
			for (int c = 0; c < colTitles.length && r < cells.length && c < cells[r].length; c++)
				all[r + 1][c + 1] = cells[r][c];
		}
		return all;
	}

	/**
	 * The component at row, col; null when there is none there, also for a row past the last.
	 */
	public Component getComponent (int row, int col) {
		// Indexes are into cells, not the titled grid, so (0, 0) is the first component and not a
		// title.
		if (row < 0 || row >= m_cells.length || col < 0 || col >= m_cells[row].length)
			return null;
		return m_cells[row][col];
	}

	public String getColTitle (int col) {
		// An index out of range throws ArrayIndexOutOfBoundsException.
		return m_colTitles[col];
	}
}
