package COM.welrefen.graph;

import java.awt.Color;

/**
 * One series of an LEFilledGraph: its name, its colour and its latest MAX samples.
 */
public class LEGraphData {
	static final int MAX = 1000;

	String m_label;
	Color m_color;
	double[] m_values = new double[MAX];
	int m_count;

	public LEGraphData (String label, Color color) {
		m_label = label;
		m_color = color;
	}

	/**
	 * Adds a sample after the others; past MAX the oldest is dropped.
	 */
	public synchronized void addData (double value) {
		// Once the buffer is full, every sample shifts left by one, so each new sample costs MAX -
		// 1 copies.
		if (m_count == MAX) {
			System.arraycopy(m_values, 1, m_values, 0, MAX - 1);
			m_count--;
		}
		m_values[m_count++] = value;
	}

	/**
	 * The samples, oldest first.
	 */
	synchronized double[] getValues () {
		// The copy is taken under the lock, so the caller can read it while addData keeps running.
		double[] v = new double[m_count];
		System.arraycopy(m_values, 0, v, 0, m_count);
		return v;
	}
}
