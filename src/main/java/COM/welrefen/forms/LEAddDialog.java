package COM.welrefen.forms;

import COM.welrefen.ui.LEUiUtils;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog that asks for what a new table entry needs: the caller's body (its labels and
 * form lines) over the buttons OK and Cancel. okay() shows it and tells whether OK was pressed;
 * the caller then reads the values from its form lines. Closing the window is a Cancel.
 */
public class LEAddDialog extends Dialog implements ActionListener
{
	Button	m_ok = new Button("OK");
	/**
	 * Only the OK button sets this true, so the window's close box leaves it false.
	 */
	boolean	m_okay = false;

	public LEAddDialog(Frame frame, String title, Component body)
	{
		// Modal: setVisible(true) in okay() does not return until the dialog is disposed.
		super(frame, title, true);
		add("Center", body);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(m_ok);
		m_ok.addActionListener(this);
		Button cancel = new Button("Cancel");
		cancel.addActionListener(this);
		buttons.add(cancel);
		add("South", buttons);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closes without touching m_okay, which is what makes it count as a Cancel.
				dispose();
			}
		});
	}

	/**
	 * Shows the dialog; returns once it is closed, true if OK closed it.
	 */
	public boolean okay()
	{
		pack();
		Dimension d = getSize();
		// At least 300 pixels wide, however narrow the packed body is.
		LEUiUtils.CenterDialog(this, Math.max(d.width, 300), d.height);
		setVisible(true);
		return m_okay;
	}

	public void actionPerformed(ActionEvent e)
	{
		m_okay = (e.getSource() == m_ok);
		dispose();
	}
}
