/*
 * Table view whose form is a single BGP policy form.
 */
import COM.welrefen.forms.LEBGPPolicyForm;

public class LEBGPPolicyView extends LETableView
{
    public LEBGPPolicyView()
    {
	m_form = new LEBGPPolicyForm();
    }
}
