import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEOSPFNeighborMessage;
import COM.welrefen.backend.LEStatusMessage;

/**
 *
 * Monitor OSPF neighbor panel
 *
 */

public class LEMonOSPFNeighborView extends LEMonitorPanel
{
   static int[] s_monitors = null;

/**
 * constructor for creating individual monitor views (as opposed to
 * child monitor views of a monitor form).  All construction of
 * the view to be done here except for create of monitor object.
 *
 */
public LEMonOSPFNeighborView()
{
   super();

   // Column 0 holds the source, so the eight data columns run from index 1 to 8. The justification
   // indices below count that leading column.
   this.initialize(1, 1, 8);

   /* right align the priority, last hello and MD5 ID columns */
   this.setCellJustification(5, 2);
   this.setCellJustification(7, 2);
   this.setCellJustification(8, 2);

   m_buttons.remove(m_reset);
   m_buttons.remove(m_restore);
}
/**
 * always implement synchronized to insure protection across
 * multiple update threads
 *
 */


public synchronized void update(LEAMFactory p_factory, String p_source, Object p_msg)
{
   if (m_pms == null) return;

   if (p_msg instanceof LEOSPFNeighborMessage) {
      LEOSPFNeighborMessage neighbor = (LEOSPFNeighborMessage)p_msg;
      String ID = neighbor.getNeighborID();
      // Rows are keyed per source by neighbor ID alone. A second message with the same ID from the
      // same source updates the existing row.
      Integer row = this.getRow(p_source, ID);

      if (row == null)
         this.createRow(p_source, ID, neighbor);
      else
         this.updateRow(row.intValue(), neighbor);

   } else if (p_msg instanceof LEStatusMessage) {
      this.updateStatus(p_source, (LEStatusMessage)p_msg);
   }
}
void createColumnTitles(int p_mode, int p_columnTitleIndex, Object[] p_columnTitles) {
   p_columnTitles[p_columnTitleIndex++] = new String("Interface");
   p_columnTitles[p_columnTitleIndex++] = new String("Area");
   p_columnTitles[p_columnTitleIndex++] = new String("Neighbor");
   p_columnTitles[p_columnTitleIndex++] = new String("State");
   p_columnTitles[p_columnTitleIndex++] = new String("Priority");
   p_columnTitles[p_columnTitleIndex++] = new String("IP Address");
   p_columnTitles[p_columnTitleIndex++] = new String("Last Hello");
   p_columnTitles[p_columnTitleIndex++] = new String("MD5 ID");
}
/**
 * The order here must match createColumnTitles, after the leading source column. Priority lands at
 * 5, last hello at 7 and auth ID at 8, which are the right-aligned columns.
 */
void createRow(String p_source, String p_ID, LEOSPFNeighborMessage p_neighbor) {
   Object[] columnData = new Object[this.getNumColumns()];

   /* store the parts of the data we wish to display */
   int neighborIndex = 0;
   columnData[neighborIndex++] = p_source;
   columnData[neighborIndex++] = p_neighbor.getInterface();
   columnData[neighborIndex++] = p_neighbor.getAreaID();
   columnData[neighborIndex++] = p_neighbor.getNeighborID();
   columnData[neighborIndex++] = p_neighbor.getState();
   columnData[neighborIndex++] = p_neighbor.getPriority();
   columnData[neighborIndex++] = p_neighbor.getIPAddress();
   columnData[neighborIndex++] = p_neighbor.getLastHello();
   columnData[neighborIndex++] = p_neighbor.getAuthID();

   /* call method to add a row */
   this.addRow(p_source, p_ID, columnData);
}
/**
 * called whenever we recv an ospf entry for an existing row
 *
 */


void updateRow(int p_rowIndex, LEOSPFNeighborMessage p_neighbor) {
   int columnIndex = 0;

   /* get data members we wish to display */
   columnIndex++;
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getInterface());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getAreaID());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getNeighborID());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getState());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getPriority());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getIPAddress());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getLastHello());
   this.setCellItem(p_rowIndex, columnIndex++, p_neighbor.getAuthID());
}
/**
 * The array is built on first call and shared by every instance of this view.
 */
int[] getMonitorEntities() {
   if (s_monitors == null) {
      s_monitors = new int[1];
      s_monitors[0] = 983040;
   }
   return s_monitors;
}
String getMonitorName() {
   return "Monitor OSPF Neighbors";
}
}
