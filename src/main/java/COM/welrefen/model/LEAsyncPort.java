package COM.welrefen.model;

/**
 * LEAsyncPort is an asynchronous (modem or serial) port, "S0" ...; its serial overrides are
 * set with "set <port> override ...".
 *
 * @see LEPorts
 */
public class LEAsyncPort extends LEPort {
	public LEAsyncPort (LEConfigFacility facility, String name) {
		super(facility, name);
	}

	public Object clone () {
		// The copy stays an LEAsyncPort with the same name; copy fills in its spec, prefix and
		// fields.
		LEAsyncPort config = new LEAsyncPort(m_facility, m_name);
		config.copy(this);
		return config;
	}
}
