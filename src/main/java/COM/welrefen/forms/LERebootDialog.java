package COM.welrefen.forms;

import COM.welrefen.ui.LEUiUtils;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether to reboot: one line per message, and the buttons Reboot and Cancel. The dialog is
 * modal and shows itself in the constructor, so shouldReboot() has the answer once it returns.
 * Closing the window is a Cancel.
 */
public class LERebootDialog extends Dialog implements ActionListener
{
	Button	m_reboot;
	/**
	 * Stays false unless Reboot is pressed, so the close box cancels.
	 */
	boolean	m_shouldReboot = false;

	public LERebootDialog(Frame frame, String[] msgs)
	{
		super(frame, "Reboot", true);

		// One column with a row per message.
		Panel text = new Panel(new GridLayout(0, 1));
		for (int i = 0; i < msgs.length; i++)
			text.add(new Label(msgs[i], Label.CENTER));
		add("Center", text);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(m_reboot = new Button("Reboot"));
		m_reboot.addActionListener(this);
		Button cancel = new Button("Cancel");
		cancel.addActionListener(this);
		buttons.add(cancel);
		add("South", buttons);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		pack();
		Dimension d = getSize();
		// At least 250 pixels wide, however short the messages are.
		LEUiUtils.CenterDialog(this, Math.max(d.width, 250), d.height);
		// Modal: the user has answered by the time the constructor returns.
		setVisible(true);
	}

	public boolean shouldReboot()
	{
		return m_shouldReboot;
	}

	public void actionPerformed(ActionEvent e)
	{
		m_shouldReboot = (e.getSource() == m_reboot);
		dispose();
	}
}
