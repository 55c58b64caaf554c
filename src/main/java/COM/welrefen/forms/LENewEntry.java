package COM.welrefen.forms;

import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;

/**
 * This class describes a new entry that was added to a table on
 * a specified PortMaster.
 */
public class LENewEntry {

  /**
   * These fields are set only by the constructor, and nothing here changes them afterwards.
   */
  LEPortMaster m_pm;
  LETable m_table;
  String m_key;

  public LENewEntry(LEPortMaster pm, LETable table, String key) {
    m_pm = pm;
    m_table = table;
    m_key = key;
  }

  /**
   * @return The PortMaster on which the entry was added
   */
  public LEPortMaster getPortMaster() {
    return m_pm;
  }

  /**
   * @return The specific LETable in which the new entry was added
   */
  public LETable getTable() {
    return m_table;
  }

  /**
   * @return The name of the key where the entry was inserted
   */
  public String getKey() {
    return m_key;
  }
}
