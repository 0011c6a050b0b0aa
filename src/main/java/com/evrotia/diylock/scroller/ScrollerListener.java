package com.evrotia.diylock.scroller;

/**
 * The view a Scroller moves. scrollTo and invalidate are the View methods of the same name, so a
 * View subclass only has to add the four scroller callbacks.
 */
public interface ScrollerListener {
	/**
	 * The scroll position changed from oldScroll to newScroll.
	 */
	public void onScrollChanged(int newScroll, int oldScroll);

	public Scroller getScroller();

	public void setScroller(Scroller scroller);

	/**
	 * Called when a release in the overscroll area starts the scroll back.
	 * 
	 * @param duration
	 *            the scroller's default scroll-back time in ms
	 * @return the time to use, or 0 or less to keep the default
	 */
	public int getScrollBackDuration(int duration);

	/** Implemented by View. */
	public void scrollTo(int x, int y);

	/** Implemented by View. */
	public void invalidate();
}
