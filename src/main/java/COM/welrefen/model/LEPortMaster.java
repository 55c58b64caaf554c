/*
 * Models one PortMaster configuration as a set of sections keyed by entity ID strings, backed
 * either by a live device connection or by a configuration or template file. get loads a section
 * through the configuration facility on first request and caches it, while fetch, refresh and
 * purgeCache force reloads. Loading the GLOBAL section, or parsing the reply to the version
 * command, fills the software version, hardware model and uptime strings. execute routes commands
 * through the facility and purges the cache after a reboot command. The debug, monitor and alarm
 * facilities exist only for live devices whose dss supports entities.
 */
package COM.welrefen.model;

import COM.welrefen.backend.LEDSSException;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEThreadStatus;
import COM.welrefen.util.LEVector;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Top level class for the PortMaster model.
 *
 **/

public class LEPortMaster
extends
    LEConfig
{
    //===========================================
    //  Constants
    //===========================================

    // Entity IDs
    public final static String BGP                   = "589824"; // 0x90000
    public final static String BGP_PEERS             = "1441792"; //0x160000
    public final static String BGP_POLICIES          = "3145728"; // 0x300000
    public final static String BOARDS                = "2555904";  // 0x270000
    public final static String CHOICENET             = "1507328"; // 0x170000
    public final static String ETHERNETS             = "720896"; // 0xb0000
    /**
     * Unlike the other keys, FILTERS is a word rather than a decimal number, so supports, which
     * compares decimal strings, can never report it.
     */
    public final static String FILTERS               = "filter";
    public final static String GLOBAL                = "2162688"; // 0x210000
    public final static String HOSTS                 = "1245184"; // 0x130000
    public final static String LINES                 = "131072"; // 0x20000
    public final static String LOCATIONS             = "1703936"; // 0x1a0000
    public final static String MODEMS                = "196608"; // 0x30000
    public final static String NAT_MAPS              = "2686976";  // 0x290000
    public final static String OSPF                  = "1048576"; // 0x100000
    public final static String OSPF_AREAS            = "524288"; // 0x80000
    public final static String PORTS                 = "262144"; // 0x40000
    public final static String RADIUS                = "2228224";  // 0x220000
    public final static String ROUTES                = "1310720"; // 0x140000
    public final static String SEC_ASSNS             = "2424832"; // 0x250000
    public final static String SNMP                  = "1376256"; // 0x150000
    public final static String SUB_IS                = "2490368"; // 0x260000
    public final static String SYSLOG                = "327680"; // 0x50000
    public final static String USERS                 = "1835008";  // 0x1c0000

    /**
     * Must equal the number of keys GetAllPossibleKeys stores (23); a larger count leaves null
     * slots, and a smaller one makes the array fill fail with an index error.
     */
    public final static int KEY_COUNT                = 23;

    /**
     * A user name equal to this selects the dss constructor that takes only host and password.
     */
    public final static String DEFAULT_USER          = "!root";

    /**
     * Model names returned by getHardwareType; parseVersion and determineModel choose among them.
     */
    public final static String MOD_IRX_111    = "IRX-111";
    public final static String MOD_IRX_112    = "IRX-112";
    public final static String MOD_IRX_114    = "IRX-114";
    public final static String MOD_IRX_211    = "IRX-211";
    public final static String MOD_OR         = "OR";
    public final static String MOD_OR_AP      = "OR-AP";
    public final static String MOD_OR_HS      = "OR-HS";
    public final static String MOD_OR_LS      = "OR-LS";
    public final static String MOD_OR_M       = "OR-M";
    public final static String MOD_OR_ST      = "OR-ST";
    public final static String MOD_OR_U       = "OR-U";
    public final static String MOD_PM2        = "PM-2";
    public final static String MOD_PM25       = "PM-25";
    public final static String MOD_PM2E       = "PM-2e";
    public final static String MOD_PM2EI      = "PM-2ei";
    public final static String MOD_PM2ER      = "PM-2er";
    public final static String MOD_PM2I       = "PM-2i";
    public final static String MOD_PM2R       = "PM-2r";
    public final static String MOD_PM3        = "PM-3";
    public final static String MOD_PM4        = "PM-4";
    public final static String MOD_SIM        = "Simulator";
    /**
     * Returned when the model cannot be worked out.
     */
    public final static String MOD_UNKNOWN    = "";


    //===========================================
    //  Protected constants
    //===========================================

    static final String SET_PASSWORD = "set pas";
    /**
     * Firmware version prefixes that determineModel tests with startsWith. PM3, PM4 and PM25
     * decide the model at once, while IRX, OR and PM2 lead on to port checks.
     */
    static final String PM4 = "7."; 
    static final String PM3 = "6.";
    static final String IRX = "4.";
    static final String OR  = "5.";
    static final String PM25 = "2.5";
    static final String PM2 = "2.2";

    //===========================================
    //  Private data
    //===========================================

    static String[]     s_keys                  = null;

    // Configuration data
    String              m_host;
    /**
     * Null for file-backed objects, as is m_password.
     */
    String              m_user;
    String              m_password;
    /**
     * Non-null only for file-backed objects; isConnected treats any non-null directory as
     * connected.
     */
    String              m_directory;

    // Persistent objects
    LEDSSPortMaster        m_dss;
    /**
     * Created only when the dss supports entities; all three stay null for file-backed objects.
     */
    LEDebugFacility     m_debug;
    LEMonitorFacility   m_monitor;
    LEAlarmFacility     m_alarm;

    // Program data
    Vector              m_retrieved             = new Vector();
    /**
     * Table of contents from the dss. supports fetches it lazily and purgeCache drops it.
     */
    LEVector            m_toc;
    /**
     * Set once passwords or secrets have been fetched. Reloading USERS, or RADIUS or CHOICENET,
     * clears the matching flag so the next request fetches again.
     */
    boolean             m_passwordsFetched      = false;
    boolean             m_secretsFetched        = false;
    /**
     * Empty until a version reply or the GLOBAL section supplies a value.
     */
    String              m_software              = "";
    /**
     * Null means the model has not been worked out yet; parseVersion and load set it only while it
     * is null, and purgeCache does not reset it.
     */
    String              m_hardware;
    /**
     * Set by parseVersion or, through formatUpTime, when GLOBAL loads.
     */
    String              m_uptime                = "";


    //-------------------------------------------
    //  GetAllPossibleKeys
    //-------------------------------------------

    public static String[]
    GetAllPossibleKeys () {
        // Builds the shared array on the first call and returns the same instance afterwards, so a
        // caller that changes an element changes it for every caller. The order here is the order
        // in which getCommands loads sections.
        if (s_keys == null) {
            s_keys = new String[KEY_COUNT];
            int i = 0;
            s_keys[i++] = BGP;
            s_keys[i++] = BGP_PEERS;
            s_keys[i++] = BGP_POLICIES;
            s_keys[i++] = BOARDS;
            s_keys[i++] = CHOICENET;
            s_keys[i++] = ETHERNETS;
            s_keys[i++] = FILTERS;
            s_keys[i++] = GLOBAL;
            s_keys[i++] = HOSTS;
            s_keys[i++] = LINES;
            s_keys[i++] = LOCATIONS;
            s_keys[i++] = MODEMS;
            s_keys[i++] = NAT_MAPS;
            s_keys[i++] = OSPF;
            s_keys[i++] = OSPF_AREAS;
            s_keys[i++] = PORTS;
            s_keys[i++] = RADIUS;
            s_keys[i++] = ROUTES;
            s_keys[i++] = SEC_ASSNS;
            s_keys[i++] = SNMP;
            s_keys[i++] = SUB_IS;
            s_keys[i++] = SYSLOG;
            s_keys[i++] = USERS;
        }
        return s_keys;
    }


    //-------------------------------------------
    //  Constructor
    // Creates the facility, then retrieves
    // the data model from the specified portmaster.
    //-------------------------------------------

    public
    LEPortMaster (String host, String user, String password)
    throws LEDSSException, IOException {

        // No facility is passed to the base; m_facility is set below, and it has to be set before
        // ping runs, since ping loads or executes through it.
        super(null);

        m_host = host;
        m_user = user;
        m_directory = null;
        m_password = password;
        // Every load and command for a live object goes through this facility, and only this
        // facility type can fetch passwords and secrets.
        m_facility = new LEPMConfigFacility(this);

        // Create the DSS

        if (user.equals(DEFAULT_USER)) {
            m_dss = new LEDSSPortMaster(host, password);
        } else {
            m_dss = new LEDSSPortMaster(host, user, password);
        }

        // Create the entity-level facilities.

        if (m_dss.supportsEntities()) {
            // Debug and monitor work against the dss directly, while the alarm facility is given
            // this object.
            m_debug     = new LEDebugFacility(m_dss);
            m_monitor   = new LEMonitorFacility(m_dss);
            m_alarm     = new LEAlarmFacility(this);
        }

        // setup the specification

        try {

            setSpec(LEDataSpecFactory.GetPortMasterSpec());

        } catch (IOException e) {
            // A failure to read the specification is only logged. The ping that follows ignores
            // its own result, so an unreachable device still yields an object; only exceptions
            // from the dss constructor stop construction.
            LEDebug.getLog().logln(20, e);
        }

        // Verify the connection.

        ping();
    }


    //-------------------------------------------
    //  Constructor for autoconfig files
    //-------------------------------------------

    public
    LEPortMaster (String directory, String filename)
    throws LEDSSException, IOException {
        // The filename is kept in m_host, so getHostname and status messages show it. No dss is
        // created, so ping and reconnect return false and reboot does nothing.
        super(null);
        m_host      = filename;
        m_user      = null;
        m_password  = null;
        m_directory = directory;
        // A non-null directory is what marks the object as file-backed throughout.
        m_facility  = new LEFileConfigFacility(this, m_directory, m_host); // filename
        // the data loads on first call to get().
    }


    //-------------------------------------------
    //  Constructor for template files
    //-------------------------------------------

    public
    LEPortMaster (String directory, String filename, LEVector templates)
    throws LEDSSException, IOException {

        // Same as the autoconfig constructor, except that the facility also receives the template
        // list.
        super(null);
        m_host      = filename;
        m_user      = null;
        m_password  = null;
        m_directory = directory;
        m_facility  = new LETemplateFileConfigFacility(this,
                                                            m_directory,
                                                            m_host,
                                                            templates);
        // the data loads on first call to get().
    }


    //-------------------------------------------
    //  connected
    //-------------------------------------------

    public boolean
    isConnected () {
        // A file-backed object always counts as connected; a live one defers to its dss, or is not
        // connected if it has none.
        if (m_directory == null) {             // not file
            if (m_dss == null) {
                return false;
            } else {
                return m_dss.isConnected();
            }
        } else {
            return true;                       // file
        }
    }


    //-------------------------------------------
    //  disconnect
    // Shuts down the facilities and the dss.
    //-------------------------------------------

    public void
    disconnect () {
        // Facilities are shut down only while the link is up, but the dss is asked to disconnect
        // in either case.
        if (isConnected()) {
            if (m_debug != null) {
                m_debug.shutdown();
            }
            if (m_monitor != null) {
                m_monitor.shutdown();
            }
            if (m_alarm != null) {
                m_alarm.shutdown();
            }
        }
        if (m_dss != null) {
            m_dss.disconnect();
        }
        // Debug and monitor references are dropped so their getters return null; purgeCache builds
        // new ones after a successful reconnect.
        m_debug = null;
        m_monitor = null;
    }


    //-------------------------------------------
    //  reconnect
    // Tells the PortMaster object to reinitialize
    // its dss. If it was never connected, it is
    // an error.
    //-------------------------------------------

    public boolean
    reconnect () {
        // File-backed objects have no dss and always get false.
        if (m_dss == null) {
            return false;
        }
        // An object that is already connected keeps its cache untouched.
        if (isConnected()) {
            return true;                        // already connected
        }
        // After a successful reconnect the cache is rebuilt from the device; a failure leaves the
        // cached sections as they were.
        boolean success = m_dss.reconnect();
        if (success) {
            purgeCache();
        }
        return success;
    }


    //-------------------------------------------
    //  reboot
    // Reboots the PortMaster.
    //-------------------------------------------

    public void
    reboot () {

        // Runs through execute, which purges and reloads the cache when LEPMCommand.IsReboot
        // accepts the command.
        if (m_dss != null) {
            execute("reboot");
        }
    }


    //-------------------------------------------
    //  getHostname
    //-------------------------------------------

    public String
    getHostname () {
        return m_host;
    }


    //-------------------------------------------
    //  getUsername
    //-------------------------------------------

    public String
    getUsername () {
        return m_user;
    }


    //-------------------------------------------
    //  getPassword
    //-------------------------------------------

    public String
    getPassword () {
        return m_password;
    }


    //-------------------------------------------
    //  getUpTime
    //-------------------------------------------

    public String
    getUpTime () {
        return m_uptime;
    }


    //-------------------------------------------
    //  getSoftwareVersion
    //-------------------------------------------

    public String
    getSoftwareVersion () {
        return m_software;
    }


    //-------------------------------------------
    //  getHardwareType
    //-------------------------------------------

    public String
    getHardwareType () {
        return m_hardware;
    }

    //-------------------------------------------
    //  getDebugFacility
    //-------------------------------------------

    public LEDebugFacility
    getDebugFacility () {
        return m_debug;
    }


    //-------------------------------------------
    //  getMonitorFacility
    //-------------------------------------------

    public LEMonitorFacility
    getMonitorFacility () {
        return m_monitor;
    }

    //-------------------------------------------
    //  getAlarmFacility
    //-------------------------------------------

    public LEAlarmFacility
    getAlarmFacility () {
        return m_alarm;
    }


    //-------------------------------------------
    //  getDSS
    // Returns a reference to this PortMaster's dss.
    //-------------------------------------------

    public LEDSSPortMaster
    getDSS () {
        return m_dss;
    }


    //-------------------------------------------
    //  getUserPasswords
    // Retrieves the user passwords. (They can
    // only be retrieved with a special command,
    // so we have to treat it specially.)
    //-------------------------------------------

    public boolean
    getUserPasswords () {
        // Only a live-device facility can fetch passwords, so file facilities leave the flag
        // false. A failed fetch also leaves it false, so the next call tries again. A success is
        // not repeated until purgeCache or a USERS reload clears the flag.
        if (!m_passwordsFetched  &&              // not yet
            m_facility instanceof LEPMConfigFacility) {
            // don't confuse the config file processor with this stuff
            LEPMConfigFacility facility = (LEPMConfigFacility)m_facility;
            m_passwordsFetched = facility.getUserPasswords();
        }
        return m_passwordsFetched;
    }


    //-------------------------------------------
    //  getSecrets
    // Retrieves the PortMaster's Choicenet and
    // Radius secrets. (They can only be retrieved
    // with a special command, so we have to treat
    // it like the user passwords.)
    //-------------------------------------------

    public boolean
    getSecrets () {

        // Same pattern as getUserPasswords; the flag is cleared by purgeCache or by a RADIUS or
        // CHOICENET reload.
        if (!m_secretsFetched &&                 // not yet
            m_facility instanceof LEPMConfigFacility) {
            LEPMConfigFacility facility = (LEPMConfigFacility)m_facility;
            m_secretsFetched = facility.getSecrets();
        }
        return m_secretsFetched;
    }


    //-------------------------------------------
    //  get
    // Attempts to retrieve config data,
    // returns it if available or retrieved.
    //-------------------------------------------

    public Object
    get (String key) {

        // m_retrieved records keys whose load succeeded. A failed load is tried again on the next
        // call. A load that succeeded but left no field is not retried until purgeCache empties
        // the list. Example: get(PORTS) on a fresh object loads PORTS, adds it to m_retrieved and
        // returns the new field.
        Object field = m_fields.get(key);

        if ((field == null) &&                     // may not be fetched
            !m_retrieved.contains(key) &&          // but only try once
            load(key)) {                           // load the object
            m_retrieved.addElement(key);
            field = m_fields.get(key);             // if it loaded, should exist
        }
        return field;
    }


    //-------------------------------------------
    //  fetch
    // Forces a re-load then calls get.
    //-------------------------------------------

    public Object
    fetch (String key) {

        // A key that was never loaded is left to get, which does the first load. The result of a
        // forced reload is not checked, so on failure the previously cached field is returned.
        if (m_fields.containsKey(key)) {          // only if previously loaded
            load(key);                             // performs fetch
        }
        return get(key);
    }


    //-------------------------------------------
    //  execute
    // Sends the supplied command to the
    // PortMaster and returns its result.
    //-------------------------------------------

    public LEPMCommand
    execute (String command) {

        // Disconnected objects get a failed command with a result text instead of an exception.
        // File-backed objects are always connected: their facility runs the command on the file.
        if (m_facility == null  ||
            !isConnected()) {
            LEPMCommand cmd = new LEPMCommand(command);
            cmd.setResult("No connection");
            cmd.setStatus(false);
            return cmd;
        }
        LEPMCommand ret = m_facility.execute(command);
        // A reboot invalidates everything cached, so the sections are reloaded at once.
        if (LEPMCommand.IsReboot(command)) {
            purgeCache();
        } else if (ret.getStatus() && command.length() > 6) {
            // Only successful commands longer than six characters get here, so substring(0,7)
            // always has seven characters to read. The prefix match ignores case; for example,
            // "SET PASSWORD newpw" yields "newpw" as the third token.
            if (command.substring(0,7).equalsIgnoreCase(SET_PASSWORD)) {
                // For "set password <new>" the third token is the new password. Once the device
                // has taken it, it is kept and passed to the dss (a file has none) so that later
                // reconnects log in with it.
                StringTokenizer tz = new StringTokenizer(command);
                String tok = tz.nextToken();
                tok = tz.nextToken();
                m_password = tz.nextToken();
                if (m_dss != null) {
                    m_dss.setPassword(m_password);
                }
            }
        }
        // The status line is cleared after every command that reaches the facility, whether it
        // succeeded or not.
        LEStatusManager.SetStatus(LEThreadStatus.NO_MESSAGE);
        return ret;
    }


    //-------------------------------------------
    //  ping
    //-------------------------------------------

    public boolean
    ping () {

        // File-backed objects cannot be pinged.
        if (m_dss == null) {
            return false;
        }
        boolean ping = false;
        // Entity-capable devices answer the version command, whose reply fills the model, software
        // version and uptime. Other devices are pinged by loading GLOBAL, and load fills the same
        // fields.
        if (m_dss.supportsEntities()) {
            LEPMCommand cmd = execute("version");
            if (cmd.getStatus()) {
                ping = true;
                parseVersion(cmd.getResult());
            }
        } else {
            if (load(GLOBAL)) {
                ping = true;
            }
        }
        return ping;
    }


    //-------------------------------------------
    //  purgeCache
    // Invalidates the caches attached to this
    // PortMaster, and verifies that
    // the pm still exists.
    //-------------------------------------------

    public void
    purgeCache () {
        // get() loads only a key that has no field, so every section loaded so far is reloaded
        // here at once (merged into the same objects), and GLOBAL is loaded if it never was, so
        // version, model and uptime stay current. Resetting both fetch flags makes passwords and
        // secrets come back only on request. m_toc is cleared so supports() asks the dss again.
        m_toc = null;
        m_retrieved.removeAllElements();
        m_passwordsFetched = false;
        m_secretsFetched   = false;
        LEVector keys = getKeys();
        for (int i = 0; i < keys.size(); i++) {
            load((String)keys.elementAt(i));
        }
        get(GLOBAL);
        // New debug and monitor facilities are built against the dss; without entity support, only
        // the debug reference is dropped.
        if (m_dss.supportsEntities()) {
            m_debug     = new LEDebugFacility(m_dss);
            m_monitor   = new LEMonitorFacility(m_dss);
        } else {
            m_debug = null;
        }
    }


    //-------------------------------------------
    //  getCommands
    // Provides the specified collection with
    // the portmaster's command list.
    //-------------------------------------------

    public boolean
    getCommands (LEVector cmds) {

        // All 23 sections are requested first, so the base class sees the whole configuration. On
        // a fresh object this means one load per section; a section that fails to load is missing
        // from the result and is tried again on a later call.
        String[] keys = GetAllPossibleKeys();
        for (int i = 0; i < keys.length; i++) {
            get(keys[i]);
        }
        return super.getCommands(cmds);
    }


    //-------------------------------------------
    //  supports
    // Examines the table of contents to see if
    // the specified entity is provided by this
    // portmaster.
    //-------------------------------------------

    public boolean
    supports (int entity) {

        // A disconnected object supports nothing.
        if (!isConnected()) {
            return false;
        }
        // The table of contents is fetched once and reused until purgeCache clears it. If the dss
        // returns none, the answer is false and the fetch is tried again on the next query.
        if (m_toc == null) {
            m_toc = m_dss.getTOC(1900544);
        }
        if (m_toc == null) {
            return false;
        }
        // Entries are compared as decimal strings: supports(262144) is true when the table lists
        // "262144", the same string as PORTS.
        if (m_toc.contains(Integer.toString(entity))) {
            return true;
        }
        return false;
    }


    //-------------------------------------------
    //  refresh
    // Cause the specified object to be refreshed.
    //-------------------------------------------

    void
    refresh (LEConfig config) {

        // Objects for which this PortMaster has no key are ignored.
        String refreshKey = getKeyFor(config);
        if (refreshKey != null) {
            fetch(refreshKey);
        }
    }


    //-------------------------------------------
    //  parseVersion
    // Extracts useful info out of the version
    // text
    //-------------------------------------------

    void
    parseVersion (String result) {

        // Tokens are read in one pass. The token after "PortMaster" names the model, the token
        // after "ComOS" becomes the software version, and every token after "is" is joined with
        // single spaces into the uptime. Once "is" has been seen, later tokens are no longer
        // checked for the other two words.
        if (result == null) {
            return;
        }

        StringBuffer buf = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(result);
        boolean foundUptime = false;

        while (tokenizer.hasMoreElements()) {
            String token = tokenizer.nextToken();

            if (foundUptime) {
                buf.append(' ');
                buf.append(token);
            } else if (token.equals("is")) {
                foundUptime = true;
                buf.append(tokenizer.nextToken());
            } else if (token.equals("PortMaster")) {
                token = tokenizer.nextToken();
                // The model is decided only once. Four model names are taken as written; any other
                // name sends the work to determineModel, which may load sections from the device.
                if (m_hardware != null) {
                    // skip
                } else if (token.equals(MOD_PM3) || token.equals(MOD_PM4) ||
                           token.equals(MOD_SIM) || token.equals(MOD_PM25)) {
                    m_hardware = token;
                } else {
                    m_hardware = determineModel();
                }
            } else if (token.equals("ComOS")) {
                m_software = tokenizer.nextToken();
            }
        }
        m_uptime = new String(buf);

        // drop the trailing character
        int len = m_uptime.length();
        // The last character of the joined text is removed: for "... is 3 days." the buffer holds
        // "3 days." and m_uptime becomes "3 days". An empty buffer stays empty.
        if (len > 0) {
            m_uptime = m_uptime.substring(0, len-1);
        }
    }


    //-------------------------------------------
    //  formatUpTime
    // Formats an uptime value.
    //-------------------------------------------

    void
    formatUpTime (int time) {

        // The time is in minutes. For example, 3005 gives 2 days (2880 minutes), 2 hours (125
        // minutes left) and 5 minutes, producing "2 days 2 hours 5 minutes". Zero days or hours
        // are left out, minutes always appear, and only values above one take a plural.
        int days = time / (60 * 24);
        int hours = (time % (60 * 24)) / 60;
        int minutes = time % 60;
        StringBuffer buf = new StringBuffer();

        if (days > 0) {
            buf.append(days);
            buf.append(" day");
            if (days > 1) {
                buf.append('s');
            }
            buf.append(' ');
        }
        if (hours > 0) {
            buf.append(hours);
            buf.append(" hour");
            if (hours > 1) {
                buf.append('s');
            }
            buf.append(' ');
        }
        buf.append(minutes);
        buf.append(" minute");
        if (minutes > 1) {
            buf.append('s');
        }
        m_uptime = new String(buf);
    }


    //-------------------------------------------
    //  load   LEPortMaster
    // Loads the specified object from the pm.
    //-------------------------------------------

    boolean
    load (String key) {

        // Shows which section is being fetched and from which host or file name; StatusComplete
        // clears the message whatever the outcome.
        LEStatusManager.SetStatus(new StringBuffer("Getting ")
                                        .append(getDescriptionFor(key))
                                        .append(" from ")
                                        .append(m_host)
                                        .toString());

        // The facility fills this object's fields for the key, and only a success triggers the
        // follow-up steps below.
        boolean success = m_facility.getConfig(key);
        if (success && key.equals(GLOBAL))  {
            // Now get the softwareVersion from the LEGlobal object
            LEGlobal global = (LEGlobal)get(GLOBAL);
            // A non-empty value under 145 replaces the software version; an empty or missing one
            // keeps the previous value.
            String tmp = (String)global.get("145");
            if  ( (tmp != null) && (tmp.length() >0)  ) {
              m_software = tmp; 
            } 
            // The model is worked out only if neither parseVersion nor an earlier load has set it.
            if (m_hardware == null) {
              m_hardware = determineModel();
            }
            // The value under 36 is parsed as an integer and handed to formatUpTime as minutes. A
            // missing or non-numeric value is logged, and the old uptime is kept.
            tmp = (String)global.get("36");
            try {
                int time = Integer.parseInt(tmp);
                formatUpTime(time);
            } catch (Exception e) {
              LEDebug.getLog().logln(20, e);
            }
        } else if (success &&
                  (key.equals(RADIUS) || key.equals(CHOICENET))) {
            // if we refetched radius
            m_secretsFetched = false;  // force refetch
        } else if (success && key.equals(USERS)) {
            // if we refetched users
            m_passwordsFetched = false;  // force refetch
        }
        LEStatusManager.StatusComplete();
        return success;
    }


    //-------------------------------------------
    //  determineModel
    //   Works out the model from the firmware
    //   version, then from the ports present.
    //-------------------------------------------

    String
    determineModel () {

        // Needs GLOBAL and loads it if necessary; without it, or without a value under 146, the
        // model is unknown. The prefixes 6., 7. and 2.5 decide the model at once, while 4., 5. and
        // 2.2 also need the PORTS section.
        LEGlobal global = (LEGlobal)get(GLOBAL);
        if (global == null) {
            return MOD_UNKNOWN;
        }
        String hardware = (String)global.get("146");

        if ( (hardware == null) ||
             (hardware.length() == 0) ) {
            return MOD_UNKNOWN;
        } else if (hardware.startsWith(PM3)) {
            return  MOD_PM3;
        } else if (hardware.startsWith(PM4)) {
            return MOD_PM4;
        }  else if (hardware.startsWith(PM25)) {
            return MOD_PM25;
        }

        // get the ports obj
        LEPorts ports = (LEPorts)get(PORTS);
        if (ports == null) {
          return MOD_UNKNOWN;
        }
        // The checks run in order and the first match wins: port S4 means IRX-114, S2 means
        // IRX-112, an ether1 entry in ETHERNETS means IRX-211, and otherwise the model is IRX-111.
        if (hardware.startsWith(IRX)) {
            LEPort port = ports.getPort("S4");
            if (port != null) {
                return MOD_IRX_114;
            }
            port = ports.getPort("S2");
            if (port != null) {
                return MOD_IRX_112;
            }
            LEEthernets ethers = (LEEthernets) get(ETHERNETS);
            if (ethers != null && 
                ethers.get("ether1") != null) {
                return MOD_IRX_211;
            }
            return MOD_IRX_111;
        } else if (hardware.startsWith(OR)) {
            // S1 is checked first. An async S1 gives OR-M. An ISDN S1 gives OR-AP when the value
            // under 145, the same one load copies into m_software, contains "AP", and OR-U
            // otherwise. An S1 of any other type, or no S1, falls through to the W1 test.
            LEPort port = ports.getPort("S1");
            if (port != null) {
                if (port instanceof LEAsyncPort) {
                    return MOD_OR_M;
                }
                if (port instanceof LEISDNPort) {
                    // AP or U
                    String comver=(String)global.get("145");
                    if (comver.indexOf("AP") != -1) {
                        return MOD_OR_AP;
                    }
                    return MOD_OR_U;
                }
            }
            port = ports.getPort("W1");
            if (port instanceof LESyncPort) {
                return MOD_OR_HS;
            }
            return MOD_OR;
        } 

        // possible 2.2 model
        if (hardware.startsWith(PM2)) {
            // Port S10 or S20 marks an extended model, and the first of P0, W1 or C0 found then
            // picks the base. For example, S10 with W1 and no P0 gives PM-2er. With none of the
            // three ports, the answer is PM-2 even when the model is extended.
            boolean isE = false;
            // extended models have port S10 or S20
            LEPort port = ports.getPort("S10");
            if (port != null) {
                isE = true;
            } else {
                port = ports.getPort("S20");
                if(port != null) {
                    isE = true;
                }
            }
            port = ports.getPort("P0");
            if (port != null) {
                if (isE) {
                    return MOD_PM2E;
                }
                return MOD_PM2;
            }
            port = ports.getPort("W1");
            if (port != null) {
                if (isE) {
                    return MOD_PM2ER;
                }
                return MOD_PM2R;
            }
            port = ports.getPort("C0");
            if (port != null) {
                if (isE) {
                    return MOD_PM2EI;
                }
                return MOD_PM2I;
            }
            return MOD_PM2;
        } else {
          // An unrecognised hardware prefix gives MOD_UNKNOWN.
          return MOD_UNKNOWN;
        }
    }

    //-------------------------------------------
    //  createConfig
    // Instantiates the relevant config obj.
    //-------------------------------------------

    LEConfig
    createConfig (String key) {

        // Each of the 23 keys from GetAllPossibleKeys maps to its own section class sharing this
        // object's facility; any other key yields a plain LEConfig.
        LEConfig config;

        if (key.equals(BGP)) {
            config = new LEBGP(m_facility);
        } else if (key.equals(BGP_PEERS)) {
            config = new LEBGPPeers(m_facility);
        } else if (key.equals(BGP_POLICIES)) {
            config = new LEBGPPolicies(m_facility);
        } else if (key.equals(GLOBAL)) {
            config = new LEGlobal(m_facility);
        } else if (key.equals(RADIUS)) {
            config = new LERadius(m_facility);
        } else if (key.equals(CHOICENET)) {
            config = new LEChoicenet(m_facility);
        } else if (key.equals(FILTERS)) {
            config = new LEFilters(m_facility);
        } else if (key.equals(PORTS)) {
            config = new LEPorts(m_facility);
        } else if (key.equals(USERS)) {
            config = new LEUsers(m_facility);
        } else if (key.equals(LOCATIONS)) {
            config = new LELocations(m_facility);
        } else if (key.equals(ETHERNETS)) {
            config = new LEEthernets(m_facility);
        } else if (key.equals(SYSLOG)) {
            config = new LESyslog(m_facility);
        } else if (key.equals(SNMP)) {
            config = new LESNMP(m_facility);
        } else if (key.equals(OSPF)) {
            config = new LEOSPF(m_facility);
        } else if (key.equals(OSPF_AREAS)) {
            config = new LEOSPFAreas(m_facility);
        } else if (key.equals(ROUTES)) {
            config = new LERoutes(m_facility);
        } else if (key.equals(HOSTS)) {
            config = new LEHosts(m_facility);
        } else if (key.equals(MODEMS)) {
            config = new LEModems(m_facility);
        } else if (key.equals(LINES)) {
            config = new LELines(m_facility);
        } else if (key.equals(SUB_IS)) {
            config = new LESubInterfaces(m_facility);
        }  else if (key.equals(BOARDS)) {
            config = new LEBoards(m_facility);
        } else if (key.equals(NAT_MAPS)) {
            config = new LENATMaps(m_facility);
        } else if (key.equals(SEC_ASSNS)) {
            config = new LESAs(m_facility);
        }else {
            config = new LEConfig(m_facility);
        }
        return config;
    }

}
