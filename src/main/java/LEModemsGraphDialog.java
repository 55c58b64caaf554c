import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEUiUtils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for the update interval of the modem usage graph (in seconds or minutes) and an optional
 * log file, then opens an LEModemsGraph for each selected PortMaster.
 */
public class LEModemsGraphDialog extends Dialog implements ActionListener
{
    /**
     * The interval defaults to 60.
     */
    TextField m_interval = new TextField( "60", 6 );
    Choice    m_unit = new Choice();
    TextField m_log = new TextField( 30 );
    Button    m_ok = new Button( "OK" );
    LEPortMaster[] m_pms;

    /**
     * Shows the dialog (modal) for the PortMasters; with none it says so instead.
     */
    public static void Display( Frame frame, LEPortMaster[] pms )
    {
	if( pms.length == 0 )
	    new LEErrorDialog( frame, "Select one or more PortMasters first." );
	else
	    new LEModemsGraphDialog( frame, pms ).setVisible( true );
    }

    LEModemsGraphDialog( Frame frame, LEPortMaster[] pms )
    {
	super( frame, "Modem Usage Graph", true );
	m_pms = pms;
	m_unit.add( "seconds" );
	m_unit.add( "minutes" );
	Component[][] cells = { { new Label( "Update Interval:" ), m_interval, m_unit },
				{ new Label( "Log File (optional):" ), m_log, null } };
	LEConsole.LayOut( this, cells, m_ok, this );
    }

    /**
     * OK opens the graphs once the interval is a whole number above 0; with several PortMasters
     * each graph logs to a file of its own, the host put before the log file's extension.
     */
    public void actionPerformed( ActionEvent e )
    {
	// Any action but OK closes the dialog without opening graphs.
	if( e.getSource() != m_ok )
	{
	    dispose();
	    return;
	}
	int interval = 0;
	try
	{
	    interval = Integer.parseInt( m_interval.getText().trim() );
	}
	catch( NumberFormatException ex )
	{
	}
	// Empty, non-numeric, zero and negative input all end here. The dialog stays open for a
	// correction.
	if( interval <= 0 )
	{
	    new LEErrorDialog( LEUiUtils.GetBaseFrame(), "The update interval must be a whole number"
			       + " above 0." );
	    return;
	}
	dispose();
	String log = m_log.getText().trim();
	int dot = log.lastIndexOf( '.' );
	// A dot before the last separator belongs to a directory. For example, "/a.b/log" for host pm1
	// gives "/a.b/log-pm1", and "/tmp/m.log" gives "/tmp/m-pm1.log".
	if( dot <= log.lastIndexOf( java.io.File.separatorChar ) )
	    dot = log.length();
	for( int i = 0; i < m_pms.length; i++ )
	{
	    String host = m_pms[i].getHostname();
	    String file = ( m_pms.length == 1 || log.length() == 0 ) ? log
		: log.substring( 0, dot ) + "-" + host + log.substring( dot );
	    // Unit index 0 is "seconds".
	    new LEModemsGraph( m_pms[i], file, interval, m_unit.getSelectedIndex() == 0 );
	}
    }
}
