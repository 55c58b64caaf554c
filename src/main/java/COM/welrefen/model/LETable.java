package COM.welrefen.model;

import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEVector;

/**
 * LETable is a configuration whose fields are entries of one kind, keyed by name (users, SAs,
 * locations ...). Its spec node has a "*" child that describes the key column and the fields of
 * each entry.
 *
 * @see LEConfig
 */
public class LETable extends LEConfig {
	public LETable (LEConfigFacility facility) {
		super(facility);
	}

	public LETable (LEConfigFacility facility, String board, String fetchKey) {
		super(facility, board, fetchKey);
	}

	public int size () {
		return m_fields.size();
	}

	/**
	 * Drops an entry here only (the device is not told); observers hear its key.
	 */
	public void remove (String key) {
		// A null value drops the key; put() tells the observers.
		put(key, null);
	}

	/**
	 * The spec of the key column (the spec's "*" node).
	 */
	public LEDataSpec getKeySpec () {
		return getSpecFor(LEDataSpec.ANY);
	}

	String makeAddCommand (String type, String name) {
		return "add " + type + " " + name;
	}

	String makeDeleteCommand (String type, String name) {
		return "delete " + type + " " + name;
	}

	/**
	 * For example ("location", "home", "number", "5551") gives "set location home number 5551".
	 */
	String makeSetCommand (String type, String name, String keyword, String value) {
		return "set " + type + " " + name + " " + keyword + " " + value;
	}

	/**
	 * Runs the commands of an add in turn while they succeed; then "save all" and a reload.
	 *
	 * @return null, or the failed command (the last one run)
	 */
	LEVector runAdd (String... commands) {
		LEPMCommand ret = null;
		// The loop stops at the first failure, so ret is the last command run. With no commands
		// ret stays null.
		for (int i = 0; i < commands.length && (ret == null || ret.getStatus()); i++)
			ret = m_facility.execute(commands[i]);
		// Save and reload happen only when every command succeeded; after a failure nothing is
		// saved.
		if (ret.getStatus()) {
			ret = m_facility.execute("save all");
			refresh();
		}
		return Failed(ret);
	}

	/**
	 * Runs a delete; when it ran, the entry key is dropped here and "save all" follows (a reload
	 * when that fails).
	 *
	 * @return null, or the failed command
	 */
	LEVector runDelete (String command, String key) {
		LEPMCommand ret = m_facility.execute(command);
		if (ret.getStatus()) {
			// The entry is dropped as soon as the device deleted it, even if the save then fails.
			remove(key);
			ret = m_facility.execute("save all");
			if (!ret.getStatus())
				refresh();
		}
		return Failed(ret);
	}

	/**
	 * Adds the command that creates the entry key; none by default.
	 */
	boolean generateAddCommand (String key, LEVector cmds) {
		return false;
	}

	/**
	 * Adds the command that deletes the entry key; none by default.
	 */
	boolean generateDeleteCommand (String key, LEVector cmds) {
		return false;
	}

	/**
	 * Each entry is created before its own commands.
	 */
	boolean getChildCommands (String key, LEConfig child, LEVector cmds) {
		// A plain | so the child's commands are still made when there is no add command.
		return generateAddCommand(key, cmds) | child.getAllCommands(cmds);
	}
}
