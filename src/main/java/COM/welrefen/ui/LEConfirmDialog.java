package COM.welrefen.ui;

import java.awt.BorderLayout;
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
import java.util.StringTokenizer;

/**
 * A modal question with one button per option. The caller shows it (setVisible). A button closes
 * it and calls the client's confirmAction with the option and the data; closing the window calls
 * cancelAction.
 */
public class LEConfirmDialog extends Dialog implements ActionListener {
	public static final String YES = "Yes";
	public static final String NO = "No";

	LEConfirmClient m_client;
	Object m_data;

	public LEConfirmDialog (Frame frame, LEConfirmClient client, String message, String[] options,
			Object data) {
		super(frame, "Confirm", true);
		m_client = client;
		m_data = data;

		Panel text = new Panel(new GridLayout(0, 1));
		StringTokenizer lines = new StringTokenizer(message == null ? "" : message, "\n");
		while (lines.hasMoreTokens())
			text.add(new Label(lines.nextToken(), Label.CENTER));
		add("Center", text);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		for (int i = 0; i < options.length; i++) {
			Button b = new Button(options[i]);
			b.addActionListener(this);
			buttons.add(b);
		}
		add("South", buttons);

		addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				dispose();
				if (m_client != null)
					m_client.cancelAction(m_data);
			}
		});

		pack();
		Dimension d = getSize();
		LEUiUtils.CenterDialog(this, Math.max(d.width, 250), d.height);
	}

	public void actionPerformed (ActionEvent e) {
		dispose();
		if (m_client != null)
			m_client.confirmAction(e.getActionCommand(), m_data);
	}
}
