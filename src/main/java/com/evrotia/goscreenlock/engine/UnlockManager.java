/*
 * Turns touch events into unlock gestures across a set of Unlocker components. A down on a
 * component's start point makes it current, moves drag its start point toward its end points, and
 * lifting the finger either completes the unlock or fails back. Each component's visual state is
 * kept in mStateMap and reported to UnlockCallback along with move, reached and unlock results.
 * Messages are built with Message.obtain but handled synchronously by handleMessage rather than
 * posted to a Handler. Once a gesture finishes, mIsFinish blocks further touches until reset is
 * called.
 */
package com.evrotia.goscreenlock.engine;

import android.graphics.Point;
import android.os.Message;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.mainutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UnlockManager {
	public static final int MSG_UNLOCK_MOVE = 1;
	public static final int MSG_SMS_UNLOCK_MOVE = 2;
	public static final int MSG_PHONE_UNLOCK_MOVE = 3;
	public static final int MSG_STATE_CHANGE = 4;
	public static final int MSG_UNLOCK_FINISH = 5; // 抬起手指解锁完成
	public static final int MSG_UNLOCK_REACHED = 0; // 移动中到达终点

	private Unlocker mCurComponent = null;
	private Point mOriginPoint = new Point();
	private UnlockCallback mCallback = null;
	/**
	 * Set by both finish paths; cleared only by reset.
	 */
	private boolean mIsFinish = false;
	private Point mLastPoint = new Point(0, 0);
	/**
	 * Label-to-state map handed to the callback by reference on every state change: 0 for idle or
	 * disabled, 1 for dragging, 2 for on an end point.
	 */
	private HashMap<String, Integer> mStateMap = new HashMap<String, Integer>();

	private ArrayList<Unlocker> mChildComponent = null;

	private int mFinishedAniNum = 0;
	private int mFinishFailedAniNum = 0;

	public interface UnlockCallback {
		void handleUnlock(UnlockerPoint.UnlockIntent intent);
		void handleUnlockMove(String name, int moveX, int moveY);
		void handleUnlockMoveUp(String name, int moveX, int moveY);
		void handleStateChange(Object newStates, int msg);
		void handleReached();
	}

	public UnlockManager(UnlockCallback callback) {
		mCallback = callback;
	}

	public void addUnlocker(Unlocker unlocker) {
		if (mChildComponent == null) {
			mChildComponent = new ArrayList<Unlocker>();
		}
		
		if (!mChildComponent.contains(unlocker)) {
			mChildComponent.add(unlocker);
		}
	}

	public void registerFinishedAnimation() {
		if (mChildComponent == null) {
			return;
		}
		for (Unlocker unlocker : mChildComponent) {
			
		}
	}

	/**
	 * Always returns true. A down outside every start point leaves mCurComponent null, so the
	 * following moves and up are ignored.
	 */
	public boolean onTouchEvent(int x, int y, int state) {
		if (!mIsFinish) {
			switch (state) {
			case MotionEvent.ACTION_DOWN: {
				LogUtil.i("UnlockManager", "down--x:" + x + " y:" + y);
				if (isAtStartUnlock(x, y)) {
					LogUtil.i("UnlockManager", "isAtStartUnlock");
					// The current component gets 1 and every other component gets 3.
					setUnlockState(1);
					mOriginPoint.set(x, y);
					mCurComponent.handleFlip(state, x, y);
					return true;
				}
			}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCurComponent != null) {
					mCurComponent.handleFlip(state, x, y);
					move(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (mCurComponent != null) {
					moveUp(x, y);
					// If the start is on an end point but the component is not up-unlock, nothing
					// further happens here.
					if (mCurComponent.isAtEndPoint()) {
						if (mCurComponent.isUpUnlock()) {
							handUnlockFinish(x, y, state);
						}
					} else {
						mCurComponent.handleFlip(state, x, y);
						handUnlockFinishFail();
					}
				}
				LogUtil.i("UnlockManager", "cancel--x:" + x + " y:" + y);
				return true;
			}
			}
		}
		return true;
	}
	
	public boolean isAtStartUnlock(int x, int y) {
		boolean ret = false;
		mCurComponent = null;
		if (mChildComponent != null) {
			for (Unlocker group : mChildComponent) {
				if (group.isAtStartPoint(x, y)) {
					mCurComponent = group;
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	public boolean isAtEndUnlock(int x, int y) {
		if (mCurComponent == null) {
			return false;
		} else {
			return mCurComponent.isAtEndPoint(x, y);
		}
	}

	private boolean move(int x, int y) {
		// Moves under 3 pixels on both axes from the last handled point are dropped; for example,
		// last (100,100) and new (102,99).
		if (Math.abs(x - mLastPoint.x) < 3 && Math.abs(y - mLastPoint.y) < 3) {
			return true;
		}
		mLastPoint.set(x, y);
		// Inside the area, or with no area, the start point follows the raw offset from the touch
		// origin. Outside it, the touch is first projected onto the area's rim.
		if (isInEndArea(x, y)) {
			mCurComponent.move(mOriginPoint.x, mOriginPoint.y, x, y);
		} else {
			Point p = getAreaPoint(x, y);
			mCurComponent.moveTo(mOriginPoint.x, mOriginPoint.y, p.x, p.y);
		}
		sendMoveMsg(mCurComponent.getMoveX(), mCurComponent.getMoveY());
		
		if (mCurComponent.isAtEndPoint()) {
			setUnlockState(2);
			// Components that are not up-unlock complete as soon as their start reaches an end
			// point. Up-unlock ones report reached only when the target end point changes, so
			// staying on the same end point across moves sends nothing more.
			if (!mCurComponent.isUpUnlock()) {
				handUnlockFinish(2, x, y);
			} else {
				if (mCurComponent.getEndPointChange()) {
					sendReachedMsg();
				}
			}
		} else {
			setUnlockState(1);
		}
		
		return true;
	}
	
	private void moveUp(int x, int y) {
		if (mCurComponent != null) {
			sendMoveUpMsg(mCurComponent.getMoveX(), mCurComponent.getMoveY());
		}
	}
	
	private Point getAreaPoint(int x, int y) {
		// mChildComponent is non-null whenever mCurComponent is set, so in practice only the area
		// decides.
		if (mChildComponent == null || mCurComponent.mUnlockArea == null) {
			return new Point(x, y);
		} else {
			return mCurComponent.mUnlockArea.getNewPoint(x, y);
		}
	}

	private boolean isInEndArea(int x, int y) {
		if (mChildComponent == null || mCurComponent.mUnlockArea == null) {
			return true;
		} else {
			return mCurComponent.mUnlockArea.isInArea(x, y);
		}
	}

	public void reset() {
		if (mCurComponent != null) {
			setUnlockState(0);
			sendMoveMsg(0, 0);
			mCurComponent.reset();
		}
		mFinishFailedAniNum = 0;
		mFinishedAniNum = 0;
		mCurComponent = null;

		mIsFinish = false;
	}

	/**
	 * Needs at least one addUnlocker call, since mChildComponent is iterated without a null check.
	 * States 4 and 5 go to the current component but are not written to the map, so its entry
	 * keeps its prior value; the others get 3 and are mapped to 0.
	 */
	public void setUnlockState(int state) {
		for (Unlocker unlockGroup : mChildComponent) {
			String name;
			int s;
			if (unlockGroup == mCurComponent) {
				mCurComponent.setState(state);
				name = mCurComponent.mLable;
				s = state;
			} else {
				if(state == 0){
					unlockGroup.setState(state);
					name = unlockGroup.mLable;
					s = state;
				}else{
					unlockGroup.setState(3);
					name = unlockGroup.mLable;
					s = 3;
				}
			}
			if (s == 0 || s == 3) {
				mStateMap.put(name, 0);
			} else if (s == 1) {
				mStateMap.put(name, 1);
			} else if (s == 2) {
				mStateMap.put(name, 2);
			}
		}
		sendStateMsg();
	}

	public void destroy() {
		if (mCurComponent != null) {
			mCurComponent.destroy();
		}
	}

	private void sendStateMsg() {
		Message msg = Message.obtain();
		msg.what = MSG_STATE_CHANGE;
		msg.obj = mStateMap;
		// arg1 is never set, so handleStateChange receives the freshly obtained message's 0 as its
		// code.
		handleMessage(msg);
	}

	private void sendReachedMsg() {
		Message msg = Message.obtain();
		msg.what = MSG_UNLOCK_REACHED;
		handleMessage(msg);
	}

	/**
	 * Returns without notifying when there is no target end point. Without finish animations the
	 * unlock is sent at once; otherwise only state 4 is set.
	 */
	private void handUnlockFinish(int type, int x, int y) {
		mIsFinish = true;
		if (mCurComponent == null || mCurComponent.mIntentEndPoint == null) {
			return;
		}

		if (mCurComponent.getFinishedAniNum() == 0) {
			sendFinishMsg();
		} else {
			setUnlockState(4);
		}
	}

	private void handUnlockFinishFail() {
		mIsFinish = true;
		if (mCurComponent == null) {
			return;
		}

		// Without fail animations the gesture resets right away, which reopens touch handling.
		// Otherwise state 5 is set and mIsFinish stays true.
		if (mCurComponent.getFinishFailedAniNum() == 0) {
			reset();
		} else {
			setUnlockState(5);
		}
	}

	private void sendFinishMsg() {
		Message msg = Message.obtain();
		msg.what = MSG_UNLOCK_FINISH;
		handleMessage(msg);
	}
	
	private void sendMoveMsg(int moveX, int moveY) {
		String type = null;
		if (mCurComponent != null) {
			type = mCurComponent.mLable;
		}
		mCallback.handleUnlockMove(type, moveX, moveY);
	}
	
	private void sendMoveUpMsg(int moveX, int moveY) {
		String type = null;
		if (mCurComponent != null) {
			type = mCurComponent.mLable;
		}
		mCallback.handleUnlockMoveUp(type, moveX, moveY);
	}

	private boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UNLOCK_FINISH: {
			LogUtil.i("UnlockManager", "MSG_UNLOCK_REACH");
			if (mCurComponent != null) {
				if (mCurComponent.mIntentEndPoint != null) {
					SoundResource sound = mCurComponent.getUnlockSound();
					if (sound != null) {
						// An end point without an intent gets one built with 3 as its first
						// argument and carrying only the unlock sound. An existing intent just has
						// its sound replaced.
						if (mCurComponent.mIntentEndPoint.mIntent == null) {
							mCurComponent.mIntentEndPoint.mIntent = new UnlockerPoint.UnlockIntent(
									3, null, null,
									null, sound.getSoundSrc());
						} else {
							mCurComponent.mIntentEndPoint.mIntent.mMp3Name = sound
									.getSoundSrc();
						}
					}
					mCallback.handleUnlock(mCurComponent.mIntentEndPoint.mIntent);
				}
			}
			return true;
		}
		case MSG_STATE_CHANGE:
			mCallback.handleStateChange(msg.obj, msg.arg1);
			break;
		case MSG_UNLOCK_REACHED:
			mCallback.handleReached();
			break;
		default:
			break;
		}
		
		// Only the finish case returns true.
		return false;
	}

	public void initFlipView() {
	}
}
