package COM.welrefen.backend;

/**
 * The fields of one session that changed since the last delta.
 */
public class LEDeltaSessionsMessage extends LEMonSessionsMessage {
	/**
	 * Tests the field that getStatus() reads; the value comes from that getter.
	 */
	public boolean getStatusChanged () {
		return changed("status");
	}

	public boolean getInputBytesChanged () {
		return changed("inputbytes");
	}

	public boolean getOutputBytesChanged () {
		return changed("outputbytes");
	}

	public boolean getPendingBytesChanged () {
		return changed("pendingbytes");
	}
}
