package COM.welrefen.model;

/**
 * LEChoicenet is the Choicenet section: its server and its secret. The secret is read only on
 * request, with the RADIUS secret (LEPortMaster.getSecrets), and put here with setSecret; the
 * section's commands (from the spec) send it only once it is here.
 *
 * @see LERadius
 */
public class LEChoicenet extends LEConfig {
	public static final String SECRET = "secret";

	public LEChoicenet (LEConfigFacility facility) {
		super(facility);
	}

	public Object clone () {
		LEChoicenet config = new LEChoicenet(m_facility);
		config.copy(this);
		return config;
	}

	void setSecret (String secret) {
		// setField is used rather than set, so the secret is neither recorded as changed nor
		// announced; saveChanges will not send it on its own account.
		setField(SECRET, secret);
	}
}
