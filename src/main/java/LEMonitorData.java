/**
 * Keeps one reset baseline per counter column. getCounter returns the value minus the baseline; if
 * the value fell below the baseline, it zeroes the baseline and returns the value. With a baseline
 * of 100, 250 gives 150 and 40 gives 40. Indices past the end pass through or are ignored.
 */
public class LEMonitorData
{
	String m_entity;
	long []m_counters;

	public LEMonitorData(String entity, int total)
	{
		m_entity = entity;
		m_counters = new long[total];
	}

	public String getEntity()
	{
		return m_entity;
	}

	public long getReset(int index)
	{
		if (index >= m_counters.length)
			return 0;
		return m_counters[index];
	}

	public Long getCounter(int index, long value)
	{
		if (index >= m_counters.length)
			return new Long(value);
		long diff = value - m_counters[index];
		if (diff < 0)
		{
			m_counters[index] = 0;
			diff = value;
		}
		return new Long(diff);
	}

	public void resetColumn(int index, long value)
	{
		if (index >= m_counters.length)
			return;
		m_counters[index] += value;
	}

	public void restoreColumn(int index)
	{
		if (index >= m_counters.length)
			return;
		m_counters[index] = 0;
	}
}
