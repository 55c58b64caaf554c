/*
 * Per-device console: typed commands come in through processCommand, are held back by the ignore
 * box, demo mode or a blocked-prefix list, and otherwise run on the PortMaster, with the reply and
 * a prompt built from the device's system name appended to a read-only text area. A checkbox and
 * path field echo the session to a file, with an overwrite prompt whose answer calls confirmAction
 * or cancelAction. The panel observes status messages for its hostname, which lock the ignore box
 * when the device drops, and cleanup must be called to close the echo file and unregister.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LESNMP;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEConfirmClient;
import COM.welrefen.ui.LEConfirmDialog;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LETextArea;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LECommandPanel extends Panel
		implements LEConfirmClient, LEAMObserver,
			    ActionListener, ItemListener
{
    static final String	    BROWSE = "Browse...";
    static final String	    REBOOT = "reb";
    static final String	    SUCCESS = "Command succeded";
    static final String	    FAILURE = "Command failed";
    static final String	    DEFAULT_SYSNAME = "Command";
    static final String	    SEPARATOR = "> ";
    static final String	    SYSTEM_NAME = "set sys";
    static final String	    SHOW_COMMAND = "sh";
    static final char	    CR = '\r';
    static final char	    REPLACEMENT = ' ';

    /**
     * Shared by every panel and filled once by the first constructor; validCommand reads it
     * without a null check.
     */
    static String[]	    s_invalidCmds = null;

    static void		    initInvalidCmds()
    {
	s_invalidCmds = new String[ 11 ];
	s_invalidCmds[ 0 ] = new String( "at" );
	s_invalidCmds[ 1 ] = new String( "tr" );
	s_invalidCmds[ 2 ] = new String( "pi" );
	s_invalidCmds[ 3 ] = new String( "te" );
	s_invalidCmds[ 4 ] = new String( "rl" );
	s_invalidCmds[ 5 ] = new String( "pm" );
	s_invalidCmds[ 6 ] = new String( "pt" );
	s_invalidCmds[ 7 ] = new String( "set deb" );
	s_invalidCmds[ 8 ] = new String( "se deb" );
	s_invalidCmds[ 9 ] = new String( "di" );
	s_invalidCmds[ 10 ] = new String( "tf" );
    }

    /**
     * Rejects a command whose start matches any entry, ignoring case: "Trace x" begins with "Tr",
     * equal to "tr", so it is invalid, while "t" is shorter than every entry and passes. The loop
     * stops at the first match.
     */
    static boolean	    validCommand( String cmd )
    {
	boolean valid = true;
	int	i, len;

	for( i = 0, len = s_invalidCmds.length; valid && i < len; i++ )
	    if( cmd.length() >= s_invalidCmds[i].length() &&
		cmd.substring( 0, s_invalidCmds[i].length() ).
				equalsIgnoreCase( s_invalidCmds[i] ) )
		valid = false;

	return( valid );
    }

    LETextArea	    m_screen;
    Checkbox	    m_ignore;
    Checkbox	    m_echo;
    TextField	    m_path;
    Button	    m_browse;
    LEPortMaster    m_pm;
    String	    m_prompt;
    File	    m_file;
    PrintWriter	    m_prw;
    /**
     * Holds the user's ignore-box choice while the box is forced on and disabled, so setPrompt can
     * restore it.
     */
    boolean	    m_ignoring;

    public LECommandPanel( LEPortMaster pm )
    {
	if( s_invalidCmds == null )
	    initInvalidCmds();

	m_pm = pm;

	setLayout( new BorderLayout( 0, 0 ) );

	Panel commands = new Panel();
	commands.setLayout( new GridLayout( 3, 1 ) );
	Label host = null;
	commands.add( host = new Label( m_pm.getHostname(), Label.CENTER ) );
	host.setFont( LEFont.getBoldFont() );

	commands.add( m_ignore = new Checkbox( "Ignore Commands", null, false ) );

	Panel echo = new Panel();
	echo.setLayout( new BorderLayout( 0, 0 ) );
	echo.add( "West", m_echo = new Checkbox( "Echo to file:", null, false ) );
	m_echo.addItemListener(this);
	echo.add( "Center", m_path = new TextField() );
	m_path.setBackground( LEColor.getTextBackground() );
	m_path.addActionListener(this);
	echo.add( "East", m_browse = new Button( BROWSE ) );
	m_browse.addActionListener(this);
	commands.add( echo );

	add( "North", commands );
	add( "Center", m_screen = new LETextArea( 24, 80 ) );
	m_screen.setEditable(false);
	m_screen.setFont( LEFont.getFixedFont() );

	// The prompt must exist before it is shown, and setPrompt also sets the ignore box from the
	// connection state.
	setPrompt();
	m_screen.append( m_prompt );

	// cleanup unregisters using the hostname read at that time, so both reads need to give the
	// same name.
	LEStatusFactory.GetFactory().addObserver(m_pm.getHostname(), this);
    }

    public LEPortMaster	getPortMaster()
    {
	return( m_pm );
    }

    /**
     * Only switching echo on acts; switching it off keeps any open writer, and processCommand
     * simply stops writing to it.
     */
    public void	itemStateChanged( ItemEvent evt )
    {
	if( m_echo.getState() )
	    confirmEchoFile();
    }

    /**
     * Fired by the Browse button and by Enter in the path field; any action other than Browse
     * re-checks the typed path.
     */
    public void actionPerformed( ActionEvent evt )
    {
	String cmd = evt.getActionCommand();

	if( cmd.equals( BROWSE ) )
	{
	    browseFile();
	    return;
	}

	if( m_echo.getState() )
	    confirmEchoFile();
    }

    public void processCommand( String cmd )
    {
	// An ignored command is dropped entirely: it is not shown, echoed or run.
	if( m_ignore.getState() )
	    return;

	m_screen.append(cmd);
	m_screen.append("\n");

	// Echo needs both the box checked and a writer open; the box can stay checked with no file
	// after a cancel or a failed open.
	if( m_echo.getState() && m_prw != null )
	{
	    m_prw.print( m_prompt );
	    m_prw.println(cmd);
	}

	// The test is case-sensitive, so "SH" is refused in demo mode; the refused command has already
	// been shown and echoed above.
	if( LEAppInfo.DemoMode() && !cmd.startsWith( SHOW_COMMAND ) )
	{
	    // only show commands are allowed in DEMO mode
	    cmd = "Only show commands are allowed in DEMO mode";
	    m_screen.append( cmd );
	    m_screen.append( "\n" );

	    if( m_echo.getState() && m_prw != null )
	    {
		m_prw.println(cmd);
	    }

	    m_screen.append( m_prompt );
	    cmd = m_screen.getText();
	    // An empty selection at the end of the text moves the caret there, keeping the newest
	    // output in view.
	    m_screen.select( cmd.length(), cmd.length() );

	    return;
	}

	// A reboot goes to its own thread and returns without printing a prompt here.
	if( LEPMCommand.IsReboot(cmd) )
	{
	    new LERebootThread( m_pm );
	    return;
	}

	if( validCommand( cmd) )
	{
	    LEPMCommand result = m_pm.execute( cmd );

	    if( result != null )
	    {
		// we have a valid result so display it
		String response;
		String r = result.getResult();

		// A non-empty reply wins; only a null or empty reply falls back to the command's status
		// flag.
		if( r != null && r.length() > 0)
		{
		    // Each carriage return becomes a space, so a reply "ok\r\n" is shown as "ok \n".
		    response = r.replace( CR, REPLACEMENT );
		}
		else
		{
		    if (result.getStatus())
		    {
			response = SUCCESS;
		    }
		    else
		    {
			response = FAILURE;
		    }
		}

		m_screen.append( response );
		m_screen.append("\n");

		if( m_echo.getState() && m_prw != null )
		{
		    m_prw.println(response);
		}
	    }

	    // if they change the system name then change the prompt
	    if ( cmd.length() >= SYSTEM_NAME.length() &&
		SYSTEM_NAME.equals( cmd.substring( 0, SYSTEM_NAME.length() ) ) )
	    {
		// This match is case-sensitive, unlike validCommand. SNMP is read again from the device,
		// since setPrompt's get gives the cached one.
		m_pm.fetch( LEPortMaster.SNMP );
		setPrompt();
	    }

	    // Appended after any name change, so the prompt already shows the new name.
	    m_screen.append( m_prompt );

	    // move the caret to the end of the console text
	    cmd = m_screen.getText();
	    m_screen.select( cmd.length(), cmd.length() );
	}
	else
	{
	    // not a valid command so inform the user
	    cmd = new StringBuffer().append(
		    "This command cannot be executed from within ")
		    .append( LEAppInfo.getAppName() ).toString();

	    m_screen.append( cmd );
	    m_screen.append( "\n" );

	    if( m_echo.getState() && m_prw != null )
	    {
		m_prw.println(cmd);
	    }

	    m_screen.append( m_prompt );
	    cmd = m_screen.getText();
	    m_screen.select( cmd.length(), cmd.length() );
	}
    }

    /**
     * m_pm is nulled last because deleteObserver still needs its hostname; the panel is unusable
     * afterwards.
     */
    public void	cleanup()
    {
	if( m_prw != null )
	    m_prw.close();

	m_prw = null;
	m_file = null;

	LEStatusFactory.GetFactory().deleteObserver(m_pm.getHostname(), this);
	m_pm = null;
    }

    /**
     * Starts echoing to the file if the user agreed to overwrite it
     */
    public void	confirmAction(String option, Object obj)
    {
	// obj is the File that confirmEchoFile passed to the dialog; any answer other than YES drops
	// echoing.
	if (option.equals(LEConfirmDialog.YES))
	{
	    setEchoFile((File)obj);
	}
	else
	{
	    cancelAction(obj);
	}
    }

    /**
     * Drops the echo file
     */
    public void	cancelAction(Object obj)
    {
	if( m_prw != null )
	    m_prw.close();
	m_file = null;
	m_prw = null;
	// With the field cleared, a later Enter or check of the box finds an empty path and opens
	// nothing; the echo box itself keeps its state.
	m_path.setText( null );
    }

    /**
     *
     * @param	amf		Factory to which this updater is registered
     * @param	hostname	hostname changed
     * @param	s		Status of the device
     *
     */
    public synchronized void update( LEAMFactory amf, String hostname, Object s )
    {
	// Objects that are not status messages are ignored.
	if( s instanceof LEStatusMessage )
	{
	    LEStatusMessage status = (LEStatusMessage)s;

	    // status 1 refreshes the prompt, 2 and 4 lock out commands
	    switch( status.getStatus() )
	    {
		case 2:
		case 4:
		    // The user's own setting is saved so that setPrompt can restore it once the device is
		    // connected; a box already forced on holds no user setting.
		    if( m_ignore.isEnabled() )
			m_ignoring = m_ignore.getState();
		    m_ignore.setState( true );
		    m_ignore.setEnabled( false );
		    break;
		// A fresh prompt also hands the ignore box back if the device is now connected.
		case 1:
		    setPrompt();
		    m_screen.append( m_prompt );
		    break;
		default:
		    break;
	    }
	}
    }

    /**
     * Rebuilds the prompt from the cached SNMP sysname and syncs the ignore box with the
     * connection, saving the user's choice before forcing it on. Example: sysname "pm3" gives
     * "pm3> "; no SNMP data, a null name or an empty one gives "Command> ".
     */
    public void	setPrompt()
    {
	String name = null;

	if( m_pm.isConnected() )
	{
	    LEConfig snmp = (LESNMP)m_pm.get( LEPortMaster.SNMP );

	    // The name is read only when connected, so a disconnected device always gets the default
	    // prompt.
	    if( snmp != null )
		name = (String)snmp.get( "sysname" );

	    // The user's own setting comes back only after a lockout; otherwise it is the box's.
	    if( !m_ignore.isEnabled() )
	    {
		m_ignore.setEnabled( true );
		m_ignore.setState( m_ignoring );
	    }
	}
	else
	{
	    if( m_ignore.isEnabled() )
		m_ignoring = m_ignore.getState();
	    m_ignore.setState( true );
	    m_ignore.setEnabled( false );
	}

	if( name == null || name.length() == 0 )
	    name = DEFAULT_SYSNAME;

    	m_prompt = new String( new StringBuffer().append( name ).
				append( SEPARATOR ).toString() );
    }

    void	browseFile()
    {
	// The dialog starts in the last directory used anywhere in the application, and the chosen one
	// is stored back.
	FileDialog fd = new FileDialog( LEUiUtils.getFrame( this ),
		"Command Echo File", FileDialog.SAVE );
	String dir = LEAppInfo.getLastDirectory();

	if( dir != null )
	    fd.setDirectory( dir );

	fd.setVisible(true);

	dir = fd.getDirectory();
	String file = fd.getFile();

	// A null file means the dialog was cancelled, leaving the path field unchanged.
	if( file != null )
	{
	    String path = LEAppInfo.createFullPath( dir, file );
	    m_path.setText( path );
	    LEAppInfo.setLastDirectory( dir );

	    if( m_echo.getState() )
		confirmEchoFile();
	}
    }

    /**
     * Opens the typed path for echoing unless it is already the open file; an existing different
     * file is first put to the user through a confirm dialog.
     */
    void	confirmEchoFile()
    {
	String path = m_path.getText();

	// An empty path stops echoing to any file, and closes the one open.
	if( path.length() == 0 )
	{
	    if( m_prw != null )
		m_prw.close();
	    m_file = null;
	    m_prw = null;
	    return;
	}

	File file = new File( path );

	// Paths are compared in absolute form, so a relative name and its full path count as the same
	// file and the open writer is kept.
	if( m_file == null ||
	    !file.getAbsolutePath().equals( m_file.getAbsolutePath() ) )
	{
	    if( file.exists() )
	    {
		String options[] = new String[2];
		options[0] = LEConfirmDialog.YES;
		options[1] = LEConfirmDialog.NO;
		path = new StringBuffer().append( file.getAbsolutePath() )
		    .append( " already exists. Overwrite it?" ).toString();
		LEConfirmDialog dlg = new LEConfirmDialog( LEUiUtils.getFrame( this ),
		    this, path, options, file );
		dlg.setVisible(true);
	    }
	    else
	    {
		setEchoFile(file);
	    }
	}
    }

    /**
     * The old writer is closed before the new one opens, so at most one echo file is open;
     * FileWriter replaces any contents already there.
     */
    void	setEchoFile(File file)
    {
	m_file = file;
	m_path.setText( m_file.getAbsolutePath() );

	if( m_prw != null )
	    m_prw.close();

	try
	{
	    FileWriter fw = new FileWriter( m_file );
	    // Auto-flush makes each println reach the file at once.
	    m_prw = new PrintWriter( fw, true );
	}
	catch( IOException iox )
	{
	    // On failure all echo state is cleared, and the error is logged at level 20 and shown in a
	    // dialog.
	    m_file = null;
	    m_prw = null;
	    m_path.setText( null );
	    LEDebug.getLog().logln( 20, iox );
	    new LEErrorDialog( LEUiUtils.getFrame( this ),
		iox.getMessage() );
	}
    }
}
