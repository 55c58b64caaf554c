import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaIfacesMessage;
import COM.welrefen.backend.LEMonIfacesMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.util.LEAlphaNumericCompare;

//
//  LEMonIfacesView displays interface statistics for
//  the selected boards.
//
public class LEMonIfacesView
extends LEMonitorDetailPanel
{
  static int[] s_monitors = null;


  //
  //  LEMonIfacesView constructor
  //
  public LEMonIfacesView()
  {
    // Three leading columns (host, board, interface) then seven counter columns.
    initialize(1, 3, 7);

    final int NUM_COLS = 7;

    // set up table header justification
    setCellJustification(1, 2);
    int cols = getNumColumns();
    for( int i = 2; i < cols; i++ )
      setCellJustification(i, 2);

    // Counter columns 3 through 9 are the ones that can be reset.
    m_resetCols = new int[NUM_COLS];
    for( int i = 0; i < NUM_COLS; i++ )
      m_resetCols[i] = i + 3;

    // The interface column sorts alphanumerically.
    setSortObject(2, new LEAlphaNumericCompare());
  }


  //
  //  The Abstract Monitor Framework will call this method when a monitoring
  //  event occurs. The positive thing is that events come quickly, the
  //  negative thing is that they happen on the AMF thread so don't tie it up.
  //
  public synchronized void update(LEAMFactory factory, String hostname,
                                  Object message)
  {
    // check to see if we are connected
    if( m_pms == null )
      return;

    // A delta only updates an existing row; one for an unknown interface is dropped until a full
    // message creates the row.
    if (message instanceof LEDeltaIfacesMessage) {
      LEDeltaIfacesMessage msg = (LEDeltaIfacesMessage)message;
      // Board plus name forms the row key, so the same interface name on two boards gives two
      // rows.
      String row = msg.getBoard() + msg.getName();
      Integer current = getRow(hostname, row);
      if (current != null) {
        updateRow(current.intValue(), msg);
        return;
      }
    }
    else
    if (message instanceof LEMonIfacesMessage) {
      LEMonIfacesMessage msg = (LEMonIfacesMessage)message;

      // board and name identify the row
      String row = msg.getBoard() + msg.getName();
      Integer current = getRow(hostname, row);

      // no row yet?
      if (current == null) {
        createRow(hostname, row, msg);
        return;
      }

      // existing device, just update it
      updateRow(current.intValue(), msg);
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
    titles[index++] = new String("Board");
    titles[index++] = new String("Interface");
    titles[index++] = new String("In Packets");
    titles[index++] = new String("Out Packets");
    titles[index++] = new String("In Errors");
    titles[index++] = new String("Out Errors");
    titles[index++] = new String("Collisions");
    titles[index++] = new String("Resets");
    titles[index++] = new String("Queue");
  }


  //
  //  Create a row
  //
  void createRow(String hostname, String row, LEMonIfacesMessage msg)
  {
    Object data[] = new Object[getNumColumns()];
    int index = 0;

    data[index++] = hostname;
    data[index++] = msg.getBoard();
    data[index++] = msg.getInterfaceName();
    data[index++] = new Long(msg.getInPackets());
    data[index++] = new Long(msg.getOutPackets());
    data[index++] = new Long(msg.getInErrors());
    data[index++] = new Long(msg.getOutErrors());
    data[index++] = new Long(msg.getCollisions());
    data[index++] = new Long(msg.getResets());
    data[index++] = new Long(msg.getQueue());

    addRow(hostname, row, data);
  }


  //
  //  Update a row
  //
  void updateRow(int row, LEMonIfacesMessage msg)
  {
    LEMonitorData monData = (LEMonitorData)getRowObject(row);
    if( monData == null ) 
      return;

    int index = 0;
    // Counters start after host, board and interface columns; each goes through the row's counter
    // at its column index.
    index += 3;     // index by columns

    setCellItem(row, index, monData.getCounter(index, msg.getInPackets()));
    index++;
    setCellItem(row, index, monData.getCounter(index, msg.getOutPackets()));
    index++;
    setCellItem(row, index, monData.getCounter(index, msg.getInErrors()));
    index++;
    setCellItem(row, index, monData.getCounter(index, msg.getOutErrors()));
    index++;
    setCellItem(row, index, monData.getCounter(index, msg.getCollisions()));
    index++;
    setCellItem(row, index, monData.getCounter(index, msg.getResets()));
    index++;
    setCellItem(row, index, monData.getCounter(index, msg.getQueue()));
  }


  //
  //  Update a row
  //
  void updateRow(int row, LEDeltaIfacesMessage msg)
  {
    LEMonitorData monData = (LEMonitorData)getRowObject(row);
    if( monData == null ) 
      return;

    // Only in and out packets are carried by a delta; each is written only when flagged as
    // changed, leaving other columns untouched.
    int index = 0;
    index += 3;     // index by columns
    if( msg.getInPacketsChanged() )
      setCellItem(row, index, monData.getCounter(index, msg.getInPackets()));
    index++;
    if( msg.getOutPacketsChanged() )
      setCellItem(row, index, monData.getCounter(index, msg.getOutPackets()));
  }


  //
  // Return the entities we are interested in (bitmasked)
  //
  int[] getMonitorEntities()
  {
    if (s_monitors == null) {
      s_monitors = new int[1];
      s_monitors[0] = 1179648;
    }

    return s_monitors;
  }


  //
  //  We can display global statistics
  //
  boolean isValidBoardType(String boardType)
  {
    // Every board type is accepted, including global statistics that belong to no board.
    return true;
  }


  String getMonitorName()
  {
    return "Monitor Interfaces";
  }
}
