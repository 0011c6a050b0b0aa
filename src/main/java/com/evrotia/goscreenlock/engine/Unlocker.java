/*
 * Models one draggable unlock control: a start point, a list of end points, an optional constraint
 * area, and mRect. mRect is the union of all point rectangles and bounds both hit tests and drags.
 * The manager calls move or moveTo as the finger drags, then isAtEndPoint to pick the target end
 * point, whose state and finish animation count drive the outcome. setState passes visual states
 * down to the points, giving the target its own state.
 */
package com.evrotia.goscreenlock.engine;

import android.graphics.Rect;

import java.util.ArrayList;

public class Unlocker {
	UnlockerPoint mStartPoint = null;
	ArrayList<UnlockerPoint> mEndList = null;
	UnlockerArea mUnlockArea = null;

	public UnlockerPoint mIntentEndPoint = null; // 当前的目标终点
	public String mLable = null; // 该解锁组件标志
 
	Rect mRect = null;
	boolean mEndPointChange = false; // 当前目标终点是否改变
	boolean mUpUnlock = true; // 手指抬起时才解锁；为false时移动中到达终点即解锁
	boolean mSupportFlip = false; // 是否支持翻转

	private int mMoveX = 0;
	private int mMoveY = 0;
	
	private SoundResource mUnlockSound = null;

	public Unlocker(String tag) {
		mLable = tag;
	}

	public void setUpToUnlock(boolean bFlag) {
		mUpUnlock = bFlag;
	}

	public boolean isUpUnlock() {
		return mUpUnlock;
	}

	public void setFlipFlag(boolean flag) {
		mSupportFlip = flag;
	}

	public boolean handleFlip(int state, int x, int y) {
		return false;
	}

	public void setFlipEnd(boolean flag) {
		if (!mSupportFlip) {
			return;
		}
	}

	public void addPointer(UnlockerPoint component) {
		if (component.mType == UnlockerPoint.UNLOCK_TYPE_START) {
			combRect(component.getRect()); // 合并各个点的区域
			mStartPoint = component;
		} else {
			if (mEndList == null) {
				mEndList = new ArrayList<UnlockerPoint>();
			}
			combRect(component.getRect()); // 合并各个点的区域
			mEndList.add(component);
		}
	}

	/**
	 * mRect must be set, which needs at least one point with nonzero width and height added first.
	 */
	public boolean isAtStartPoint(int x, int y) {
		if (mRect.contains(x, y) && mStartPoint != null) {
			return mStartPoint.contains(x, y);
		} else {
			return false;
		}
	}

	public boolean isAtEndPoint(int x, int y) {
		if (mRect.contains(x, y) && mEndList != null) {
			for (UnlockerPoint endpoint : mEndList) {
				if (endpoint.contains(x, y)) {
					if (mIntentEndPoint != endpoint) {
						mEndPointChange = true;
						mIntentEndPoint = endpoint;
						return true;
					} else {
						mEndPointChange = false;
						return true;
					}
				}
			}
			mIntentEndPoint = null;
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Tests the start point's current dragged rectangle, not the touch, against each end point,
	 * and the first overlap wins. Requires a start point and at least one end point. Leaving every
	 * end point clears the target, so getFinishedAniNum then returns 0.
	 */
	public boolean isAtEndPoint() {
		Rect startRect = mStartPoint.getCurStartPos();
		for (UnlockerPoint endpoint : mEndList) {
			if (endpoint.intersects(startRect)) {
				if (mIntentEndPoint != endpoint) {
					mEndPointChange = true;
					mIntentEndPoint = endpoint;
					return true;
				} else {
					mEndPointChange = false;
					return true;
				}
			}
		}
		mIntentEndPoint = null;
		return false;
	}

	public boolean getEndPointChange() {
		return mEndPointChange;
	}

	public boolean contains(int x, int y) {
		return mRect.contains(x, y);
	}

	public void move(int x, int y) {
		mStartPoint.move(x, y);
	}
	public void move(int curX, int curY, int moveX, int moveY) {
		int dx = moveX - curX;
		int dy = moveY - curY;

		// The offset is clamped so the start rectangle stays inside mRect: with mRect.left 0,
		// start left 20 and dx -50, dx becomes -20.
		if (mStartPoint.getRect().left + dx < mRect.left) {
			dx = mRect.left - mStartPoint.getRect().left;
		} else if (mStartPoint.getRect().right + dx > mRect.right) {
			dx = mRect.right - mStartPoint.getRect().right;
		}
		if (mStartPoint.getRect().top + dy < mRect.top) {
			dy = mRect.top - mStartPoint.getRect().top;
		} else if (mStartPoint.getRect().bottom + dy > mRect.bottom) {
			dy = mRect.bottom - mStartPoint.getRect().bottom;
		}
		
		// A single end point whose end rectangle has zero width locks horizontal movement, and
		// zero height locks vertical movement, giving a one-axis slider.
		if (mEndList != null && mEndList.size() == 1) {
			Rect rect = mEndList.get(0).getEndRect();
			if(rect != null) {
				if (rect.left == rect.right) {
					dx = 0;
				}
				if (rect.top == rect.bottom) {
					dy = 0;
				}
			}
		}
		mMoveX = dx;
		mMoveY = dy;
		mStartPoint.move(dx, dy);
	}
    public void reset() {
    	mMoveX = 0;
    	mMoveY = 0;
        // move is always given the total offset from the touch origin, so 0,0 here means no
        // offset.
        mStartPoint.move(0, 0);
        mIntentEndPoint = null;
    }

	public void setState(int state) {
		boolean except = false; // 目标终点单独设置状态，其余终点跳过它
		// States 2 and 4 need a target end point. It gets the given state, while the start and the
		// other end points get 1 or 3 respectively.
		if (state == 2) {
			except = true;
			mIntentEndPoint.setState(state);
			state = 1;
		}
		if (state == 4) {
			except = true;
			mIntentEndPoint.setState(state);
			state = 3;
		}
		if (mStartPoint != null) {
			mStartPoint.setState(state);
		}
		if (mEndList != null) {
			for (UnlockerPoint endPoint : mEndList) {
				if (endPoint != null) {
					if (except && mIntentEndPoint == endPoint) {
						continue;
					}
					endPoint.setState(state);
				}
			}
		}

	}

	public Rect getRect() {
		return mRect;
	}

	public void destroy() {

	}

	/**
	 * <br>
	 * 功能简述:矩形集结
	 * 
	 * @param rect
	 */
	private void combRect(Rect rect) {
		// Empty rectangles are skipped so they don't enlarge the union.
		if (rect.width() == 0 || rect.height() == 0) {
			return;
		}
		if (mRect == null) {
			mRect = new Rect();
			mRect.set(rect);
		} else {
			mRect.left = (mRect.left < rect.left) ? mRect.left : rect.left;
			mRect.right = (mRect.right > rect.right) ? mRect.right : rect.right;
			mRect.top = (mRect.top < rect.top) ? mRect.top : rect.top;
			mRect.bottom = (mRect.bottom > rect.bottom) ? mRect.bottom
					: rect.bottom;
		}
	}

	public void addUnlockArea(UnlockerArea area) {
		mUnlockArea = area;
	}

	public void moveTo(int x0, int y0, int x1, int y1) {
		// Requires an area. Passes the projected point, the area's inner radius and the offset
		// from the touch origin.
		mStartPoint.moveTo(x1, y1, mUnlockArea.mMinR, x1 - x0, y1 - y0);
	}

	public int getFinishedAniNum() {
		if (mIntentEndPoint == null) {
			return 0;
		}
		return mIntentEndPoint.getFinishedAniNum();
	}
	
	public int getFinishFailedAniNum() {
		if (mStartPoint == null) {
			return 0;
		}
		return mStartPoint.getFinishFailedAniNum();
	}

	public int getMoveX() {
		return mMoveX;
	}

	public int getMoveY() {
		return mMoveY;
	}

	public void setUnlockSound(SoundResource sound) {
		mUnlockSound = sound;
	}
	
	public SoundResource getUnlockSound() {
		return mUnlockSound;
	}
}
