package COM.welrefen.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Shows an image at its own size.
 */
public class LEImageView extends Canvas {
	Image m_image;

	/**
	 * Waits for the image to load, so that the view knows its size.
	 */
	public LEImageView (Image image) {
		m_image = image;
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
	}

	public Dimension getPreferredSize () {
		return new Dimension(Math.max(0, m_image.getWidth(this)), Math.max(0, m_image.getHeight(this)));
	}

	public void paint (Graphics g) {
		g.drawImage(m_image, 0, 0, this);
	}
}
