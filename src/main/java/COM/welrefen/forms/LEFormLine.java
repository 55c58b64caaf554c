package COM.welrefen.forms;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * One editable value of a form: a TextField (text, numbers, addresses, passwords), a Choice (one
 * of a list) or a Checkbox (on or off), with the value as a String. Its listener hears each
 * change the user makes.
 *
 * @see LEFormLineFactory
 */
public class LEFormLine extends Panel implements TextListener, ItemListener {
	Component m_editor;
	LEFormLineListener m_listener;

	public LEFormLine (Component editor) {
		setLayout(new BorderLayout());
		add("Center", editor);
		m_editor = editor;
		// Any editor that is not a TextField or a Choice is cast to Checkbox, so another kind
		// fails here.
		if (editor instanceof TextField)
			((TextField)editor).addTextListener(this);
		else if (editor instanceof Choice)
			((Choice)editor).addItemListener(this);
		else
			((Checkbox)editor).addItemListener(this);
	}

	public String getValue () {
		if (m_editor instanceof TextField)
			return ((TextField)m_editor).getText();
		if (m_editor instanceof Choice)
			return ((Choice)m_editor).getSelectedItem();
		// A Checkbox reads "on" or "off", the text of the onoff type.
		return ((Checkbox)m_editor).getState() ? "on" : "off";
	}

	/**
	 * Shows the value (its text; null: empty). A Choice that lacks it gains it as an item.
	 */
	public void setValue (Object value) {
		// null shows as empty text, and as off on a Checkbox.
		String text = (value == null) ? "" : value.toString();
		if (m_editor instanceof TextField) {
			((TextField)m_editor).setText(text);
		} else if (m_editor instanceof Choice) {
			Choice choice = (Choice)m_editor;
			// null leaves a Choice on its current item; a new Choice is on its first.
			if (value == null)
				return;
			for (int i = 0; i < choice.getItemCount(); i++) {
				if (choice.getItem(i).equals(text)) {
					choice.select(i);
					return;
				}
			}
			// A value outside the list is added so that it can still be shown and read back.
			choice.add(text);
			choice.select(text);
		} else {
			((Checkbox)m_editor).setState(text.equals("on"));
		}
	}

	public void setListener (LEFormLineListener l) {
		m_listener = l;
	}

	/**
	 * A Panel does not pass this on to what it holds.
	 */
	public void setEnabled (boolean enable) {
		super.setEnabled(enable);
		// Without this the editor would stay enabled.
		m_editor.setEnabled(enable);
	}

	public void textValueChanged (TextEvent e) {
		changed();
	}

	public void itemStateChanged (ItemEvent e) {
		changed();
	}

	void changed () {
		// With no listener, changes go unheard.
		if (m_listener != null)
			m_listener.formLineValueChanged(new LEFormLineEvent(this));
	}
}
