package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Shows an LEScrollable with scroll bars at the right and the bottom when its content is larger
 * than the room the panel has.
 */
public class LEScrollPanel extends Panel {
	static final int BAR = 16;
	static final int MAX_WIDTH = 640;
	static final int MAX_HEIGHT = 480;

	LEScrollable m_scrollable;
	Scrollbar m_hbar = new Scrollbar(Scrollbar.HORIZONTAL);
	Scrollbar m_vbar = new Scrollbar(Scrollbar.VERTICAL);
	Dimension m_total = new Dimension();
	boolean m_scrolling;

	public LEScrollPanel () {
		setLayout(null);
		AdjustmentListener l = new AdjustmentListener() {
			public void adjustmentValueChanged (AdjustmentEvent e) {
				scrolled(e.getValueIsAdjusting());
			}
		};
		m_hbar.setUnitIncrement(BAR);
		m_vbar.setUnitIncrement(BAR);
		m_hbar.addAdjustmentListener(l);
		m_vbar.addAdjustmentListener(l);
		add(m_hbar);
		add(m_vbar);
	}

	public LEScrollPanel (LEScrollable scrollable) {
		this();
		setScrollable(scrollable);
	}

	/**
	 * Shows the scrollable (a Component) in place of the one before, from its start.
	 */
	public void setScrollable (LEScrollable scrollable) {
		if (m_scrollable != null)
			remove((Component)m_scrollable);
		m_scrollable = scrollable;
		add((Component)scrollable);
		scrollable.setScrollPanel(this);
		m_hbar.setValue(0);
		m_vbar.setValue(0);
		scrollable.setOrigin(0, 0);
		invalidate();
		validate();
	}

	/**
	 * The scrollable's content is now width by height.
	 */
	public void updateScrollbars (int width, int height) {
		m_total = new Dimension(width, height);
		arrange();
	}

	/**
	 * The content's size, up to MAX_WIDTH by MAX_HEIGHT.
	 */
	public Dimension getPreferredSize () {
		Dimension d = (m_scrollable == null) ? new Dimension() : m_scrollable.totalArea();
		Insets in = getInsets();
		return new Dimension(Math.min(d.width, MAX_WIDTH) + in.left + in.right,
			Math.min(d.height, MAX_HEIGHT) + in.top + in.bottom);
	}

	public void doLayout () {
		if (m_scrollable != null)
			m_total = m_scrollable.totalArea();
		arrange();
	}

	/**
	 * Gives the scrollable the room left by the scroll bars it needs, and keeps the origin within
	 * the content.
	 */
	void arrange () {
		Dimension d = getSize();
		Insets in = getInsets();
		int pw = d.width - in.left - in.right;
		int ph = d.height - in.top - in.bottom;
		if (m_scrollable == null || pw <= 0 || ph <= 0)
			return;
		boolean needV = m_total.height > ph;
		boolean needH = m_total.width > pw - (needV ? BAR : 0);
		if (needH && !needV)
			needV = m_total.height > ph - BAR;
		int vw = pw - (needV ? BAR : 0);
		int vh = ph - (needH ? BAR : 0);
		((Component)m_scrollable).setBounds(in.left, in.top, vw, vh);
		m_vbar.setBounds(in.left + vw, in.top, BAR, vh);
		m_hbar.setBounds(in.left, in.top + vh, vw, BAR);
		m_vbar.setVisible(needV);
		m_hbar.setVisible(needH);
		int x = fit(m_hbar, vw, m_total.width);
		int y = fit(m_vbar, vh, m_total.height);
		m_scrollable.setOrigin(-x, -y);
	}

	static int fit (Scrollbar bar, int visible, int total) {
		int value = Math.max(0, Math.min(bar.getValue(), total - visible));
		bar.setValues(value, visible, 0, Math.max(total, visible));
		bar.setBlockIncrement(Math.max(BAR, visible - BAR));
		return value;
	}

	void scrolled (boolean adjusting) {
		if (m_scrollable == null)
			return;
		if (adjusting && !m_scrolling)
			m_scrollable.startScroll();
		m_scrollable.scrollTo(-m_hbar.getValue(), -m_vbar.getValue());
		if (!adjusting && m_scrolling)
			m_scrollable.endScroll();
		m_scrolling = adjusting;
	}
}
