/*
 * Contract between a view panel and its container: selection input, main and bottom components,
 * going and gone hooks, listener registration.
 */
import COM.welrefen.model.LEPortMaster;

import java.awt.Component;

public interface LEView
{

  void setSelection(LEPortMaster[] s);

  Component getMainPanel();

  Component getBottomPanel();

  void going();

  void gone();

  void addListener(LEViewListener l);

  void deleteListener(LEViewListener l);

}
