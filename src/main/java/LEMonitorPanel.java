/*
 * Base for monitor tables in which every row belongs to one PortMaster, with its hostname in
 * column 0 and a key in the row's LEMonitorData. setSelection compares the new PortMaster list
 * with the old one and starts or stops only the hosts that changed. Starting registers this panel
 * with the status, monitor and delta factories for that host and asks its facility to start the
 * entities a subclass lists; stopping undoes this and deletes the host's rows. m_rowKey maps
 * hostname to key to row index and is rebuilt after deletes and reorders. The buttons zero or
 * restore the m_resetCols columns, or open a separate window.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDeltaFactory;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEMonitorFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.util.LEAlphaNumericCompare;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEIPCompare;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public abstract class LEMonitorPanel
    extends LEMultiList
    implements LEView,
	       LEMLListener,
	       LEAMObserver,
	       ActionListener
{
    /**
     * Shared value written into a cell when its counter is reset.
     */
    public static final Long ZERO = new Long(0);

    static final String PORTMASTER = new String( "PortMaster" );

    LEViewListener m_listener;
    LEScrollPanel m_scroll;

    Hashtable m_deltas;
    Hashtable m_monitors;
    /**
     * Hostname to a Hashtable of row key to Integer row index; see saveRowKey and getRow.
     */
    Hashtable m_rowKey;
    /**
     * Null before the first setSelection and after going, which makes going and onLEMLEvent return
     * early.
     */
    LEPortMaster[] m_pms;

    public LEMonitorPanel()
    {
	m_deltas = new Hashtable();
	m_monitors = new Hashtable();
	m_rowKey = new Hashtable();

	// m_buttons comes from its field initializer, which Java runs before this body, so it is
	// already usable here.
	m_buttons.setLayout( new FlowLayout( FlowLayout.CENTER ) );
	m_buttons.add( m_reset = new Button( "Reset Counters" ) );
	m_reset.addActionListener( this );
	
	m_buttons.add( m_restore = new Button( "Restore Counters" ) );
	m_buttons.add( m_resetTime = new Label( "" ) );
	m_restore.addActionListener( this );

	m_buttons.add( m_tearoff = new Button( "New Window" ) );
	m_tearoff.addActionListener( this );
    }

    Panel m_buttons = new Panel();
    Button m_reset;
    Button m_restore;
    Button m_tearoff;
    Label  m_resetTime;
    /**
     * Column indexes used by Reset and Restore; while null, both buttons do nothing.
     */
    int[]  m_resetCols;

    public void initialize( int nTablesHeight,
			    int nLeadColumns, int nDataColumns )
    {
	super.initialize( nTablesHeight, nLeadColumns, nDataColumns );
	int nColumns = nLeadColumns + nDataColumns;

	for ( int i = 0; i < nTablesHeight; i++ )
	{
	    // Each header row gets PORTMASTER in column 0 and subclass titles from column 1 on.
	    Object[] titles = new Object[ nColumns ];

	    titles[0] = PORTMASTER;
	    createColumnTitles( i, 1, titles );
	    setTitles( i, titles );
	}

	//	Setup sortable columns
	for ( int i = 0; i < nColumns; i++ )
	    setSortable( i, true );

	// Column 0 holds hostnames and sorts as IP addresses; column 1 sorts alphanumerically.
	setSortObject( 0, new LEIPCompare() );
	setSortObject( 1, new LEAlphaNumericCompare() );

	// Registers with the table as an LEMLListener; this class's own addListener stores an
	// LEViewListener instead.
	super.addListener( this );
	m_scroll = new LEScrollPanel( this );
    }

    /**
     * Identity-based diff: with old {A, B} and new {B, C}, A is stopped, C is started, and B keeps
     * running and keeps its rows. The new array is stored only after both passes.
     */
    public synchronized void setSelection( LEPortMaster[] pms )
    {
	if ( m_pms != null )
	{
	    for ( int i = 0; i < m_pms.length; i++ )
	    {
		boolean bFound = false;

		for ( int j = 0; bFound == false && j < pms.length; j++ )
		{
		    if (m_pms[i] == pms[j])
			bFound = true;
		}
		if ( bFound == false )
		    stopMonitoring( m_pms[i] );
	    }
	}
	for ( int i = 0; i < pms.length; i++ )
	{
	    boolean bFound = false;

	    if ( m_pms != null )
	    {
		for ( int j = 0; bFound == false && j < m_pms.length; j++ )
		{
		    if (pms[i] == m_pms[j])
			bFound = true;
		}
	    }
	    if ( bFound == false )
		startMonitoring( pms[i] );
	}
	m_pms = pms;
    }

    public void addListener( LEViewListener listener )
    {
	m_listener = listener;
    }

    public void deleteListener( LEViewListener listener )
    {
	if ( m_listener == listener )
	    m_listener = null;
    }

    public Component getMainPanel()
    {
	return m_scroll;
    }

    public Component getBottomPanel()
    {
	return m_buttons;
    }

    /**
     * Goes through the overridable stopMonitoring, so a subclass can narrow what is actually
     * stopped.
     */
    public synchronized void going()
    {
	if ( m_pms == null )
	    return;

	for ( int i = 0; i < m_pms.length; i++ )
	{
	    stopMonitoring( m_pms[i] );
	}
	m_pms = null;
    }

    /**
     * Drops the tables that start and stop use, so it belongs after going; any exception is logged
     * at level 20 rather than thrown.
     */
    public synchronized void gone()
    {
	try {
	    super.deleteListener( this );

	    m_deltas = null;
	    m_monitors = null;
	    m_rowKey = null;
	    cleanUp();
	} catch( Exception e ) {
	    LEDebug.getLog().logln( 20, e );
	}
    }

    /**
     * Event type 5 means rows were reordered, so stored row indexes are stale and are rebuilt;
     * nothing happens once m_pms is null.
     */
    public synchronized void onLEMLEvent( LEMLEvent e )
    {
	if ( m_pms == null )
	    return;

	//	rows were reordered
	if ( e.getType() == 5 )
	    rebuildRowKeys();
    }

    public void actionPerformed( ActionEvent ev )
    {
	if ( ev.getSource() == m_reset )
	{
	    if (m_resetCols == null)
		return;

	    // Each listed column is zeroed row by row, with the old value kept in that row's
	    // LEMonitorData.
	    for (int i = 0; i < m_resetCols.length; i++)
		resetColumn(m_resetCols[i]);

	    Date d = new Date();
	    DateFormat df;

	    // Medium date with short time in the default locale and time zone, shown beside the
	    // buttons as the reset moment.
	    df = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, 
						 DateFormat.SHORT,
						 Locale.getDefault() );
	    df.setTimeZone( TimeZone.getDefault() );

	    m_resetTime.setText("Reset: " + df.format(d));
	    m_resetTime.invalidate();
	    // Invalidate then validate lays the button row out again, since the label text changed
	    // length.
	    m_buttons.invalidate();
	    m_buttons.validate();
	} else if (ev.getSource() == m_restore) {
	    if (m_resetCols == null)
		return;

	    // Adds each row's saved offset back: with getReset at 120 and a current value of 30, the
	    // cell becomes 150. The reset stamp is then cleared.
	    for (int i = 0; i < m_resetCols.length; i++)
		restoreColumn(m_resetCols[i]);

	    m_resetTime.setText("");
	    m_resetTime.invalidate();
	    m_buttons.invalidate();
	    m_buttons.validate();
	} else if (ev.getSource() == m_tearoff) {
	    createNewWindow();
	}
    }

    /**
     * Maps row i's hostname from column 0 and its LEMonitorData entity to i; every row must carry
     * LEMonitorData.
     */
    void rebuildRowKeys()
    {
	m_rowKey.clear();

	int rows = getNumRows();
	
	for ( int i = 0; i < rows; i++ )
	{
	    LEMonitorData data = (LEMonitorData)getRowObject( i );
	    saveRowKey( (String)getCellItem(i, 0), data.getEntity(), i );
	}
    }

    /**
     * ip is matched against hostnames exactly, and messages for other hosts are ignored. Status 1
     * starts monitoring, 2 and 4 stop it, and any other value changes nothing.
     */
    void updateStatus( String ip, LEStatusMessage msg )
    {
	LEPortMaster pm = null;

	//	Locate the portmaster that this message is for.
	for ( int i = 0; pm == null && i < m_pms.length; i++ )
	{
	    String host = m_pms[ i ].getHostname();
	    if ( ip.equals( host ) )
		pm = m_pms[ i ];
	}

	if ( pm == null )	//	not one of ours
	    return;

	switch ( msg.getStatus() )
	{
	    case 1:
		startMonitoring( pm );
		break;
	    case 2:
	    case 4:
	    {
		//	stop, but keep watching the status so monitoring
		//	can restart when the connection returns
		stopMonitoring( pm );
		// stopMonitoring removed the status observer, so it is added back here.
		LEStatusFactory.GetFactory().addObserver( ip, this );
		break;
	    }
	}

    }

    /**
     * Creates the per-host table on first use; a repeated key overwrites its earlier row index.
     */
    void saveRowKey( String pmname, String key, int row )
    {
	Hashtable by_key = (Hashtable)m_rowKey.get( pmname );
	if ( by_key == null )
	{
	    by_key = new Hashtable();
	    m_rowKey.put( pmname, by_key );
	}
	by_key.put( key, new Integer( row ) );
    }

    /**
     * Null when the host or the key has no recorded row.
     */
    Integer getRow( String pmname, String key )
    {
	Integer row = null;
	Hashtable by_key = (Hashtable)m_rowKey.get( pmname );
	if ( by_key != null )
	    row = (Integer)by_key.get( key );
	return row;
    }

    /**
     * Appends the row, so its index is the row count taken before the add; the LEMonitorData gets
     * the key and the column count.
     */
    void addRow( String pmname, String key, Object[] row )
    {
	int nRows = getNumRows();
	int nColumns = getNumColumns();

	addRow( row );
	setRowObject( nRows, new LEMonitorData( key, nColumns ) );
	saveRowKey( pmname, key, nRows );
	layoutGrid();
    }

    /**
     * Cells in reset columns must hold Long; rows without LEMonitorData or with an empty cell are
     * skipped.
     */
    void resetColumn(int index)
    {
	int nRows = getNumRows();

	for ( int i = 0; i < nRows; i++ )
	{
            LEMonitorData data = (LEMonitorData)getRowObject( i );
	    if (data == null)
		continue;

	    Long item = (Long)getCellItem(i, index);
	    if (item == null)
		continue;

	    data.resetColumn(index, item);
	    setCellItem(i, index, ZERO);
	}
    }

    void restoreColumn(int index)
    {
	int nRows = getNumRows();

	for ( int i = 0; i < nRows; i++ )
	{
            LEMonitorData data = (LEMonitorData)getRowObject( i );
	    if (data == null)
		continue;

	    Long item = (Long)getCellItem(i, index);
	    if (item == null)
		continue;

	    setCellItem(i, index, new Long(item.longValue() + data.getReset(index)));
	    data.restoreColumn(index);
	}
    }

    /**
     * Returns LEMonitorFacility.NO_BOARD when the board is null, empty or not a number.
     */
    int parseBoardID( String strBoard )
    {
	int board = LEMonitorFacility.NO_BOARD;
	if ( (strBoard != null) && (strBoard.length() > 0) )
	{
	    try {
		// A value that is not a number throws here; the exception is logged, and NO_BOARD is kept.
		board = Integer.parseInt( strBoard );
	    } catch ( Exception ex ) {
		LEDebug.getLog().logln( 20, ex );
	    }
	}
	return board;
    }

    void startMonitoring( LEPortMaster pm )
    {
	startMonitoring( pm, null );
    }

    void startMonitoring( LEPortMaster pm, String strBoard )
    {
	int board = parseBoardID( strBoard );
	String key = pm.getHostname();
	// Added before the facility check, so a host without a facility still gets status messages,
	// and a later status 1 retries the start.
	LEStatusFactory.GetFactory().addObserver( key, this );

	LEMonitorFacility facility = pm.getMonitorFacility();
	if ( facility == null )
	    return;

	//	start the monitors, if any
	int[] monitors = getMonitorEntities();
	if ( monitors != null )
	{
	    LEMonitorFactory.GetFactory().addObserver( key, this );
	    for ( int i = 0; i < monitors.length; i++ )
	    {
		// board is NO_BOARD when no board string was given.
		facility.startMonitor( monitors[i], board );
	    }
	}

	//	start the deltas, if any
	int[] deltas = getDeltaEntities();
	if ( deltas != null )
	{
	    LEDeltaFactory.GetFactory().addObserver( key, this );
	    for ( int i = 0; i < deltas.length; i++ )
	    {
		facility.startDelta( deltas[i], board );
	    }
	}
    }

    void stopMonitoring( LEPortMaster pm )
    {
	stopMonitoring( pm, null );
    }

    /**
     * Mirrors startMonitoring, but first kills the monitor ids kept in m_monitors for this host;
     * LEDSSException is ignored so the remaining ids are still tried.
     */
    void stopMonitoring( LEPortMaster pm, String strBoard )
    {
	int board = parseBoardID( strBoard );
	String key = pm.getHostname();
	LEStatusFactory.GetFactory().deleteObserver( key, this );

	//	stop the monitors the view asked the device for itself (m_monitors), if any
	LEVector ids = (LEVector)m_monitors.remove( key );
	if ( ids != null )
	{
	    LEMonitorFactory.GetFactory().deleteObserver( key, this );
	    for ( int i = 0; i < ids.size(); i++ )
	    {
		try {
		    pm.getDSS().killMonitor( ((Long)ids.elementAt( i )).longValue() );
		} catch( LEDSSException e ) {
		}
	    }
	}

	LEMonitorFacility facility = pm.getMonitorFacility();
	if ( facility == null )
	    return;

	//	stop the monitors, if any
	int[] monitors = getMonitorEntities();
	if ( monitors != null )
	{
	    LEMonitorFactory.GetFactory().deleteObserver( key, this );
	    for ( int i = 0; i < monitors.length; i++ )
	    {
		facility.stopMonitor( monitors[i], board );
	    }
	}

	//	stop the deltas, if any
	int[] deltas = getDeltaEntities();
	if ( deltas != null )
	{
	    LEDeltaFactory.GetFactory().deleteObserver( key, this );
	    for ( int i = 0; i < deltas.length; i++ )
	    {
		facility.stopDelta( deltas[i], board );
	    }
	}

	remove( key );
    }

    /**
     * Walks the rows from last to first, so deleting a row does not shift rows not yet checked.
     */
    void remove( String pmname )
    {
	m_rowKey.remove( pmname );

	int nRows = getNumRows();
	for ( int row = nRows-1; row > -1; row-- )
	{
	    if ( ((String)getCellItem(row, 0)).equals(pmname) )
	    {
		deleteRow( row );
	    }
	}
	// The other hosts' rows moved up.
	rebuildRowKeys();
    }

    /**
     * Disables the New Window button once the sub-window is created and sends SUBWINDOW_OPENED to
     * the view listener, if one is registered.
     */
    void createNewWindow()
    {
	LEViewSubWindow subWindow = new LEViewSubWindow(this, getMonitorName());
	m_tearoff.setEnabled(false);

        if (m_listener != null)
        {
            m_listener.onLEViewEvent( new LEViewEvent(LEViewEvent.SUBWINDOW_OPENED, subWindow) );
        }

    }

    /**
     * Subclasses override this and getDeltaEntities to name the entities started per host; null
     * also skips registering with that factory.
     */
    int[] getMonitorEntities()
    {
	return null;
    }

    int[] getDeltaEntities()
    {
	return null;
    }

    /**
     * LEAMObserver callback from the factories this panel observes; subclasses handle it.
     */
    abstract public void update( LEAMFactory factory, String key, Object info );

    /**
     * Fills titles from index offset for header row nHeader; index 0 already holds PORTMASTER.
     */
    abstract void createColumnTitles( int nHeader, int offset, Object[] titles );
    abstract String getMonitorName();

}
