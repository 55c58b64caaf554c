import COM.welrefen.backend.LEDSSException;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMLListener;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEStatusDialog;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEHelpManager;
import COM.welrefen.util.LEObservable;
import COM.welrefen.util.LEObserver;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEThreadStatus;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * The main window: the device list (LEPMGrid) with the current view's bottom panel under it, the
 * tree of views (LEControlTree), the view area, and the help and status lines. It is the
 * listener of the view it shows. A view is switched off with going(), its panels removed, gone();
 * the next one, a new instance, gets the selected devices and shows its panels.
 */
public class LEConsole extends Frame
	implements LEViewListener, LEMLListener, LEObserver, ActionListener, ItemListener
{
    /**
     * Opens the main window; LEUiUtils.GetBaseFrame() returns it from then on.
     */
    public static void Display()
    {
	// The constructor, which already shows the first view, runs before GetBaseFrame returns this
	// console.
	LEConsole console = new LEConsole();
	LEUiUtils.SetBaseFrame( console );
	console.setVisible( true );
    }

    /**
     * Lays out a modal dialog of the console: the cells (labels and fields) over OK and Cancel,
     * whose actions go to the listener; closing the window disposes of it.
     */
    static void LayOut( final Dialog d, Component[][] cells, Button ok, ActionListener listener )
    {
	d.add( "Center", new LECompGrid( cells, 5, true ) );

	Panel buttons = new Panel( new FlowLayout( FlowLayout.CENTER ) );
	buttons.add( ok );
	ok.addActionListener( listener );
	Button cancel = new Button( "Cancel" );
	cancel.addActionListener( listener );
	buttons.add( cancel );
	d.add( "South", buttons );

	d.addWindowListener( new WindowAdapter() {
	    public void windowClosing( WindowEvent e ) {
		d.dispose();
	    }
	} );
	// Packed before centering, so the size used is the laid-out one.
	d.pack();
	LEUiUtils.CenterDialog( d, d.getSize().width, d.getSize().height );
    }

    /**
     * Asks for the host, the user ("!root": the password-only login) and the password.
     */
    static class AddDialog extends Dialog implements ActionListener
    {
	TextField m_host = new TextField( 20 );
	TextField m_user = new TextField( LEPortMaster.DEFAULT_USER, 20 );
	TextField m_password = new TextField( 20 );
	Button	  m_ok = new Button( "OK" );
	boolean	  m_okPressed;

	AddDialog( Frame frame )
	{
	    super( frame, "Add PortMaster", true );
	    m_password.setEchoChar( '*' );
	    // Enter in the password field counts as OK.
	    m_password.addActionListener( this );
	    Component[][] cells = { { new Label( "Host:" ), m_host },
				    { new Label( "User:" ), m_user },
				    { new Label( "Password:" ), m_password } };
	    LayOut( this, cells, m_ok, this );
	}

	/**
	 * OK, or Enter in the password field, adds the PortMaster.
	 */
	public void actionPerformed( ActionEvent e )
	{
	    // Cancel or closing the window leaves m_okPressed false; dispose ends the modal
	    // setVisible.
	    m_okPressed = e.getSource() == m_ok || e.getSource() == m_password;
	    dispose();
	}
    }

    LEPMGrid	    m_grid = new LEPMGrid();
    LEControlTree   m_tree = new LEControlTree();
    Panel	    m_viewArea = new Panel( new BorderLayout() );
    Panel	    m_bottomArea = new Panel( new BorderLayout() );
    Label	    m_help = new Label();
    Label	    m_status = new Label();
    MenuItem	    m_add = new MenuItem( "Add PortMaster..." );
    MenuItem	    m_exit = new MenuItem( "Exit" );
    LEConfigFiles   m_files = new LEConfigFiles( this );
    MenuItem	    m_cut = new MenuItem( "Cut" );
    MenuItem	    m_copy = new MenuItem( "Copy" );
    MenuItem	    m_paste = new MenuItem( "Paste" );
    Menu	    m_pmMenu = new Menu( "PortMaster" );
    MenuItem	    m_reconnect = new MenuItem( "Reconnect" );
    MenuItem	    m_disconnect = new MenuItem( "Disconnect" );
    MenuItem	    m_remove = new MenuItem( "Remove" );
    MenuItem	    m_reboot = new MenuItem( "Reboot..." );
    MenuItem	    m_graph = new MenuItem( "Modem Usage Graph..." );

    LEControlTree.Node m_node;			// the node shown
    LEView	    m_view;			// its view
    /**
     * Changed only in lock, under the lock on this.
     */
    int		    m_locks;			// LOCKs not yet UNLOCKed
    /**
     * Windows whose views left the main window; exit closes them.
     */
    LEVector	    m_subWindows = new LEVector();
    /**
     * Kept across view switches and handed to each new table view.
     */
    Object	    m_clipboard;		// what Edit > Cut or Copy took

    LEConsole()
    {
	super( LEAppInfo.getAppTitle() );
	setMenuBar( createMenus() );

	m_grid.addListener( this );
	// room for about five devices
	LEScrollPanel devices = new LEScrollPanel( m_grid ) {
	    public Dimension getPreferredSize() {
		return( new Dimension( 600, 110 ) );
	    }
	};
	Panel top = new Panel( new BorderLayout() );
	top.add( "Center", devices );
	top.add( "South", m_bottomArea );
	// the tree has the full height at the left, so it stays put while bottom panels come and go
	Panel right = new Panel( new BorderLayout() );
	right.add( "North", top );
	right.add( "Center", m_viewArea );
	add( "Center", right );

	m_tree.addItemListener( this );
	add( "West", m_tree );

	Panel lines = new Panel( new GridLayout( 2, 1 ) );
	lines.add( m_help );
	lines.add( m_status );
	add( "South", lines );
	// The console observes both managers; update tells them apart by the type of arg.
	LEHelpManager.GetManager().addObserver( this );
	LEStatusManager.GetManager().addObserver( this );

	addWindowListener( new WindowAdapter() {
	    public void windowClosing( WindowEvent e ) {
		exit();
	    }
	} );
	setSize( 1024, 768 );

	// The first child of the root is shown at start; the root itself never has a view.
	display( (LEControlTree.Node)m_tree.m_root.m_children.elementAt(0) );
    }

    MenuBar createMenus()
    {
	MenuBar bar = new MenuBar();
	Menu file = new Menu( "File" );
	file.add( m_add );
	m_files.addTo( file );
	file.addSeparator();
	file.add( m_exit );
	bar.add( file );

	// Cut, Copy and Paste work on the current table view (LETableView), which enables them
	// with CUT_STATUS and PASTE_STATUS.
	Menu edit = new Menu( "Edit" );
	edit.add( m_cut );
	edit.add( m_copy );
	edit.add( m_paste );
	bar.add( edit );

	m_pmMenu.add( m_reconnect );
	m_pmMenu.add( m_disconnect );
	m_pmMenu.add( m_remove );
	m_pmMenu.add( m_reboot );
	bar.add( m_pmMenu );

	Menu monitor = new Menu( "Monitor" );
	monitor.add( m_graph );
	bar.add( monitor );

	MenuItem[] items = { m_add, m_exit, m_cut, m_copy, m_paste, m_reconnect, m_disconnect,
			     m_remove, m_reboot, m_graph };
	for( int i = 0; i < items.length; i++ )
	    items[i].addActionListener( this );
	// The Edit items stay off until a table view sends CUT_STATUS or PASTE_STATUS.
	enableEdit( false, false );
	return( bar );
    }

    void enableEdit( boolean cut, boolean paste )
    {
	m_cut.setEnabled( cut );
	// Copy follows Cut: both need a selection.
	m_copy.setEnabled( cut );
	m_paste.setEnabled( paste );
    }

    public void actionPerformed( ActionEvent e )
    {
	Object src = e.getSource();

	if( src == m_add )
	{
	    AddDialog d = new AddDialog( this );
	    // The dialog is modal, so this returns once it is disposed.
	    d.setVisible( true );
	    // Host and user are trimmed; the password is taken as typed.
	    if( d.m_okPressed )
		addPortMaster( d.m_host.getText().trim(), d.m_user.getText().trim(),
			       d.m_password.getText() );
	}
	else if( src == m_exit )
	    exit();
	else if( src == m_cut || src == m_copy || src == m_paste )
	    edit( src );
	else if( src == m_reconnect )
	    m_grid.reconnectSelectedPMs();
	else if( src == m_disconnect )
	    m_grid.deleteSelectedPMs();
	else if( src == m_remove )
	    m_grid.removeSelectedPMs();
	else if( src == m_reboot )
	    m_grid.rebootSelectedPMs();
	else if( src == m_graph )
	    LEModemsGraphDialog.Display( this, getSelection() );
    }

    /**
     * Connects on a thread of its own under a status dialog, then adds the PortMaster to the
     * device list. An empty or known host, or a failed connection, gives an error dialog.
     */
    void addPortMaster( final String host, final String user, final String password )
    {
	if( host.length() == 0 )
	{
	    new LEErrorDialog( this, "A host must be given." );
	    return;
	}
	if( m_grid.connectedTo( host ) )
	{
	    new LEErrorDialog( this, host + " is already in the list." );
	    return;
	}

	final LEStatusDialog status = new LEStatusDialog( this );
	new Thread( "LEConsole add " + host ) {
	    public void run() {
		String error = null;
		try
		{
		    // Runs off the event thread, so the window keeps painting while it connects.
		    m_grid.addPortMaster( host, new LEPortMaster( host, user, password ) );
		}
		catch( LEDSSException e )
		{
		    error = e.getMessage();
		}
		catch( IOException e )
		{
		    error = "Cannot connect to " + host + ": " + e.getMessage();
		}
		finally
		{
		    // Hidden in finally, so it goes away whether the connection succeeds or fails.
		    status.hideStatus();
		}
		// Shown after the status dialog is hidden, so the two never overlap.
		if( error != null )
		    new LEErrorDialog( LEConsole.this, error );
	    }
	}.start();
    }

    /**
     * Cut and Copy put the current table view's selected entries in the clipboard; Paste pastes
     * it there.
     */
    void edit( Object src )
    {
	// Edit does nothing unless the current view is a table view.
	if( !( m_view instanceof LETableView ) )
	    return;
	LETableView view = (LETableView)m_view;
	if( src == m_paste )
	    view.paste();
	else
	    m_clipboard = ( src == m_cut ) ? view.cut() : view.copy();
	view.setClipboard( m_clipboard );
    }

    void exit()
    {
	// Sub-windows close first, then the current view is switched off as switchTo does, then the
	// device list shuts down.
	for( int i = 0; i < m_subWindows.size(); i++ )
	    ((LEViewSubWindow)m_subWindows.elementAt(i)).close();
	if( m_view != null )
	{
	    m_view.going();
	    m_view.gone();
	}
	m_grid.shutdown();
	dispose();
	// Ends the process even if worker threads are still running.
	System.exit( 0 );
    }

    /**
     * The selected PortMasters, without the empty entries the device list may give.
     */
    LEPortMaster[] getSelection()
    {
	LEPortMaster[] pms = m_grid.getSelectedPMs();
	LEVector v = new LEVector();
	for( int i = 0; i < pms.length; i++ )
	    if( pms[i] != null )
		v.addElement( pms[i] );

	// A second pass, as the array size is known only after the nulls are dropped.
	LEPortMaster[] s = new LEPortMaster[ v.size() ];
	for( int i = 0; i < s.length; i++ )
	    s[i] = (LEPortMaster)v.elementAt(i);
	return( s );
    }

    /**
     * Selects the node in the tree and shows its view.
     */
    void display( LEControlTree.Node node )
    {
	m_tree.select( node );
	switchTo( node );
    }

    /**
     * Switches the current view off and shows a new instance of the node's view.
     */
    void switchTo( LEControlTree.Node node )
    {
	// going() runs while the panels are still shown, gone() after they are removed; the listener
	// is dropped last, so events sent from gone() still arrive.
	if( m_view != null )
	{
	    m_view.going();
	    m_viewArea.removeAll();
	    m_bottomArea.removeAll();
	    m_view.gone();
	    m_view.deleteListener( this );
	}

	m_node = node;
	// A new instance each time, so nothing of the old view is reused.
	m_view = node.makeView();
	m_view.addListener( this );
	// An LEModelView gets its context once, here, before its selection.
	if( m_view instanceof LEModelView )
	    ((LEModelView)m_view).setContext( node.m_context );
	// The selection comes after the listener and the context are set.
	m_view.setSelection( getSelection() );
	m_viewArea.add( "Center", m_view.getMainPanel() );
	Component bottom = m_view.getBottomPanel();
	if( bottom != null )
	    m_bottomArea.add( "Center", bottom );
	// Reset on every switch; only a table view turns them on again.
	enableEdit( false, false );
	// Handed over so entries cut in one table view can be pasted in another.
	if( m_view instanceof LETableView )
	    ((LETableView)m_view).setClipboard( m_clipboard );
	validate();
    }

    /**
     * Takes the view's events; LOCK and UNLOCK may come from worker threads. The data: the
     * child's name for DISPLAY_CHILD, NEW_CHILD (add it and show it) and ADD_CHILD (add it only);
     * an LEVector of names from the top for DISPLAY_PATH; a Boolean for CUT_STATUS and
     * PASTE_STATUS; the LEViewSubWindow for SUBWINDOW_OPENED.
     */
    public void onLEViewEvent( LEViewEvent e )
    {
	switch( e.getId() )
	{
	case LEViewEvent.DISPLAY_CHILD:
	case LEViewEvent.NEW_CHILD:
	    // NEW_CHILD acts as DISPLAY_CHILD here; getChild adds the child when the tree lacks it.
	    display( m_node.getChild( (String)e.getData() ) );
	    break;
	case LEViewEvent.ADD_CHILD:
	    m_node.getChild( (String)e.getData() );
	    // The current node is selected again, so the current view stays.
	    m_tree.select( m_node );
	    break;
	case LEViewEvent.DISPLAY_PARENT:
	    // A top-level node is not left, since the root has no view.
	    if( m_node.m_parent != m_tree.m_root )
		display( m_node.m_parent );
	    break;
	case LEViewEvent.DISPLAY_PATH:
	    LEControlTree.Node node = m_tree.find( (LEVector)e.getData() );
	    if( node != null )
		display( node );
	    break;
	case LEViewEvent.CUT_STATUS:
	    // Each status event sets one item and keeps the other as it is; data other than
	    // Boolean.TRUE turns it off.
	    enableEdit( Boolean.TRUE.equals( e.getData() ), m_paste.isEnabled() );
	    break;
	case LEViewEvent.PASTE_STATUS:
	    enableEdit( m_cut.isEnabled(), Boolean.TRUE.equals( e.getData() ) );
	    break;
	case LEViewEvent.LOCK:
	    lock( 1 );
	    break;
	case LEViewEvent.UNLOCK:
	    lock( -1 );
	    break;
	case LEViewEvent.SUBWINDOW_OPENED:
	    // The view lives on in its own window; the main window gets a new one.
	    m_subWindows.addElement( e.getData() );
	    // Dropped before switchTo so the view in its sub-window no longer drives the console; the
	    // null keeps switchTo from calling going and gone on it.
	    m_view.deleteListener( this );
	    m_view = null;
	    m_viewArea.removeAll();
	    m_bottomArea.removeAll();
	    // The same node gets a fresh view in the main window.
	    switchTo( m_node );
	    break;
	default:
	    break;
	}
    }

    /**
     * Navigation (the tree, the device list, the PortMaster menu) is off while any LOCK is open.
     */
    synchronized void lock( int step )
    {
	// A count, not a flag: after two LOCKs and one UNLOCK it is 1 and navigation stays off; at 0
	// it comes back.
	m_locks += step;
	boolean on = m_locks <= 0;
	m_tree.setEnabled( on );
	m_grid.setEnabled( on );
	m_pmMenu.setEnabled( on );
    }

    /**
     * A node picked in the tree.
     */
    public void itemStateChanged( ItemEvent e )
    {
	LEControlTree.Node node = m_tree.getSelectedNode();
	// Picking the node already shown does nothing, so its view is not rebuilt.
	if( node != null && node != m_node )
	    switchTo( node );
    }

    /**
     * The device list's selection (or a device's state) changed: the view gets the selection
     * again, on the event thread.
     */
    public void onLEMLEvent( LEMLEvent e )
    {
	// Other event types are ignored.
	if( e.getType() != 3 )
	    return;

	// Moved to the event thread; m_view is read when this runs, so the selection reaches the view
	// shown then.
	EventQueue.invokeLater( new Runnable() {
	    public void run() {
		if( m_view != null )
		    m_view.setSelection( getSelection() );
	    }
	} );
    }

    /**
     * The help line (a String) and the status line (an LEThreadStatus).
     */
    public void update( LEObservable o, Object arg )
    {
	// Anything that is not an LEThreadStatus is taken as help text.
	if( arg instanceof LEThreadStatus )
	    m_status.setText( ((LEThreadStatus)arg).getMessage() );
	else
	    m_help.setText( (String)arg );
    }
}
