/*
 * Narrows the monitor table to one PortMaster and, where it has boards, to one board, picked from
 * two drop-downs above the table. setSelection and itemStateChanged follow the same order: stop
 * monitoring the old host and board, update m_selected_pm and m_selected_brd, then start
 * monitoring the new pair. The static s_host and s_board, set through Display, steer the next
 * setSelection that must pick a new host, and are cleared after it. Subclasses choose which board
 * types are offered through isValidBoardType.
 */
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class LEMonitorDetailPanel
        extends LEMonitorPanel
        implements ItemListener
{
    Choice m_pm_choice;
    Choice m_brd_choice;
    Panel m_mainPanel;
    Panel m_selectionPanel;
    LEPortMaster m_selected_pm;
    String	 m_selected_brd;

    /**
     * Preferred host and board, shared by all instances; read by the next setSelection only when
     * its old selection is no longer listed, and set back to null at the end of every setSelection
     * call.
     */
    static String s_host = null;	// preferred host/board
    static String s_board = null;	// preferred host/board
    /**
     * Only records the preference; nothing changes until setSelection runs. For example,
     * Display("hostA", "2") followed by a list containing hostA selects hostA, and board 2 if that
     * board is listed.
     */
    public static void Display( String host, String brd )
    {
	s_host = host;
	s_board = brd;
    }

    public void initialize( int nTablesHeight,
			    int nLeadColumns, int nDataColumns )
    {
	super.initialize( nTablesHeight, nLeadColumns, nDataColumns );

	// Wraps the scroll panel built by super.initialize under the selection row; getMainPanel
	// returns this wrapper, so initialize must run first.
	m_mainPanel = new Panel( new BorderLayout() );
	m_selectionPanel = createSelectionPanel();

	m_mainPanel.add( "North", m_selectionPanel );
	m_mainPanel.add( "Center", m_scroll );
    }

    /**
     * Replaces the base behaviour of monitoring every listed PortMaster: the old selection is kept
     * if it is still in pms (compared by identity), otherwise it is stopped and a new host is
     * taken from s_host, else the first entry.
     */
    public synchronized void setSelection( LEPortMaster[] pms )
    {
	m_pms = pms;
	boolean bFound = false;

	//	See if our previous selection is in the list.
	for ( int i = 0; i < m_pms.length; i++ )
	{
	    if ( m_pms[i] == m_selected_pm )
		bFound = true;
	}

	// The drop-down is rebuilt in m_pms order, which itemStateChanged relies on when it maps the
	// selected index back to a PortMaster.
	updatePMChoice( m_pms );

	if ( bFound == false )
	{
	    if ( m_selected_pm != null )
	    {
		// Stopped with the old board before the fields are cleared, since stopMonitoring needs
		// both.
		stopMonitoring( m_selected_pm, m_selected_brd );
		m_selected_pm = null;
		m_selected_brd = null;
	    }
	    if ( s_host != null )
	    {
		// If several entries share the hostname, the last one wins.
		for ( int i = 0; i < m_pms.length; i++ )
		{
		    if ( m_pms[i].getHostname().equals( s_host ) )
			m_selected_pm = m_pms[i];
		}
	    }
	    if ( ( m_selected_pm == null )
		     && ( m_pms.length > 0 ) )
	    {
		m_selected_pm = m_pms[ 0 ];	//	default
	    }
	    updateBoardChoice( m_selected_pm );
	    if ( s_board != null )
	    {
		// Choice.select(String) leaves the current item alone when the name is absent, so an
		// unknown board keeps the first valid board.
		m_brd_choice.select( s_board );
	    }
	    // Null when the host has no board table or no valid board; parseBoardID turns that into
	    // NO_BOARD.
	    m_selected_brd = m_brd_choice.getSelectedItem();

	    if ( m_selected_pm != null )
	    {
		m_pm_choice.select( m_selected_pm.getHostname() );
		startMonitoring( m_selected_pm, m_selected_brd );
	    }
	}

	// Cleared even when the old selection was kept, so a preference applies to one call only.
	s_host = null;
	s_board = null;

	m_selectionPanel.invalidate();
	m_selectionPanel.validate();
    }

    public Component getMainPanel()
    {
	return m_mainPanel;
    }

    /**
     * Both drop-downs report here; a different host means the host choice moved, otherwise a
     * differing board name means the board choice moved.
     */
    public void itemStateChanged( ItemEvent e )
    {
	int index = m_pm_choice.getSelectedIndex();
	String selected_brd = m_brd_choice.getSelectedItem();
	// The host drop-down must hold m_pms in the same order.
	LEPortMaster pm = m_pms[ index ];


	// Only a MOD_PM4 keeps the board drop-down enabled, though updateBoardChoice enables it
	// whenever a board table exists.
	if ( pm.getHardwareType().equals( LEPortMaster.MOD_PM4 ) )
	    m_brd_choice.setEnabled( true );
	else
	    m_brd_choice.setEnabled( false );

	if ( pm != m_selected_pm )
	{
	    if ( m_selected_pm != null )
	    {
		// Must use the old host and board before they are replaced below.
		stopMonitoring( m_selected_pm, m_selected_brd );
	    }
	    m_selected_pm = pm;
	    // The new host's board list starts at its first valid board, and that board is what gets
	    // monitored.
	    updateBoardChoice( m_selected_pm );
	    m_selected_brd = m_brd_choice.getSelectedItem();

	    m_selectionPanel.invalidate();
	    m_selectionPanel.validate();
	    
	    startMonitoring( m_selected_pm, m_selected_brd );
	}
	else
	{
	    if ( (selected_brd != null )
		     && (! selected_brd.equals( m_selected_brd )) )
	    {
		//	new board selected.  Stop the old and start new.
		stopMonitoring( m_selected_pm, m_selected_brd );
		m_selected_brd = selected_brd;
		startMonitoring( m_selected_pm, m_selected_brd );
	    }
	}
    }

    /**
     * The board listener is not added here; updateBoardChoice attaches it after filling the list.
     */
    private Panel createSelectionPanel()
    {
	Panel selectionPanel = new Panel();
	Container choiceC;

	selectionPanel.add( m_pm_choice = new Choice() );
	m_pm_choice.addItemListener( this );

	Label boardLabel = new Label( "Board" );
	choiceC = new Panel( new FlowLayout( FlowLayout.LEFT ) );
	choiceC.add( boardLabel );
	m_brd_choice = new Choice();
	choiceC.add( m_brd_choice );

	selectionPanel.add( choiceC );

	return selectionPanel;
    }

    /**
     * Detaches the listener while the list is emptied and refilled; keys come in the order getKeys
     * returns, only boards passing isValidBoardType are added, and the first added key is
     * selected.
     */
    private void updateBoardChoice( LEPortMaster pm )
    {
	m_brd_choice.removeItemListener( this );
	m_brd_choice.removeAll();
	if ( pm == null )
	    return;
	LEBoards boards;
	LEBoard  board;
	LEVector keys;
	int nKeys;
	String key;
	String key1 = null;

	//	build the board selection choice from the board table
	if ( (boards = (LEBoards)pm.get(LEPortMaster.BOARDS)) != null )
	{
	    m_brd_choice.setEnabled( true );
	    keys = boards.getKeys();
	    nKeys = keys.size();
	    for ( int i = 0; i < nKeys; i++ )
	    {
		board = (LEBoard)boards.get( (String)keys.elementAt( i ) );
		if ( isValidBoardType((String)board.get( LEBoard.BOARD_TYPE )) )
		{
		    key = (String)keys.elementAt( i );
		    m_brd_choice.add( key );
		    if ( key1 == null )
			key1 = key;
		}
	    }
	    m_brd_choice.select( key1 );
	    m_brd_choice.invalidate();
	}
      
	m_brd_choice.addItemListener( this );
    }

    /**
     * Adds hostnames in the order of pms and reselects the current host when there is one.
     */
    private void updatePMChoice( LEPortMaster[] pms )
    {
	m_pm_choice.removeItemListener( this );
	m_pm_choice.removeAll();
	if ( pms.length == 0 )
	    return;

	for ( int i = 0; i < pms.length; i++ )
	{
	    m_pm_choice.add( pms[i].getHostname() );
	}

	if ( m_selected_pm != null )
	    m_pm_choice.select( m_selected_pm.getHostname() );

	m_pm_choice.addItemListener( this );
    }

    /**
     * Overrides the one-argument form the base class calls, so every start carries the current
     * board.
     */
    void startMonitoring( LEPortMaster pm )
    {
	startMonitoring( pm, m_selected_brd );
    }
 
    void stopMonitoring( LEPortMaster pm )
    {
	// Only the chosen PortMaster is monitored, though going() stops every one listed.
	if ( pm == m_selected_pm )
	    stopMonitoring( pm, m_selected_brd );
    }


    /**
     * Decides which boards from the board table appear in the drop-down.
     */
    abstract boolean isValidBoardType( String boardType );
}
