package com.evrotia.goscreenlock.net.ware;

import android.view.View;

/**
 * A view an image is loaded for, seen by the loader without holding it strongly.
 */
public interface ImageAware {

	/** Requested width in px; 0 means no limit. */
	int getWidth();

	/** Requested height in px; 0 means no limit. */
	int getHeight();

	/** Null once the view was collected. */
	View getWrappedView();

	/** True once the view was collected. */
	boolean isCollected();

	/** Identifies the view; the engine keys the pending image of a view by it. */
	int getId();
}
