package COM.welrefen.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The small square LEDs the front-panel displays draw, made in code once per colour.
 */
public class LELEDs {
	public static final int SQGREEN = 0;
	public static final int SQYELLOW = 1;
	public static final int SQGRAY = 2;
	public static final int SQRED = 3;
	public static final int SQBLUE = 4;

	static final int SIZE = 8;
	static final Color[] s_colors = { Color.green, Color.yellow, Color.gray, Color.red, Color.blue };
	static Image[] s_leds = new Image[s_colors.length];

	/**
	 * The LED of the given colour (SQGREEN ... SQBLUE); the same image each time.
	 */
	public static synchronized Image GetLED (int kind) {
		if (s_leds[kind] == null) {
			BufferedImage led = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
			Graphics g = led.getGraphics();
			g.setColor(s_colors[kind]);
			g.fillRect(0, 0, SIZE, SIZE);
			g.setColor(s_colors[kind].darker());
			g.drawRect(0, 0, SIZE - 1, SIZE - 1);
			g.dispose();
			s_leds[kind] = led;
		}
		return s_leds[kind];
	}
}
