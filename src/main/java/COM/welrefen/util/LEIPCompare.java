package COM.welrefen.util;

import java.util.Comparator;

/**
 * Orders dotted addresses by their numbers, so 10.0.0.9 comes before 10.0.0.10. A host name
 * comes after every address, and names are ordered as text.
 */
public class LEIPCompare implements Comparator {
	public int compare (Object o1, Object o2) {
		long a = toNumber(String.valueOf(o1));
		long b = toNumber(String.valueOf(o2));
		if (a < 0 && b < 0)
			return String.valueOf(o1).compareTo(String.valueOf(o2));
		if (a < 0)
			return 1;
		if (b < 0)
			return -1;
		return Long.compare(a, b);
	}

	/**
	 * -1 for anything that is not four numbers from 0 to 255 separated by dots.
	 */
	static long toNumber (String s) {
		// The -1 keeps trailing empty parts, so "1.2.3.4." counts five parts and is rejected.
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4)
			return -1;
		long n = 0;
		for (int i = 0; i < 4; i++) {
			try {
				int p = Integer.parseInt(parts[i]);
				if (p < 0 || p > 255)
					return -1;
				n = n * 256 + p;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return n;
	}
}
