package COM.welrefen.model;

import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.backend.LEPortIOFactory;
import COM.welrefen.backend.LEPortIOMessage;
import COM.welrefen.util.LEVector;

/**
 * LEPMConfigFacility is the facility of a live PortMaster: its sections are read from the
 * PortMaster's dss and its commands run there. It is made before the dss, so it asks the
 * PortMaster for the dss each time.
 *
 * @see LEDSSPortMaster
 */
public class LEPMConfigFacility extends LEConfigFacility {
	LEPMConfigFacility (LEPortMaster pm) {
		super(pm);
	}

	/**
	 * Asked each time, because the dss can come after this facility; it may be null.
	 */
	LEDSSPortMaster getDSS () {
		return ((LEPortMaster)m_pm).getDSS();
	}

	/**
	 * Runs the command on the device; without a link a failed command says "No connection".
	 */
	public LEPMCommand execute (String command) {
		LEDSSPortMaster dss = getDSS();
		if (dss != null)
			return dss.execute(command);
		LEPMCommand cmd = new LEPMCommand(command);
		cmd.setStatus(false);
		cmd.setResult("No connection");
		return cmd;
	}

	public String getDescription () {
		return ((LEPortMaster)m_pm).getHostname();
	}

	LEVector getRecords (String key, String board) {
		LEDSSPortMaster dss = getDSS();
		if (dss == null)
			return null;
		// A board must be a decimal number, or Integer.parseInt throws NumberFormatException; null
		// means the device itself.
		return dss.get(key, (board == null) ? LEMonitorFacility.NO_BOARD : Integer.parseInt(board));
	}

	/**
	 * Loads the section; once PORTS has loaded, each port's state and modem status go to the
	 * LEPortIOFactory under the host, for the front panels.
	 */
	public boolean getConfig (String key) {
		if (!super.getConfig(key))
			return false;
		// Ports are posted only after the load succeeded.
		if (key.equals(LEPortMaster.PORTS))
			postPorts((LEConfig)m_pm.m_fields.get(key));
		return true;
	}

	/**
	 * Posts an LEPortIOMessage for every port of every kind (async, sync, ISDN, parallel).
	 */
	void postPorts (LEConfig ports) {
		String host = getDescription();
		LEVector kinds = ports.getKeys();
		for (int k = 0; k < kinds.size(); k++) {
			Object kind = ports.get((String)kinds.elementAt(k));
			// Only sub-sections are port kinds; plain fields of PORTS are skipped.
			if (!(kind instanceof LEConfig))
				continue;
			LEVector ids = ((LEConfig)kind).getKeys();
			for (int i = 0; i < ids.size(); i++) {
				String id = (String)ids.elementAt(i);
				Object port = ((LEConfig)kind).get(id);
				// A non-LEConfig value is not a port and posts nothing.
				if (port instanceof LEConfig) {
					LEPortIOFactory.GetFactory().post(host, new LEPortIOMessage(id,
						Text(((LEConfig)port).get("state")),
						Text(((LEConfig)port).get("modemstatus"))));
				}
			}
		}
	}

	static String Text (Object value) {
		// A missing or non-String value posts as "", never as null.
		return (value instanceof String) ? (String)value : "";
	}

	/**
	 * Reads the users' passwords (the hidden records of USERS) into the loaded users.
	 */
	boolean getUserPasswords () {
		return putSecrets(LEPortMaster.USERS);
	}

	/**
	 * Reads the RADIUS and Choicenet secrets into those sections.
	 */
	boolean getSecrets () {
		// A plain & so the Choicenet secrets are read even when the RADIUS read fails.
		return putSecrets(LEPortMaster.RADIUS) & putSecrets(LEPortMaster.CHOICENET);
	}

	/**
	 * Puts the hidden records of a section into its objects, loading it first: a login user's
	 * password and the RADIUS and Choicenet secrets through their setters (so full saves send
	 * them), any other field as it is. A section the device does not have has nothing to put.
	 *
	 * @return false when the device did not give the records
	 */
	boolean putSecrets (String key) {
		Object section = m_pm.get(key);
		// A section the device does not have counts as done, not as a failure.
		if (!(section instanceof LEConfig))
			return true;
		LEDSSPortMaster dss = getDSS();
		LEVector records = (dss == null) ? null : dss.getSecrets(key);
		if (records == null)
			return false;
		for (int i = 0; i < records.size(); i++) {
			String[] record = (String[])records.elementAt(i);
			// record[0] is a path, record[1] the value. For "a/b" the walk gets child "a" of the
			// section, and "b" is the field.
			String[] path = record[0].split("/");
			Object config = section;
			// The walk stops when a step is not an LEConfig; then nothing is put for that record.
			for (int p = 0; p < path.length - 1 && config instanceof LEConfig; p++)
				config = ((LEConfig)config).get(path[p]);
			String field = path[path.length - 1];
			// The object reached decides the setter; the field name is used only for other
			// objects.
			if (config instanceof LELoginUser)
				((LELoginUser)config).setPassword(record[1]);
			else if (config instanceof LERadius)
				((LERadius)config).setSecret(record[1]);
			else if (config instanceof LEChoicenet)
				((LEChoicenet)config).setSecret(record[1]);
			else if (config instanceof LEConfig)
				((LEConfig)config).setField(field, record[1]);
		}
		return true;
	}
}
