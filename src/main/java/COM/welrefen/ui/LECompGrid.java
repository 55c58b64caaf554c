package COM.welrefen.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Lays out cells[row][col] in a grid, gap pixels apart; null cells stay empty. With stretch each
 * component fills its cell, else it keeps its own size at the cell's left.
 */
public class LECompGrid extends Panel {
	public LECompGrid (Component[][] cells, int gap, boolean stretch) {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		// Gaps are kept only below and right of each cell, so there is none before the first row
		// or column.
		gc.insets = new Insets(0, 0, gap, gap);
		gc.fill = stretch ? GridBagConstraints.BOTH : GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				if (cells[r][c] == null)
					continue;
				// GridBagLayout keeps a copy of the constraints, so one gc serves every cell.
				gc.gridx = c;
				gc.gridy = r;
				add(cells[r][c], gc);
			}
		}
	}
}
