/*
 * Table of known PortMasters, one row per host, with m_pms mapping each hostname to its
 * PortMaster. Rows are found by scanning column 0 for the hostname. Status messages update the
 * ComOS and Up Time columns, and a background thread pings connected units every 90 seconds to
 * refresh the same columns. Removing a PortMaster drops its row, its map entry and its command and
 * debug views; deleting only disconnects it.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.forms.LERebootDialog;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEMultiList;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEUpTimeCompare;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Encapsulates all of the (hostname, model, ComOS version, uptime) 4-tuples of the
 * PortMasters currently known.
 */
public class LEPMGrid extends LEMultiList implements LEAMObserver, Runnable {

  // uptime messages
  public static final String REBOOTING = "Rebooting...";
  /**
   * Shown in the Up Time column instead of a time.
   */
  public static final String NOT_CONNECTED = "Connection Lost";

  static final int COLUMNS = 4;

  // <hostname, LEPortMaster>
  Hashtable m_pms = new Hashtable();

  public LEPMGrid() {
    // Column 3 sorts with the uptime comparator rather than as plain text.
    super(1, 0, COLUMNS);
    String[] titles = new String[COLUMNS];
    titles[0] = new String("PortMaster");
    titles[1] = new String("Model");
    titles[2] = new String("ComOS");
    titles[3] = new String("Up Time");
    setTitles(0, titles);
    setSortable(0, true);
    setSortable(1, true);
    setSortable(2, true);
    setSortable(3, true);
    setSortObject(3, LEUpTimeCompare.getCompareObject());
    setCellJustification(3, 2);

    LEStatusFactory.GetFactory().addObserver("", this);

    // The updater thread starts from the constructor and loops for the grid's lifetime.
    Thread t = new Thread(this);
    t.setName("LEPMGrid Updater");
    t.start();
  }

  //-----------------------------------------------------------------------------------------------

  // LEPMGrid

  public synchronized boolean connectedTo(String host) {
    return m_pms.containsKey(host);
  }

  public synchronized LEPortMaster getPortMaster(String host) {
    return (LEPortMaster)(m_pms.get(host));
  }

  public void addPortMaster(String host, LEPortMaster pm) {
    m_pms.put(host, pm);
    String[] data = new String[COLUMNS];
    data[0] = host;
    data[1] = pm.getHardwareType();
    data[2] = pm.getSoftwareVersion();
    data[3] = pm.getUpTime();
    addRow(data);

    // this is the first cell in the table so automatically select the row
    if (m_pms.size() == 1) {
      int[] rows = new int[1];
      rows[0] = 0;
      selectRows(rows);
    }
    repaint();
  }

  public synchronized void deletePortMaster(LEPortMaster pm) {
    if (pm == null) {
      return;
    }
    // Only disconnects; the row and map entry stay, so the unit can be reconnected.
    pm.disconnect();
  }

  public synchronized void removeSelectedPMs() {
    LEPortMaster[] pms = getSelectedPMs();
    for (int i = 0; i < pms.length; i++) {
      removePM(pms[i]);
    }
  }

  public synchronized void removePM(LEPortMaster pm) {
    String host = pm.getHostname();
    // Looks up the row before anything is removed; the other views are cleared by host name.
    int row = getPortMasterRow(host);
    m_pms.remove(host);
    LECommandView.removePM(host);
    LEDebugView.RemovePM(host);
    deletePortMaster(pm);
    deleteRow(row);
  }

  public synchronized void deleteSelectedPMs() {
    LEPortMaster[] pms = getSelectedPMs();
    for (int i = 0; i < pms.length; i++) {
      deletePortMaster(pms[i]);
    }
  }

  /**
   * One LEReconnectThread is created for each selected PortMaster that is not connected; connected
   * ones are skipped.
   */
  public synchronized void reconnectSelectedPMs() {
    LEPortMaster[] pms = getSelectedPMs();
    for (int i = 0; i < pms.length; i++) {
      if (! pms[i].isConnected()) {
        new LEReconnectThread(pms[i]);
      }
    }
  }

  public synchronized void rebootSelectedPMs() {
    LEPortMaster[] pms = getSelectedPMs();
    String[] msgs = new String[1];
    for (int i = 0; i < pms.length; i++) {
      msgs[0] = "Reboot " + pms[i].getHostname() + "?";

      // Asks once for each selected PortMaster, reusing the single-element message array.
      LERebootDialog dialog = new LERebootDialog(LEUiUtils.getFrame(this), msgs);
      if (dialog.shouldReboot()) {
        new LERebootThread(pms[i]);
      }
    }
  }

  public synchronized LEPortMaster[] getSelectedPMs() {
    int[] rows = getSelectedRows();
    LEPortMaster[] pms = new LEPortMaster[rows.length];
    for (int i = 0; i < rows.length; i++) {
      String host = (String)(getCellItem(rows[i], 0));
      // A host with no map entry leaves a null in the result.
      pms[i] = (LEPortMaster)(m_pms.get(host));
    }
    return pms;
  }

  /**
   * Skips rows with no host, unknown hosts, disconnected units and failed pings, so only live
   * units get new values.
   */
  public void updateUpTimes() {
    int rows = getNumRows();
    for (int i = 0; i < rows; i++) {
      String host = (String)getCellItem(i, 0);
      if (host == null) continue;
      LEPortMaster pm = (LEPortMaster)m_pms.get(host);
      if (pm != null && pm.isConnected() && pm.ping()) {
        setCellItem(i, 2, pm.getSoftwareVersion());
        setCellItem(i, 3, pm.getUpTime());
      }
    }
  }

  //-----------------------------------------------------------------------------------------------

  // LEAMObserver

  public synchronized void update(LEAMFactory fact, String key, Object message) {
    if (message instanceof LEStatusMessage) {
      LEStatusMessage msg = (LEStatusMessage)message;
      // Messages for hosts not in the map are ignored.
      LEPortMaster pm = (LEPortMaster)(m_pms.get(key));
      if (pm == null) {
        return;
      }

      String newUpTime = null;
      String newSwVers = null;
      // Status 1 pings to refresh both values; 2 and 4 replace only the uptime text; other
      // statuses change nothing and notify no one.
      switch (msg.getStatus()) {
      case 1:
        pm.ping();
        newUpTime = pm.getUpTime();
        newSwVers = pm.getSoftwareVersion();
        break;
      case 2: newUpTime = NOT_CONNECTED; break;
      case 4: newUpTime = REBOOTING;     break;
      default: break;
      }

      if ((newUpTime != null) || (newSwVers != null)) {
        int row = getPortMasterRow(key);
        // If the host has no row, the cells are left alone but listeners are still notified.
        if (row > -1) {
          if (newSwVers != null) {
            setCellItem(row, 2, newSwVers);
          }
          if (newUpTime != null) {
            setCellItem(row, 3, newUpTime);
          }
        }

        notifyListeners(new LEMLEvent(3));
      }
    }
  }

  public void shutdown() {
    // disconnect from all the PortMasters
    Enumeration elements = m_pms.elements();
    while (elements.hasMoreElements()) {
      LEPortMaster pm = (LEPortMaster)elements.nextElement();
      pm.disconnect();
    }
  }

  //-----------------------------------------------------------------------------------------------

  // Runnable

  public void run() {
    for ( ; ; ) {
      try {
        // Sleeps 90000 ms, which is 90 seconds. An interrupt skips that cycle's update, and the
        // loop keeps running.
        Thread.currentThread().sleep(90000);

        updateUpTimes();
      }
      catch (InterruptedException ie) {
      }
    }
  }

  //-----------------------------------------------------------------------------------------------

  // private

  int getPortMasterRow(String host) {
    // Returns the first row whose column 0 equals the host, or -1 when none does.
    int row = -1;
    int nrows = getNumRows();
    for (int i = 0; (i < nrows) && row == -1; i++) {
      if (host.equals((String)getCellItem(i, 0))) {
        row = i;
      }
    }
    return row;
  }
}
