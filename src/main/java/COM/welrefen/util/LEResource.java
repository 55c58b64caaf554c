package COM.welrefen.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Images the program carries on its class path.
 */
public class LEResource {
	/**
	 * Null when there is no such image.
	 */
	public static Image GetImage (String name) {
		// The leading slash makes name absolute on the class path, not relative to this package.
		URL url = LEResource.class.getResource("/" + name);
		if (url == null)
			return null;
		// The image may still be loading when it is returned.
		return Toolkit.getDefaultToolkit().getImage(url);
	}
}
