import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaSessionsMessage;
import COM.welrefen.backend.LEMonSessionsMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.forms.LECmdErrorDialog;
import COM.welrefen.model.LEBoard;
import COM.welrefen.model.LEBoards;
import COM.welrefen.model.LEPort;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.model.LEPorts;
import COM.welrefen.ui.LEMLEvent;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAlphaNumericCompare;
import COM.welrefen.util.LEVector;

import java.awt.Button;
import java.awt.event.ActionEvent;

/**
 *
 * Monitor session details panel
 *
 */

public class LEMonSessionsView extends LEMonitorDetailPanel
{
   static int[] s_monitors = null;
   Button m_resetPorts;

/**
 * constructor for creating individual monitor views (as opposed to
 * child monitor views of a monitor form).  All construction of
 * the view to be done here except for create of monitor object.
 *
 */
public LEMonSessionsView()
{
   super();

   this.initialize(1, 3, 11);

   // Column 1 is the board.
   this.setCellJustification(1, 2);

   // Columns 8 through the last one (modem, start time, idle time and the byte counters) are
   // right-aligned.
   for (int i = 8; i < this.getNumColumns(); i++)
      this.setCellJustification(i, 2);

   /* setup reset columns array (in, out and pending bytes) */
   m_resetCols = new int[3];

   // This gives columns 11, 12 and 13, which are the in, out and pending byte columns filled at
   // the end of createRow. These indices must move if columns are added before them.
   for (int i = 0; i < m_resetCols.length; i++)
      m_resetCols[i] = i + 11;

   /* add reset port button and disable it to begin with */
   m_buttons.add(m_resetPorts = new Button("Reset Port"), 0);
   m_resetPorts.addActionListener(this);
   // The button stays disabled until a selection exists; onLEMLEvent keeps it in step with the
   // selection size.
   m_resetPorts.setEnabled(false);

   // Column 2 holds the port name and is sorted with the alphanumeric comparer rather than as
   // plain text.
   this.setSortObject(2, new LEAlphaNumericCompare());
}
/**
 * upon select change enable or disable reset port based on whether
 * or not any rows are selected
 *
 */


public synchronized void onLEMLEvent(LEMLEvent p_event) {
   super.onLEMLEvent(p_event);

   // Only event type 3 toggles the button, and it is enabled only while at least one row is
   // selected.
   if (p_event.getType() == 3) {
      if (this.getSelectSize() > 0)
         m_resetPorts.setEnabled(true);
      else
         m_resetPorts.setEnabled(false);
   }
}
/**
 * user can reset the ports of a whole group of sessions.
 * other actions are passed on to the parent's actionPerformed method
 *
 */


public void actionPerformed(ActionEvent p_event) {
   if (p_event.getSource() == m_resetPorts) {
      if (this.getSelectSize() == 0) return;

      LEPort port;
      LEPorts ports = null;

      // When a board is selected, its ports are looked up through that board. Otherwise the ports
      // come from the selected entry directly. Any missing level ends the action without resetting
      // anything.
      if (m_selected_brd != null) {
         LEBoards brds = (LEBoards)m_selected_pm.get(LEPortMaster.BOARDS);

         if (brds == null) return;

         LEBoard brd = (LEBoard)brds.get(m_selected_brd);

         if (brd == null) return;

         ports = (LEPorts)brd.get(LEBoard.PORTS);

      } else
         ports = (LEPorts)m_selected_pm.get(LEPortMaster.PORTS);

      if (ports == null) return;

      int[] selectedRows = this.getSelectedRows();

      for (int i = 0; i < selectedRows.length; i++) {
         // Column 2 is the port name, the same column the view sorts on. A missing name or an
         // unknown port is skipped.
         String name = (String)this.getCellItem(selectedRows[i], 2);
         LEVector error = null;
         port = null;

         if (name != null)
            port = ports.getPort(name);

         if (port != null)
            error = port.reset();

         // Each failed reset opens its own error dialog, and the loop goes on to the remaining
         // selected rows.
         if (error != null)
            new LECmdErrorDialog(LEUiUtils.GetBaseFrame(), m_selected_pm.getConfigFacility(), error);
      }
   } else {
      super.actionPerformed(p_event);
   }
}
/**
 * always implement synchronized to insure protection across
 * multiple update threads
 *
 */


public synchronized void update(LEAMFactory p_factory, String p_source, Object p_msg)
{
   if (m_pms == null) return;

   if (p_msg instanceof LEDeltaSessionsMessage) {
      LEDeltaSessionsMessage sd = (LEDeltaSessionsMessage)p_msg;
      // Delta messages only change rows that already exist. A delta that arrives before its full
      // sessions message is dropped.
      Integer row = this.getRow(p_source, sd.getBoard() + sd.getName());

      if (row != null) this.updateRow(row.intValue(), sd);

   } else if (p_msg instanceof LEMonSessionsMessage) {
      LEMonSessionsMessage s = (LEMonSessionsMessage)p_msg;
      // The row key is the board followed by the session name. This keeps same-named sessions on
      // different boards as separate rows.
      String name = s.getBoard() + s.getName();
      Integer row = this.getRow(p_source, name);

      if (row == null)
         this.createRow(p_source, name, s);
      else
         this.updateRow(row.intValue(), s);

   } else if (p_msg instanceof LEStatusMessage) {
      this.updateStatus(p_source, (LEStatusMessage)p_msg);

   }
}
void createColumnTitles(int p_mode, int p_columnTitleIndex, Object[] p_columnTitles) {
   p_columnTitles[p_columnTitleIndex++] = new String("Board");
   p_columnTitles[p_columnTitleIndex++] = new String("Port");
   p_columnTitles[p_columnTitleIndex++] = new String("User");
   p_columnTitles[p_columnTitleIndex++] = new String("Destination");
   p_columnTitles[p_columnTitleIndex++] = new String("Port Config");
   p_columnTitles[p_columnTitleIndex++] = new String("Direction");
   p_columnTitles[p_columnTitleIndex++] = new String("Status");
   p_columnTitles[p_columnTitleIndex++] = new String("Modem");
   p_columnTitles[p_columnTitleIndex++] = new String("Start Time");
   p_columnTitles[p_columnTitleIndex++] = new String("Idle Time");
   p_columnTitles[p_columnTitleIndex++] = new String("In Bytes");
   p_columnTitles[p_columnTitleIndex++] = new String("Out Bytes");
   p_columnTitles[p_columnTitleIndex++] = new String("Pending Bytes");
}
void createRow(String p_source, String p_name, LEMonSessionsMessage p_s) {
   // Fourteen slots: the source plus the thirteen titled columns.
   Object[] columnData = new Object[14];

   /* store the parts of the data we wish to display */
   int sessionsIndex = 0;
   columnData[sessionsIndex++] = p_source;
   columnData[sessionsIndex++] = p_s.getBoard();
   columnData[sessionsIndex++] = p_s.getPortName();
   columnData[sessionsIndex++] = p_s.getUsername();
   columnData[sessionsIndex++] = p_s.getHostname();
   columnData[sessionsIndex++] = p_s.getPortType();
   columnData[sessionsIndex++] = p_s.getDirection();
   columnData[sessionsIndex++] = p_s.getStatus();
   columnData[sessionsIndex++] = p_s.getModem();
   columnData[sessionsIndex++] = p_s.getStartTime();
   columnData[sessionsIndex++] = p_s.getIdleTime();
   // The byte counts are boxed as Long so the counter columns hold objects like the other cells.
   columnData[sessionsIndex++] = new Long(p_s.getInputBytes());
   columnData[sessionsIndex++] = new Long(p_s.getOutputBytes());
   columnData[sessionsIndex++] = new Long(p_s.getPendingBytes());

   /* call method to add a row */
   this.addRow(p_source, p_name, columnData);
}
/**
 * called whenever we recv a sessions details entry for an existing row
 *
 */


void updateRow(int p_rowIndex, LEMonSessionsMessage p_s) {
   int columnIndex = 0;

   /* get data members we wish to display */
   columnIndex++;  // for source field
   columnIndex++;  // for board
   columnIndex++;  // for port
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getUsername());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getHostname());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getPortType());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getDirection());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getStatus());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getModem());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getStartTime());
   this.setCellItem(p_rowIndex, columnIndex++, p_s.getIdleTime());

   /* byte counters need the row's monitor data */
   LEMonitorData data = (LEMonitorData)this.getRowObject(p_rowIndex);

   // Without the row's monitor data, the byte counters keep their old values while the other
   // fields are already updated.
   if (data == null) return;

   // The column index is passed along with the raw count so the row data can handle each counter
   // column (11 to 13) separately, matching m_resetCols.
   this.setCellItem(p_rowIndex, columnIndex, data.getCounter(columnIndex, p_s.getInputBytes()));
   columnIndex++;
   this.setCellItem(p_rowIndex, columnIndex, data.getCounter(columnIndex, p_s.getOutputBytes()));
   columnIndex++;
   this.setCellItem(p_rowIndex, columnIndex, data.getCounter(columnIndex, p_s.getPendingBytes()));
}
/**
 * A delta carries change flags, and only the flagged fields are written. Every column is still
 * stepped past so the counters land on 11 to 13.
 */
void updateRow(int p_rowIndex, LEDeltaSessionsMessage p_sd) {
   int columnIndex = 0;

   /* get data members we wish to display */
   columnIndex++;  // for source field
   columnIndex++;  // for board
   columnIndex++;  // for port
   columnIndex++;  // for user name
   columnIndex++;  // for host name
   columnIndex++;  // for port type
   columnIndex++;  // for dir

   // Status is the only text field a delta can change.
   if (p_sd.getStatusChanged())
         this.setCellItem(p_rowIndex, columnIndex, p_sd.getStatus());

   columnIndex++;  // for status
   columnIndex++;  // for modem
   columnIndex++;  // for start time
   columnIndex++;  // for idle time

   /* byte counters need the row's monitor data */
   LEMonitorData data = (LEMonitorData)this.getRowObject(p_rowIndex);

   if (data == null) return;

   if (p_sd.getInputBytesChanged())
      this.setCellItem(p_rowIndex, columnIndex, data.getCounter(columnIndex, p_sd.getInputBytes()));

   columnIndex++;
   if (p_sd.getOutputBytesChanged())
      this.setCellItem(p_rowIndex, columnIndex, data.getCounter(columnIndex, p_sd.getOutputBytes()));

   columnIndex++;
   if (p_sd.getPendingBytesChanged())
      this.setCellItem(p_rowIndex, columnIndex, data.getCounter(columnIndex, p_sd.getPendingBytes()));
}
/**
 * The array is built on first call and shared by every instance of this view.
 */
int[] getMonitorEntities() {
   if (s_monitors == null) {
      s_monitors = new int[1];
      s_monitors[0] = 65536;
   }
   return s_monitors;
}
/**
 * Only "Quad T1" and "Tri E1" are accepted, and the comparison is exact and case-sensitive.
 */
boolean isValidBoardType(String p_boardType) {
   if (!p_boardType.equals("Quad T1") &&
       !p_boardType.equals("Tri E1")) return false;
   else
      return true;
}
String getMonitorName() {
   return "Monitor Session Details";
}
}
