package com.evrotia.diylock.info;

import java.util.Map;

/**
 * Callbacks from InfoContainer to the object that feeds it (InfoManager): the container reports
 * when an add animation or a touch has ended so that the next queued item can be shown.
 */
public interface InfoContainerListener {
	/**
	 * A row is being moved.
	 * 
	 * @param type
	 *            kind of move
	 * @param offset
	 *            current offset
	 */
	public void onMove(int type, float offset);

	/**
	 * An item has been added (or moved/refreshed) and the container can take the next one.
	 */
	public void onAddItemEnd();

	/**
	 * An item update has ended.
	 */
	public void onUpdateEnd();

	/**
	 * A touch gesture (and any animation it started) has ended.
	 */
	public void onTouchUp();

	/**
	 * Rows were dismissed; keys are row positions.
	 */
	public void onDismiss(Map<Integer, Boolean> reverseSortedMap);
}
