/*
 * Shows one table row per host and L2TP tunnel, built from tunnel messages. update looks a row up
 * by host and a key made from board and name. It creates the row with createRow the first time
 * that key is seen, and rewrites it with updateRow after that. Status messages go to updateStatus.
 * Both update paths run under the panel's lock, so messages for one panel are applied one at a
 * time.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEMonL2TPTunnelMessage;
import COM.welrefen.backend.LEStatusMessage;

public class LEMonL2TPTunnelsView extends LEMonitorPanel {
    // BEGIN Class LEMonL2TPTunnelsView

    static int[] s_monitors = null;

    //----------------------
    public LEMonL2TPTunnelsView() {
	super();

	initialize(1,
		   2,
		   4);

	setCellJustification(1, 2);
	for (int i = 2; i < getNumColumns(); i++) {
	    setCellJustification(i, 0);
	}
	// No column is a counter (ids, a state and the sessions open now): no Reset or Restore.
	m_buttons.remove(m_reset);
	m_buttons.remove(m_restore);
    }

    //----------------------
    public synchronized void update(LEAMFactory theAMF, String theHost, Object theMessage) {
	if (theMessage instanceof LEMonL2TPTunnelMessage) {
	    LEMonL2TPTunnelMessage msg = (LEMonL2TPTunnelMessage)theMessage;
	    // The key is the board's text followed by the name, so board 2 with name "t5" gives "2t5".
	    // getRow finds the row by this key together with the host.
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
	theTitles[i++]  =  new String("Tunnel ID");
	theTitles[i++]  =  new String("End-Point");
	theTitles[i++]  =  new String("State");
	theTitles[i++]  =  new String("Remote Tunnel ID");
	theTitles[i++] =  new String("Number of sessions");
    }

    //----------------------
    void createRow(String theHost, String theRow, LEMonL2TPTunnelMessage theData) {
	// Six cells are written, so getNumColumns() must be at least 6. The first cell holds the host.
	Object[] rowData = new Object[getNumColumns()];
	int i = 0;
	rowData[i++] = theHost;
	rowData[i++] = new Long(theData.getTunnelId());
	rowData[i++] = theData.getEndPoint();
	rowData[i++] = theData.getState();
	rowData[i++] = new Long(theData.getTunnelRemId());
	rowData[i++] = new Long(theData.getNumSessions());


	addRow(theHost, theRow, rowData);
    }

    //----------------------
    void updateRow(int theRow, LEMonL2TPTunnelMessage theData) {
	LEMonitorData mpData = (LEMonitorData)getRowObject(theRow);
	if (mpData == null) return;
	// Writing starts at column 2, so column 0 (host) and column 1 (tunnel ID) keep the values
	// createRow gave them.
	int i = 2;

	setCellItem(theRow, i++, theData.getEndPoint());
	setCellItem(theRow, i++, theData.getState());

	// Long values, as createRow stores them, so that the columns sort alike.
	setCellItem(theRow, i++, new Long(theData.getTunnelRemId()));
	setCellItem(theRow, i++, new Long(theData.getNumSessions()));
    }

    int[] getMonitorEntities() {
	// s_monitors is static: one array is built on the first call and the same array is returned to
	// every instance afterwards.
	if (s_monitors == null) {
	    s_monitors = new int[1];
	    s_monitors[0] = 3538944;
	}
	return s_monitors;
    }

    //----------------------
    String getMonitorName() {
	return "Monitor L2TP Tunnels";
    }
}
