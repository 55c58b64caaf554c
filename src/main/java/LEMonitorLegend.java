/*
 * Shows a single floating window with a model drop-down and a scrollable legend picture for the
 * chosen PortMaster or router model. Display creates the window the first time and otherwise
 * brings it forward; closing it clears the shared reference so the next call builds a fresh one.
 * Picking a model calls showLegend, which asks getImageFor for the matching image and puts it in
 * the scroll panel, falling back to an empty panel when there is none.
 */
import COM.welrefen.ui.LEImageView;
import COM.welrefen.ui.LEScrollPanel;
import COM.welrefen.ui.LEScrollablePanel;
import COM.welrefen.util.LEResource;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class LEMonitorLegend
    extends Frame
    implements WindowListener,
	       ItemListener
{
    /**
     * These labels serve both as drop-down entries and as the keys compared with equals in
     * getImageFor, so changing a value here keeps both in step.
     */
    static final String IRX_111 = "IRX-111";
    static final String IRX_112 = "IRX-112";
    static final String IRX_114 = "IRX-114";
    static final String IRX_211 = "IRX-211";

    static final String OR_AP   = "OR-AP";
    static final String OR_HS   = "OR-HS";
    static final String OR_LS   = "OR-LS";
    static final String OR_M    = "OR-M";
    static final String OR_ST   = "OR-ST";
    static final String OR_U    = "OR-U";

    static final String PM_4    = "PM-4";
    static final String PM_3    = "PM-3";
    static final String PM_2    = "PM-2/PM-2r";
    static final String PM_2E   = "PM-2e/PM-2er";
    static final String PM_2EI	= "PM-2ei";
    static final String PM_25 	= "PM-25";

    /**
     * The one open legend window, or null when none is open.
     */
    static LEMonitorLegend s_legend = null;

    public static void Display()
    {
	if ( s_legend == null )
	{
	    s_legend = new LEMonitorLegend();
	}
	else
	{
	    s_legend.toFront();
	}
    }

    LEScrollPanel m_main;

    /**
     * e.getItem() is the selected label string, which goes straight to showLegend.
     */
    public void itemStateChanged( ItemEvent e )
    {
	showLegend( (String)e.getItem() );
    }

    public void windowActivated( WindowEvent e ) { }
    /**
     * Disposes of the window, and clears the shared reference so the next Display builds a new
     * one.
     */
    public void windowClosing( WindowEvent e ) {
	s_legend = null;
	dispose();
    }
    public void windowClosed( WindowEvent e ) { }
    public void windowDeactivated( WindowEvent e ) { }
    public void windowDeiconified( WindowEvent e ) { }
    public void windowIconified( WindowEvent e ) { }
    public void windowOpened( WindowEvent e ) { }

    /**
     * Builds, fills and shows the window in one go; because setVisible is called at the end,
     * creating the object is enough to display it.
     */
    LEMonitorLegend()
    {
	super( "Monitor Legend" );
	
	addWindowListener( this );
	setBackground( Color.lightGray );
	setLayout( new BorderLayout() );

	Choice list = new Choice();
	list.add( PM_4 );
	list.add( PM_3 );
	list.add( PM_2 );
	list.add( PM_2E );
	list.add( PM_2EI );
 	list.add( PM_25 );
	list.add( OR_AP );
	list.add( OR_HS );
	list.add( OR_M );
	list.add( OR_ST );
	list.add( OR_U );
	list.add( IRX_111 );
	list.add( IRX_112 );
	list.add( IRX_114 );
	list.add( IRX_211 );
	list.addItemListener( this );

	Container top = new Panel();
	top.setLayout( new FlowLayout( FlowLayout.CENTER ) );
	top.add( new Label( "PortMaster Model: " ) );
	top.add( list );

	add( "North", top );

	m_main = new LEScrollPanel();
	add( "Center", m_main );
	// Loads the first model's legend before pack, so the window is sized with a picture in place.
	showLegend( list.getItem(0) );

	pack();
	setVisible( true );
    }

    /**
     * Builds a new scrollable wrapper on every call and hands it to m_main.
     */
    void showLegend( String name )
    {
	//	Fetch the image
	Image image = getImageFor( name );
	
	LEScrollablePanel scroll;

	// A null image, from a label with no mapping or a null result from GetImage, gives an empty
	// panel instead.
	if ( image != null )
	    scroll = new LEScrollablePanel(new LEImageView(image),
					       false, false);
	else
	    scroll = new LEScrollablePanel(new Panel(), false, false);

	m_main.setScrollable( scroll );
    }

    /**
     * An if-else chain on exact label strings; a name that matches none returns null.
     */
    Image getImageFor( String name )
    {
	Image image = null;

	if ( name.equals( PM_4 ) )
	{
	    image = LEResource.GetImage( "pm4_legend.gif" );
	}
	else if ( name.equals( PM_3 ) )
	{
	    image = LEResource.GetImage( "pm3_legend.gif" );
	}
	else if ( name.equals( PM_2 ) )
	{
	    image = LEResource.GetImage( "pm2_legend.gif" );
	}
	else if ( name.equals( PM_2E ) )
	{
	    image = LEResource.GetImage( "pm2e_legend.gif" );
	}
	else if ( name.equals( PM_2EI ) )
	{
	    image = LEResource.GetImage( "pm2ei_legend.gif" );
	}
	else if ( name.equals( PM_25 ) )
	{
	    image = LEResource.GetImage( "pm25_legend.gif" );
	}
	else if ( name.equals( OR_AP ) )
	{
	    image = LEResource.GetImage( "oru-fr.gif" );
	}
	else if ( name.equals( OR_HS ) )
	{
	    image = LEResource.GetImage( "orhs-fr.gif" );
	}
	else if ( name.equals( OR_LS ) )
	{
	    image = LEResource.GetImage( "orls-fr.gif" );
	}
	else if ( name.equals( OR_M  ) )
	{
	    image = LEResource.GetImage( "orm-fr.gif" );
	}
	else if ( name.equals( OR_ST ) )
	{
	    image = LEResource.GetImage( "orst-fr.gif" );
	}
	else if ( name.equals( OR_U  ) )
	{
	    image = LEResource.GetImage( "oru-fr.gif" );
	}
	else if ( name.equals( IRX_111 ) )
	{
	    image = LEResource.GetImage( "rx111.gif" );
	}
	else if ( name.equals( IRX_112 ) )
	{
	    image = LEResource.GetImage( "rx112.gif" );
	}
	else if ( name.equals( IRX_114 ) )
	{
	    image = LEResource.GetImage( "rx114.gif" );
	}
	else if ( name.equals( IRX_211 ) )
	{
	    image = LEResource.GetImage( "rx211.gif" );
	}

	return image;
    }
}
