/*
 * Placeholder view that shows a flashing "Coming Soon!" text, built on the first getMainPanel call
 * and reused after. Hovering over the text puts the view's name into the help manager and leaving
 * clears it; going stops the flashing and unhooks the mouse listener.
 */
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEFlashingText;
import COM.welrefen.util.LEHelpManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class LEComingSoon
    	implements LEView, MouseListener
{
    String		m_name;
    Panel		m_main;
    LEFlashingText	m_ft;

    public LEComingSoon(String name)
    {
	m_name = name;
    }

    public void	addListener(LEViewListener l) {}
    public void	deleteListener(LEViewListener l) {}

    public Component getMainPanel()
    {
	// The panel is made once; later calls return the same one.
	if(m_main == null)
	{
	    m_main = new Panel();
	    m_main.setLayout( new BorderLayout() );

	    m_ft = new LEFlashingText( "Coming Soon!" );
	    m_ft.addMouseListener(this);
	    m_main.add("Center", m_ft );
	}

	return(m_main);
    }

    public Component getBottomPanel()
    {
	return(null);
    }

    public void	setSelection(LEPortMaster[] pm) {}

    /**
     * Called when this view is being turned off
     */
    public void	going()
    {
	// m_ft exists only after getMainPanel has run, so going relies on that call having come first.
	m_ft.stop();
	m_ft.removeMouseListener(this);
	LEHelpManager.SetHelp("");
    }

    /**
     * Called when this view has been turned off
     */
    public void gone() {}

    public void mouseClicked(MouseEvent evt) {}

    public void mouseEntered(MouseEvent evt)
    {
	// A null name leaves whatever help text was already set.
	if(m_name != null)
	    LEHelpManager.SetHelp( m_name );
    }

    public void mouseExited(MouseEvent evt)
    {
	LEHelpManager.SetHelp("");
    }

    public void mousePressed(MouseEvent evt) {}
    public void mouseReleased(MouseEvent evt) {}
}
