package COM.welrefen.forms;

import COM.welrefen.util.LEHelpManager;

import java.awt.TextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A form line for a whole number, decimal or hex, zero-padded to m_pad digits when m_pad is set.
 * Only digits can be typed, no more than the largest value has (reckoned in a long, so that a
 * 48-bit MAC address fits); while it has the focus, the help line shows the valid values.
 */
public class LEIntegerFormLine extends LEFormLine {
	/** The number of digits the value is padded to, and then at most has; 0: no padding. */
	int m_pad = 0;
	/**
	 * Radix 16 when set; also selects the unsigned 32-bit maximum when m_pad is 0.
	 */
	boolean m_hex = false;

	public LEIntegerFormLine () {
		super(new TextField(10));
		// Control keys such as backspace always pass. A digit is refused once the text that
		// remains, the selection aside, is as long as the largest value. This caps the number of
		// digits, not the value: ten decimal digits may be typed unpadded.
		m_editor.addKeyListener(new KeyAdapter() {
			public void keyTyped (KeyEvent e) {
				TextField field = (TextField)m_editor;
				char c = e.getKeyChar();
				int kept = field.getText().length() - field.getSelectedText().length();
				if (!Character.isISOControl(c) &&
					(Character.digit(c, getRadix()) < 0 || kept >= format(getMax()).length()))
					e.consume();
			}
		});
		m_editor.addFocusListener(new FocusAdapter() {
			public void focusGained (FocusEvent e) {
				LEHelpManager.SetHelp("Valid values: " + getValidValues());
			}

			public void focusLost (FocusEvent e) {
				LEHelpManager.SetHelp("");
			}
		});
	}

	/**
	 * Only the width changes; the digit limit comes from getMax.
	 */
	public void setColumns (int columns) {
		((TextField)m_editor).setColumns(columns);
	}

	public void setHex (boolean hex) {
		m_hex = hex;
	}

	public String getValidValues () {
		return format(0) + " - " + format(getMax());
	}

	/**
	 * Shows the value zero-padded to m_pad digits (as it is otherwise, so that an unchanged value
	 * reads back the same).
	 */
	public void setValue (Object value) {
		StringBuffer text = new StringBuffer((value == null) ? "" : value.toString());
		// null stays empty rather than becoming zeros. With m_pad 4, "1F" shows as "001F".
		while (value != null && text.length() < m_pad)
			text.insert(0, '0');
		super.setValue(text.toString());
	}

	int getRadix () {
		return m_hex ? 16 : 10;
	}

	/**
	 * The largest value: all m_pad digits, else that of an unsigned (hex) or signed int.
	 */
	long getMax () {
		if (m_pad > 0)
			return (long)Math.pow(getRadix(), m_pad) - 1;
		// 0xFFFFFFFF (8 hex digits) or 2147483647 (10 decimal digits).
		return m_hex ? 0xFFFFFFFFL : Integer.MAX_VALUE;
	}

	String format (long value) {
		// Hex digits are shown in capitals, e.g. 255 -> "FF".
		String text = Long.toString(value, getRadix()).toUpperCase();
		while (text.length() < m_pad)
			text = "0" + text;
		return text;
	}
}
