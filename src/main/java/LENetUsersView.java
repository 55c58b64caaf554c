/*
 * Table view over a LENetUsersForm that accepts only LENetUser objects for pasting.
 */
import COM.welrefen.forms.LENetUsersForm;
import COM.welrefen.model.LENetUser;
import COM.welrefen.util.LEVector;

public class LENetUsersView extends LETableView {

    public LENetUsersView() {

        super();

        m_form = new LENetUsersForm();
    }


    /**
     * A vector is judged by its first element; an empty vector is rejected.
     */
    boolean pasteable(Object obj) {

	if (obj instanceof LEVector) {

	    LEVector col = (LEVector) obj;

	    if (col.size() > 0)
		obj = col.elementAt(0);
	}

	if (obj instanceof LENetUser)
	    return(true);

	return(false);
    }
}
