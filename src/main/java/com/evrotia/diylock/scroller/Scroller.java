package com.evrotia.diylock.scroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Vertical drag, fling and bounce-back scrolling for a ScrollerListener (a View). Dragging past
 * either end moves at half speed; on release the content flings inside the range, or scrolls back
 * to the nearest end when it was released outside it.
 */
public class Scroller {
	private static final int DEFAULT_BACK_DURATION = 300;

	private final ScrollerListener mListener;
	private final OverScroller mScroller;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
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
		listener.setScroller(this);
	}

	/**
	 * Only vertical scrolling (1), the one orientation the container asks for, is supported.
	 */
	public void setOrientation(int orientation) {
	}

	/**
	 * Viewport size and content extent; the scroll range becomes [contentStart, contentEnd -
	 * height], never below contentStart.
	 */
	public void setSize(int width, int height, int contentStart, int contentEnd) {
		mMinScroll = contentStart;
		mMaxScroll = Math.max(contentStart, contentEnd - height);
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
		mListener.scrollTo(0, scroll);
		if (old != scroll) {
			mListener.onScrollChanged(scroll, old);
		}
	}

	/**
	 * Feeds one touch event; action is the (already decoded) MotionEvent action.
	 */
	public void onTouchEvent(MotionEvent event, int action) {
		float pos = event.getRawY();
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
				mVelocityTracker.addMovement(event);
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
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float velocity = mVelocityTracker.getYVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				if (mScroll < mMinScroll || mScroll > mMaxScroll) {
					int duration = mListener.getScrollBackDuration(DEFAULT_BACK_DURATION);
					if (duration <= 0) {
						duration = DEFAULT_BACK_DURATION;
					}
					int target = mScroll < mMinScroll ? mMinScroll : mMaxScroll;
					mScroller.startScroll(0, mScroll, 0, target - mScroll, duration);
				} else if (Math.abs(velocity) > mMinFlingVelocity && mMaxScroll > mMinScroll) {
					mScroller.fling(0, mScroll, 0, (int) -velocity, 0, 0, mMinScroll, mMaxScroll);
				}
				mListener.invalidate();
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Advances a running fling or scroll-back; call from View.computeScroll.
	 */
	public void computeScrollOffset() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrY());
			mListener.invalidate();
		}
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
