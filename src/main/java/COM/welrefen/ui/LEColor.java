package COM.welrefen.ui;

import java.awt.Color;

/**
 * The colours of the displays and of the text fields one types in.
 */
public class LEColor {
	public static Color getBackground () {
		return Color.lightGray;
	}

	public static Color getForeground () {
		return Color.black;
	}

	public static Color getTextBackground () {
		return Color.white;
	}
}
