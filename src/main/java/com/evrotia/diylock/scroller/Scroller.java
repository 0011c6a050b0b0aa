package com.evrotia.diylock.scroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Drag, fling and bounce-back scrolling along one axis for a ScrollerListener (a View). Dragging
 * past either end moves at half speed; on release the content flings inside the range, or scrolls
 * back to the nearest end when it was released outside it.
 */
public class Scroller {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private static final int DEFAULT_BACK_DURATION = 300;

	private final ScrollerListener mListener;
	private final OverScroller mScroller;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private int mOrientation = VERTICAL;
	private int mScroll;
	private int mMinScroll;
	private int mMaxScroll;
	private float mLastPos;

	public Scroller(Context context, ScrollerListener listener) {
		mListener = listener;
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		if (listener != null) {
			listener.setScroller(this);
		}
	}

	/**
	 * @param orientation
	 *            HORIZONTAL (0) or VERTICAL (1)
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	/**
	 * Viewport size and content extent; the scroll range becomes [contentStart, contentEnd - view
	 * size], never below contentStart.
	 */
	public void setSize(int width, int height, int contentStart, int contentEnd) {
		int viewSize = mOrientation == VERTICAL ? height : width;
		mMinScroll = contentStart;
		mMaxScroll = Math.max(contentStart, contentEnd - viewSize);
	}

	/**
	 * Jumps to the given position at once, stopping any running scroll.
	 */
	public void setScroll(int scroll) {
		mScroller.forceFinished(true);
		scrollTo(scroll);
		mListener.invalidate();
	}

	private void scrollTo(int scroll) {
		int old = mScroll;
		mScroll = scroll;
		if (mOrientation == VERTICAL) {
			mListener.scrollTo(0, scroll);
		} else {
			mListener.scrollTo(scroll, 0);
		}
		if (old != scroll) {
			mListener.onScrollChanged(scroll, old);
		}
	}

	/**
	 * Feeds one touch event; action is the (already decoded) MotionEvent action.
	 */
	public boolean onTouchEvent(MotionEvent event, int action) {
		float pos = mOrientation == VERTICAL ? event.getRawY() : event.getRawX();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				mScroller.forceFinished(true);
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
				}
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
				mLastPos = pos;
				break;
			case MotionEvent.ACTION_MOVE : {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				int delta = (int) (mLastPos - pos);
				if (delta == 0) {
					break;
				}
				mLastPos = pos;
				int target = mScroll + delta;
				if (target < mMinScroll || target > mMaxScroll) {
					// past the ends the content follows the finger at half speed
					target = mScroll + delta / 2;
				}
				scrollTo(target);
				mListener.invalidate();
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				float velocity = 0f;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					velocity = mOrientation == VERTICAL ? mVelocityTracker.getYVelocity() : mVelocityTracker
							.getXVelocity();
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				if (mScroll < mMinScroll || mScroll > mMaxScroll) {
					int duration = mListener.getScrollBackDuration(DEFAULT_BACK_DURATION);
					if (duration <= 0) {
						duration = DEFAULT_BACK_DURATION;
					}
					int target = mScroll < mMinScroll ? mMinScroll : mMaxScroll;
					startScroll(target - mScroll, duration);
				} else if (Math.abs(velocity) > mMinFlingVelocity && mMaxScroll > mMinScroll) {
					if (mOrientation == VERTICAL) {
						mScroller.fling(0, mScroll, 0, (int) -velocity, 0, 0, mMinScroll, mMaxScroll);
					} else {
						mScroller.fling(mScroll, 0, (int) -velocity, 0, mMinScroll, mMaxScroll, 0, 0);
					}
				}
				mListener.invalidate();
				break;
			}
			default :
				break;
		}
		return true;
	}

	private void startScroll(int distance, int duration) {
		if (mOrientation == VERTICAL) {
			mScroller.startScroll(0, mScroll, 0, distance, duration);
		} else {
			mScroller.startScroll(mScroll, 0, distance, 0, duration);
		}
	}

	/**
	 * Advances a running fling or scroll-back; call from View.computeScroll.
	 * 
	 * @return true while scrolling goes on
	 */
	public boolean computeScrollOffset() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mOrientation == VERTICAL ? mScroller.getCurrY() : mScroller.getCurrX());
			mListener.invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Asks for another frame while a scroll is running; call after drawing.
	 */
	public void invalidateScroll() {
		if (!mScroller.isFinished()) {
			mListener.invalidate();
		}
	}
}
