package COM.welrefen.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A line of large text, centred, that shows and hides itself every half second until stop().
 */
public class LEFlashingText extends Canvas implements Runnable {
	String m_text;
	boolean m_on = true;
	volatile Thread m_thread;

	public LEFlashingText (String text) {
		m_text = text;
		setFont(new Font("Dialog", Font.BOLD, 24));
		m_thread = new Thread(this, "LEFlashingText");
		m_thread.setDaemon(true);
		m_thread.start();
	}

	public void stop () {
		m_thread = null;
	}

	public void run () {
		while (m_thread == Thread.currentThread()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			m_on = !m_on;
			repaint();
		}
	}

	public Dimension getPreferredSize () {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(m_text) + 20, fm.getHeight() + 20);
	}

	public void paint (Graphics g) {
		if (!m_on)
			return;
		FontMetrics fm = g.getFontMetrics();
		Dimension d = getSize();
		g.setColor(LEColor.getForeground());
		g.drawString(m_text, (d.width - fm.stringWidth(m_text)) / 2,
			(d.height - fm.getHeight()) / 2 + fm.getAscent());
	}
}
