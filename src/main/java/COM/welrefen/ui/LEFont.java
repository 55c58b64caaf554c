package COM.welrefen.ui;

import java.awt.Font;

/**
 * The fonts of the program: plain, bold (labels and titles) and fixed width (the command screen).
 */
public class LEFont {
	static final Font s_font = new Font("Dialog", Font.PLAIN, 12);
	static final Font s_bold = new Font("Dialog", Font.BOLD, 12);
	static final Font s_fixed = new Font("Monospaced", Font.PLAIN, 12);

	public static Font getFont () {
		return s_font;
	}

	public static Font getBoldFont () {
		return s_bold;
	}

	public static Font getFixedFont () {
		return s_fixed;
	}
}
