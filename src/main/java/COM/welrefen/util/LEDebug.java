package COM.welrefen.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;

/**
 * The debug log. A message is written when its level is no higher than the level of the -g flag.
 * Until initialize is called the log goes to standard output.
 */
public class LEDebug {
	/**
	 * Built when the class loads, so logging works before initialize; the writer flushes on every
	 * println.
	 */
	static LEDebug s_log = new LEDebug(new PrintWriter(System.out, true));

	PrintWriter m_out;

	LEDebug (PrintWriter out) {
		m_out = out;
	}

	/**
	 * Replaces the log; an LEDebug already got from getLog keeps writing to the old writer.
	 */
	public static void initialize (Writer w) {
		s_log = new LEDebug(new PrintWriter(w, true));
	}

	public static void initialize (PrintStream s) {
		s_log = new LEDebug(new PrintWriter(s, true));
	}

	public static LEDebug getLog () {
		return s_log;
	}

	boolean isOn (int level) {
		try {
			// The -g flag is read on every call, so a change to it takes effect at once; a flag
			// that does not parse turns every level off.
			return level <= Integer.parseInt(LEAppInfo.getFlag("-g"));
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void logln (int level) {
		if (isOn(level))
			m_out.println();
	}

	/**
	 * A Throwable is written with its stack trace.
	 */
	public synchronized void logln (int level, Object obj) {
		if (!isOn(level))
			return;
		if (obj instanceof Throwable)
			((Throwable)obj).printStackTrace(m_out);
		else
			m_out.println(obj);
	}

	public synchronized void loglnTime (int level) {
		logln(level, new Date());
	}
}
