package COM.welrefen.graph;

import COM.welrefen.ui.LEFont;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A graph of series over time, each filled from the bottom up to its samples, the newest at the
 * right, STEP pixels apart. The series are drawn in the order they were added, so a caller that
 * stacks them (each series holds the sum of itself and those below) adds the largest first.
 * The y axis runs from 0 to the maximum value.
 */
public class LEFilledGraph extends Canvas {
	static final int STEP = 4;

	Vector m_data = new Vector();
	String m_xLabel = "";
	String m_yLabel = "";
	double m_max;

	public void setXLabel (String label) {
		m_xLabel = label;
	}

	public void setYLabel (String label) {
		m_yLabel = label;
	}

	public void setMaxValue (double max) {
		m_max = max;
	}

	public void addGraphData (LEGraphData data) {
		m_data.addElement(data);
	}

	/**
	 * Draws the graph again, with the samples added since.
	 */
	public void redraw () {
		repaint();
	}

	public Dimension getPreferredSize () {
		return new Dimension(480, 240);
	}

	public void update (Graphics g) {
		// update skips the usual clearing, because paint fills the whole area itself.
		paint(g);
	}

	public void paint (Graphics g) {
		int w = getSize().width;
		int h = getSize().height;
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setFont(LEFont.getFont());
		FontMetrics fm = g.getFontMetrics();
		// A maximum that is unset or not above 0 counts as 1, so the division below never divides
		// by zero.
		double max = (m_max > 0) ? m_max : 1;
		// A whole maximum is printed without a fraction: 100.0 gives "100", while 2.5 stays "2.5".
		String top = (max == Math.floor(max)) ? Long.toString((long)max) : Double.toString(max);
		// The left margin fits the wider of the two axis labels, plus 8 pixels of gap.
		int left = Math.max(fm.stringWidth(top), fm.stringWidth("0")) + 8;
		int y0 = fm.getHeight() + 4;
		int pw = w - left - 8;
		int ph = h - y0 - fm.getHeight() - 8;
		// When the canvas is too small for a plot area, only the white background is drawn.
		if (pw <= 0 || ph <= 0)
			return;
		int base = y0 + ph;

		for (int s = 0; s < m_data.size(); s++) {
			LEGraphData data = (LEGraphData)m_data.elementAt(s);
			double[] v = data.getValues();
			// Only the newest samples that fit are drawn. For example, a plot 400 pixels wide
			// shows 101 samples, from the right edge to the left edge.
			int n = Math.min(v.length, pw / STEP + 1);
			if (n == 0)
				continue;
			int[] xs = new int[n + 2];
			int[] ys = new int[n + 2];
			for (int k = 0; k < n; k++) {
				xs[k] = left + pw - k * STEP;
				// Samples are clamped to 0 to max, so negative or oversized values stay inside the
				// plot.
				double f = Math.max(0, Math.min(1, v[v.length - 1 - k] / max));
				ys[k] = base - (int)Math.round(f * ph);
			}
			// These two corners close the polygon along the baseline, from the oldest sample's x
			// back to the right edge.
			xs[n] = xs[n - 1];
			ys[n] = base;
			xs[n + 1] = left + pw;
			ys[n + 1] = base;
			g.setColor(data.m_color);
			// Each series paints over the ones added before it.
			g.fillPolygon(xs, ys, n + 2);
		}

		g.setColor(Color.black);
		g.drawRect(left, y0, pw, ph);
		g.drawString(m_yLabel, 4, fm.getAscent() + 2);
		g.drawString(top, left - 4 - fm.stringWidth(top), y0 + fm.getAscent() / 2);
		g.drawString("0", left - 4 - fm.stringWidth("0"), base + fm.getAscent() / 2);
		g.drawString(m_xLabel, left + (pw - fm.stringWidth(m_xLabel)) / 2, base + 4 + fm.getAscent());
	}
}
