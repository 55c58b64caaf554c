import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LERadiusConverter;
import COM.welrefen.model.LEUsers;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEVector;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The console's File menu items for configuration files: open a file (a command script, as a
 * backup writes it), alone or with templates, as a PortMaster in the device list; back up each
 * selected device to a command file; export each selected device's users as a RADIUS users file.
 * Passwords and secrets are fetched and written only when the user says so in LEBackupDialog.
 */
public class LEConfigFiles implements ActionListener
{
    /**
     * Passed to LEBackupDialog as what the user is asked to include.
     */
    static final String PASSWORDS_AND_SECRETS = "passwords and secrets";
    static final String PASSWORDS = "passwords";

    LEConsole	m_console;
    MenuItem	m_open = new MenuItem( "Open Configuration File..." );
    MenuItem	m_template = new MenuItem( "Open with Template..." );
    MenuItem	m_backup = new MenuItem( "Backup..." );
    MenuItem	m_export = new MenuItem( "Export RADIUS Users..." );

    LEConfigFiles( LEConsole console )
    {
	m_console = console;
    }

    void addTo( Menu file )
    {
	MenuItem[] items = { m_open, m_template, m_backup, m_export };
	for( int i = 0; i < items.length; i++ )
	{
	    file.add( items[i] );
	    // This one listener tells the four items apart by source in actionPerformed.
	    items[i].addActionListener( this );
	}
    }

    /**
     * Open: the file. Open with Template: the file, then template files until the dialog is
     * cancelled. Backup and Export: a file for each selected device.
     */
    public void actionPerformed( ActionEvent e )
    {
	Object src = e.getSource();
	if( src == m_open || src == m_template )
	{
	    File file = choose( "Open Configuration File", FileDialog.LOAD );
	    // Null means a plain open; cancelling the first template dialog still leaves an empty
	    // list, which opens with templates.
	    LEVector templates = ( src == m_template ) ? new LEVector() : null;
	    File t;
	    // Templates are asked for only after a file was picked; each pick adds one path and Cancel
	    // ends the loop.
	    while( file != null && templates != null &&
		   ( t = choose( "Template File", FileDialog.LOAD ) ) != null )
		templates.addElement( t.getPath() );
	    if( file != null )
		open( file, templates );
	    return;
	}

	LEPortMaster[] pms = m_console.getSelection();
	for( int i = 0; i < pms.length; i++ )
	{
	    String host = pms[i].getHostname();
	    // a configuration file is not backed up: it has no device to send passwords and secrets
	    String error = !pms[i].isConnected() ? " is not connected."
		: ( src == m_backup && pms[i].getDSS() == null ) ? " is a file, not a device." : null;
	    // An error skips only this device; the rest of the selection still gets its file dialog.
	    if( error != null )
	    {
		new LEErrorDialog( m_console, host + error );
		continue;
	    }
	    File file = choose( ( src == m_backup ? "Backup " : "RADIUS Users of " ) + host,
				FileDialog.SAVE );
	    // Cancelling a device's file dialog skips that device only.
	    if( file != null && src == m_backup )
		backup( pms[i], file );
	    else if( file != null )
		exportUsers( pms[i], file );
	}
    }

    /**
     * A FileDialog; null when cancelled. It starts in the last directory used.
     */
    File choose( String title, int mode )
    {
	FileDialog d = new FileDialog( m_console, title, mode );
	if( LEAppInfo.getLastDirectory() != null )
	    d.setDirectory( LEAppInfo.getLastDirectory() );
	d.setVisible( true );
	// The dialog blocks until closed; no file means Cancel.
	if( d.getFile() == null )
	    return( null );
	// Remembered before returning, so the next dialog, the template one too, starts there.
	LEAppInfo.setLastDirectory( d.getDirectory() );
	return( new File( LEAppInfo.createFullPath( d.getDirectory(), d.getFile() ) ) );
    }

    /**
     * Adds the file as a PortMaster (with the templates' paths, when not null) under its name.
     */
    void open( File file, LEVector templates )
    {
	String name = file.getName();
	// The name without its directory is the key in the device list, so two files of one name in
	// different directories clash.
	if( m_console.m_grid.connectedTo( name ) )
	{
	    new LEErrorDialog( m_console, name + " is already in the list." );
	    return;
	}
	try
	{
	    // getAbsoluteFile gives a bare relative name a parent directory too.
	    String dir = file.getAbsoluteFile().getParent();
	    m_console.m_grid.addPortMaster( name, ( templates == null )
		? new LEPortMaster( dir, name ) : new LEPortMaster( dir, name, templates ) );
	}
	catch( Exception e )			// IOException, LEDSSException
	{
	    new LEErrorDialog( m_console, "Cannot open " + file + ": " + e.getMessage() );
	}
    }

    /**
     * Writes the PortMaster's commands, one a line. Without passwords and secrets the sections
     * that hold them are loaded again, which drops any fetched before.
     */
    void backup( LEPortMaster pm, File file )
    {
	// The dialog is asked once for each device backed up.
	if( new LEBackupDialog( m_console, PASSWORDS_AND_SECRETS ).shouldBackup() )
	{
	    // Fetched into pm before getCommands so that they are written.
	    pm.getUserPasswords();
	    pm.getSecrets();
	}
	else
	{
	    pm.fetch( LEPortMaster.USERS );
	    pm.fetch( LEPortMaster.RADIUS );
	    pm.fetch( LEPortMaster.CHOICENET );
	}
	LEVector cmds = new LEVector();
	pm.getCommands( cmds );
	// All commands are built in memory before the file is opened.
	StringWriter text = new StringWriter();
	PrintWriter out = new PrintWriter( text );
	for( int i = 0; i < cmds.size(); i++ )
	    out.println( cmds.elementAt(i) );
	write( file, text );
    }

    /**
     * Writes the PortMaster's users as a RADIUS users file (LERadiusConverter), with their
     * passwords only when the user says so.
     */
    void exportUsers( LEPortMaster pm, File file )
    {
	// The one answer both fetches the passwords and tells the converter to write them, so the two
	// agree.
	boolean passwords = new LEBackupDialog( m_console, PASSWORDS ).shouldBackup();
	if( passwords )
	    pm.getUserPasswords();
	StringWriter text = new StringWriter();
	new LERadiusConverter( pm.getHostname(), passwords )
	    .writeUsers( (LEUsers)pm.get( LEPortMaster.USERS ), new PrintWriter( text ) );
	write( file, text );
    }

    void write( File file, StringWriter text )
    {
	try
	{
	    // Replaces any existing file, in the platform's default encoding.
	    FileWriter out = new FileWriter( file );
	    out.write( text.toString() );
	    out.close();
	}
	catch( IOException e )
	{
	    new LEErrorDialog( m_console, "Cannot write " + file + ": " + e.getMessage() );
	}
    }
}
