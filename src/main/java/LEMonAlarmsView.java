import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEAlarmFactory;
import COM.welrefen.backend.LEAlarmMessage;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEAlarmFacility;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEVector;

import java.util.Hashtable;

//
//   LEMonAlarmsView shows current PortMaster alarm status.
//
public class LEMonAlarmsView
extends LEMonitorPanel
{
  static int[] s_monitors =
    null;

  Hashtable m_alarms =
    new Hashtable();


  //
  //  LEMonAlarmsView constructor
  //
  public LEMonAlarmsView()
  {
    // Five data columns follow the host column, matching the five titles below.
    initialize(1, 1, 5);

    setCellJustification(2, 2);    // severity
    setCellJustification(3, 2);    // time
    setCellJustification(4, 2);    // count

    // Only the Count column, column 4, takes part in counter resets.
    m_resetCols = new int[1];
    m_resetCols[0] = 4;
  }


  //
  //  The Abstract Monitor Framework will call this method when a monitoring
  //  event occurs. The positive thing is that events come quickly, the
  //  negative thing is that they happen on the AMF thread so don't tie it up.
  //
  public synchronized void update(LEAMFactory factory, String hostname,
                                  Object message)
  {
    // Messages that arrive when no PortMasters are selected are dropped.
    if (m_pms == null)
      return;

    if (message instanceof LEAlarmMessage) {
      updateAlarm(hostname, (LEAlarmMessage)message);
    }
    else
    if (message instanceof LEStatusMessage) {
      updateStatus(hostname, (LEStatusMessage)message);
    }
  }


  //
  //  Collect an alarm message
  //
  void updateAlarm(String hostname, LEAlarmMessage msg)
  {
    String alarm = msg.getName();
    // Rows are keyed by host plus alarm name, so a repeated alarm updates its row instead of
    // adding one.
    Integer row = getRow(hostname, alarm);

    // no row yet?
    if (row == null) {
      createRow(hostname, alarm, msg);
      return;
    }

    // existing row
    updateRow(row.intValue(), msg);
  }


  //
  //  Override createColumnTitles to provide the individual column titles.
  //
  void createColumnTitles(int start, int index, Object titles[])
  {
    titles[index++] = new String("Message");
    titles[index++] = new String("Severity");
    titles[index++] = new String("Time");
    titles[index++] = new String("Count");
    titles[index++] = new String("State");
  }


  //
  //  Create a row in the table based on a new alarm condition
  //
  void createRow(String hostname, String alarm, LEAlarmMessage msg)
  {
    Object row[] = new Object[getNumColumns()];
    int index = 0;

    row[index++] = hostname;
    row[index++] = msg.getMessage();
    row[index++] = msg.getSeverity();
    row[index++] = msg.getTime();
    row[index++] = new Long(msg.getCount());
    String state = msg.getState();
    // A null state is shown as an empty cell so the column never holds null.
    row[index++] = (state != null) ? state : "";

    addRow(hostname, alarm, row);
  }


  //
  //  Update the message
  //
  void updateRow(int row, LEAlarmMessage msg)
  {
    int index = 0;
    // Skips column 0, the host, which never changes for a row.
    index++;
    setCellItem(row, index++, msg.getMessage());
    setCellItem(row, index++, msg.getSeverity());
    setCellItem(row, index++, msg.getTime());

    LEMonitorData monData = (LEMonitorData)getRowObject(row);
    // Without the row's monitor data the count cannot be adjusted, so count and state stay as they
    // were.
    if (monData == null)
      return;

    // The count goes through the row's counter at its own column so resets are applied.
    setCellItem(row, index, monData.getCounter(index, msg.getCount()));
    index++;

    String state = msg.getState();
    // A null state leaves the previous state visible.
    if (state != null)
      setCellItem(row, index++, state);
  }


  //
  // Return the entities we are interested in (bitmasked)
  //
  int[] getMonitorEntities()
  {
    if (s_monitors == null) {
      s_monitors = new int[1];
      s_monitors[0] = 655360;
    }

    return s_monitors;
  }


  //
  // Start monitoring alarms. Update method will be called
  // when alarms change state.
  //
  void startMonitoring(LEPortMaster pm, String name)
  {
    // Status 2 or 4 empties the host's rows, status 1 fills them again (updateStatus).
    LEStatusFactory.GetFactory().addObserver(pm.getHostname(), this);

    // Verify that PM is connected
    if (!pm.isConnected())
      return;

    // Stored alarms are loaded first so the table is filled before live updates start.
    LEAlarmFacility facility = pm.getAlarmFacility();

    // verify that alarm facility exists
    if( facility == null )
      return;
    
    String hostname = pm.getHostname();
    LEVector alarms = facility.getAlarms();
    for (int i=0, n=alarms.size(); i < n; i++)
      updateAlarm(hostname, (LEAlarmMessage)alarms.elementAt(i));

    // listen for updates
    LEAlarmFactory.GetFactory().addObserver(hostname, this);
  }

  
  //
  // Stop receiving updates from the alarm facility
  //
  void stopMonitoring(LEPortMaster pm, String name)
  {
    String hostname = pm.getHostname();
    LEStatusFactory.GetFactory().deleteObserver(hostname, this);
    LEAlarmFactory.GetFactory().deleteObserver(hostname, this);
    remove(hostname);
  }


  String getMonitorName()
  {
    return "Monitor Alarms";
  }
}
