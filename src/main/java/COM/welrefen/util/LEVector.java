package COM.welrefen.util;

import java.util.Vector;

/**
 * An ordered list of objects in the manner of java.util.Vector, except that removeElementAt
 * hands back the element it took out, and addVector appends another list.
 */
public class LEVector {
	/**
	 * Backed by a java.util.Vector: each single call is synchronized, but a run of calls such as
	 * addVector is not one atomic step.
	 */
	Vector m_items = new Vector();

	public int size () {
		return m_items.size();
	}

	public Object elementAt (int index) {
		return m_items.elementAt(index);
	}

	public void addElement (Object obj) {
		m_items.addElement(obj);
	}

	public boolean add (Object obj) {
		return m_items.add(obj);
	}

	/**
	 * Appends every element of v, in order.
	 */
	public void addVector (LEVector v) {
		// n is read once, so appending a list to itself doubles it instead of looping.
		for (int i = 0, n = v.size(); i < n; i++)
			m_items.addElement(v.elementAt(i));
	}

	public void insertElementAt (Object obj, int index) {
		m_items.insertElementAt(obj, index);
	}

	public void setElementAt (Object obj, int index) {
		m_items.setElementAt(obj, index);
	}

	public Object removeElementAt (int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
		return m_items.remove(index);
	}

	public boolean removeElement (Object obj) {
		// Removes the first equal element only; false when there is none.
		return m_items.removeElement(obj);
	}

	public void removeAllElements () {
		m_items.removeAllElements();
	}

	public boolean contains (Object obj) {
		return m_items.contains(obj);
	}

	public int indexOf (Object obj) {
		return m_items.indexOf(obj);
	}
}
