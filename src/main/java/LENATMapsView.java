/*
 * Table view over a LENATMapsForm that accepts only LENATMap objects for pasting.
 */
import COM.welrefen.forms.LENATMapsForm;
import COM.welrefen.model.LENATMap;
import COM.welrefen.util.LEVector;

public class LENATMapsView extends LETableView {

    public LENATMapsView() {

        super();

        m_form = new LENATMapsForm();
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

	if (obj instanceof LENATMap)
	    return(true);

	return(false);
    }


}
