/*
 * Table view that installs a BGP peers form; pasteable accepts an LEBGPPeer, or a non-empty
 * LEVector whose first element is one.
 */
import COM.welrefen.forms.LEBGPPeersForm;
import COM.welrefen.model.LEBGPPeer;
import COM.welrefen.util.LEVector;

public class LEBGPPeersView extends LETableView
{
    public LEBGPPeersView()
    {
	m_form = new LEBGPPeersForm();
    }

    boolean pasteable(Object obj)
    {
	if(obj instanceof LEVector)
	{
	    LEVector check = (LEVector)obj;
	    // An empty vector stays the vector itself, so the type test below fails and nothing is
	    // pasted.
	    if(check.size() > 0)
		obj = check.elementAt(0);
	}

	if(obj instanceof LEBGPPeer)
	    return true;
	else
	    return false;
    }
}
