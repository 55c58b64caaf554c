import COM.welrefen.forms.LELoginUsersForm;
import COM.welrefen.model.LELoginUser;

/**
 * Table view of login users; only login users can be pasted.
 */
public class LELoginUsersView extends LETableView {

    public LELoginUsersView() {

        super();

        m_form = new LELoginUsersForm();
    }


    /**
     * A vector of entries is judged by its first entry only.
     */
    boolean pasteable(Object obj) {

	return(First(obj) instanceof LELoginUser);
    }
}
