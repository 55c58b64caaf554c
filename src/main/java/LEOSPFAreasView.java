/*
 * Table view whose form edits OSPF areas. pasteable accepts an OSPF area or a vector whose first
 * element is one; an empty vector is rejected.
 */
import COM.welrefen.forms.LEOSPFAreasForm;
import COM.welrefen.model.LEOSPFArea;
import COM.welrefen.util.LEVector;

public class LEOSPFAreasView extends LETableView {
  public LEOSPFAreasView() {
    super();

    m_form = new LEOSPFAreasForm();
  }

  //-----------------------------------------------------------------------------------------------

  // LEOSPFAreasView

  boolean pasteable(Object o) {
    if (o instanceof LEVector) {
      LEVector v = (LEVector)o;
      if (v.size() > 0) {
        o = v.elementAt(0);
      }
    }

    if (o instanceof LEOSPFArea) {
      return true;
    }
    return false;
  }

}
