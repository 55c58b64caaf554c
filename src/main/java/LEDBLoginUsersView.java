import COM.welrefen.forms.LEDBLoginUsersForm;
import COM.welrefen.model.LEDBLoginUser;

/**
 * Table view of dial-back login users; only dial-back login users can be pasted.
 */
public class LEDBLoginUsersView extends LETableView {

    public LEDBLoginUsersView() {

        super();

        m_form = new LEDBLoginUsersForm();
    }


    /**
     * A vector of entries is judged by its first entry only.
     */
    boolean pasteable(Object obj) {

	return(First(obj) instanceof LEDBLoginUser);
    }
}
