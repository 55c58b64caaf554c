/*
 * Lists NAT sessions, one row per host and session, from NAT session messages and status messages.
 * The panel starts its own monitor. startMonitoring registers the panel with the status and
 * monitor factories for the host, requests a monitor from the port master's DSS, and records the
 * returned id in m_monitors under that host. update creates a row the first time a key is seen and
 * rewrites the ID, address, port and timeout cells on later messages. m_resetCols is never set
 * here.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.backend.LEMonNATSessMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

public class LEMonNATSessView extends LEMonitorPanel {
    // BEGIN Class LEMonNATSessView
    
    //----------------------
    public LEMonNATSessView() {
        super();

        initialize(1,
                   2,
                   12);

        for (int i = 2; i < getNumColumns(); i++) {
            setCellJustification(i, 2);
        }

        // Every button is removed from m_buttons, not only Reset and Restore, so this panel offers
        // none.
        m_buttons.removeAll();
    }

    //----------------------
    public synchronized void update(LEAMFactory theAMF, String theHost, Object theMessage) {
        if (m_pms == null) return;
        if (theMessage instanceof LEMonNATSessMessage) {
            LEMonNATSessMessage msg = (LEMonNATSessMessage)theMessage;

            // The key joins interface, direction, session type and the session's ID, so that two
            // sessions of one interface, direction and type have rows of their own.
            StringBuffer rowId = new StringBuffer();
            rowId.append(msg.getInterface());
            rowId.append(msg.getDirection());
            rowId.append(msg.getSessionType()); 
            // Example: interface e0, direction in, type tcp and name 17 give the key "e0intcp/17".
            rowId.append('/').append(msg.getName());
            Integer currRow = getRow(theHost, rowId.toString());
            if (currRow == null) {
                createRow(theHost, rowId.toString(), msg);
            } else {
                // currRow is unboxed to an int here; it is non-null on this branch.
                updateRow(currRow, msg);
            }                     
        } else if (theMessage instanceof LEStatusMessage) {
            updateStatus(theHost, (LEStatusMessage)theMessage);
        }
    }

    //----------------------
    // Fills the titles starting at index theStart.
    void createColumnTitles(int theItem, int theStart, Object[] theTitles) {
        int i = theStart;
        theTitles[i++] = new String("ID");
        theTitles[i++] = new String("Router port");
        theTitles[i++] = new String("Type");
        theTitles[i++] = new String("Direction");
        theTitles[i++] = new String("Src Address");
        theTitles[i++] = new String("Src Port");
        theTitles[i++] = new String("Dest Address");
        theTitles[i++] = new String("Dest Port");
        theTitles[i++] = new String("Xlt Src Address");
        theTitles[i++] = new String("Xlt Src Port");
        theTitles[i++] = new String("Xlt Dest Address");
        theTitles[i++] = new String("Xlt Dest Port");
        theTitles[i++] = new String("Idle Timeout");
    }
    
    //----------------------
    void createRow(String theHost, String theRow, LEMonNATSessMessage theData) {
        // Fourteen cells are written, so getNumColumns() must be at least 14. The order follows
        // the titles ID through Idle Timeout, after the host.
        Object[] rowData = new Object[getNumColumns()];
        int i = 0;
        rowData[i++] = theHost;
        rowData[i++] = theData.getName();
        rowData[i++] = theData.getInterface();
        rowData[i++] = theData.getSessionType();
        rowData[i++] = theData.getDirection();
        rowData[i++] = theData.getSrcAddress();
        rowData[i++] = theData.getSrcPort();
        rowData[i++] = theData.getDestAddress();
        rowData[i++] = theData.getDestPort();
        rowData[i++] = theData.getXltSrcAddress();
        rowData[i++] = theData.getXltSrcPort();
        rowData[i++] = theData.getXltDestAddress();
        rowData[i++] = theData.getXltDestPort();
        rowData[i++] = theData.getIdleTimeout();

        addRow(theHost, theRow, rowData);
    }

    //----------------------
    void updateRow(int theRow, LEMonNATSessMessage theData) {
        LEMonitorData natData = (LEMonitorData)getRowObject(theRow);
        if (natData == null) return;
       
        // Column 0 holds the host, and columns 1 to 4 (ID, port, type, direction) make up the
        // key. Only the ID and columns 5 onward are rewritten.
        int i = 0;

        i++;
        setCellItem(theRow, i++, theData.getName());
        // These three steps move i from 2 to 5, the source address column.
        i++;
        i++;
        i++;

        setCellItem(theRow, i++, theData.getSrcAddress());
        setCellItem(theRow, i++, theData.getSrcPort());
        setCellItem(theRow, i++, theData.getDestAddress());
        setCellItem(theRow, i++, theData.getDestPort());

        setCellItem(theRow, i++, theData.getXltSrcAddress());
        setCellItem(theRow, i++, theData.getXltSrcPort());
        setCellItem(theRow, i++, theData.getXltDestAddress());
        setCellItem(theRow, i++, theData.getXltDestPort());

        setCellItem(theRow, i++, theData.getIdleTimeout());
    }

    //----------------------
    // Add things to monitor
    void startMonitoring(LEPortMaster thePM) {
        // The panel is registered as an observer before the monitor is requested, so the
        // registration stays even when the request throws.
        String host = thePM.getHostname();
        LEStatusFactory.GetFactory().addObserver(host, this);
        LEMonitorFactory.GetFactory().addObserver(host, this);
                
        // Start monitoring this data
        LEDSSPortMaster pmDSS = thePM.getDSS();
        // An LEDSSException is caught without logging and leaves no m_monitors entry. Any other
        // exception is logged at level 20, including the one thrown when pmDSS is null.
        try {
            // The returned id is stored as a Long in a new one-element LEVector, which is put into
            // m_monitors under the host key.
            long id = pmDSS.monitor(2752512, 30000);
            LEVector monitorsVect = new LEVector();
    
            monitorsVect.addElement(new Long(id));
            m_monitors.put(host, monitorsVect);
        } catch (LEDSSException e) {
        } catch (Exception ex) {
            LEDebug.getLog().logln(20, ex);
        }
    }

    //----------------------
    String getMonitorName() {
        return "Monitor NAT Sessions";
    }
}
