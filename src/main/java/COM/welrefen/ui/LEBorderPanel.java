package COM.welrefen.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A Panel with insets one can set. Made with a border width, it keeps that much room on every
 * side and draws a grey frame line in it.
 */
public class LEBorderPanel extends Panel {
	Insets m_insets;
	int m_border;

	public LEBorderPanel () {
		this(0);
	}

	public LEBorderPanel (int border) {
		m_border = border;
		// Made with a border width, the same room is kept on all four sides.
		m_insets = new Insets(border, border, border, border);
	}

	public void setInsets (int top, int left, int bottom, int right) {
		// The frame width stays m_border, whatever insets are set.
		m_insets = new Insets(top, left, bottom, right);
	}

	public Insets getInsets () {
		// A copy, so callers that change the result do not change the panel.
		return (Insets)m_insets.clone();
	}

	public void paint (Graphics g) {
		g.setColor(Color.gray);
		for (int i = 0; i < m_border; i++)
			g.drawRect(i, i, getSize().width - 1 - 2 * i, getSize().height - 1 - 2 * i);
		super.paint(g);
	}
}
