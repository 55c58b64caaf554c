package COM.welrefen.ui;

/**
 * What happened to an LEMultiList: 3 the selection or the contents changed, 5 the rows were
 * re-sorted (rows have new indices).
 */
public class LEMLEvent {
	int m_type;

	public LEMLEvent (int type) {
		m_type = type;
	}

	public int getType () {
		return m_type;
	}
}
