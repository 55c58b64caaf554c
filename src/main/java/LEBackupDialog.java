/*
 * Modal dialog asking whether the named items should be backed up although they travel in clear
 * text; the constructor builds, packs and shows it, and the answer comes from which button was
 * clicked. Because a modal dialog's setVisible blocks until dispose, a caller can read
 * shouldBackup as soon as the constructor returns.
 */
import COM.welrefen.ui.LEUiUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Dialog box that informs the user that the items to back up must be sent
 * from the PortMaster in clear text, and asks whether to back them up.
 *
 */
public class LEBackupDialog extends Dialog
		implements ActionListener
{
    /**
     * Stays false unless an action from the Backup button sets it.
     */
    boolean	m_backup;

    public LEBackupDialog(Frame parent, String items)
    {
	super( parent, new StringBuffer().append("Backup ")
	    .append( items ).toString(), true );

	m_backup = false;

	setLayout( new BorderLayout( 10, 10 ) );

	Panel msgPanel = new Panel();
	msgPanel.setLayout( new GridLayout( 2, 1 ) );
	msgPanel.add( new Label(
	    new StringBuffer().append("In order to backup ")
		.append( items ).append(" they must be sent").toString(),
		    Label.CENTER ) );
	msgPanel.add( new Label(
	    "from the PortMaster to PMVision in clear text.",
		Label.CENTER ) );

	add( "Center", msgPanel );

	Panel btnPanel = new Panel();
	btnPanel.setLayout( new GridLayout( 1, 2, 5, 5 ) );
	Button btn = null;
	btnPanel.add( btn = new Button( new StringBuffer().append("Backup ")
	    .append( items ).toString() ) );
	btn.addActionListener(this);
	btnPanel.add( btn = new Button( new StringBuffer().append("Ignore ")
		.append( items ).toString() ) );
	btn.addActionListener(this);

	add( "South", btnPanel );

	pack();
	setVisible( true );
    }

    public void addNotify()
    {
	super.addNotify();

	Dimension d = getSize();
	// pack in the constructor triggers addNotify, so the packed size is already known here and is
	// used to center the dialog.
	LEUiUtils.CenterDialog( this, d.width, d.height );
    }

    public boolean shouldBackup()
    {
	return( m_backup );
    }

    public void actionPerformed( ActionEvent evt )
    {
	// Both buttons share this listener and a Button's action command defaults to its label, so
	// items "Filters" gives "Backup Filters" (true) or "Ignore Filters" (false).
	m_backup = evt.getActionCommand().startsWith( "Backup" );

	dispose();
    }
}
