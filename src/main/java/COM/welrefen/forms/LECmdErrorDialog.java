package COM.welrefen.forms;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.model.LEConfigFacility;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*	LECmdErrorDialog

	Display an error, if any, for each command issued to
	a PortMaster.
*/
public class LECmdErrorDialog extends	Dialog
                        implements	ActionListener
{
	// Data members...
	//
	LEVector	m_errors;
	Button		m_next;
	Button		m_done;
	TextField	m_cmd;
	TextArea	m_error;

	/**
	 * The dialog is modal and shows itself at the end of the constructor, so the constructor
	 * returns only after the user closes it.
	 */
	public LECmdErrorDialog(Frame frame, LEConfigFacility facility, LEVector errors)
	{

		// Super...
		//
		super(frame, true);

		// Set the title...
		//
		setTitle("Command Error");

		// Save the error data...
		//
		m_errors = errors;

		// Create a border layout...
		//
		setLayout(new BorderLayout());

		// Create the components...
		//
		Component[][] comps = new Component[3][2];

		// Create the labels...
		//
		comps[0][0] = new Label("PortMaster:", Label.LEFT);
		comps[0][0].setFont(LEFont.getBoldFont());

		comps[1][0] = new Label("Command:", Label.LEFT);
		comps[1][0].setFont(LEFont.getBoldFont());

		comps[2][0] = new Label("Error:", Label.LEFT);
		comps[2][0].setFont(LEFont.getBoldFont());

		// Create the information components...
		//
		comps[0][1] = new Label(facility.getDescription(), Label.LEFT);
		comps[1][1] = m_cmd = new TextField(40);
		m_cmd.setEditable(false);
		comps[2][1] = m_error = new TextArea(4, 40);
		

		// Now create a grid...
		//
		add("Center", new LECompGrid(comps, 5, false));

		// Add the buttons...
		//
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		Panel buttons = new Panel();
		buttons.setLayout(new GridLayout(1, 2, 5, 5));
		buttons.add(m_next = new Button("Next"));
		m_next.addActionListener(this);
		buttons.add(m_done = new Button("Done"));
		m_done.addActionListener(this);
		buttonPanel.add(buttons);
		add("South", buttonPanel);

		// Show the first error...
		//
		showNextError();

		// Make it visible...
		//
		setVisible(true);
	}

	
	public void actionPerformed(ActionEvent e)
	{
		// Any source other than Next, which in practice is Done, hides the dialog.
		if (e.getSource() == m_next) {
			showNextError();
		} else {
			setVisible(false);
		}
	}


	/**
	 * The preferred size is only reliable once the native peer exists, so sizing and centring wait
	 * until after super.addNotify().
	 */
	public void addNotify()
	{
		// Super...
		//
		super.addNotify();

		// Resize...
		//
		Dimension size = getPreferredSize();

		// Now set the size and center it on the screen...
		//
		LEUiUtils.CenterDialog(this, size.width, size.height);
	}

	
	//
	// Internal methods...
	//
	void showNextError()
	{
		// Each call consumes the head of m_errors, so the caller's vector is emptied as errors are
		// shown. An empty vector on entry fails here, since the constructor calls this once before
		// the dialog is shown.
		LEPMCommand err = (LEPMCommand) m_errors.removeElementAt(0);

		// Next is disabled once the last error has been taken, so Next is never pressed with
		// nothing left to remove.
		if (m_errors.size() == 0) {
			m_next.setEnabled(false);
		}

		m_cmd.setText(err.getCommand());
		String errStr = err.getResult();

		// A command with no result text clears the error area instead of leaving the previous
		// error in it.
		if (errStr == null) {
			m_error.setText("");
		} else {
			m_error.setText(errStr);
		}
	}
}
