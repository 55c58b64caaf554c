package COM.welrefen.util;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Orders up times such as "2 days 1 hour 5 minutes" by their length. A text that is not an up
 * time, such as "Connection Lost" or "Rebooting...", comes before every up time.
 */
public class LEUpTimeCompare implements Comparator {
	static LEUpTimeCompare s_compare = new LEUpTimeCompare();

	public static Object getCompareObject () {
		return s_compare;
	}

	public int compare (Object o1, Object o2) {
		return Long.compare(toSeconds(String.valueOf(o1)), toSeconds(String.valueOf(o2)));
	}

	/**
	 * Reads pairs of a number and a unit (day, hour, minute or second, singular or plural);
	 * -1 when there are none.
	 */
	static long toSeconds (String s) {
		StringTokenizer tz = new StringTokenizer(s, " ,:");
		// Stays -1 until a pair is read, so text without an up time sorts before "0 seconds".
		long total = -1;
		while (tz.hasMoreTokens()) {
			String token = tz.nextToken();
			// A last token has no unit after it and is ignored.
			if (!tz.hasMoreTokens())
				break;
			long n;
			try {
				n = Long.parseLong(token);
			} catch (NumberFormatException e) {
				// A token that is not a number skips only itself, so "up 5 minutes" still finds "5
				// minutes".
				continue;
			}
			String unit = tz.nextToken().toLowerCase();
			long scale;
			if (unit.startsWith("day"))
				scale = 86400;
			else if (unit.startsWith("hour"))
				scale = 3600;
			else if (unit.startsWith("min"))
				scale = 60;
			else if (unit.startsWith("sec"))
				scale = 1;
			else
				continue;
			// Example: "2 days 1 hour 5 minutes" gives 172800 + 3600 + 300 = 176700.
			total = Math.max(total, 0) + n * scale;
		}
		return total;
	}
}
