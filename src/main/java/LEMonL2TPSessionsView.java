import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEMonL2TPSessionMessage;
import COM.welrefen.backend.LEStatusMessage;

//
//   LEMonL2TPSessionsView displays the L2TP sessions of the selected PortMasters.
//
public class LEMonL2TPSessionsView
extends LEMonitorPanel
{
  static int[] s_monitors =
    null;


  //
  //  LEMonL2TPSessionsView constructor.
  //
  public LEMonL2TPSessionsView()
  {
    // Three leading columns then two updatable ones, port and state.
    initialize(1, 3, 2);

    setCellJustification(1, 2);
    setCellJustification(2, 2);
    int cols = getNumColumns();
    for( int i = 3; i<cols; i++ )
      setCellJustification(i, 0);

    // No column is a counter (ids, a port and a state): no Reset or Restore.
    m_buttons.remove(m_reset);
    m_buttons.remove(m_restore);
  }


  //
  //  The Abstract Monitor Framework will call this method when a monitoring
  //  event occurs. The positive thing is that events come quickly, the
  //  negative thing is that they happen on the AMF thread so don't tie it up.
  //
  public synchronized void update(LEAMFactory factory, String hostname,
                                  Object message)
  {
    // Unlike the other views, this one does not check for selected PortMasters before handling a
    // message.
    if (message instanceof LEMonL2TPSessionMessage) {
      LEMonL2TPSessionMessage msg = (LEMonL2TPSessionMessage)message;

      // board and name identify the row
      String row = msg.getBoard() + msg.getName();
      Integer current = getRow(hostname, row);

      // no row yet?
      if (current == null) {
        createRow(hostname, row, msg);
        return;
      }

      // existing device - just update it
      updateRow(current, msg);
    }
    else
    if (message instanceof LEStatusMessage) {
      updateStatus(hostname, (LEStatusMessage)message);
    }
  }


  //
  //  Override createColumnTitles to provide the individual column titles.
  //
  void createColumnTitles(int start, int index, Object titles[])
  {
    titles[index++] = new String("Call ID");
    titles[index++] = new String("Tunnel ID");
    titles[index++] = new String("Port");
    titles[index++] = new String("State");
  }


  //
  //  Create a row
  //
  void createRow(String hostname, String row, LEMonL2TPSessionMessage msg)
  {
    Object data[] = new Object[getNumColumns()];
    int index = 0;

    data[index++] = hostname;
    data[index++] = new Long(msg.getCallId());  
    data[index++] = new Long(msg.getTunnelId());  
    data[index++] = msg.getPort();
    data[index++] = msg.getState();

    addRow(hostname, row, data);
  }


  //
  //  Update a row
  //
  void updateRow(int row, LEMonL2TPSessionMessage msg)
  {
    if( getRowObject(row) == null )
      return;

    int index = 0;
    // Call and tunnel IDs are fixed for a session, so only port and state change.
    index += 3;     // index by columns
    setCellItem(row, index++, msg.getPort());
    setCellItem(row, index++, msg.getState());
  }


  //
  // Return the entities we are interested in (bitmasked)
  //
  int[] getMonitorEntities()
  {
    if (s_monitors == null) {
      s_monitors = new int[1];
      s_monitors[0] = 3604480;
    }

    return s_monitors;
  }


  String getMonitorName()
  {
    return "Monitor L2TP Sessions";
  }
}
