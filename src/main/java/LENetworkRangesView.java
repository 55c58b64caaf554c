/*
 * Table view backed by a LENetworkRangesForm; all other behaviour comes from LETableView.
 */
import COM.welrefen.forms.LENetworkRangesForm;

public class LENetworkRangesView extends LETableView {

    public LENetworkRangesView() {

        super();

        m_form = new LENetworkRangesForm();
    }
}
