/*
 * Drives a lock-screen view by touch: slide() hands each MotionEvent to the handler for
 * sSlideDirection, which moves and fades the view with the finger and, on release, either plays
 * the unlock animation or animates the view back. All handlers share the same static position,
 * offset, tracker and tap fields, so only one gesture is tracked at a time. Each gesture must
 * begin with ACTION_DOWN, which sets the start point and creates the velocity tracker that the
 * release branch reads. An unlock ends in UnlockUtil.sendUnlockWithIntent once the animation
 * finishes, and release() clears the direction, the detector and the tracker.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.evrotia.diylock.bean.UnlockSlideAttribute.SlideDirection;
import com.evrotia.diylock.ui.animation.JumpInterpolator;
import com.evrotia.diylock.ui.animation.SinkInterpolator;
import com.evrotia.diylock.utils.Config;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.diylock.utils.UnlockUtil.UnlockInfo;

public class SlideUnlockUtil {

	/**
	 * 解锁时滑动偏移的位置
	 */
	private static final int UNLOCK_OFFSET_MAX = 100;
	/**
	 * TAG
	 */
	private static final String TAG = "SlideUnlockUtil";

	/**
	 * 滑动方向
	 */
	public static SlideDirection sSlideDirection = null;
	/**
	 * 手势监听器
	 */
	private static GestureDetector sGestureDetector = null;
	/**
	 * 当前的x和y坐标
	 */
	private static float sNowX;
	/**
	 * Raw screen coordinates (getRawX/getRawY), so the values do not shift when the view under the
	 * finger is translated.
	 */
	private static float sNowY;
	/**
	 * 起始位置的x和y坐标
	 */
	private static float sStartX;
	/**
	 * Set on ACTION_DOWN; every later offset is measured from this point.
	 */
	private static float sStartY;
	/**
	 * 滑动时x和y方向的偏移
	 */
	private static float sOffsetX;
	/**
	 * Each handler clamps its offset to one sign, e.g. slideUp keeps sOffsetY <= 0, so a drag the
	 * wrong way leaves the view at rest.
	 */
	private static float sOffsetY;
	/**
	 * 滑动速度追踪
	 */
	private static VelocityTracker sVelocityTracker;
	/**
	 * 解锁界面是否显示
	 */
	public static boolean sShowUnlockView = false;
	/**
	 * 是否单击
	 */
	private static boolean sHasSingleTapUp = false;
	/**
	 * 到达解锁状态后的振动计数，仅在为0时振动
	 */
	private static int sUnlockIndex = 0;
	/**
	 * 解锁操作的接口对象
	 */
	private static UnlockControlInterface sUnlockControlInterface;

	public static UnlockControlInterface getsUnlockControlInterface() {
		return sUnlockControlInterface;
	}

	/**
	 * The stored interface is what the short unlockAnimation overload and hideAnimation notify;
	 * with null, those callbacks are skipped.
	 */
	public static void setsUnlockControlInterface(
			UnlockControlInterface sUnlockControlInterface) {
		SlideUnlockUtil.sUnlockControlInterface = sUnlockControlInterface;
	}

	/**
	 * 解锁操作完成后释放各种引用
	 */
	public static void release() {
		sSlideDirection = null;
		// The detector's tap listener holds the view it was built with, so dropping it lets the
		// next gesture build one bound to its own view.
		sGestureDetector = null;
		if (sVelocityTracker != null) {
			sVelocityTracker.recycle();
			sVelocityTracker = null;
		}
		sShowUnlockView = false;
	}

	/**
	 * 滑块滑动总方法
	 * 
	 * @param v要滑动的view
	 * @param event当前流事件事件
	 * @return 没有滑动方向时为false，否则为对应方向滑动方法的结果
	 */
	public static boolean slide(View v, MotionEvent event) {
		// Null or NONE returns false, so the event is not consumed and the view gets no slide
		// behaviour.
		if (sSlideDirection != null && sSlideDirection != SlideDirection.NONE) {
			switch (sSlideDirection) {
			case LEFT:
				return slideLeft(v, event);
			case UP:
				return slideUp(v, event);
			case RIGHT:
				return slideRight(v, event);
			case DOWN:
				return slideDown(v, event);
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 向上滑动
	 * 
	 * @param v要滑动的view
	 * @param event当前流事件事件
	 * @return view或event为空时为false，否则消耗事件为true
	 */
	public static boolean slideUp(View v, MotionEvent event) {
		if (v == null || event == null) {
			return false;
		}
		LogUtil.d(TAG, "slideUp");
		// The detector sees the event before the switch below, so on a tap, onSingleTapUp sets
		// sHasSingleTapUp before the ACTION_UP branch reads it.
		gestureDetector(v, event);
		sNowX = event.getRawX();
		sNowY = event.getRawY();
		// The raw action is compared, so pointer actions of a second finger match no case and are
		// ignored.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			sStartX = sNowX;
			sStartY = sNowY;
			sOffsetY = 0;
			sOffsetX = 0;
			sHasSingleTapUp = false;
			velocityTrakerDown(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			LogUtil.d(TAG, "ACTION_UP" + sHasSingleTapUp);
			// Needs the tracker from the ACTION_DOWN branch.
			velocityTrackerMove(v, event);
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetY = sOffsetY > 0 ? 0 : sOffsetY;
			// Example: if dip2px maps 100 dp to 300 px, a release at sOffsetY = -350 unlocks and
			// one at -250 springs back.
			if (reachUnlockState(v.getContext())) {
				// The target's magnitude is the view height plus the dragged distance, minus one,
				// so the view moves fully off the top. The listener in unlockAnimation then pins
				// the translation to this value.
				unlockAnimation(v, 0, 0, 0, -(v.getHeight() - sOffsetY - 1),
						new DecelerateInterpolator());
			} else {
				// A tap also ends in ACTION_UP. Its tip animation is already running, and starting
				// a bounce would replace it, so the view is only reset to 0.
				if (!sHasSingleTapUp) {
					backAnimation(v, 0, 0, sOffsetY, 0, new BounceInterpolator());
				} else {
					moveViewY(v, 0);
				}
			}
			// Recycled on every release; the next ACTION_DOWN obtains a fresh tracker.
			sVelocityTracker.recycle();
			sVelocityTracker = null;
			sHasSingleTapUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetY = sOffsetY > 0 ? 0 : sOffsetY;
			// The view follows the finger on the clamped axis, then the vibration check runs with
			// the same offset.
			moveViewY(v, sOffsetY);
			velocityTrackerMove(v, event);
			slideVibrator(v.getContext());
			break;
		}
		return true;
	}

	/**
	 * 晃动振动
	 * 
	 * @param mContext
	 */
	private static void slideVibrator(Context mContext) {
		// sUnlockIndex counts consecutive MOVE events past the threshold, so the vibration fires
		// only on the first one. If the slide drops back below the threshold, the count resets and
		// crossing it again vibrates again.
		if (Config.sIsQuake) {
			LogUtil.d("SUU", "sV:" + sUnlockIndex);
			if (reachUnlockState(mContext)) {
				if (sUnlockIndex == 0) {
					getVibrator(mContext);
				}
				sUnlockIndex++;
			} else {
				sUnlockIndex = 0;
			}
		}
	}

	private static void velocityTrackerMove(View v, MotionEvent event) {
		sVelocityTracker.addMovement(event);
		// The units argument is the usual per-second value scaled by ScreenlUtil.getScale.
		sVelocityTracker.computeCurrentVelocity((int) (1000 * ScreenlUtil
				.getScale(v.getContext())));
	}

	private static void velocityTrakerDown(MotionEvent event) {
		// An existing tracker is cleared and reused instead of obtaining another.
		if (sVelocityTracker == null) {
			sVelocityTracker = VelocityTracker.obtain();
		} else {
			sVelocityTracker.clear();
		}
		sVelocityTracker.addMovement(event);
	}

	/**
	 * 手势监听初始化
	 * 
	 * @param v
	 * @param event
	 */
	private static void gestureDetector(final View v,
			final MotionEvent event) {
		// Created lazily once and kept until release().
		if (sGestureDetector == null) {
			sGestureDetector = new GestureDetector(v.getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						public boolean onSingleTapUp(MotionEvent e) {
							sHasSingleTapUp = true;
							unlockTipsAnimation(v);
							return super.onSingleTapUp(e);
						}
					});
		}
		sGestureDetector.onTouchEvent(event);
	}

	/**
	 * 隐藏解锁界面
	 * 
	 * @param v
	 *            要隐藏的解锁界面
	 * @param showView
	 *            显示的初始界面
	 * @param event
	 *            当前的事件
	 * @return
	 */
	public static boolean hideUnlockView(View v, View showView,
			MotionEvent event) {
		// Drags an unlock view downward to dismiss it and reveal showView. It uses neither the
		// detector nor the velocity tracker, and it always checks the DOWN threshold whatever
		// sSlideDirection holds.
		if (event == null) {
			return false;
		}
		sNowX = event.getRawX();
		sNowY = event.getRawY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			sStartX = sNowX;
			sStartY = sNowY;
			sOffsetY = 0;
			sOffsetX = 0;
			// showView is made visible at touch start so it is already there as v moves away.
			showView.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetY = sOffsetY < 0 ? 0 : sOffsetY;
			if (reachUnlockState(v.getContext(), SlideDirection.DOWN)) {
				sShowUnlockView = false;
				v.setVisibility(View.GONE);
				// The unlock info and control interface are null here, so showUnlockView is not
				// called and the unlock carries null fields.
				unlockAnimation(v, 0, 0, 0, ScreenlUtil.getScreenHeight(v
						.getContext())
						- v.getTop() - sOffsetY - 1,
						new AccelerateInterpolator(), null, null);
				// showView slides in from a quarter of the screen height above its place.
				backAnimation(showView, 0, 0,
						-ScreenlUtil.getScreenHeight(showView.getContext()) / 4,
						0, new DecelerateInterpolator());
			} else {
				backAnimation(v, 0, 0, sOffsetY, 0,
						new AccelerateDecelerateInterpolator());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetY = sOffsetY < 0 ? 0 : sOffsetY;
			moveViewY(v, sOffsetY);
			break;
		}
		return true;
	}

	/**
	 * 向下滑动
	 * 
	 * @param v要滑动的view
	 * @param event当前流事件事件
	 * @return view或event为空时为false，否则消耗事件为true
	 */
	public static boolean slideDown(View v, MotionEvent event) {
		if (v == null || event == null) {
			return false;
		}
		// Mirrors slideUp on the downward axis. Offsets are kept >= 0, and the unlock target is
		// the screen height less the dragged distance.
		gestureDetector(v, event);
		sNowX = event.getRawX();
		sNowY = event.getRawY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			sStartX = sNowX;
			sStartY = sNowY;
			sOffsetY = 0;
			sOffsetX = 0;
			sHasSingleTapUp = false;
			velocityTrakerDown(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			velocityTrackerMove(v, event);
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetY = sOffsetY < 0 ? 0 : sOffsetY;
			if (reachUnlockState(v.getContext())) {
				unlockAnimation(v, 0, 0, 0, ScreenlUtil.getScreenHeight(v
						.getContext())
						- sOffsetY - 1, new AccelerateInterpolator());
			} else {
				if (!sHasSingleTapUp) {
					backAnimation(v, 0, 0, sOffsetY, 0,
							new AccelerateDecelerateInterpolator());
				} else {
					moveViewY(v, 0);
				}
			}
			sVelocityTracker.recycle();
			sVelocityTracker = null;
			break;
		case MotionEvent.ACTION_MOVE:
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetY = sOffsetY < 0 ? 0 : sOffsetY;
			moveViewY(v, sOffsetY);
			velocityTrackerMove(v, event);
			slideVibrator(v.getContext());
			break;
		}
		return true;
	}

	/**
	 * 向左滑动
	 * 
	 * @param v要滑动的view
	 * @param event当前流事件事件
	 * @return view或event为空时为false，否则消耗事件为true
	 */
	public static boolean slideLeft(View v, MotionEvent event) {
		if (v == null || event == null) {
			return false;
		}
		// Mirrors slideUp on the X axis with leftward offsets (<= 0) and moveViewX.
		gestureDetector(v, event);
		sNowX = event.getRawX();
		sNowY = event.getRawY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			sStartX = sNowX;
			sStartY = sNowY;
			sOffsetY = 0;
			sOffsetX = 0;
			sHasSingleTapUp = false;
			velocityTrakerDown(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			velocityTrackerMove(v, event);
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetX = sOffsetX > 0 ? 0 : sOffsetX;
			if (reachUnlockState(v.getContext())) {
				// The target's magnitude is the view width plus the dragged distance, minus one,
				// so the view leaves the left edge.
				unlockAnimation(v, 0, -(v.getWidth() - sOffsetX - 1), 0, 0,
						new AccelerateInterpolator());
			} else {
				if (!sHasSingleTapUp) {
					backAnimation(v, sOffsetX, 0, 0, 0,
							new AccelerateDecelerateInterpolator());
				} else {
					moveViewX(v, 0);
				}
			}
			sVelocityTracker.recycle();
			sVelocityTracker = null;
			break;
		case MotionEvent.ACTION_MOVE:
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetX = sOffsetX > 0 ? 0 : sOffsetX;
			moveViewX(v, sOffsetX);
			velocityTrackerMove(v, event);
			slideVibrator(v.getContext());
			break;
		}
		return true;
	}

	/**
	 * 向右滑动
	 * 
	 * @param v要滑动的view
	 * @param event当前流事件事件
	 * @return view或event为空时为false，否则消耗事件为true
	 */
	public static boolean slideRight(View v, MotionEvent event) {
		if (v == null || event == null) {
			return false;
		}
		// Mirrors slideLeft with rightward offsets (>= 0).
		gestureDetector(v, event);
		sNowX = event.getRawX();
		sNowY = event.getRawY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			sStartX = sNowX;
			sStartY = sNowY;
			sOffsetY = 0;
			sOffsetX = 0;
			sHasSingleTapUp = false;
			velocityTrakerDown(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			velocityTrackerMove(v, event);
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetX = sOffsetX < 0 ? 0 : sOffsetX;
			if (reachUnlockState(v.getContext())) {
				unlockAnimation(v, 0, v.getWidth() - sOffsetX - 1, 0, 0,
						new AccelerateInterpolator());
			} else {
				if (!sHasSingleTapUp) {
					backAnimation(v, sOffsetX, 0, 0, 0,
							new AccelerateDecelerateInterpolator());
				} else {
					moveViewX(v, 0);
				}
			}
			sVelocityTracker.recycle();
			sVelocityTracker = null;
			break;
		case MotionEvent.ACTION_MOVE:
			sOffsetX = sNowX - sStartX;
			sOffsetY = sNowY - sStartY;
			sOffsetX = sOffsetX < 0 ? 0 : sOffsetX;
			moveViewX(v, sOffsetX);
			velocityTrackerMove(v, event);
			slideVibrator(v.getContext());
			break;
		}
		return true;
	}

	/**
	 * 是否到达解锁状态
	 * 
	 * @return
	 */
	private static boolean reachUnlockState(Context mContext) {
		// Uses the shared sSlideDirection; hideUnlockView calls the two-argument form directly
		// with DOWN.
		return reachUnlockState(mContext, sSlideDirection);
	}

	/**
	 * 是否到达解锁状态
	 * 
	 * @return
	 */
	private static boolean reachUnlockState(Context mContext,
			SlideDirection slideDirection) {
		// Each case tests only the offset on its own axis with a strict comparison, so an offset
		// exactly at the threshold does not unlock.
		if (slideDirection != null) {
			switch (slideDirection) {
			case LEFT:
				return sOffsetX < ScreenlUtil.dip2px(mContext, -UNLOCK_OFFSET_MAX);
			case UP:
				return sOffsetY < ScreenlUtil.dip2px(mContext, -UNLOCK_OFFSET_MAX);
			case RIGHT:
				return sOffsetX > ScreenlUtil.dip2px(mContext, UNLOCK_OFFSET_MAX);
			case DOWN:
				return sOffsetY > ScreenlUtil.dip2px(mContext, UNLOCK_OFFSET_MAX);
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 水平方向view 移动
	 */
	public static void moveViewX(View v, float offsetX) {
		moveView(v, offsetX, 0);
	}

	/**
	 * 垂直方向view 移动
	 */
	public static void moveViewY(View v, float offsetY) {
		moveView(v, 0, offsetY);
	}

	/**
	 * to Position（x,y）移动
	 * 
	 * @param v
	 * @param offsetX
	 * @param offsetY
	 */
	public static void moveView(View v, float offsetX, float offsetY) {
		if (v != null) {
			v.setTranslationX(offsetX);
			v.setTranslationY(offsetY);
			v.setAlpha(getAlpha(v, offsetX, offsetY));
		}
	}

	/**
	 * 渐变
	 * 
	 * @param v
	 * @param offsetX
	 * @param offsetY
	 * @return
	 */
	private static float getAlpha(View v, float offsetX, float offsetY) {
		// The fade distance is a quarter of the sum of height and width, in integer arithmetic,
		// plus 1, which keeps a zero-size view from dividing by zero. Example: a 400x600 view
		// gives 1000/2/2 + 1 = 251, so an offset of 125 yields about 0.50. Any offset of 251 or
		// more clamps to 0.
		float tem = 1 - (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY)
				/ ((v.getHeight() + v.getWidth()) / 2 / 2 + 1);
		tem = tem < 0 ? 0 : tem > 1 ? 1 : tem;
		return tem;
	}

	/**
	 * 弹回提示动画
	 * 
	 * @param v
	 */
	private static void unlockTipsAnimation(View v) {
		// Nudges the view 30 dp toward the unlock direction. DOWN uses SinkInterpolator, the other
		// directions JumpInterpolator.
		if (v == null || sSlideDirection == null) {
			return;
		}
		switch (sSlideDirection) {
		case LEFT:
			moveBackAnimation(v, ScreenlUtil.dip2px(v.getContext(), -30), 0,
					new JumpInterpolator());
			break;
		case UP:
			moveBackAnimation(v, 0, ScreenlUtil.dip2px(v.getContext(), -30),
					new JumpInterpolator());
			break;
		case RIGHT:
			moveBackAnimation(v, ScreenlUtil.dip2px(v.getContext(), 30), 0,
					new JumpInterpolator());
			break;
		case DOWN:
			moveBackAnimation(v, 0, ScreenlUtil.dip2px(v.getContext(), 30),
					new SinkInterpolator());
			break;
		default:
			break;
		}
	}

	/**
	 * 移动再回来的动画效果
	 * 
	 * @param v
	 * @param moveOffsetX
	 * @param moveOffsetY
	 * @param interpolator
	 */
	public static void moveBackAnimation(View v, int moveOffsetX,
			int moveOffsetY, Interpolator interpolator) {
		if (v != null) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					moveOffsetX, 0, moveOffsetY);
			// No fill-after is set, so after 800 ms the view is drawn at its own translation
			// again.
			translateAnimation.setDuration(800);
			translateAnimation.setInterpolator(interpolator);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(translateAnimation);
		}
	}

	/**
	 * 渐隐消失后解锁；没有滑动方向时缓存解锁信息并提示解锁
	 * 
	 * @param v
	 * @param unlockInfo
	 */
	public static void hideAnimation(final View v, UnlockInfo unlockInfo) {
		// With a direction set, it notifies showUnlockView, fades the view out over 300 ms, hides
		// it and sends the unlock. With no direction, nothing animates: non-null info is cached
		// and tipsUnlock is requested, and null info does nothing.
		final UnlockInfo mUnlockInfos = unlockInfo;
		if (sSlideDirection != null) {
			if (sUnlockControlInterface != null) {
				sUnlockControlInterface.showUnlockView();
			}
			if (v != null) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(300);
				alphaAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (v != null) {
							v.clearAnimation();
							v.setVisibility(View.GONE);
							if (mUnlockInfos != null) {
								UnlockUtil.sendUnlockWithIntent(
										v.getContext(),
										mUnlockInfos.mAction,
										mUnlockInfos.mPackageName,
										mUnlockInfos.mClassName,
										mUnlockInfos.mShareIntent);
							} else {
								UnlockUtil.sendUnlockWithIntent(v.getContext(),
										null, null, null, null);
							}
						}
					}
				});
				v.startAnimation(alphaAnimation);
			}
		} else {
			if (mUnlockInfos != null) {
				UnlockUtil.cacheUnlockInfo(mUnlockInfos.mAction,
						mUnlockInfos.mPackageName, mUnlockInfos.mClassName,
						mUnlockInfos.mShareIntent);
				if (sUnlockControlInterface != null) {
					sUnlockControlInterface.tipsUnlock();
				}
			}
		}
	}

	/**
	 * 消失动画
	 * 
	 * @param v解锁view
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param interpolator动画的插值器
	 */
	public static void unlockAnimation(final View v, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			Interpolator interpolator) {
		// Passes null unlock info, so the unlock intent is sent with null action, package, class
		// and share intent.
		unlockAnimation(v, fromXDelta, toXDelta, fromYDelta, toYDelta,
				interpolator, null, sUnlockControlInterface);
	}

	/**
	 * 消失动画
	 * 
	 * @param v解锁view
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param interpolator动画的插值器
	 * @param unlockInfo参数
	 */
	public static void unlockAnimation(final View v, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			Interpolator interpolator, UnlockInfo unlockInfo,
			UnlockControlInterface mUnlockControlInterface) {
		final float final_toXDelta = toXDelta;
		final float final_toYDelta = toYDelta;
		final UnlockInfo mUnlockInfos = unlockInfo;
		if (mUnlockControlInterface != null) {
			mUnlockControlInterface.showUnlockView();
		}
		if (v != null) {
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					fromXDelta, toXDelta, fromYDelta, toYDelta);
			animationSet.addAnimation(translateAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(getAlpha(v,
					fromXDelta, fromYDelta), getAlpha(v, toXDelta, toYDelta) - 3);
			animationSet.addAnimation(alphaAnimation);
			// Fill-after keeps the end state drawn until the listener clears the animation.
			animationSet.setFillAfter(true);
			animationSet.setDuration(300);
			animationSet.setInterpolator(interpolator);
			animationSet.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (v != null) {
						// An AnimationSet marks itself ended only after this call, so clearAnimation
						// would end it, and call here, a second time.
						animation.setAnimationListener(null);
						v.clearAnimation();
						// After clearAnimation drops the fill, the view properties are set to the
						// target so the view stays where the animation left it.
						moveView(v, final_toXDelta, final_toYDelta);
						if (mUnlockInfos != null) {
							UnlockUtil.sendUnlockWithIntent(v.getContext(),
									mUnlockInfos.mAction,
									mUnlockInfos.mPackageName,
									mUnlockInfos.mClassName,
									mUnlockInfos.mShareIntent);
						} else {
							UnlockUtil.sendUnlockWithIntent(v.getContext(),
									null, null, null, null);
						}
					}
				}
			});
			v.startAnimation(animationSet);
		}
	}

	/**
	 * 回弹动画
	 * 
	 * @param v解锁view
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param interpolator动画的插值器
	 */
	public static void backAnimation(View v, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, Interpolator interpolator) {
		if (v != null) {
			// The view properties jump to the target first, and the animation draws from the old
			// offset to it. So when the fill-after animation ends, nothing jumps.
			moveView(v, toXDelta, toYDelta);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					fromXDelta, toXDelta, fromYDelta, toYDelta);
			animationSet.addAnimation(translateAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(getAlpha(v,
					fromXDelta, fromYDelta), getAlpha(v, toXDelta, toYDelta));
			animationSet.addAnimation(alphaAnimation);
			animationSet.setFillAfter(true);
			animationSet.setDuration(300);
			animationSet.setInterpolator(interpolator);
			v.startAnimation(animationSet);
		}
	}

	/**
	 * 振动一次
	 * 
	 * @param mContext
	 */
	public static void getVibrator(Context mContext) {
		// 获取系统震动服务
		Vibrator vib = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);

		// In Android's vibrate pattern the first entry is a delay and the second an on-time, both
		// in milliseconds.
		long[] pattern = { 50, 50 }; // 停止 开启
		vib.vibrate(pattern, -1); // 不重复
	}

	/**
	 * 操作中包含解锁界面 所需要的操作回调接口
	 */
	public interface UnlockControlInterface {
		void hideUnlockView();

		/**
		 * Called as an unlock animation or fade begins.
		 */
		void showUnlockView();

		/**
		 * Called by hideAnimation when no slide direction is set and unlock info was cached.
		 */
		void tipsUnlock();
	}

}
