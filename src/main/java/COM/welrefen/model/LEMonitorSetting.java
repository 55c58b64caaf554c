package COM.welrefen.model;

/**
  * Monitors have the potential to be used by multiple displays,
  * look for the same type of information.  To keep the network traffic
  * down, we don't want to start up more than one monitor per type.
  * LEMonitorFacility and LEMonitorSetting provide the mechanism
  * to do this: a setting holds the request id and counts its users.
  */
public class LEMonitorSetting
{
	long m_request;
	int m_count;

	public LEMonitorSetting (long request) {
		m_request = request;
		// The creator counts as the first user.
		m_count = 1;
	}

	public long getRequestID () {
		return m_request;
	}

	public void increment () {
		m_count++;
	}

	public int decrement () {
		// Returns the count after decrementing; zero means no users remain.
		return --m_count;
	}
}
