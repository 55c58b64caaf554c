import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.awt.Dimension;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * The console's tree of views, shown as a list of indented node names: "+" marks a closed node
 * with children, "-" an open one; a double click (or Enter) opens or closes a node. The
 * Configuration group holds one node per section of the data spec, and below a section its
 * tables; a configuration node's context is the model keys from the PortMaster down to it.
 * Views can add children (table entries) at run time.
 */
public class LEControlTree extends List implements ActionListener
{
    /**
     * Names of top-level and Monitor nodes. makeView and MakeMonitorView compare a node's name
     * against these, so renaming one changes which view it opens.
     */
    public static final String COMMAND       = "Command";
    public static final String UPGRADE       = "Upgrade";
    public static final String DEBUG         = "Debug";
    public static final String CONFIGURATION = "Configuration";
    public static final String MONITOR       = "Monitor";
    public static final String VPN           = "VPN";
    public static final String L2TP_TUNNELS  = "L2TP Tunnels";
    public static final String L2TP_SESSIONS = "L2TP Sessions";

    static final String[] MONITORS = { "Front Panel", "Chassis", "Totals", "Alarms", "Lines",
	"Modems", "Sessions", "Users", "Interfaces", VPN, "NAT Sessions", "NAT Statistics",
	"OSPF Links", "OSPF Neighbors" };

    /**
     * One node: a name, the context (null outside Configuration) and the children.
     */
    static class Node
    {
	String	 m_name;
	LEVector m_context;
	Node	 m_parent;
	LEVector m_children = new LEVector();
	boolean	 m_open;

	/**
	 * key: the node's model key below its parent's context, null outside Configuration.
	 */
	Node( Node parent, String name, String key )
	{
	    m_parent = parent;
	    m_name = name;
	    if( key != null )
	    {
		m_context = new LEVector();
		if( parent.m_context != null )
		    m_context.addVector( parent.m_context );
		m_context.addElement( key );
		// an OSPF area's node shows its network ranges
		if( m_context.size() == 2 && m_context.elementAt(0).equals( LEPortMaster.OSPF_AREAS ) )
		    m_context.addElement( "ranges" );
	    }
	    // Only the root has no parent. Every other node adds itself to its parent's children as it
	    // is built.
	    if( parent != null )
		parent.m_children.addElement( this );
	}

	/**
	 * The child of that name (under Configuration also of that model key), made when there is
	 * none yet (under Configuration the name of an entry is also its model key).
	 */
	Node getChild( String name )
	{
	    for( int i = 0; i < m_children.size(); i++ )
	    {
		Node child = (Node)m_children.elementAt(i);
		// An OSPF area's last key is "ranges", so an area is only found by its name.
		if( child.m_name.equals( name ) || ( child.m_context != null &&
		    name.equals( child.m_context.elementAt( child.m_context.size() - 1 ) ) ) )
		    return( child );
	    }
	    // A child made under Configuration uses its name as its model key. Outside Configuration
	    // it stays without a context.
	    return( new Node( this, name, m_context == null ? null : name ) );
	}

	/**
	 * A new instance of the node's view each time.
	 */
	LEView makeView()
	{
	    if( m_context == null )
	    {
		// The Monitor names are tried first, so a top-level node with one of those names also gets
		// the monitor view.
		LEView monitor = MakeMonitorView( m_name );
		if( monitor != null )
		    return( monitor );
		if( m_name.equals( COMMAND ) )
		    return( new LECommandView() );
		if( m_name.equals( UPGRADE ) )
		    return( new LEUpgradeView() );
		if( m_name.equals( DEBUG ) )
		    return( new LEDebugView() );
		// "Front Panel" is in MONITORS but has no case in MakeMonitorView, so it lands here.
		if( m_name.equals( "Front Panel" ) )
		    return( new LEMonitorView() );
	    }
	    else
	    {
		String key = (String)m_context.elementAt( m_context.size() - 1 );
		// Table views take precedence over the Modems, Hosts and field views below.
		LEView table = TableView( m_context );
		if( table != null )
		    return( table );
		if( m_context.size() == 1 && key.equals( LEPortMaster.MODEMS ) )
		    return( new LEModemsView() );
		if( m_context.size() == 1 && key.equals( LEPortMaster.HOSTS ) )
		    return( new LEOrderedListView() );
		if( LEConfigView.HasFields( m_context ) )
		    return( new LEConfigView() );
	    }
	    // This is the view for any node the checks above don't place.
	    return( new LEComingSoon( m_name ) );
	}
    }

    /**
     * A new monitor table (or the VPN page) for a node of the Monitor group; null for other names.
     */
    static LEView MakeMonitorView( String name )
    {
	switch( name )
	{
	case "Chassis":		return( new LEMonStatusView() );
	case "Totals":		return( new LEMonTotalsView() );
	case "Alarms":		return( new LEMonAlarmsView() );
	case "Lines":		return( new LEMonLinesView() );
	case "Modems":		return( new LEMonModemsView() );
	case "Sessions":	return( new LEMonSessionsView() );
	case "Users":		return( new LEMonUsersView() );
	case "Interfaces":	return( new LEMonIfacesView() );
	case VPN:		return( new LEVPNView() );
	case L2TP_TUNNELS:	return( new LEMonL2TPTunnelsView() );
	case L2TP_SESSIONS:	return( new LEMonL2TPSessionsView() );
	case "NAT Sessions":	return( new LEMonNATSessView() );
	case "NAT Statistics":	return( new LEMonNATStatsView() );
	case "OSPF Links":	return( new LEMonOSPFLinksView() );
	case "OSPF Neighbors":	return( new LEMonOSPFNeighborView() );
	default:		return( null );
	}
    }

    /**
     * The table view of a context, null if it has none: a NAT map's, a BGP policy's and an OSPF
     * area's entries (its network ranges) have views of their own.
     */
    static LEView TableView( LEVector context )
    {
	// The context must hold at least one key.
	int n = context.size();
	String section = (String)context.elementAt(0);
	String last = (String)context.elementAt( n - 1 );
	// Size 1 is the list of NAT maps; size 2 is one map.
	if( section.equals( LEPortMaster.NAT_MAPS ) && n <= 2 )
	    return( n == 1 ? (LEView)new LENATMapsView() : new LENATMapView() );
	if( section.equals( LEPortMaster.BGP_POLICIES ) && n <= 2 )
	    return( n == 1 ? (LEView)new LEBGPPoliciesView() : new LEBGPPolicyView() );
	if( section.equals( LEPortMaster.BGP_PEERS ) && n == 1 )
	    return( new LEBGPPeersView() );
	// Size 1 is the list of areas; size 3 is one area's "ranges".
	if( section.equals( LEPortMaster.OSPF_AREAS ) && n != 2 )
	    return( n == 1 ? (LEView)new LEOSPFAreasView() : new LENetworkRangesView() );
	// The Users tables are told apart by their tag.
	if( section.equals( LEPortMaster.USERS ) && n == 2 && last.equals( "user" ) )
	    return( new LELoginUsersView() );
	if( section.equals( LEPortMaster.USERS ) && n == 2 && last.equals( "logindialback" ) )
	    return( new LEDBLoginUsersView() );
	if( section.equals( LEPortMaster.USERS ) && n == 2 && last.equals( "netuser" ) )
	    return( new LENetUsersView() );
	return( null );
    }

    /**
     * The root is never listed itself; refresh lists from its children.
     */
    Node     m_root = new Node( null, "", null );
    LEVector m_shown = new LEVector();	// the nodes as the list shows them

    public LEControlTree()
    {
	// Shows 20 rows and allows only one selection at a time.
	super( 20, false );
	new Node( m_root, COMMAND, null );
	new Node( m_root, UPGRADE, null );
	new Node( m_root, DEBUG, null );
	Node config = new Node( m_root, CONFIGURATION, null );
	addSections( config );
	Node monitor = new Node( m_root, MONITOR, null );
	for( int i = 0; i < MONITORS.length; i++ )
	    new Node( monitor, MONITORS[i], null );
	// This finds the VPN node the loop made, so it must run after the loop. Before it, getChild
	// would add a second VPN node.
	Node vpn = monitor.getChild( VPN );
	new Node( vpn, L2TP_TUNNELS, null );
	new Node( vpn, L2TP_SESSIONS, null );

	addActionListener( this );
	// All nodes start closed, so only the top level is listed.
	refresh();
    }

    /**
     * A node for each section of the spec, and below it one for each of its tables.
     */
    static void addSections( Node config )
    {
	LEVector sections;
	try
	{
	    sections = LEDataSpecFactory.GetPortMasterSpec().getAllSpecs();
	}
	catch( IOException e )
	{
	    // Configuration then has no children. It shows no mark and cannot be opened.
	    LEDebug.getLog().logln( 20, e );
	    return;
	}
	for( int i = 0; i < sections.size(); i++ )
	{
	    LEDataSpec section = (LEDataSpec)sections.elementAt(i);
	    Node node = new Node( config, section.getDescription(), section.getTag() );

	    LEVector parts = section.getAllSpecs();
	    for( int j = 0; j < parts.size(); j++ )
	    {
		LEDataSpec part = (LEDataSpec)parts.elementAt(j);
		// a part with entries of its own is a table
		if( part.getSpecFor( "*" ) != null )
		    new Node( node, part.getDescription(), part.getTag() );
	    }
	}
    }

    /**
     * A fixed width: the list's own follows only the names shown when it was first laid out.
     */
    public Dimension getPreferredSize()
    {
	// 190 pixels wide. The height is the list's own.
	return( new Dimension( 190, super.getPreferredSize().height ) );
    }

    public Node getSelectedNode()
    {
	int i = getSelectedIndex();
	// m_shown is rebuilt with the rows in refresh, so row i is m_shown's element i.
	return( i < 0 ? null : (Node)m_shown.elementAt(i) );
    }

    /**
     * Opens the node's parents and selects it.
     */
    public void select( Node node )
    {
	// Opening the root as well is harmless. refresh must follow so the node gets a row.
	for( Node p = node.m_parent; p != null; p = p.m_parent )
	    p.m_open = true;
	refresh();
	select( m_shown.indexOf( node ) );
	makeVisible( m_shown.indexOf( node ) );
    }

    /**
     * The node at the end of path, a vector of names from the top; null if there is none.
     */
    public Node find( LEVector path )
    {
	Node node = m_root;
	// An empty path gives the root. If two children share a name, the last one wins.
	for( int i = 0; node != null && i < path.size(); i++ )
	{
	    Node next = null;
	    for( int j = 0; j < node.m_children.size(); j++ )
	    {
		Node child = (Node)node.m_children.elementAt(j);
		if( child.m_name.equals( path.elementAt(i) ) )
		    next = child;
	    }
	    node = next;
	}
	return( node );
    }

    /**
     * Opens or closes the node double-clicked.
     */
    public void actionPerformed( ActionEvent e )
    {
	Node node = getSelectedNode();
	// A leaf has nothing to open, so its double click is ignored.
	if( node != null && node.m_children.size() > 0 )
	{
	    node.m_open = !node.m_open;
	    refresh();
	    // refresh empties the list, which drops the selection; this puts it back.
	    select( m_shown.indexOf( node ) );
	}
    }

    /**
     * Lists the open part of the tree again.
     */
    public void refresh()
    {
	removeAll();
	m_shown.removeAllElements();
	list( m_root, "" );
    }

    void list( Node node, String indent )
    {
	for( int i = 0; i < node.m_children.size(); i++ )
	{
	    Node child = (Node)node.m_children.elementAt(i);
	    // Leaves get two spaces so names line up with "+ " and "- ". Each level indents four
	    // spaces, e.g. "    - Sessions" under an open Monitor.
	    String mark = child.m_children.size() == 0 ? "  " : child.m_open ? "- " : "+ ";
	    add( indent + mark + child.m_name );
	    m_shown.addElement( child );
	    if( child.m_open )
		list( child, indent + "    " );
	}
    }
}
