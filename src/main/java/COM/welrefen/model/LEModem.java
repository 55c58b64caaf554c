package COM.welrefen.model;

import COM.welrefen.backend.LEDeltaModemsMessage;
import COM.welrefen.backend.LEMonModemsMessage;

/**
  * Represents the current information about a modem object.
  */
public class LEModem {

	/* LEModem states. */
	public static final int DEAD		= 0;
	/**
	 * The order matters: ConvertState treats every value from CONNECTED upward as a connected
	 * state.
	 */
	public static final int ERROR		= 1;
	public static final int ADMIN		= 2;
	public static final int TEST		= 3;
	public static final int READY		= 4;
	public static final int BOUND		= 5;
	public static final int CONNECTING	= 6;
	public static final int CONNECTED	= 7;
	public static final int TX			= 8;
	public static final int RX			= 9;
	public static final int TXRX		= 10;

	/* modem states as defined by the PM */
	public static final String ADMIN_STR = new String("ADM");
	public static final String HALT_STR = new String("HAL");
	public static final String READY_STR = new String("REA");
	public static final String DOWN_STR = new String("DOW");
	public static final String BOUND_STR = new String("BOU");
	public static final String ACTIVE_STR = new String("NRM");
	public static final String CONN_STR = new String("CON");
	public static final String HUNT_STR = new String("HUN");	// also set to connecting
	public static final String INIT_STR = new String("INI");	// treated as halted

	public static final String HALT_DISP_STR = new String("Halt");
	public static final String ERROR_DISP_STR = new String("Error");
	public static final String ADMIN_DISP_STR = new String("Admin");
	public static final String TEST_DISP_STR = new String("Test");
	public static final String READY_DISP_STR = new String("Ready");
	public static final String BOUND_DISP_STR = new String("Bound");
	public static final String CONNECTING_DISP_STR = new String("Connecting");
	public static final String CONNECTED_DISP_STR = new String("Active");

	/**
	  * Convert a state to be used in a model.
	  * This is used to distinguish between TX and RX data, and show
	  * one or the other when ACTVIVE is specified.
	  *
	  * @param state  status from a modem
	  * @param tx     transmit data being sent on the modem
	  * @param rx     receive data being sent on the modem
	  */
	public static int ConvertState (int state, boolean tx, boolean rx) {
		int ret;
		// Only connected states are split by traffic direction; with both flags set TXRX wins, so
		// TX and RX each mean one direction only.
		if (tx && rx && state >= CONNECTED)
			ret = TXRX;
		else if (tx && state >= CONNECTED)
			ret = TX;
		else if (rx && state >= CONNECTED)
			ret = RX;
		else
			ret = state;
		return ret;
	}

	/**
	  * Convert a state to be used in a model.
	  * This is used to distinguish between TX and RX data, and show
	  * one or the other when ACTVIVE is specified.
	  *
	  * @param state  status from a modem
	  * @param tx     transmit data being sent on the modem
	  * @param rx     receive data being sent on the modem
	  */
	public static int ConvertState (String state, boolean tx, boolean rx) {
		int ret;
		// Matching is by prefix, so longer device strings such as "NRM..." still map; anything
		// unrecognised falls through to TEST.
		if (state.startsWith(HALT_STR) || state.startsWith(INIT_STR))
			ret = ConvertState(DEAD, tx, rx);
		else if (state.startsWith(ACTIVE_STR))
			ret = ConvertState(CONNECTED, tx, rx);
		else if (state.startsWith(ADMIN_STR))
			ret = ConvertState(ADMIN, tx, rx);
		else if (state.startsWith(READY_STR))
			ret = ConvertState(READY, tx, rx);
		else if (state.startsWith(DOWN_STR))
			ret = ConvertState(ERROR, tx, rx);
		else if (state.startsWith(BOUND_STR))
			ret = ConvertState(BOUND, tx, rx);
		else if (state.startsWith(CONN_STR))
			ret = ConvertState(CONNECTING, tx, rx);
		else if (state.startsWith(HUNT_STR))
			ret = ConvertState(CONNECTING, tx, rx);
		else
			ret = ConvertState(TEST, tx, rx);
		return ret;
	}

	/**
	  * Get a string representing the state.  The strings returned are meant
	  * to be used directly in the GUI.
	  *
	  * @param state  the state for which to return a string
	  * @return display string
	  */
	public static String GetStateString (int state) {
		// Unknown state values show as Ready by default.
		String disp = READY_DISP_STR;

		switch (state) {
		case DEAD:
			disp = HALT_DISP_STR; break;
		case ERROR:
			disp = ERROR_DISP_STR; break;
		case ADMIN:
			disp = ADMIN_DISP_STR; break;
		case TEST:
			disp = TEST_DISP_STR; break;
		case READY:
			disp = READY_DISP_STR; break;
		case BOUND:
			disp = BOUND_DISP_STR; break;
		case CONNECTING:
			disp = CONNECTING_DISP_STR; break;
		case CONNECTED:
		case TX:
		case RX:
		case TXRX:
			disp = CONNECTED_DISP_STR; break;
		}

		return disp;
	}

	int m_state;
	int m_rxCount;
	int m_txCount;

	/**
	  * Constructor.
	  * This sets the state to the specified state.
	  *
	  * @param state  state to assign to this instance.
	  */
	public LEModem (int state) {
		m_state = state;
	}

	/**
	  * Constructor.
	  * This sets the state to the specified state.
	  *
	  * @param state  state to assign to this instance.
	  */
	public LEModem (String state) {
		m_state = ConvertState(state, false, false);
	}

	/**
	  * Constructor.
	  * This sets the state to the specified state.
	  *
	  * @param msg  modem state message.
	  */
	public LEModem (LEMonModemsMessage msg) {
		String state = msg.getState();
		// If the message carries no state the field keeps its default of 0, which is DEAD.
		if (state != null)	// it really should be
			m_state = ConvertState(state, false, false);
	}

	/**
	  * Get the current state of the modem.
	  *
	  * @return state of the modem
	  */
	public int getState () {
		return m_state;
	}

	/**
	  * Get a string representing the state.  The strings returned are meant
	  * to be used directly in the GUI.
	  *
	  * @return state display string
	  */
	public String getStateString () {
		return GetStateString(m_state);
	}

	/**
	  * Set the state of the modem according to the delta message.
	  *
	  * @param msg  current state of the modem
	  * @see LEDeltaModemsMessage
	  */
	public void setState (LEDeltaModemsMessage msg) {
		String state = msg.getState();
		boolean rx = false;
		boolean tx = false;
		// Only counts flagged as changed are updated; an unflagged count keeps its previous value.
		if (msg.getRXCountChanged()) {
			rx = true;
			m_rxCount = msg.getRXCount();
		}
		if (msg.getTXCountChanged()) {
			tx = true;
			m_txCount = msg.getTXCount();
		}

		if (state == null)
			m_state = ConvertState(m_state, tx, rx);
		else
			m_state = ConvertState(state, tx, rx);
	}

	/**
	  * Set the state of the modem according to the state message.
	  *
	  * @param msg  current state of the modem
	  * @see LEMonModemsMessage
	  */
	public void setState (LEMonModemsMessage msg)
	{
		String state = msg.getState();
		boolean rx = false;
		boolean tx = false;
		// Traffic is inferred by comparing with the stored counts, so the first message after
		// construction shows traffic unless both counts are 0.
		int rxCount = msg.getRXCount();
		if (m_rxCount != rxCount)
			rx = true;
		int txCount = msg.getTXCount();
		if (m_txCount != txCount)
			tx = true;

		m_rxCount = rxCount;
		m_txCount = txCount;

		if (state == null)
			m_state = ConvertState(m_state, tx, rx);
		else
			m_state = ConvertState(state, tx, rx);
	}

	/**
	  * Set the state of the modem.
	  *
	  * @param state  current state of the modem
	  */
	public void setState (String state, boolean tx, boolean rx) {
		m_state = ConvertState(state, tx, rx);
	}

	/**
	  * Set the state of the modem.
	  *
	  * @param state  current state of the modem
	  */
	public void setState (int state, boolean tx, boolean rx) {
		m_state = ConvertState(state, tx, rx);
	}
}
