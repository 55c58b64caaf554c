package COM.welrefen.util;

import java.io.File;
import java.util.Hashtable;

/**
 * What the program knows of itself: its name and version, the flags of its command line, the
 * user's app directory and the last directory of the file dialogs.
 */
public class LEAppInfo {
	/** The command-line flag that starts the program in demo mode. */
	public static final String DEMO_FLAG = "-demo";

	static Hashtable s_flags = new Hashtable();
	static String s_appName = "";
	static String s_appVersion = "";
	static String s_lastDirectory = null;
	static boolean s_isApplet = false;

	public static void setFlag (String flag, String value) {
		s_flags.put(flag, value);
	}

	/**
	 * Null when the flag was never given.
	 */
	public static String getFlag (String flag) {
		return (String)s_flags.get(flag);
	}

	/**
	 * A word starting with '-' is a flag. The word after it is its value unless that is a flag
	 * too, so "-g 30 -demo" sets -g to "30" and -demo to "".
	 */
	public static void setFlags (String[] args) {
		for (int i = 0; i < args.length; i++) {
			String flag = args[i];
			if (!flag.startsWith("-"))
				continue;
			String value = "";
			if (i + 1 < args.length && !args[i + 1].startsWith("-"))
				value = args[++i];
			setFlag(flag, value);
		}
	}

	public static boolean DemoMode () {
		return s_flags.containsKey(DEMO_FLAG);
	}

	public static void setAppName (String name) {
		s_appName = name;
	}

	public static String getAppName () {
		return s_appName;
	}

	public static void setAppVersion (String version) {
		s_appVersion = version;
	}

	public static String getAppTitle () {
		return s_appName + " " + s_appVersion;
	}

	public static void setIsApplet (boolean isApplet) {
		s_isApplet = isApplet;
	}

	/**
	 * The path of a file in the user's app directory, "." and the app name in lower case under
	 * the home directory. The directory is made when it is missing.
	 */
	public static String getUserAppDirPath (String file) {
		File dir = new File(System.getProperty("user.home"), "." + s_appName.toLowerCase());
		dir.mkdirs();
		return new File(dir, file).getPath();
	}

	public static String getLastDirectory () {
		return s_lastDirectory;
	}

	public static void setLastDirectory (String dir) {
		s_lastDirectory = dir;
	}

	public static String createFullPath (String dir, String file) {
		return new File(dir, file).getPath();
	}
}
