package COM.welrefen.forms;

import COM.welrefen.model.LEBGPPeer;
import COM.welrefen.model.LEBGPPeers;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LETable;

/**
 * The table form of the BGP peers, each named by its address: add, delete and paste them. A
 * pasted peer whose address is taken is refused (a numbered variant would be another address).
 */
public class LEBGPPeersForm extends LETableForm
{
  String m_addPeer;

  boolean addNewEntry(LEDataSpec keySpec, LEDataSpec defSpec) {
    m_addPeer = askKey("Add BGP Peer", keySpec, "A peer address must be specified");
    return m_addPeer != null;
  }

  LENewEntry addNewEntryTo(LEPortMaster pm) {
    LEBGPPeers peers = (LEBGPPeers)getTable(pm);
    // The add runs only for a new address. A taken one is reported and skips this PortMaster, and
    // the others are still tried.
    if (!isNew(pm, peers, m_addPeer, "the BGP peer ") || !succeeded(pm, peers.add(m_addPeer)))
      return null;
    // The row is added only once the device accepted the peer.
    addEntry(pm.getHostname(), peers, m_addPeer);
    return new LENewEntry(pm, peers, m_addPeer);
  }

  void delete(LEPortMaster pm, LETable table, String peer) {
    // Keys of any other table are ignored.
    if (table instanceof LEBGPPeers)
      succeeded(pm, ((LEBGPPeers)table).delete(peer));
  }

  String getPasteKey(LEPortMaster pm, Object obj) {
    if (!(obj instanceof LEBGPPeer))
      return null;
    LEBGPPeers peers = (LEBGPPeers)getTable(pm);
    String key = ((LEBGPPeer)obj).getName();
    // The address itself is the key, so a taken one cannot be renumbered and is refused.
    return (isNew(pm, peers, key, "the BGP peer ") && succeeded(pm, peers.add(key))) ? key : null;
  }
}
