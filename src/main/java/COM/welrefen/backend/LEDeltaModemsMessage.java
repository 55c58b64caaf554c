package COM.welrefen.backend;

/**
 * The fields of one modem that changed since the last delta; the state is always there.
 */
public class LEDeltaModemsMessage extends LEMonModemsMessage {
	/**
	 * Field names match LEMonModemsMessage's getters; the state has no Changed getter because
	 * every delta carries it.
	 */
	public boolean getRXRateChanged () {
		return changed("rxrate");
	}

	public boolean getTXRateChanged () {
		return changed("txrate");
	}

	public boolean getRXCountChanged () {
		return changed("rxcount");
	}

	public boolean getTXCountChanged () {
		return changed("txcount");
	}

	public boolean getRenegotiateChanged () {
		return changed("renegotiate");
	}

	public boolean getRetrainChanged () {
		return changed("retrain");
	}
}
