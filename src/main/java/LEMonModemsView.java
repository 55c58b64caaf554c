/*
 * Shows each modem's state, rates and counters, one row per host, board and modem. update routes
 * messages as the lines view does: a full message creates or rewrites the row, a delta message
 * changes only an existing row, and a status message goes to updateStatus. In all three places
 * that write modem state, the state is stored as text by passing it through LEModem.ConvertState
 * with both flags false and then through GetStateString, so full and delta messages show a state
 * the same way. The five count columns, 9 to 13, are the reset columns.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDeltaModemsMessage;
import COM.welrefen.backend.LEMonModemsMessage;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEModem;
import COM.welrefen.util.LEAlphaNumericCompare;

public class LEMonModemsView extends LEMonitorDetailPanel {
    // BEGIN Class LEMonModemsView

    static int[] s_monitors = null;

    //----------------------
    public LEMonModemsView() {
        super();

        initialize(1,
            3,
            11);

        setCellJustification(1, 2);

        for (int i = 8; i < getNumColumns(); i++) {
            setCellJustification(i, 2);
        }

        // Index k maps to column 9 + k, so 0 gives RD Count (9) and 4 gives Calls (13).
        m_resetCols = new int[5];
        for (int i = 0; i < 5; i++) {
            m_resetCols[i] = 9 + i;
        }

        setSortObject(2, new LEAlphaNumericCompare());
    }

    //----------------------
    public synchronized void update(LEAMFactory theAMF, String theHost, Object theMessage) {
        if (m_pms == null) return;
        if (theMessage instanceof LEDeltaModemsMessage) {
            LEDeltaModemsMessage msg = (LEDeltaModemsMessage) theMessage;
            String rowId = (new StringBuffer(String.valueOf(msg.getBoard()))).append(msg.getName()).toString();
            Integer currRow = getRow(theHost, rowId);
            // A delta for a host and key that has no row yet is ignored.
            if (currRow != null) {
                updateRow(currRow.intValue(), msg);
            }
        } else if (theMessage instanceof LEMonModemsMessage) {
            LEMonModemsMessage msg = (LEMonModemsMessage)theMessage;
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
        theTitles[i++] = new String("Modem");
        theTitles[i++] = new String("Port");
        theTitles[i++] = new String("State");
        theTitles[i++] = new String("Protocol");
        theTitles[i++] = new String("Compression");
        theTitles[i++] = new String("RD Rate");
        theTitles[i++] = new String("TR Rate");
        theTitles[i++] = new String("RD Count");
        theTitles[i++] = new String("TR Count");
        theTitles[i++] = new String("Renegotiate");
        theTitles[i++] = new String("Retrain");
        theTitles[i++] = new String("Calls");
    }

    //----------------------
    void createRow(String theHost, String theRow, LEMonModemsMessage theData) {
        // Fourteen cells are written: 0 host, 1 board, 2 modem, 3 port, 4 state, 5 protocol, 6
        // compression, 7 and 8 rates, 9 to 13 counts. Here the array size is fixed rather than
        // taken from getNumColumns().
        Object[] rowData = new Object[14];
        int i = 0;
        rowData[i++] = theHost;
        rowData[i++] = theData.getBoard();
        rowData[i++] = theData.getName();
        rowData[i++] = theData.getPortName();
        rowData[i++] = LEModem.GetStateString(LEModem.ConvertState(theData.getState(), false, false));
        rowData[i++] = theData.getProtocol();
        rowData[i++] = theData.getCompression();
        rowData[i++] = theData.getRXRate();
        rowData[i++] = theData.getTXRate();
        rowData[i++] = new Long(theData.getRXCount());
        rowData[i++] = new Long(theData.getTXCount());
        rowData[i++] = new Long(theData.getRenegotiate());
        rowData[i++] = new Long(theData.getRetrain());
        rowData[i++] = new Long(theData.getCalls());

        addRow(theHost, theRow, rowData);
    }

    //----------------------
    void updateRow(int theRow, LEMonModemsMessage theData) {
        // Columns 3 to 8 are written before the row object is checked. The counters from column 9
        // onward need the row object, and each passes its column index to getCounter.
        int i = 3;
        setCellItem(theRow, i++, theData.getPortName());
        setCellItem(theRow, i++, LEModem.GetStateString(LEModem.ConvertState(theData.getState(), false, false)));
        setCellItem(theRow, i++, theData.getProtocol());
        setCellItem(theRow, i++, theData.getCompression());
        setCellItem(theRow, i++, theData.getRXRate());
        setCellItem(theRow, i++, theData.getTXRate());

        LEMonitorData modemData = (LEMonitorData)getRowObject(theRow);
        if (modemData == null) return;

        // delta values
        setCellItem(theRow, i, modemData.getCounter(i, theData.getRXCount()));
        i++;
        setCellItem(theRow, i, modemData.getCounter(i, theData.getTXCount()));
        i++;
        setCellItem(theRow, i, modemData.getCounter(i, theData.getRenegotiate()));
        i++;
        setCellItem(theRow, i, modemData.getCounter(i, theData.getRetrain()));
        i++;
        setCellItem(theRow, i, modemData.getCounter(i, theData.getCalls()));
    }

    //----------------------
    void updateRow(int theRow, LEDeltaModemsMessage theData) {
        // State is written on every delta, with no changed flag. Port, protocol and compression
        // are stepped over, so the rates land on columns 7 and 8.
        int i = 3;
        i++; // skip port
        setCellItem(theRow, i++, LEModem.GetStateString(LEModem.ConvertState(theData.getState(), false, false)));
        i++; // skip protocol (no delta)
        i++; // skip compression (no delta)
        if (theData.getRXRateChanged()) {
            setCellItem(theRow, i, theData.getRXRate());
        }
        i++;
        if (theData.getTXRateChanged()) {
            setCellItem(theRow, i, theData.getTXRate());
        }
        i++;

        // By here i is 9. A null row object skips all counters but keeps the state and rate writes
        // above.
        LEMonitorData modemData = (LEMonitorData)getRowObject(theRow);
        if (modemData == null) return;

        // delta values
        if (theData.getRXCountChanged()) {
            setCellItem(theRow, i, modemData.getCounter(i, theData.getRXCount()));
        }
        // Each flag test is followed by i++ regardless, so a false flag leaves that cell as it was
        // and later counters stay aligned.
        i++;
        if (theData.getTXCountChanged()) {
            setCellItem(theRow, i, modemData.getCounter(i, theData.getTXCount()));
        }
        i++;
        if (theData.getRenegotiateChanged()) {
            setCellItem(theRow, i, modemData.getCounter(i, theData.getRenegotiate()));
        }
        i++;
        if (theData.getRetrainChanged()) {
            setCellItem(theRow, i, modemData.getCounter(i, theData.getRetrain()));
        }
    }

    //----------------------
    int[] getMonitorEntities() {
        // The array is built once and shared by all instances through the static field.
        if (s_monitors == null) {
            s_monitors = new int[1];
            s_monitors[0] = 196608;
        }
        return s_monitors;
    }

    //----------------------
    boolean isValidBoardType(String theBoardType) {
        // The comparison is exact and case-sensitive: "Quad T1" and "Tri E1" give true, "quad t1"
        // or any other name gives false, and a null argument throws NullPointerException.
        boolean b = false;
        if (theBoardType.equals("Quad T1") ||
            theBoardType.equals("Tri E1")) {
             b = true;
        }
        return b;
    }

    //----------------------
    String getMonitorName() {
        return "Monitor Modem Details";
    }
}
