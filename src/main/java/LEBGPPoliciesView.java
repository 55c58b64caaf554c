/*
 * Table view that installs a BGP policies form; pasteable accepts an LEBGPPolicy, or a non-empty
 * LEVector whose first element is one.
 */
import COM.welrefen.forms.LEBGPPoliciesForm;
import COM.welrefen.model.LEBGPPolicy;
import COM.welrefen.util.LEVector;

public class LEBGPPoliciesView extends LETableView
{
    public LEBGPPoliciesView()
    {
	m_form = new LEBGPPoliciesForm();
    }

    boolean pasteable(Object obj)
    {
	if(obj instanceof LEVector)
	{
	    LEVector check = (LEVector)obj;
	    // Only the first element is checked, so a mixed vector passes if it leads with a policy.
	    if(check.size() > 0)
		obj = check.elementAt(0);
	}

	if(obj instanceof LEBGPPolicy)
	    return true;
	else
	    return false;
    }
}
