import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LETextField;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

/**
 * Shows one LECommandPanel per selected PortMaster, side by side, and sends every entered command
 * to all of them.
 */
public class LECommandView extends java.awt.Panel
			    implements LEView, ActionListener, ItemListener
{
    static final int HISTORY_LEN      = 50;		// max command history
    static final String REPEAT_COMMAND = "!!";		// repeat the last command
    static final char HELP_SUFFIX = '?';		// help is wanted

    /**
     * Panels are kept per hostname across selections, so a console's text and echo file survive
     * until removePM.
     */
    static Hashtable    s_panels = new Hashtable();
    /**
     * Shared history, newest entry first, holding at most HISTORY_LEN entries.
     */
    static LEVector	s_hist = new LEVector();

    /**
     * Closes and forgets the panel of a removed device. An unknown hostname is ignored.
     */
    public static synchronized void removePM( String hostname )
    {
	LECommandPanel panel = (LECommandPanel)s_panels.remove( hostname );

	if( panel != null )
	    panel.cleanup();
    }

    LETextField m_cmd;
    Choice	m_history;
    Panel	m_histPanel;
    Panel	m_cmdEntry;
    Panel	m_main;
    LEVector	m_panels = new LEVector();

    //-------------------------------------------------------------------------
    /**
     * Initializes the Controller
     */
    //-------------------------------------------------------------------------
    public LECommandView()
    {
	setLayout( new BorderLayout( 0, 10 ) );

	m_cmdEntry = commandEntry();
	// Hidden until a selection holds at least one device.
	m_cmdEntry.setVisible(false);
	m_main = new Panel();
	add( "Center", m_main );
	add( "South", m_cmdEntry );
    }

    public void itemStateChanged( ItemEvent evt )
    {
	// pick up a command out of the history list
	m_cmd.setText( (String)evt.getItem() );
	m_cmd.requestFocus();
    }

    /**
     * The command sent is the newest history entry, so a "!!" entry goes out already expanded.
     */
    public void actionPerformed( ActionEvent evt )
    {
	// mark the view busy while the command runs
	LEUiUtils.setBusy( this );

	// only run the command if the history yields one
	if( updateHistory( evt.getActionCommand() ) )
	{
	    // now send the command to all the command panels
	    String cmd = s_hist.elementAt(0).toString();

	    int i, len;
	    for( i = 0, len = m_panels.size(); i < len; i++ )
		((LECommandPanel)m_panels.elementAt(i)).processCommand( cmd );

	    // Selecting the sent text lets the next thing typed replace it.
	    m_cmd.select( 0, cmd.length() );
	}
	else
	    m_cmd.setText("");

	LEUiUtils.setIdle( this );
    }

    //-------------------------------------------------------------------------
    /**
     * Sets the Devices that this view will display.
     * @param pm	Array of LEPortMaster objects the view should display
     */
    //-------------------------------------------------------------------------
    public void setSelection( LEPortMaster[] pm )
    {
	m_main.removeAll();
	m_panels.removeAllElements();
	// One row, with one column per device.
	m_main.setLayout( new GridLayout( 1, pm.length, 5, 5 ) );

	for( int i = 0; i < pm.length; i++ )
	{
	    String hostname = pm[i].getHostname();
	    LECommandPanel panel = (LECommandPanel)s_panels.get( hostname );

	    if( panel == null )
	    {
		panel = new LECommandPanel( pm[i] );
		s_panels.put( hostname, panel );
	    }
	    else
		panel.setPrompt();

	    m_main.add( panel );
	    m_panels.addElement( panel );
	}

	if( pm.length > 0 )
	{
	    m_cmdEntry.setVisible(true);
	}
	else
	{
	    m_cmdEntry.setVisible(false);
	}

	invalidate();
	validate();
    }

    public Component getMainPanel()
    {
	return( this );
    }

    //-------------------------------------------------------------------------
    /**
     * Gets the panel that will be displayed beneath the device list.
     * @return The panel (Component) to be displayed.
     */
    //-------------------------------------------------------------------------
    public Component getBottomPanel() { return(null); }

    //-------------------------------------------------------------------------
    /**
     * Called when this view is being turned off.
     */
    //-------------------------------------------------------------------------
    public void going() {}

    //-------------------------------------------------------------------------
    /**
     * Called when this view has been turned off.
     */
    //-------------------------------------------------------------------------
    public void gone()
    {
	// The panels leave the display but stay in s_panels, keeping their echo files and status
	// observers.
	m_main.removeAll();
	m_panels.removeAllElements();
    }

    //-------------------------------------------------------------------------
    /**
     * Adds a view listener to this view
     * @param listener	the listener to be added
     */
    //-------------------------------------------------------------------------
    public void	addListener(LEViewListener listener) {}

    //-------------------------------------------------------------------------
    /**
     * Deletes a view listener to this view
     * @param listener	the listener to be deleted
     */
    //-------------------------------------------------------------------------
    public void	deleteListener(LEViewListener listener) {}

    //-------------------------------------------------------------------------
    /**
     *
     * @param cmd Command to be added to the history.
     * @return false if there is no command to run
     */
    //-------------------------------------------------------------------------
    boolean	updateHistory( String cmd )
    {
	// For example, "!!" with an empty history returns false. A command equal to the newest entry
	// still runs but is not added again.
	String lastCommand = null;

	if( cmd.startsWith( REPEAT_COMMAND ) )
	{
	    // a repeat command by itself will not be added to the history,
	    // but the command it repeats may be
	    if( s_hist.size() == 0 )
		cmd = null;
	    else
		cmd = getBangCommand( cmd );
	}

	if( cmd != null )
	{
	    if( s_hist.size() > 0 )
	    {
		lastCommand = (String)s_hist.elementAt(0);

		if( lastCommand != null && cmd.equals( lastCommand ) )
		{
		    return( true );
		}
	    }

	    // The Choice is replaced and refilled from s_hist, newest first.
	    m_histPanel.remove( m_history );
	    m_history = new Choice();
	    m_history.addItemListener(this);

	    s_hist.insertElementAt( cmd, 0 );
	    int len = s_hist.size();

	    // After one insert, only one entry can be over the limit. len is also set to HISTORY_LEN
	    // for the refill: 51 entries drop index 50, leaving 50 to list.
	    if( len > HISTORY_LEN )
		s_hist.removeElementAt( len = HISTORY_LEN );

	    for( int i = 0; i < len; i++ )
		m_history.addItem( (String)s_hist.elementAt(i) );

	    m_histPanel.add( "South", m_history );

	    m_cmdEntry.invalidate();
	    m_cmdEntry.validate();

	    return( true );
	}
	else
	{
	    return( false );
	}
    }

    //-------------------------------------------------------------------------
    /**
     * Builds the command repeated by a "!!" entry.
     */
    //-------------------------------------------------------------------------
    String	getBangCommand( String curCmd )
    {
	// The history must not be empty. With a last command of "sh ?", the entry "!!ip" gives "sh
	// ip", because the " ?" is dropped before the extra text is appended.
	StringBuffer newCmd = new StringBuffer();
	String lastCmd = (String)s_hist.elementAt(0);

	if( curCmd.length() > REPEAT_COMMAND.length() )
	{
	    // drop a trailing help suffix from the last command
	    int idx = lastCmd.lastIndexOf( HELP_SUFFIX );

	    if( idx > -1 )
	    {
		// see if the help suffix is preceeded by a space
		// if any characters follow the HELP_SUFFIX then don't count it
		if( idx > 0 && Character.isWhitespace( lastCmd.charAt( idx-1 ) ) )
		{
		    int len = lastCmd.length();
		    for( int i = idx+1; i < len && idx > -1; i++ )
		    {
			if( !Character.isWhitespace( lastCmd.charAt(i) ) )
			    idx = -1;
		    }
		}
		else
		{
		    idx = -1;
		}
	    }

	    if( idx > -1 )
		newCmd.append( lastCmd.substring( 0, idx ) );
	    else
		newCmd.append( lastCmd );

	    // now pick up any additional information after the bang bang
	    newCmd.append( curCmd.substring( REPEAT_COMMAND.length(),
					     curCmd.length() ) );
	}
	else
	{
	    // A bare "!!" repeats the last command unchanged, including any help suffix.
	    newCmd.append( lastCmd );
	}

	return( newCmd.toString() );
    }

    //-------------------------------------------------------------------------
    /**
     * Initializes the command entry portion of the view.
     */
    //-------------------------------------------------------------------------
    Panel commandEntry()
    {
	Panel p3;
	Panel p2 = new Panel();

	p2.setLayout( new BorderLayout( 0, 0 ) );
	p3 = new Panel();
	p3.setLayout( new FlowLayout() );
	p3.add( new Label( "Command: " ) );
	p2.add( "West", p3 );

	m_histPanel = new Panel();
	m_histPanel.setLayout( new BorderLayout( 0, 0 ) );

	m_cmd = new LETextField();
	m_cmd.addActionListener(this);
	m_histPanel.add( "North", m_cmd );
	m_cmd.setBackground( LEColor.getTextBackground() );

	m_history = new Choice();
	m_history.addItemListener(this);
	m_histPanel.add("South", m_history );

	// A new view starts with the shared history already listed.
	int i, len;
	for(i = 0, len = s_hist.size(); i < len; i++ )
	    m_history.addItem( (String)s_hist.elementAt(i) );

	p2.add( "Center", m_histPanel );

	return p2;
    }
}
