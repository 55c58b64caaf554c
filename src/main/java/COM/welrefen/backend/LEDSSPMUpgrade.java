package COM.welrefen.backend;

import COM.welrefen.util.LEStatusManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Loads an image file onto a PortMaster (UPGRADE, DATA lines, END; see LEDSSPortMaster). The
 * observers of getStatusManager() get an LEThreadStatus for each chunk sent, the same message
 * every time so that a view can draw one dot a chunk, and then the outcome. It does not reboot.
 */
public class LEDSSPMUpgrade {
	/**
	 * A multiple of 3, so each full chunk encodes to exactly 4096 Base64 characters with no
	 * padding.
	 */
	static final int CHUNK = 3072;

	File m_image;
	LEDSSPortMaster m_dss;
	LEStatusManager m_status = new LEStatusManager();

	public LEDSSPMUpgrade (File image, LEDSSPortMaster dss) {
		m_image = image;
		m_dss = dss;
	}

	public LEStatusManager getStatusManager () {
		return m_status;
	}

	/**
	 * Sends the image; throws LEDSSException when the device refuses it, the link breaks or the
	 * device did not get the whole file.
	 */
	public void doUpgrade () throws LEDSSException, IOException {
		if (m_dss == null)
			throw new LEDSSException("No connection");
		long size = m_image.length();
		String host = m_dss.m_host;
		String sending = "Sending " + m_image.getName() + " to " + host;
		String[] end;
		InputStream in = new FileInputStream(m_image);
		try {
			// The whole UPGRADE to END exchange holds the request lock, so no other request puts
			// its lines between the DATA lines.
			synchronized (m_dss.m_lock) {
				m_dss.expect(null);
				m_dss.send("UPGRADE" + LEDSSPortMaster.TAB + m_image.getName()
					+ LEDSSPortMaster.TAB + size);
				byte[] buf = new byte[CHUNK];
				int n;
				while ((n = in.readNBytes(buf, 0, CHUNK)) > 0) {
					m_dss.send("DATA" + LEDSSPortMaster.TAB
						+ Base64.getEncoder().encodeToString(Arrays.copyOf(buf, n)));
					m_status.setStatus(sending);
				}
				m_dss.send("END");
				end = m_dss.reply();
			}
		} finally {
			in.close();
		}
		if (!end[0].equals("OK"))
			throw new LEDSSException(host + " refused the image: " + end[end.length - 1]);
		// An OK without a count counts as 0 bytes, so it fails unless the file is empty.
		String got = end.length > 1 ? end[1] : "0";
		if (!got.equals(String.valueOf(size)))
			throw new LEDSSException(host + " received " + got + " of " + size + " bytes");
		m_status.setStatus(host + " received all " + size + " bytes");
	}
}
