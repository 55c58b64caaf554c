/*
 * Shows line status and error counters, one row per host, board and line. update takes three
 * message kinds. A full lines message creates the row or rewrites it, a delta message touches only
 * an existing row and only the cells whose changed flag is set, and a status message goes to
 * updateStatus. Both updateRow overloads write the same columns in the same order: three text
 * cells from column 3, then seven counters from column 6 that pass through the row's
 * LEMonitorData.getCounter before display.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaLinesMessage;
import COM.welrefen.backend.LEMonLinesMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.util.LEAlphaNumericCompare;

public class LEMonLinesView extends LEMonitorPanel {
    // BEGIN Class LEMonLinesView

    static int[] s_monitors = null;

    //----------------------
    public LEMonLinesView() {
        super();

        initialize(1,
            3,
            10);

        setCellJustification(1, 2);

        for (int i = 4; i < getNumColumns(); i++) {
            setCellJustification(i, 2);
        }

        // Seven reset columns, one per counter: index 0 maps to column 6 (Blue Alarm) and index 6
        // to column 12 (Multiframe Sync Error).
        m_resetCols = new int[7];
        for (int i = 0; i < 7; i++) {
            m_resetCols[i] = 6 + i;
        }

        // Column 2 holds the line name and gets LEAlphaNumericCompare as its sort object.
        setSortObject(2, new LEAlphaNumericCompare());
    }

    //----------------------
    public synchronized void update(LEAMFactory theAMF, String theHost, Object theMessage) {
        // No message of any kind is applied while m_pms is null.
        if (m_pms == null) return;
        if (theMessage instanceof LEDeltaLinesMessage) {
            LEDeltaLinesMessage msg = (LEDeltaLinesMessage) theMessage;
            String rowId = (new StringBuffer(String.valueOf(msg.getBoard()))).append(msg.getName()).toString();
            Integer currRow = getRow(theHost, rowId);
            // A delta with no matching row is dropped; rows are created only from full
            // LEMonLinesMessage messages.
            if (currRow != null) {
                updateRow(currRow.intValue(), msg);
            }
        } else if (theMessage instanceof LEMonLinesMessage) {
            LEMonLinesMessage msg = (LEMonLinesMessage)theMessage;
            String rowId = (new StringBuffer(String.valueOf(msg.getBoard()))).append(msg.getName()).toString();
            Integer currRow = getRow(theHost, rowId);
            if (currRow == null) {
                createRow(theHost, rowId, msg);
            } else {
                updateRow(currRow.intValue(), msg);
            }
        } else if (theMessage instanceof LEStatusMessage) {
            updateStatus(theHost, (LEStatusMessage)theMessage);
        }
    }

    //----------------------
    // Fills the titles starting at index theStart.
    void createColumnTitles(int theItem, int theStart, Object[] theTitles) {
        int i = theStart;
        theTitles[i++] = new String("Board");
        theTitles[i++] = new String("Line");
        theTitles[i++] = new String("Layer 1");
        theTitles[i++] = new String("Layer 2");
        theTitles[i++] = new String("Receive Level");
        theTitles[i++] = new String("Blue Alarm");
        theTitles[i++] = new String("Yellow Alarm");
        theTitles[i++] = new String("Carrier Loss");
        theTitles[i++] = new String("Sync Loss");
        theTitles[i++] = new String("Bipolar Error");
        theTitles[i++] = new String("CRC Error");
        theTitles[i++] = new String("Multiframe Sync Error");
    }

    //----------------------
    void createRow(String theHost, String theRow, LEMonLinesMessage theData) {
        // Thirteen cells are written, so getNumColumns() must be at least 13.
        Object[] rowData = new Object[getNumColumns()];
        int i = 0;
        rowData[i++] = theHost;
        rowData[i++] = theData.getBoard();
        rowData[i++] = theData.getName();
        rowData[i++] = theData.getStatus();
        rowData[i++] = theData.getStatus2();
        rowData[i++] = theData.getRecvLevel();
        rowData[i++] = new Long(theData.getBlueAlarm());
        rowData[i++] = new Long(theData.getYellowAlarm());
        rowData[i++] = new Long(theData.getCarrierLoss());
        rowData[i++] = new Long(theData.getSyncLoss());
        rowData[i++] = new Long(theData.getBIPolarError());
        rowData[i++] = new Long(theData.getCRCError());
        rowData[i++] = new Long(theData.getSyncError());

        addRow(theHost, theRow, rowData);
    }

    //----------------------
    void updateRow(int theRow, LEMonLinesMessage theData) {
        // Columns 3 to 5 are written before the null check on the row object, so these text cells
        // change even when getRowObject returns null. Only the counters need the row object.
        int i = 3;
        setCellItem(theRow, i++, theData.getStatus());
        setCellItem(theRow, i++, theData.getStatus2());
        setCellItem(theRow, i++, theData.getRecvLevel());

        LEMonitorData lineData = (LEMonitorData)getRowObject(theRow);
        if (lineData == null) return;

        // delta counters
        setCellItem(theRow, i, lineData.getCounter(i, theData.getBlueAlarm()));
        i++;
        // Each counter passes its own column index to getCounter, the same index as the cell it
        // fills, so i must equal that column at both places.
        setCellItem(theRow, i, lineData.getCounter(i, theData.getYellowAlarm()));
        i++;
        setCellItem(theRow, i, lineData.getCounter(i, theData.getCarrierLoss()));
        i++;
        setCellItem(theRow, i, lineData.getCounter(i, theData.getSyncLoss()));
        i++;
        setCellItem(theRow, i, lineData.getCounter(i, theData.getBIPolarError()));
        i++;
        setCellItem(theRow, i, lineData.getCounter(i, theData.getCRCError()));
        i++;
        setCellItem(theRow, i, lineData.getCounter(i, theData.getSyncError()));
    }

    //----------------------
    void updateRow(int theRow, LEDeltaLinesMessage theData) {
        // Starting at 3 and skipping two cells lands on column 5, the receive level.
        int i = 3;
        i++; // skip status
        i++; // skip status2
        if (theData.getRecvLevelChanged()) {
            setCellItem(theRow, i, theData.getRecvLevel());
        }
        i++;

        LEMonitorData lineData = (LEMonitorData)getRowObject(theRow);
        if (lineData == null) return;

        // delta counters
        if (theData.getBlueAlarmChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getBlueAlarm()));
        }
        // i is advanced whether or not a flag is set, so an unchanged counter keeps its cell and
        // the next counter still lands on its own column. For example, if only the CRC flag is
        // set, the only write is to column 11.
        i++;
        if (theData.getYellowAlarmChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getYellowAlarm()));
        }
        i++;
        if (theData.getCarrierLossChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getCarrierLoss()));
        }
        i++;
        if (theData.getSyncLossChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getSyncLoss()));
        }
        i++;
        if (theData.getBIPolarErrorChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getBIPolarError()));
        }
        i++;
        if (theData.getCRCErrorChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getCRCError()));
        }
        i++;
        if (theData.getSyncErrorChanged()) {
            setCellItem(theRow, i, lineData.getCounter(i, theData.getSyncError()));
        }
    }

    //----------------------
    int[] getMonitorEntities() {
        // The array is built once and shared by all instances through the static field.
        if (s_monitors == null) {
            s_monitors = new int[1];
            s_monitors[0] = 131072;
        }
        return s_monitors;
    }

    //----------------------
    String getMonitorName() {
        return "Monitor Lines";
    }
}
