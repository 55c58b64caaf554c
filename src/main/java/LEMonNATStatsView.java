/*
 * Shows NAT statistics counters, one row per host, name, port and session direction, from NAT
 * statistics messages and status messages. startMonitoring registers the panel with the status and
 * monitor factories for the host, asks the port master's DSS for a monitor, and files the returned
 * id in m_monitors. update creates a row on the first message for a key. On later messages it
 * passes each of the eight counters through the row's LEMonitorData.getCounter before writing it.
 */
import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.backend.LEMonNATStatsMessage;
import COM.welrefen.backend.LEMonitorFactory;
import COM.welrefen.backend.LEStatusFactory;
import COM.welrefen.backend.LEStatusMessage;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

/**
 * Monitor panel with one row per host, port and direction. The eight counters, columns 3 to 10,
 * are the reset columns.
 */
public class LEMonNATStatsView extends LEMonitorPanel {
    // BEGIN Class LEMonNATStatsView
    
    //----------------------
    public LEMonNATStatsView() {
        super();

        initialize(1,
                   2,
                   9);

        for (int i = 2; i < getNumColumns(); i++) {
            setCellJustification(i, 2);
        }

        // The reset columns are the eight counters, 3 to 10 (column 2 is the direction, text).
        m_resetCols = new int[8];
        for (int i = 0; i < 8; i++) {
            m_resetCols[i] = 3 + i;
        }

    }

    //----------------------
    public synchronized void update(LEAMFactory theAMF, String theHost, Object theMessage) {
        // Messages are ignored while m_pms is null.
        if (m_pms == null) return;
        if (theMessage instanceof LEMonNATStatsMessage) {
            LEMonNATStatsMessage msg = (LEMonNATStatsMessage)theMessage;

            // The key is the name, then the port name, then the direction, joined with no
            // separator. The row shows getName in column 1 but not getPortName, so two rows can
            // look alike in columns 1 and 2 yet differ by port name.
            String namePort = (new StringBuffer(String.valueOf(msg.getName()))).append(msg.getPortName()).toString();
            String rowId = (new StringBuffer(String.valueOf(namePort))).append(msg.getSessionDirection()).toString();
            
            Integer currRow = getRow(theHost, rowId);
            if (currRow == null) {
                createRow(theHost, rowId, msg);
            } else {
                // currRow is unboxed to an int; it is non-null on this branch.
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
        theTitles[i++] = new String("Port Name");
        theTitles[i++] = new String("Session Direction");
        theTitles[i++] = new String("Good Translated Packets");
        theTitles[i++] = new String("Internal Failures");
        theTitles[i++] = new String("Address/TU Port Shortages");
        theTitles[i++] = new String("Invalid Direction");
        theTitles[i++] = new String("Session Timeouts");
        theTitles[i++] = new String("Session Limits Exceeded");
        theTitles[i++] = new String("Session Types Not Allowed");
        theTitles[i++] = new String("Miscellaneous Failures");
    }
   
    //---------------------- 
    void createRow(String theHost, String theRow, LEMonNATStatsMessage theData) {
        // Eleven cells are written, so getNumColumns() must be at least 11.
        Object[] rowData = new Object[getNumColumns()];
        int i = 0;
        rowData[i++] = theHost;
        rowData[i++] = theData.getName();
        rowData[i++] = theData.getSessionDirection();
        rowData[i++] = new Long(theData.getGoodPackets());
        rowData[i++] = new Long(theData.getInternalErrors());
        rowData[i++] = new Long(theData.getPortShortages());
        rowData[i++] = new Long(theData.getInvalidDir());
        rowData[i++] = new Long(theData.getTimeouts());
        rowData[i++] = new Long(theData.getLimitsExceeded());
        rowData[i++] = new Long(theData.getTypesNotAllowed());
        rowData[i++] = new Long(theData.getMiscFailures());

        addRow(theHost, theRow, rowData);
    }

    //----------------------
    void updateRow(int theRow, LEMonNATStatsMessage theData) {
        // When the row object is null, no cell is changed, since every cell written below is a
        // counter that needs it.
        LEMonitorData natData = (LEMonitorData)getRowObject(theRow);
        if (natData == null) return;
       
        // Starting at 1 and stepping twice brings i to 3, the first counter (Good Translated
        // Packets); the last counter, Miscellaneous Failures, lands on 10.
        int i = 1;

        i++; // skip port name
        i++; // skip session direction

        // Each cell gets getCounter's result for the same column index, so the index passed and
        // the cell written must stay equal.
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getGoodPackets()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getInternalErrors()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getPortShortages()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getInvalidDir()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getTimeouts()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getLimitsExceeded()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getTypesNotAllowed()));
        i++;
        setCellItem(theRow, i, 
                natData.getCounter(i, theData.getMiscFailures()));
    }

    //----------------------
    // Add things to monitor
    void startMonitoring(LEPortMaster thePM) {
        String host = thePM.getHostname();
        LEStatusFactory.GetFactory().addObserver(host, this);
        LEMonitorFactory.GetFactory().addObserver(host, this);
                
        // Start monitoring this data
        LEDSSPortMaster pmDSS = thePM.getDSS();
        // The observers are already registered when monitor is called, so they remain if it
        // throws. An LEDSSException is dropped with no log entry and no m_monitors entry; any
        // other exception is logged at level 20.
        try {
            long id = pmDSS.monitor(2818048, 30000);
            LEVector monitorsVect = new LEVector();
    
            monitorsVect.addElement(new Long(id));
            // The id is wrapped in a Long inside a new one-element LEVector, which is put into
            // m_monitors with the host as key.
            m_monitors.put(host, monitorsVect);
        } catch (LEDSSException e) {
        } catch (Exception ex) {
            LEDebug.getLog().logln(20, ex);
        }
    }

    //----------------------
    String getMonitorName() {
        return "Monitor NAT Statistics";
    }
}
