package COM.welrefen.backend;

import java.util.StringTokenizer;

/**
 * A command line sent to a PortMaster, with its status and the text it answered.
 */
public class LEPMCommand {
	static final String REBOOT = "reboot";

	/**
	 * True when the command's first word is "reb", "rebo", "reboo" or "reboot", in any case.
	 */
	public static boolean IsReboot (String command) {
		StringTokenizer tz = new StringTokenizer(command);
		// An empty or blank command has no first word, so it is no reboot.
		if (!tz.hasMoreTokens())
			return false;
		String word = tz.nextToken().toLowerCase();
		// A word of at least three letters that begins "reboot": "reb" and "REBOOT" match; "re"
		// and "rebooting" do not.
		return word.length() >= 3 && REBOOT.startsWith(word);
	}

	String m_command;
	boolean m_status;
	String m_result;

	/**
	 * The status and result start as false and null until the caller sets them.
	 */
	public LEPMCommand (String command) {
		m_command = command;
	}

	public String getCommand () {
		return m_command;
	}

	public boolean getStatus () {
		return m_status;
	}

	public void setStatus (boolean status) {
		m_status = status;
	}

	public String getResult () {
		return m_result;
	}

	public void setResult (String result) {
		m_result = result;
	}
}
