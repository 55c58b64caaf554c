/*
 * Event a view sends to its listener: an id from the constants below plus an optional data object,
 * such as a DISPLAY_CHILD action command. The three-argument constructor also attaches an
 * LEConfig; otherwise getConfig returns null.
 */
import COM.welrefen.model.LEConfig;

public class LEViewEvent
{
  public static final int DISPLAY_CHILD    = 1;
  public static final int DISPLAY_PARENT   = 2;
  public static final int DISPLAY_PATH     = 3;
  public static final int NEW_CHILD        = 4;
  public static final int ADD_CHILD        = 5;
  public static final int CUT_STATUS       = 6;
  public static final int PASTE_STATUS     = 7;
  public static final int LOCK             = 8;
  public static final int UNLOCK           = 9;
  public static final int SUBWINDOW_OPENED = 10;

  int m_id;
  Object m_data;
  LEConfig m_config;

  public LEViewEvent(int id,Object d)
    {
      m_id = id;
      m_data = d;
    }

  public LEViewEvent(int id,LEConfig cfg,Object d)
    {
      this(id,d);
      m_config = cfg;
    }

  public int getId()
    {
      return m_id;
    }

  public Object getData()
    {
      return m_data;
    }

  public LEConfig getConfig()
    {
      return m_config;
    }

}
