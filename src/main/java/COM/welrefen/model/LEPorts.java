/*
 * Holds one board's ports as four groups (async, sync, ISDN and parallel), each a child section
 * created with this object's board. getPort loads the data if needed and searches the groups in
 * that order, returning the first port with the given id. When commands are generated, boards
 * other than "4" get a fixed set of "set all" port defaults ahead of the commands the base class
 * produces.
 */
package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
 *
 * Configuration data for the Ports object model branch.
 *
 **/

public class LEPorts
extends
    LEConfig
{
    //===========================================
    //  Constants
    //===========================================

    // entity ids
    public static final String ASYNC_PORTS          = "AsyncPort";
    public static final String SYNC_PORTS           = "SyncPort";
    public static final String ISDN_PORTS           = "ISDNPort";
    public static final String PARALLEL_PORTS       = "ParallelPort";
    // others
    public final static int KEY_COUNT               = 4;

    public static final String PPP                   = "ppp";
    public static final String FRAME_RELAY           = "frame";
    public static final String SLIP                  = "slip";
    public static final String VJ                    = "vj";
    public static final String STAC                  = "stac";

    public static final String SECONDS               = "seconds";
    public static final String MINUTES               = "minutes";

    // Command keys
    static final String SET_LOGIN    = "set all login network twoway";
    /**
     * Default port commands that addCommandDefaults emits in its own fixed order.
     */
    static final String SET_SER_DEV  = "set all service_device PortMaster";
    static final String SET_DIR      = "set all directory ";
    static final String SET_GROUP    = "set all group 0";
    static final String SET_HANGUP   = "set all hangup on";
    static final String SET_HOST_1   = "set all host 1 0.0.0.0";
    static final String SET_HOST_2   = "set all host 2 0.0.0.0";
    static final String SET_HOST_3   = "set all host 3 0.0.0.0";
    static final String SET_HOST_4   = "set all host 4 0.0.0.0";
    static final String SET_IDLE     = "set all idletime 0 minutes";
    static final String SET_IFILTER  = "set all ifilter ";
    static final String SET_SER_LOG  = "set all service_login PortMaster";
    static final String SET_MESSAGE  = "set all message ";
    static final String SET_MTU      = "set all mtu 1500";
    static final String SET_OFILTER  = "set all ofilter ";
    static final String SET_PROMPT   = "set all prompt $hostname login:";
    static final String SET_SECUR    = "set all security on";
    static final String SET_SPEED_1    = "set all speed 9600";
    static final String SET_SPEED_2    = "set all speed 2 9600";
    static final String SET_SPEED_3    = "set all speed 3 9600";
    static final String SET_SPID     = "set all spid ";
    static final String SET_TERM     = "set all termtyp ";
    static final String SET_USER     = "set all username ";
    
    

    //===========================================
    //  Private data
    //===========================================

    // Keys
    static String[] s_keys                          = null;

    //-------------------------------------------
    //  GetAllPossibleKeys
    //-------------------------------------------

    public static String[]
    GetAllPossibleKeys () {
        // Built once and shared by every caller; the order matches the search order in getPort.
        if (s_keys == null) {                    // only create once
            s_keys = new String[KEY_COUNT];
            s_keys[0] = ASYNC_PORTS;
            s_keys[1] = SYNC_PORTS;
            s_keys[2] = ISDN_PORTS;
            s_keys[3] = PARALLEL_PORTS;
        }
        return s_keys;
    }



    //-------------------------------------------
    //  Constructor
    //-------------------------------------------

    public
    LEPorts (LEConfigFacility facility, String board, String key) {
        // clone uses this form so that the copy keeps the board and fetch key.
        super(facility, board, key);
    }

    //-------------------------------------------
    //  Constructor
    //-------------------------------------------

    public
    LEPorts (LEConfigFacility facility) {
        // This form passes no board to the base class.
        super(facility);
    }



    //-------------------------------------------
    //  getPort
    // Returns the specified port, or null if it
    // is not found.
    //-------------------------------------------

    public LEPort
    getPort (String id) {

        // Data is fetched on first use. The search then stops at the first group holding the id,
        // so an id present in two groups resolves to the earlier one in async, sync, ISDN,
        // parallel order. Returns null when no group holds the id or no group is loaded.
        if (!m_fetched) {                          // force loading of data
            fetch();
        }
        LEPort port = null;

        LEAsyncPorts aports = (LEAsyncPorts)get(ASYNC_PORTS);
        if (aports != null) {
            port = (LEPort)aports.get(id);
        }
        if (port == null) {
            LESyncPorts sports = (LESyncPorts)get(SYNC_PORTS);
            if (sports != null) {
                port = (LEPort)sports.get(id);
            }
        }
        if (port == null) {
            LEISDNPorts iports = (LEISDNPorts)get(ISDN_PORTS);
            if (iports != null) {
                port = (LEPort)iports.get(id);
            }
        }
        if (port == null) {
            LEParallelPorts pports = (LEParallelPorts)get(PARALLEL_PORTS);
            if (pports != null) {
                port = (LEPort)pports.get(id);
            }
        }
        return port;
    }


    //-------------------------------------------
    //  clone
    // creates and populates a new LEPorts obj.
    // with this objs data
    //-------------------------------------------

    public Object
    clone () {

        // The copy shares the facility and keeps the board and fetch key; copy then fills in the
        // data from this object.
        LEPorts ports = new LEPorts(m_facility, m_board, m_fetchKey);
        ports.copy(this);
        return ports;
    }



    //-------------------------------------------
    //  getAllCommands
    // overrides the LEConfig method so that the
    // port command defaults are added for boards
    // other than "4"
    //-------------------------------------------

    boolean
    getAllCommands (LEVector cmds) {

        // For example, board "1" gets the 23 defaults first and returns true even if the base
        // class adds nothing, while board "4" or an unset board gets only the base result. The |=
        // keeps the result true once any commands have been added.
        boolean gen = false;
        if (m_board != null && !m_board.equals("4")) {
            gen = true;
            addCommandDefaults(cmds);
        }
        gen |= super.getAllCommands(cmds);
        return gen;
    }




    //-------------------------------------------
    //  createConfig    LEPorts
    // Instantiates the relevant config obj.
    //-------------------------------------------

    LEConfig
    createConfig (String key) {

        LEConfig config;

        // Each group is created for this object's board; an unknown key gets a plain LEConfig.
        if (key.equals(ASYNC_PORTS)) {
            config = new LEAsyncPorts(m_facility, m_board);
        } else if (key.equals(SYNC_PORTS)) {
            config = new LESyncPorts(m_facility, m_board);
        } else if (key.equals(ISDN_PORTS)) {
            config = new LEISDNPorts(m_facility, m_board);
        } else if (key.equals(PARALLEL_PORTS)) {
            config = new LEParallelPorts(m_facility, m_board);
        } else {
            config = new LEConfig(m_facility);
        }
        return config;
    }

    //-------------------------------------------
    //  addCommandDefaults
    // Adds the default "set all" port commands.
    //-------------------------------------------

    void
    addCommandDefaults (LEVector cmds) {

        // Appends 23 fixed strings in this order. The directory, ifilter, message, ofilter, spid,
        // termtyp and username commands end in a space with nothing after it.
        cmds.addElement(SET_LOGIN);
        cmds.addElement(SET_SER_DEV);
        cmds.addElement(SET_DIR);
        cmds.addElement(SET_GROUP);
        cmds.addElement(SET_HANGUP);
        cmds.addElement(SET_HOST_1);
        cmds.addElement(SET_HOST_2);
        cmds.addElement(SET_HOST_3);
        cmds.addElement(SET_HOST_4);
        cmds.addElement(SET_IDLE);
        cmds.addElement(SET_IFILTER);
        cmds.addElement(SET_SER_LOG);
        cmds.addElement(SET_MESSAGE);
        cmds.addElement(SET_MTU);
        cmds.addElement(SET_OFILTER);
        cmds.addElement(SET_PROMPT);
        cmds.addElement(SET_SECUR);
        cmds.addElement(SET_SPEED_1);
        cmds.addElement(SET_SPEED_2);
        cmds.addElement(SET_SPEED_3);
        cmds.addElement(SET_SPID);
        cmds.addElement(SET_TERM);
        cmds.addElement(SET_USER);
    }
}
