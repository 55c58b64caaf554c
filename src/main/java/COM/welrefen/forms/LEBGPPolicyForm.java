package COM.welrefen.forms;

import COM.welrefen.model.LEBGPPolicy;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;
import COM.welrefen.ui.LECompGrid;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEVector;

import java.awt.Component;
import java.awt.Label;

/**
 * The table form of one BGP policy's rules, keyed by number: add a rule (its action and
 * network; it is numbered one past the highest) and delete rules.
 */
public class LEBGPPolicyForm extends LETableForm
{
  String m_addAction;
  String m_addNetwork;

  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    String[] tags = { "action", "network" };
    // One row per tag: a bold label and its form line.
    Component[][] grid = new Component[2][2];
    for (int i = 0; i < tags.length; i++) {
      LEDataSpec spec = defSpec.getSpecFor(tags[i]);
      grid[i][0] = new Label(spec.getDescription() + ":");
      grid[i][0].setFont(LEFont.getBoldFont());
      // With no value, the lines start empty or on the first choice.
      grid[i][1] = LEFormLineFactory.BuildFormLine(null, null, null, spec);
    }
    if (!new LEAddDialog(LEUiUtils.GetBaseFrame(), "Add BGP Policy Rule",
        new LECompGrid(grid, 2, false)).okay())
      return false;
    // The action is taken as the form line gives it; only the network is trimmed.
    m_addAction = ((LEFormLine)grid[0][1]).getValue();
    m_addNetwork = ((LEFormLine)grid[1][1]).getValue().trim();
    // A blank network is reported and nothing is added.
    if (m_addNetwork.length() == 0)
      new LEErrorDialog(LEUiUtils.GetBaseFrame(), "A network must be specified");
    return m_addNetwork.length() > 0;
  }

  /**
   * The new rule is the policy's last key once it is reloaded.
   */
  LENewEntry addNewEntryTo(LEPortMaster pm) {
    LEBGPPolicy policy = (LEBGPPolicy)getTable(pm);
    // The same action and network go to each PortMaster, and each device numbers the rule itself.
    if (!succeeded(pm, policy.add(m_addAction, m_addNetwork)))
      return null;
    LEVector keys = policy.getKeys();
    String key = (String)keys.elementAt(keys.size() - 1);
    addEntry(pm.getHostname(), policy, key);
    return new LENewEntry(pm, policy, key);
  }

  void delete(LEPortMaster pm, LETable table, String rule) {
    // Keys of any other table are ignored.
    if (table instanceof LEBGPPolicy)
      succeeded(pm, ((LEBGPPolicy)table).delete(rule));
  }
}
