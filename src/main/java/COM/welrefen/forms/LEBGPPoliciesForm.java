/*
 * Gets a policy name from the user once, then adds it to each PortMaster whose table lacks it;
 * device errors are shown through succeeded.
 */
package COM.welrefen.forms;

import COM.welrefen.model.LEBGPPolicies;
import COM.welrefen.model.LEBGPPolicy;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;

/**
 * The table form of the BGP policies: add, delete and paste them. A pasted policy whose name is
 * taken gets a numbered name of its own.
 */
public class LEBGPPoliciesForm extends LETableForm
{
  /**
   * The name addNewEntry asked for, used by each later addNewEntryTo call.
   */
  String m_addName;

  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    m_addName = askKey("Add BGP Policy", keySpec, "A policy name must be specified");
    return m_addName != null;
  }

  LENewEntry addNewEntryTo(LEPortMaster pm) {
    LEBGPPolicies policies = (LEBGPPolicies)getTable(pm);
    // A PortMaster that already has the name gets an error and no add command; its row is listed
    // only after the device accepted the add.
    if (!isNew(pm, policies, m_addName, "a BGP policy named ")
        || !succeeded(pm, policies.add(m_addName)))
      return null;
    addEntry(pm.getHostname(), policies, m_addName);
    return new LENewEntry(pm, policies, m_addName);
  }

  void delete(LEPortMaster pm, LETable table, String name) {
    if (table instanceof LEBGPPolicies)
      succeeded(pm, ((LEBGPPolicies)table).delete(name));
  }

  String getPasteKey(LEPortMaster pm, Object obj) {
    if (!(obj instanceof LEBGPPolicy))
      return null;
    LEBGPPolicies policies = (LEBGPPolicies)getTable(pm);
    String key = ((LEBGPPolicy)obj).getName();
    // A taken name gets 1, 2, ... in place of its end within 16 characters: "ABCDEFGHIJKLMNOP"
    // becomes "ABCDEFGHIJKLMNO1".
    if (policies.get(key) != null)
      key = LETableForm.GetUniqueKey(policies, key, 16);
    return succeeded(pm, policies.add(key)) ? key : null;
  }
}
