import COM.welrefen.util.LEVector;

/**
 * A view of a part of the configuration. Its context, the model keys walked down from the
 * PortMaster to that part, is set once, before the view gets its selection.
 */
public interface LEModelView extends LEView
{

  /**
   * LETableView registers its form listeners here, so one call per view.
   */
  void setContext(LEVector context);

}
