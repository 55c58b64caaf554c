package COM.welrefen.model;

import COM.welrefen.util.LEVector;

/**
  * LEModems is a data model that holds the state of each modem
  * and generates the commands to change those states.
  *
  * @see LEConfig
  */
public class LEModems extends LETable {
	public static final String ADMIN = "ADMIN";
	public static final String DOWN = "DOWN";
	public static final String READY = "READY";
	public static final String LC = "ACT(LC)";
	public static final String LAST_CALL = "lastcall";

	/**
	  * Construct an empty data structure, but capabale of holding
	  * this configuration.
	  */
	public LEModems(LEConfigFacility facility, String board, String key) {
		super(facility, board, key);
	}

	/**
	  * Construct an empty data structure, but capabale of holding
	  * this configuration.
	  */
	public LEModems(LEConfigFacility facility) {
		super(facility);
	}

	/**
	  * Returns a copy (clone) of this object.
	  *
	  * @return copy of this object
	  */
	public Object clone () {
		LEModems config = new LEModems(m_facility, m_board, m_fetchKey);
		config.copy(this);
		return config;
	}

	boolean generateCommands(LEVector keys, LEVector cmds) {
		int start = cmds.size();

		boolean save = false;
		if (keys == null) {
			// With no keys given, every modem is examined and the save filter below applies.
			keys = getKeys();
			save = true;
		}

		int len = keys.size();
		for (int i = 0; i < len; i++) {
			String key = (String)keys.elementAt(i);

			String state = (String)get(key);
			// Modems in DOWN never produce a command.
			if (state.equals(DOWN))
				continue;

			// In full-save mode only ADMIN modems pass, so the LC check that follows never skips
			// anything, because ADMIN and LC cannot both match.
			if (save) {
				if (state.equals(ADMIN) == false)
					continue;
				if (state.equals(LC) == true)
					continue;
			}

			// Example: key "m3" in ADMIN gives "set  m3 off"; the double space is part of the
			// command.
			StringBuffer buf = new StringBuffer("set ");
			buf.append(" ");
			buf.append(key);
			buf.append(" ");
			if (state.equals(ADMIN))
				buf.append("off");
			else if (state.equals(LC))
				buf.append(LAST_CALL);
			else
				buf.append("on");

			cmds.addElement(new String(buf));
		}

		return (cmds.size() > start);
	}
}
