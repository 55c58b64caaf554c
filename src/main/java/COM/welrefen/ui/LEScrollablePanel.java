package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

/**
 * Makes any component scrollable in an LEScrollPanel: the component keeps its preferred size and
 * moves with the origin. With fitWidth (fitHeight) it is stretched to at least the width (height)
 * of the room it has.
 */
public class LEScrollablePanel extends Panel implements LEScrollable {
	Component m_comp;
	boolean m_fitWidth;
	boolean m_fitHeight;
	int m_x;
	int m_y;

	public LEScrollablePanel (Component comp, boolean fitWidth, boolean fitHeight) {
		setLayout(null);
		m_comp = comp;
		m_fitWidth = fitWidth;
		m_fitHeight = fitHeight;
		add(comp);
	}

	public void doLayout () {
		Dimension p = m_comp.getPreferredSize();
		Dimension d = getSize();
		m_comp.setBounds(m_x, m_y, m_fitWidth ? Math.max(p.width, d.width) : p.width,
			m_fitHeight ? Math.max(p.height, d.height) : p.height);
	}

	public void setScrollPanel (LEScrollPanel sp) {
	}

	public void setOrigin (int x, int y) {
		m_x = x;
		m_y = y;
		m_comp.setLocation(x, y);
	}

	public void scrollTo (int x, int y) {
		setOrigin(x, y);
	}

	public void startScroll () {
	}

	public void endScroll () {
	}

	public Dimension totalArea () {
		return m_comp.getPreferredSize();
	}
}
