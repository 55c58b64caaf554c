/*
 * Table view backed by a LENATMapForm; all other behaviour comes from LETableView.
 */
import COM.welrefen.forms.LENATMapForm;

public class LENATMapView extends LETableView {

    public LENATMapView() {

        super();

        m_form = new LENATMapForm();
    }
}
