package COM.welrefen.ui;

import java.awt.Dimension;

/**
 * A component that an LEScrollPanel scrolls: it draws itself moved by the origin, whose x and y
 * are zero or less.
 */
public interface LEScrollable {
	/**
	 * The panel the component is in, which it may tell of a new size (updateScrollbars).
	 */
	public void setScrollPanel (LEScrollPanel sp);

	/**
	 * Sets the origin without drawing again.
	 */
	public void setOrigin (int x, int y);

	/**
	 * Sets the origin and shows the component there.
	 */
	public void scrollTo (int x, int y);

	/**
	 * A scroll bar's thumb is being dragged; endScroll follows when it is let go.
	 */
	public void startScroll ();

	public void endScroll ();

	/**
	 * The size of the whole content.
	 */
	public Dimension totalArea ();
}
