/*
 * Shows a vertically scrolling stack of notification item views, with a thin divider line drawn
 * under each one, and animates items being added, moved, swiped away or tapped. The bean list
 * passed to the constructor is read by the same position as the child views, so callers change
 * that list first and then call addChild, startAddChild, updateChild or startUpdateItem. Each of
 * those ends in setInfoBeanDone, which tells the listener it may send the next item. Touches go
 * through onTouchEvent, which locks each gesture to the X axis (swipe right to open, left to
 * delete) or the Y axis (handed to the custom Scroller, with a bounce past either end).
 * mAnimationState and mTouchState gate both touch input and isCanAdd, and every animation is a
 * SmoothAnimator posted to this view's message queue.
 */
package com.evrotia.diylock.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.notifier.bean.AppInfo;
import com.evrotia.diylock.notifier.bean.InfoBaseBean;
import com.evrotia.diylock.notifier.bean.PhoneInfo;
import com.evrotia.diylock.notifier.bean.ScheduleInfo;
import com.evrotia.diylock.notifier.bean.SmsInfo;
import com.evrotia.goscreenlock.diytheme.notifier.tool.Tool;
import com.evrotia.diylock.scroller.Scroller;
import com.evrotia.diylock.scroller.ScrollerListener;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.widget.LifeCycleInterface;

import java.util.List;

/**
 * The class calls onLayout directly from startAddChild, which the WrongCall lint check would
 * otherwise flag.
 */
@SuppressLint("WrongCall")
public class InfoContainer extends ViewGroup implements LifeCycleInterface, ScrollerListener,
		GestureDetector.OnGestureListener {
	public static final String TAG = "ContentView";

	/**
	 * Duration in milliseconds shared by the delete collapse, the add fade-in, the update fade-out
	 * and the scroll-down after a delete.
	 */
	private final int mDeletteDuration = 200;

	/**
	 * Base duration of the animation that finishes a horizontal swipe; a fast enough fling halves
	 * it.
	 */
	private final int mDuration = 200;

	/**
	 * View types returned by getViewType; initChild builds an InfoItemView only when the type is
	 * ITEM_TYPE.
	 */
	public static final int ITEM_TYPE = 0;
	public static final int ITEM_IMAGE_TYPE = 1;

	private InfoShowListerner mLisener;
	private InfoContainerListener mAnimationListener;

	private int mWidth;
	private int mHeight;

	/**
	 * Values for mAnimationState. Only NORMAL_STATE lets a new gesture start without being ignored
	 * and lets isCanAdd return true; UPDATING_SCROLLING_STATE marks an overscroll bounce, which a
	 * new touch may cancel.
	 */
	public static final int NORMAL_STATE = 10;
	public static final int ADDING_STATE = 11;
	public static final int MOVEING_STATE = 12;
	public static final int UPDATING_STATE = 13;
	public static final int UPDATING_UI_STATE = 14;
	public static final int UPDATING_SCROLLING_STATE = 15;

	/**
	 * A swipe past this share of the screen width commits on release; on a 1080 px wide screen
	 * that is more than 405 px.
	 */
	private final float mUnlockPercent = 0.375f;
	/**
	 * Gesture direction states; once the finger passes the touch slop, checkMovingDirection locks
	 * the gesture to one axis until UP or CANCEL.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING_X = 1;
	private static final int TOUCH_STATE_SCROLLING_Y = 2;

	private boolean mHasRemoveGuide = true; // 是否已经移除引导界面

	/**
	 * Read by dispatchDraw to pick how children are offset, and by onTouchEvent to decide whether
	 * a gesture may start.
	 */
	private int mAnimationState = NORMAL_STATE;

	private int mTouchState = TOUCH_STATE_REST;

	private Scroller mScroller;
	/**
	 * Set on DOWN when an animation other than the bounce is running, so the rest of that gesture
	 * is swallowed until the next DOWN.
	 */
	private boolean mIsIgnore = false;

	/**
	 * Index and view of the item being swiped, tapped, added or moved; reset to -1 after a swipe
	 * or delete completes.
	 */
	private int mCurrentIndex;
	private View mCurrentChild;

	/**
	 * Collapse progress of the deleted child, from 0 to 1; mDeleteChildH is that child's height,
	 * read before the collapse starts.
	 */
	private float mDeletePercent = 0.0f;
	private int mDeleteChildH;
	/**
	 * Used only for a swipe that does not commit, so the item eases back to its place.
	 */
	private DecelerateInterpolator mDeleInterpolator = new DecelerateInterpolator(1.5f); // 删除时候插值器

	// -------------------------xy移动
	private VelocityTracker mVelocityTracker;
	/**
	 * Fling limits from ViewConfiguration. mFlingSpeed is 30 times the minimum fling velocity, so
	 * a minimum of 50 px/s gives 1500 px/s as the speed a release needs to commit.
	 */
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int mFlingSpeed;

	/**
	 * Raw screen coordinates of the DOWN event; later moves are measured against them.
	 */
	private float mDownMotionX;
	private float mDownMotionY;
	/**
	 * Distance the finger must travel before checkMovingDirection picks an axis.
	 */
	private int mTouchSlop;
	/**
	 * Inset in pixels (30dp) from both screen edges for each divider line.
	 */
	private int mPaddingLeft;
	/**
	 * Stroke paint for the divider lines; its alpha is reset for every line in dispatchDraw.
	 */
	private Paint mPaint;
	/**
	 * Horizontal offset of the swiped child and the alpha that follows from it; moveItem sets both
	 * while dragging and continueTouchAnimation sets them after release.
	 */
	private float mTranslateX = 0f;
	private int mTranslateAlpha = 255;
	/**
	 * Index of the child under the finger at DOWN, or -1 when the touch falls on no child, for
	 * example on a divider gap.
	 */
	private int mTempIndex = -1;
	/**
	 * Asks the next onLayout to scroll down by the new child's height, so content already on
	 * screen stays where it was after an insert above it.
	 */
	private boolean mIsShouldScroll = false;

	/**
	 * Swipe offset at release and the distance still left to the screen edge in the swipe's
	 * direction.
	 */
	private float mOffset;
	private float mOffsetDel;

	/**
	 * Height of the child being added or moved. Callers reset it to 0, and onLayout then fills it
	 * from the first measured height of mCurrentChild; dispatchDraw uses it for the slide offset.
	 */
	private int mNewChildH = 0;
	// 上下移动到达边缘时候回弹动画
	private SmoothAnimator mVerticalBackAnimation;

	/**
	 * The caller's list is held by reference, not copied, so onStop clearing it also empties the
	 * caller's list.
	 */
	private List<InfoBaseBean> mDisplayBeans;

	/**
	 * Height of the guide text, read from the first child during the first draw; it is static, so
	 * it is read once for all instances and stays -1 until then.
	 */
	private static int sGuideDelH = -1;
	/**
	 * Total content height from the last layout, including one 1 px gap after every child.
	 */
	private int mTotalH;

	/**
	 * Fade-in progress from 0 to 1 during an add or move; dispatchDraw turns it into a vertical
	 * slide.
	 */
	private float mAddingPercent = 0f;

	/**
	 * Set by resumeInfo so the next draw puts every item's content alpha back to full; cleared
	 * after that one pass.
	 */
	private boolean mIsNeedResume = false;

	public InfoContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InfoContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public InfoContainer(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Holds the given bean list; the other constructors leave mDisplayBeans null, so the add and
	 * update methods need this one.
	 */
	public InfoContainer(Context context, List<InfoBaseBean> baseBean) {
		super(context, null);
		mDisplayBeans = baseBean;
		initView(context);
	}

	private void initView(Context context) {
		// Runs before the dip2px and screen-size helpers are used below and in the drawing code.
		ScreenlUtil.init(context);

		mScroller = new Scroller(context, this);
		mScroller.setOrientation(1);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x33ffffff);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		// Release speed needed to commit a swipe without passing mUnlockPercent; it is compared in
		// px/s in onTouchEvent.
		mFlingSpeed = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 30;
		mPaddingLeft = ScreenlUtil.dip2px(30);

		// Created here and fed every touch event, so taps reach onSingleTapUp.
		mDetector = new GestureDetector(context, this);
	}

	/**
	 * Draws each child with the offset its animation state needs, then one divider under each
	 * child whenever there are two or more children. The divider moves with its child so the gaps
	 * stay aligned during slides.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			long drawingTime = System.currentTimeMillis();
			final int count = getChildCount();
			boolean outside = false;
			if (count > 1) {
				outside = true;
			}
			boolean isMove = false;

			// Remaining slide distance for the adding or moving child. With mNewChildH 120 and
			// mAddingPercent 0.25, drawy is 90, so the affected children are drawn 90 px higher,
			// and that shrinks to 0 as the fade-in ends.
			final int drawy = (int) ((1 - mAddingPercent) * mNewChildH);
			int lineAlphaPercent = 255;
			int lineAlphaPercentLast = 255;
			for (int i = 0; i < count; i++) {
				int childAlpha = 255;

				final View child = getChildAt(i);
				// Children after mCurrentChild are drawn raised by drawy; isMove flips only after
				// the current child is drawn, so it and the children above it stay in place and
				// the rest appear to slide down.
				if (mAnimationState == ADDING_STATE) {
					if (isMove) {
						canvas.save();
						canvas.translate(0, -drawy);
						drawChild(canvas, child, drawingTime);
						canvas.restore();
					} else {
						drawChild(canvas, child, drawingTime);
					}

					if (child == mCurrentChild) {
						isMove = true;
					}
				} else if (mAnimationState == UPDATING_STATE) {
					// During a move, children at positions up to mCurrentIndex are raised instead,
					// so the ones above the reinserted child slide into place.
					if (i <= mCurrentIndex) {
						canvas.save();
						canvas.translate(0, -drawy);
						drawChild(canvas, child, drawingTime);
						canvas.restore();
					} else {
						drawChild(canvas, child, drawingTime);
					}
				} else if (mAnimationState == MOVEING_STATE) {
					canvas.save();
					if (i == mCurrentIndex) {
						if (mTranslateX < 0) {
							childAlpha = mTranslateAlpha;
							lineAlphaPercentLast = childAlpha;
						}

						canvas.translate(mTranslateX, 0);
					} else {
						if (mTranslateX > 0) {
							childAlpha = mTranslateAlpha;
							lineAlphaPercent = childAlpha;
						}
					}
					if (child instanceof InfoItemView) {
						((InfoItemView) child).setContentAlpha(childAlpha);
					}
					drawChild(canvas, child, drawingTime);
					canvas.restore();
				} else {
					// restore alpha for moving
					if (mIsNeedResume) {
						if (child instanceof InfoItemView) {
							((InfoItemView) child).setContentAlpha(255);
						}
					}
					drawChild(canvas, child, drawingTime);
				}

				// Read only while the shared value is still -1, and only from the first child.
				if (sGuideDelH == -1 && i == 0) {
					if (child instanceof InfoItemView) {
						sGuideDelH = ((InfoItemView) child).getGuideTextH();
					}
					LogUtil.i(TAG, "dispatchDraw draw mGuideDelH == " + sGuideDelH);
				}

				int childBottom = child.getBottom();

				// The divider gets the same vertical shift as its child, so it moves with it.
				float translate = 0f;
				if (mAnimationState == ADDING_STATE) {
					translate = -drawy;
				} else if (mAnimationState == UPDATING_STATE && i <= mCurrentIndex) {
					translate = -drawy;
				}

				if (outside) {
					// 51 is the paint's base alpha (0x33) scaled by the fade; with
					// lineAlphaPercent 128 the line alpha is 25. Once a fade sets
					// lineAlphaPercent, it also applies to every later divider in the loop.
					int alphaline = (int) (51f * (lineAlphaPercent / 255f));
					if (i == count - 1) {
						if (i == mCurrentIndex && mTranslateX < 0) {
							alphaline = (int) (51f * (lineAlphaPercentLast / 255f));
						}
					}
					// With exactly two items and the second one swiped left, the only divider
					// shown, the one under the first item, fades with the swiped item.
					if (mAnimationState == MOVEING_STATE && count == 2 && mCurrentIndex == 1
							&& i == 0) {
						if (mTranslateX < 0) {
							alphaline = (int) (51f * (mTranslateAlpha / 255f));
						}
					}
					mPaint.setAlpha(alphaline);
					// The line sits 1 px below the child's bottom, in the gap onLayout leaves, and
					// spans the screen width minus mPaddingLeft on each side.
					canvas.drawLine(mPaddingLeft, childBottom + 1 + translate, ScreenlUtil
							.getScreenWidth()
							- mPaddingLeft, childBottom + 1 + translate, mPaint);
				}
			}

			// Cleared after one full pass, so the alpha reset runs only once per resumeInfo.
			if (mIsNeedResume) {
				mIsNeedResume = false;
			}

			// Lets the Scroller do its per-frame work after the children are drawn.
			mScroller.invalidateScroll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stacks the children from the top, centered horizontally, with a 1 px gap after each one.
	 * Child heights 100 and 80 give tops 0 and 101 and a total of 182.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		mWidth = w;
		mHeight = h;
		int mTotalHeight = 0;
		int childcount = getChildCount();

		LogUtil.i(TAG, "onLayout --------count==" + childcount);
		for (int i = 0; i < childcount; i++) {
			View childView = getChildAt(i);
			int measureHeight = childView.getMeasuredHeight();
			int measuredWidth = childView.getMeasuredWidth();
			LogUtil.i(TAG, "onLayout ---------child " + i + "  H==" + measureHeight);

			// mNewChildH is filled only once after a reset, on the first layout that sees
			// mCurrentChild.
			if (mNewChildH == 0 && childView == mCurrentChild) {
				mNewChildH = measureHeight;

				if (mIsShouldScroll) {
					int dley = 0;
					if (!mHasRemoveGuide) {
						dley = sGuideDelH - ScreenlUtil.dip2px(8);
					}
					// Scrolls past the newly inserted child so the visible content does not jump.
					// At scrollY 300 with a 120 px child and the guide removed, the new scroll is
					// 421; while the guide is still shown, its height minus 8dp is taken off.
					int shouldScroll = getScrollY() + mNewChildH - dley + 1;
					mScroller.setScroll(shouldScroll);
					mIsShouldScroll = false;
				}
			}

			int left = (w - measuredWidth) / 2;
			childView.layout(left, mTotalHeight, left + measuredWidth, mTotalHeight + measureHeight);
			mTotalHeight += measureHeight + 1;
		}

		mTotalH = mTotalHeight;
		if (childcount != 0) {
			// The Scroller gets the width, the smaller of the content height and the view height,
			// and the full content height.
			h = mTotalHeight < h ? mTotalHeight : h;
			mScroller.setSize(w, h, 0, mTotalHeight);
		}
	}

	/**
	 * Takes the full size allowed by the parent and measures every child with the same specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childcount = getChildCount();
		LogUtil.i(TAG, "onMeasure --------count==" + childcount);

		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Measure the child views
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Uses raw screen coordinates, so hit tests must add back the container's top offset. The
	 * gesture detector sees every event first, so taps are still detected when the rest of the
	 * gesture is ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		final int action = event.getAction();
		final float x = event.getRawX();
		final float y = event.getRawY();
		int xDiff;
		mWidth = getWidth();

		mDetector.onTouchEvent(event);

		if (action != MotionEvent.ACTION_DOWN && mIsIgnore) {
			return true;
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN : {
				LogUtil.i(TAG, "sroll onTouchEvent : ACTION_DOWN");
				// Returning false on DOWN for a touch outside the item area stops this view from
				// receiving the rest of the gesture.
				if (!isTouched(y)) {
					return false;
				}
				LogUtil.i(TAG, "sroll onTouchEvent : ACTION_DOWN 有效");
				mTouchState = TOUCH_STATE_REST;
				LogUtil.i(TAG, "sroll onTouchEvent mTouchState==" + mTouchState + ";;mAnimationState=="
						+ mAnimationState);
				if (mTouchState != TOUCH_STATE_REST) {
					mIsIgnore = true;
					return true;
				}
				// Any running animation other than the overscroll bounce makes the gesture
				// ignored; the bounce is cancelled instead so the user can grab the list.
				// Cancelling makes the animator call its stop callback on its next run.
				if (mAnimationState != NORMAL_STATE) {
					if (mAnimationState == UPDATING_SCROLLING_STATE) {
						if (mVerticalBackAnimation != null) {
							mVerticalBackAnimation.cancel();
							LogUtil.i(TAG, "sroll onTouchEvent : ACTION_DOWN 有效");
						}
					} else {
						mIsIgnore = true;
						return true;
					}
				}
				mIsIgnore = false;

				// A new tracker is made on every DOWN and released on UP or CANCEL.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);

				mDownMotionX = x;
				mDownMotionY = y;
				// 判断到底down到那个位置
				mTempIndex = getTouchIndex(mDownMotionX, mDownMotionY);

				mScroller.onTouchEvent(event, MotionEvent.ACTION_DOWN);

				break;
			}
			case MotionEvent.ACTION_MOVE : {
				LogUtil.i(TAG, "sroll onTouchEvent : ACTION_MOVE");
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				// 检查到底是x还是y方向滑动
				checkMovingDirection(x, y);
				// Signed horizontal drag; negative means leftward.
				xDiff = (int) (x - mDownMotionX);
				if (mTouchState == TOUCH_STATE_SCROLLING_X) {
					LogUtil.i(TAG, "onTouchEvent : ACTION_MOVE-------x---------");
					mAnimationState = MOVEING_STATE;
					moveItem(xDiff);
				} else if (mTouchState == TOUCH_STATE_SCROLLING_Y) {
					LogUtil.i(TAG, "onTouchEvent : ACTION_MOVE-------y---------");
					mScroller.onTouchEvent(event, MotionEvent.ACTION_MOVE);

					// A scroll above 0 or beyond the scrollable range means overscroll. With
					// content 1500 px and view 1000 px, the range is 500, so a scrollY of 520
					// switches to the bounce state.
					int canscroll = mTotalH - mHeight;
					int currentScrollY = getScrollY();
					if (currentScrollY < 0) {
						mAnimationState = UPDATING_SCROLLING_STATE;
					} else if (currentScrollY > 0 && currentScrollY > canscroll) {
						mAnimationState = UPDATING_SCROLLING_STATE;
					} else {
						LogUtil.i(TAG, "onTouchEvent : ACTION_MOVE-------正常滚动------------");
						mAnimationState = NORMAL_STATE;
					}
				} else {
					// The finger is still inside the touch slop, so the item under it is recorded
					// as current for a possible tap.
					LogUtil
							.i(TAG, "onTouchEvent : ACTION_MOVE-------dels小-------down index ==" + mTempIndex);
					if (mTempIndex < 0 || mTempIndex >= getChildCount()) {
						Log.e(TAG, "downIndex----------ERROR--------");
						break;
					}
					mCurrentIndex = mTempIndex;
					mCurrentChild = getChildAt(mCurrentIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				LogUtil.i(TAG, "sroll onTouchEvent : ACTION_UP");
				// Horizontal swipes never hand UP to the Scroller, so a sideways release does not
				// start a vertical fling.
				if (mTouchState != TOUCH_STATE_SCROLLING_X) {
					mScroller.onTouchEvent(event, MotionEvent.ACTION_UP);
				}
				if (mAnimationState == MOVEING_STATE) {
					boolean isEffective = false;
					float speed = 0f;
					// Distance alone commits the swipe; the velocity check below runs only when
					// distance falls short.
					if (Math.abs(mTranslateX) > (ScreenlUtil.getScreenWidth() * mUnlockPercent)) {
						isEffective = true;
						LogUtil.i(TAG, "content   UP  -----------DELETE--------");
					}

					if (!isEffective && mVelocityTracker != null) {
						mVelocityTracker.addMovement(event);
						mVelocityTracker.computeCurrentVelocity(1000);

						float velocityX = Math.abs(mVelocityTracker.getXVelocity());
						float velocityY = Math.abs(mVelocityTracker.getYVelocity());
						// Only a mainly horizontal fling counts: X speed inside the system limits
						// and more than twice the Y speed. speed is in px/ms, so 3000 px/s gives
						// 3.
						if (velocityX >= minFlingVelocity && velocityX <= maxFlingVelocity
								&& velocityY * 2 < velocityX) {
							if (velocityX > mFlingSpeed) {
								isEffective = true;
								speed = velocityX / 1000f;
							} else {
								isEffective = false;
							}
						}

						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}

					continueTouchAnimation(isEffective, mCurrentIndex, speed);
				} else {
					// In the bounce state onTouchUp is called later, when the bounce animation
					// stops.
					if (mAnimationState == NORMAL_STATE) {
						mAnimationListener.onTouchUp();
					}
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mTouchState = TOUCH_STATE_REST;
				break;
			}
		}
		return result;
	}

	/**
	 * True only when no gesture is under way and no animation is running.
	 */
	public boolean isCanAdd() {
		boolean result = true;
		if (mTouchState != TOUCH_STATE_REST || mAnimationState != NORMAL_STATE) {
			result = false;
		}
		return result;
	}

	/**
	 * Each frame only invalidates, so computeScroll keeps the Scroller moving back into range; on
	 * stop the state returns to NORMAL and the listener is told, which also happens when a DOWN
	 * cancels the bounce.
	 */
	private void upBackAnimation(int duration) {
		LogUtil.i(TAG, "测试 : ontouch---upBackAnimation   duration==" + duration);
		mVerticalBackAnimation = new SmoothAnimator(1.0f, duration);
		mVerticalBackAnimation.setListener(new SmoothAnimatorListerner() {

			@Override
			public void onAnimUpdate(float frac) {
				LogUtil.i(TAG, "测试 : upBackAnimation ---updating-------**** ");
				invalidate();
			}

			@Override
			public void onAnimStop() {
				LogUtil.i(TAG, "测试 : upBackAnimation ---updating-------**** end-----");

				mAnimationState = NORMAL_STATE;

				mAnimationListener.onTouchUp();
			}

			@Override
			public void onAnimStart() {
			}
		});
		mVerticalBackAnimation.start();
	}

	/**
	 * Bean type codes 0, 1, 4, 6 and 7 use the plain item view and 8 uses the image type; any
	 * other code gives -1.
	 */
	private int getViewType(InfoBaseBean baseBean) {
		int type = baseBean.getType();
		int viewType = -1;
		switch (type) {
			case 0 :
			case 1 :
			case 4 :
			case 6 :
			case 7 : {
				viewType = ITEM_TYPE;
				break;
			}
			case 8 : {
				viewType = ITEM_IMAGE_TYPE;
				break;
			}
			default :
				break;
		}
		return viewType;
	}

	/**
	 * Fills an item view from the bean at index, chosen by type: phone (0), SMS (1), schedule (4)
	 * and app (6). A missing icon falls back to a drawable for that type, and a count above 1
	 * shows "count data2", so a count of 3 shows "3 " followed by getmData2().
	 */
	private void setViewDataInfo(int index, View child) {
		if (mDisplayBeans == null || index >= mDisplayBeans.size()) {
			Log.e(TAG, "setViewDataInfo-----ERROR----");
			return;
		}
		InfoBaseBean baseBean = mDisplayBeans.get(index);
		int type = baseBean.getType();
		LogUtil.i(TAG, "setViewDataInfo-----type==" + type);
		// Fixed at false here, so each case below sets the bean's own name and content.
		boolean mIsPrivate = false;
		switch (type) {
			case 1 : {
				SmsInfo info = null;
				if (baseBean instanceof SmsInfo) {
					info = (SmsInfo) baseBean;
					if (child instanceof InfoItemView) {
						if (info.getmIcon() == null) {
							((InfoItemView) child).setIcon(R.drawable.notifier_logo_sms);
						} else {
							((InfoItemView) child).setIcon(info.getmIcon());
						}
						((InfoItemView) child).setUpdateTime(Tool.formatTimeStampString(getContext(),
								info.getmShowTime()));
						if (mIsPrivate) {
							((InfoItemView) child).setName(getContext().getString(R.string.sms_label));
						} else {
							((InfoItemView) child).setName(info.getmName());
						}
						int count = info.getmCount();
						if (mIsPrivate) {
							((InfoItemView) child).setContent(new StringBuilder(String.valueOf(count))
									.append(getContext().getString(R.string.notifier_sms_tail)).toString());
						} else {
							if (count <= 1) {
								((InfoItemView) child).setContent(info.getmContent());
							} else {
								((InfoItemView) child).setContent(new StringBuilder(String.valueOf(count))
										.append(" ").append(info.getmData2()).toString());
							}
						}
					}
				}
				break;
			}
			case 6 : {
				AppInfo info = null;
				if (baseBean instanceof AppInfo) {
					info = (AppInfo) baseBean;
					if (child instanceof InfoItemView) {
						if (info.getmIcon() == null) {
							((InfoItemView) child).setIcon(R.drawable.icon);
						} else {
							((InfoItemView) child).setIcon(info.getmIcon());
						}
						((InfoItemView) child).setUpdateTime(Tool.formatTimeStampString(getContext(),
								info.getmShowTime()));
						if (mIsPrivate) {
							if (!TextUtils.isEmpty(info.getLabel())) {
								((InfoItemView) child).setName(info.getLabel());
							} else {
								((InfoItemView) child).setName(info.getmTitle());
							}

							String tail = getContext().getString(R.string.notifier_app_tail);
							((InfoItemView) child).setContent(tail);
						} else {
							((InfoItemView) child).setName(info.getmTitle());
							((InfoItemView) child).setContent(info.getmContent());
						}
					}
				}
				break;
			}
			case 4 : {
				ScheduleInfo info = null;
				if (baseBean instanceof ScheduleInfo) {
					info = (ScheduleInfo) baseBean;
					if (child instanceof InfoItemView) {
						if (info.getmIcon() == null) {
							((InfoItemView) child).setIcon(R.drawable.notifier_logo_schedule);
						} else {
							((InfoItemView) child).setIcon(info.getmIcon());
						}
					}
					((InfoItemView) child).setUpdateTime(Tool.formatTimeStampString(getContext(),
							info.getmShowTime()));
					// A null or empty title is replaced by the no-title string from resources.
					String title = new StringBuilder(String.valueOf(info.getmTitle())).toString();
					if (info.getmTitle() == null || info.getmTitle().length() <= 0) {
						title = getContext().getResources().getString(R.string.notifier_canlendar_no_title);
					}

					if (mIsPrivate) {
						((InfoItemView) child).setName(getContext().getString(
								R.string.notifier_schedual_tail));
						((InfoItemView) child).setContent("");
					} else {
						((InfoItemView) child).setName(title);
						((InfoItemView) child).setContent("" + info.getmEventBeginStr());
					}
				}
				break;
			}
			case 0 : {
				PhoneInfo info = null;
				if (baseBean instanceof PhoneInfo) {
					info = (PhoneInfo) baseBean;
					if (child instanceof InfoItemView) {
						if (info.getmIcon() == null) {
							((InfoItemView) child).setIcon(R.drawable.notifier_icon_phone);
						} else {
							((InfoItemView) child).setIcon(info.getmIcon());
						}
						((InfoItemView) child).setUpdateTime(Tool.formatTimeStampString(getContext(),
								info.getmShowTime()));
						if (mIsPrivate) {
							((InfoItemView) child).setName(getContext().getString(
									R.string.notifier_phone_nameunknown_tag));
						} else {
							((InfoItemView) child).setName(info.getmName());
						}
						int count = info.getmCount();

						if (mIsPrivate) {
							((InfoItemView) child).setContent(new StringBuilder(String.valueOf(count))
									.append(getContext().getString(R.string.notifier_phone_tail)).toString());
						} else {
							if (count <= 1) {
								((InfoItemView) child).setContent(info.getmNumber());
							} else {
								((InfoItemView) child).setContent(new StringBuilder(String.valueOf(count))
										.append(" ").append(info.getmData2()).toString());
							}
						}
					}
				}
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Finishes a released swipe. A committed swipe runs on to the screen edge in its direction;
	 * otherwise the item returns to 0 with the decelerating curve. With width 1080 and a release
	 * at -300, the target is -1080 and mOffsetDel is -780.
	 */
	private void continueTouchAnimation(final boolean isEffective, final int index, float speed) {
		// An index outside the bean list ends the swipe at once and puts the state back to normal.
		if (index < 0 || index >= mDisplayBeans.size()) {
			mOffset = 0.0f;
			mAnimationState = NORMAL_STATE;
			mCurrentIndex = -1;
			mAnimationListener.onTouchUp();
			return;
		}
		mOffset = mTranslateX;
		int width = getWidth();
		boolean isToRight = true;
		if (mOffset < 0) {
			width = -width;
			isToRight = false;
		}

		mOffsetDel = width - mOffset;

		int duration = mDuration;

		if (isEffective) {
			// The committed swipe halves its duration when the fling is faster than the default
			// pace: 780 px over 200 ms is 3.9 px/ms, so a speed of 5 px/ms finishes in 100 ms.
			if (speed > Math.abs(mOffsetDel / mDuration)) {
				duration /= 2;
			}
		}

		SmoothAnimator amAnimator = new SmoothAnimator(1.0f, duration);
		final boolean z = isToRight;
		amAnimator.setListener(new SmoothAnimatorListerner() {

			@Override
			public void onAnimUpdate(float frac) {
				float actualFrac = frac;
				if (!isEffective) {
					actualFrac = mDeleInterpolator.getInterpolation(frac);
				}

				if (isEffective) {
					mTranslateX = mOffset + mOffsetDel * actualFrac;
				} else {
					mTranslateX = mOffset - mOffset * actualFrac;
				}

				// Left swipes fade 1.5 times faster. With width 1080, an offset of -360 gives
				// alpha 127, while +360 gives 170.
				if (mTranslateX < 0) {
					mTranslateAlpha = (int) (Math.max(0.0f, Math.min(1.0f, 1.0f
							- Math.abs(mTranslateX) / mWidth * 1.5f)) * 255f);
				} else {
					mTranslateAlpha = (int) (Math.max(0.0f, Math.min(1.0f, 1.0f
							- Math.abs(mTranslateX) / mWidth)) * 255f);
				}
				invalidate();
			}

			@Override
			public void onAnimStop() {
				// A committed right swipe sends the bean to the manager as an unlock; a committed
				// left swipe deletes the item. A swipe that did not commit just restores normal
				// state.
				if (isEffective) {
					isGuideNotifyItem(index);
					if (z) {
						if (mCurrentIndex == 0) {
							// 打开
						}
						if (mDisplayBeans != null && mDisplayBeans.size() > index) {
							((InfoManager) mAnimationListener).sendUnlock(mDisplayBeans.get(index));
						}
					} else {
						mOffset = 0.0f;
						deleteAChild();
					}
				} else {
					mOffset = 0.0f;
					mAnimationState = NORMAL_STATE;
					mCurrentIndex = -1;

					mAnimationListener.onTouchUp();
				}

				invalidate();
			}

			@Override
			public void onAnimStart() {
			}
		});
		amAnimator.start();
	}

	/**
	 * True when the bean at index is an AppInfo whose package name equals the fixed string below.
	 */
	private boolean isGuideNotifyItem(int index) {
		boolean result = false;
		if (mDisplayBeans != null && mDisplayBeans.size() > index) {
			InfoBaseBean baseBean = mDisplayBeans.get(index);
			if (baseBean instanceof AppInfo) {
				if ("com.android.locker.guide.0815"
						.equals(((AppInfo) baseBean).getmPackageName())) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Reads the child's height before telling the manager to remove its bean, since the collapse
	 * animation shrinks from that height.
	 */
	private void deleteAChild() {
		if (mCurrentChild == null) {
			Log.e(TAG, "deleteAChild --------ERROR  current child NULL ");
		} else {
			mDeleteChildH = mCurrentChild.getHeight();
			if (mDisplayBeans != null && mDisplayBeans.size() > mCurrentIndex) {
				((InfoManager) mAnimationListener).remove(mDisplayBeans.get(mCurrentIndex), true);
				hideDeleteViewAnimation();
			}
		}
	}

	/**
	 * Collapses the deleted child by shrinking its layout height to 0; with a height of 200 px, a
	 * fraction of 0.25 gives 150. The view is removed only when the animation stops.
	 */
	private void hideDeleteViewAnimation() {
		final LayoutParams lp = mCurrentChild.getLayoutParams();
		SmoothAnimator amAnimator = new SmoothAnimator(1.0f, mDeletteDuration);
		amAnimator.setListener(new SmoothAnimatorListerner() {

			@Override
			public void onAnimUpdate(float frac) {
				mDeletePercent = frac;
				lp.height = (int) (mDeleteChildH * (1 - mDeletePercent));
				LogUtil.i(TAG, "hideDeleteViewAnimation --------hh==" + lp.height);
				mCurrentChild.setLayoutParams(lp);
				invalidate();
			}

			@Override
			public void onAnimStop() {
				boolean isNeedRollback = false;
				// Deleting the last item while scrolled down leaves empty space at the bottom, so
				// the view scrolls up by the deleted height, capped at the current scroll: scrollY
				// 90 with a 150 px item scrolls back by 90.
				int canScroll = mTotalH - mHeight + mDeleteChildH;
				int oldScrollY = getScrollY();
				int scrollDownH = 0;
				if (mCurrentIndex == getChildCount() - 1 && oldScrollY > 0 && canScroll > 0) {
					isNeedRollback = true;
					scrollDownH = mDeleteChildH;
					if (oldScrollY < mDeleteChildH) {
						scrollDownH = oldScrollY;
					}
				}
				// removeViewAt uses mCurrentIndex, so it must run before mCurrentIndex is reset
				// below.
				mCurrentChild = null;
				removeViewAt(mCurrentIndex);

				if (mCurrentIndex == 0) {
				}
				mDeletePercent = 0.0f;
				mCurrentIndex = -1;

				if (isNeedRollback) {
					scrollDown(oldScrollY, scrollDownH);
				}

				// When no beans remain, the show listener is told there is nothing left to show.
				if (mDisplayBeans.size() == 0) {
					mLisener.startShow(false);
				}
				mAnimationState = NORMAL_STATE;

				mAnimationListener.onTouchUp();
				invalidate();
			}

			@Override
			public void onAnimStart() {
			}
		});
		amAnimator.start();
	}

	/**
	 * Moves the scroll in a straight line from oldScroll to oldScroll minus delH over the delete
	 * duration.
	 */
	private void scrollDown(final int oldScroll, final int delH) {
		SmoothAnimator amAnimator = new SmoothAnimator(1.0f, mDeletteDuration);
		amAnimator.setListener(new SmoothAnimatorListerner() {

			@Override
			public void onAnimUpdate(float frac) {
				int dely = oldScroll - (int) (delH * frac);
				mScroller.setScroll(dely);
				invalidate();
			}

			@Override
			public void onAnimStop() {
			}

			@Override
			public void onAnimStart() {
			}
		});
		amAnimator.start();
	}

	/**
	 * Runs only while no axis is chosen. The axis with the larger travel wins once either passes
	 * the slop, and equal travel goes to Y. Picking X also fixes the swiped item from mTempIndex.
	 */
	private void checkMovingDirection(float x, float y) {
		if (mTouchState == TOUCH_STATE_REST) {
			final float xDiff = Math.abs(x - mDownMotionX);
			final float yDiff = Math.abs(y - mDownMotionY);

			boolean xMoved = xDiff > mTouchSlop;
			boolean yMoved = yDiff > mTouchSlop;

			if (xMoved || yMoved) {
				if (xDiff > yDiff) {
					mTouchState = TOUCH_STATE_SCROLLING_X;
					if (mTempIndex < 0 || mTempIndex >= getChildCount()) {
						Log.e(TAG, "downIndex----------ERROR--------");
						return;
					}

					mCurrentIndex = mTempIndex;
					mCurrentChild = getChildAt(mCurrentIndex);

					LogUtil.i(TAG, "sroll checkInMoving X方向==" + mTouchState);
				} else {
					mTouchState = TOUCH_STATE_SCROLLING_Y;

					LogUtil.i(TAG, "sroll checkInMoving Y方向==" + mTouchState);
				}
			}
		}

		LogUtil.i(TAG, "sroll checkInMoving ==" + mTouchState);
	}

	/**
	 * Turns the raw Y into content space by subtracting the container's top (the root margin, plus
	 * the status bar below API 19) and the scroll. With top 200, downY 500 and scrollY 100, a
	 * child matches if its top is below 400 and its bottom above 400 in content coordinates; the
	 * bounds are strict, so a divider gap gives -1.
	 */
	private int getTouchIndex(float downX, float downY) {
		int downIndex = -1;
		int childCount = getChildCount();
		int top = RootView.sMarginTop;
		if (Build.VERSION.SDK_INT < 19) {
			top += ScreenlUtil.getStatusBarHeight(getContext());
		}
		LogUtil.i(TAG, "content getTouchIndex  -----------this top ==" + top);
		int scrolly = getScrollY();
		LogUtil.i(TAG, "content getTouchIndex  -----------scrolly ==" + scrolly);
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LogUtil.i(TAG, "content getTouchIndex  -----getTop ==" + child.getTop() + ";;getBottom =="
					+ child.getBottom());
			int childT = child.getTop();
			int childB = child.getBottom();
			childT = childT - scrolly;
			childB = childB - scrolly;
			if (childT < (int) (downY - top) && childB > (int) (downY - top)) {
				downIndex = i;
				break;
			}
		}
		LogUtil.i(TAG, "content getTouchIndex  -----------downIndex ==" + downIndex);
		return downIndex;
	}

	/**
	 * Stores the drag offset and the matching fade, using the same formula as the swipe-finish
	 * animation, then redraws.
	 */
	private void moveItem(float delx) {

		mTranslateX = delx;
		if (delx < 0) {
			mTranslateAlpha = (int) (Math.max(0.0f, Math.min(1.0f, 1.0f
					- Math.abs(delx) / mWidth * 1.5f)) * 255f);
		} else {
			mTranslateAlpha = (int) (Math.max(0.0f, Math.min(1.0f, 1.0f - Math.abs(delx) / mWidth))
					* 255f);
		}
		invalidate();
	}

	// ----------------------------外部接口 type :1 add 2：update
	public void addChild(int index) {
		// Inserts the view for the bean at index without animation. For the first bean the show
		// listener is started instead of setInfoBeanDone being called.
		if (mDisplayBeans.size() > 0) {
			LogUtil.i(TAG, "addChild ----无动画----index==" + index);
			initChild(index);
			invalidate();
			if (mDisplayBeans.size() == 1) {
				mLisener.startShow(true);
			} else {
				setInfoBeanDone(true, index);
			}
		}
	}

	/**
	 * The same index only refreshes the view's data. Otherwise the existing view gets the new
	 * bean's data and is moved to newIndex; when it becomes the first item, it takes the guide
	 * layout and the old first item goes back to the default layout.
	 */
	public void updateChild(int index, int newIndex) {
		LogUtil.i(TAG, "updateChild ----无动画----index==" + index + ";;newIndex ==" + newIndex);
		if (index == newIndex) {
			mCurrentChild = getChildAt(index);
			setViewDataInfo(index, mCurrentChild);
			invalidate();
			setInfoBeanDone(true, index);
		} else {
			mCurrentIndex = index;
			mCurrentChild = getChildAt(index);
			if (index != 0 && newIndex == 0) {
				if (!mHasRemoveGuide && mCurrentChild instanceof InfoItemView) {
					((InfoItemView) mCurrentChild).changeToGuideLayout();
				}

				if (mDisplayBeans.size() > 1) {
					if (!mHasRemoveGuide) {
						View childFirst = getChildAt(0);
						if (childFirst instanceof InfoItemView) {
							((InfoItemView) childFirst).changeToDefaultLayout();
						}
					}
				}
			}
			setViewDataInfo(newIndex, mCurrentChild);
			removeViewAt(mCurrentIndex);
			LogUtil.i(TAG, "updateChild --------start add---");
			addView(mCurrentChild, newIndex);
			invalidate();
			setInfoBeanDone(true, newIndex);
		}
	}

	/**
	 * bottom is read before the insert, from the child now at index, the one that will be pushed
	 * down. If that child is already scrolled out above the top, the view is inserted with no
	 * animation and onLayout scrolls to keep the content still; otherwise it fades in while the
	 * children below slide down.
	 */
	public void startAddChild(int index) {
		// 进行动画更新界面
		if (mDisplayBeans.size() > 0) {
			LogUtil.i(TAG, "startAddChild --------index==" + index);
			int bottom = 0;
			if (mDisplayBeans.size() > 1) {
				bottom = getChildAt(index).getBottom();
			}
			initChild(index);
			mCurrentIndex = index;
			mCurrentChild = getChildAt(index);
			mNewChildH = 0;

			if (mDisplayBeans.size() == 1) {
				// With only one item, layout runs right away so sizes are known before the show
				// listener is told.
				onLayout(true, getLeft(), getTop(), getRight(), getBottom());
				mLisener.startShow(true);
			} else {
				int canscroll = mTotalH - mHeight;
				if (canscroll > 0) {
					int currentScrollY = getScrollY();
					if (bottom != 0 && currentScrollY > bottom) {
						LogUtil.i(TAG, "startAddChild --------scrollto + mNewChildH ==" + mNewChildH);
						mIsShouldScroll = true;
						invalidate();
						setInfoBeanDone(true, index);
						return;
					}
				}

				mCurrentChild = getChildAt(index);
				mAnimationState = ADDING_STATE;

				ViewHelper.setAlpha(mCurrentChild, 0.0f);

				addAnimation(index);
			}
		}
	}

	/**
	 * getChildAt(0) is read before addView, so at index 0 it is the previous first item, which
	 * loses the guide layout while the new one gets it.
	 */
	private void initChild(int index) {
		int viewType = ITEM_TYPE;
		if (mDisplayBeans.size() > 0) {
			InfoBaseBean infoBean = mDisplayBeans.get(index);
			viewType = getViewType(infoBean);

			View newChild = null;
			if (viewType == ITEM_TYPE) {
				newChild = new InfoItemView(getContext());
			}
			if (index == 0) {
				if (!mHasRemoveGuide && newChild instanceof InfoItemView) {
					((InfoItemView) newChild).changeToGuideLayout();
				}

				if (mDisplayBeans.size() > 1) {
					if (!mHasRemoveGuide) {
						View childFirst = getChildAt(0);
						if (childFirst instanceof InfoItemView) {
							((InfoItemView) childFirst).changeToDefaultLayout();
						}
					}
				}
			}
			setViewDataInfo(index, newChild);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			newChild.setLayoutParams(params);
			addView(newChild, index);
		}
	}

	/**
	 * Drives both the new child's alpha and mAddingPercent, which dispatchDraw turns into the
	 * slide. On stop, the state and progress are reset and the bean is marked done.
	 */
	private void addAnimation(final int index) {
		SmoothAnimator amAnimator = new SmoothAnimator(1.0f, mDeletteDuration);
		amAnimator.setListener(new SmoothAnimatorListerner() {

			@Override
			public void onAnimUpdate(float frac) {
				mAddingPercent = frac;
				ViewHelper.setAlpha(mCurrentChild, frac);
				invalidate();
			}

			@Override
			public void onAnimStop() {
				mAnimationState = NORMAL_STATE;
				mAddingPercent = 0f;

				setInfoBeanDone(true, index);
				invalidate();
			}

			@Override
			public void onAnimStart() {
			}
		});
		amAnimator.start();
	}

	// 告诉manager 可以进行下一个信息的处理
	public void setInfoBeanDone(boolean done, int index) {
		// done 信息是否设为已读
		if (mDisplayBeans != null && index != -1) {
			if (mDisplayBeans.size() > 0) {
				// done true marks the bean as no longer new. onAddItemEnd is called whenever the
				// list exists and index is not -1, even if the list is empty.
				mDisplayBeans.get(index).setmNew(!done);
			}
			LogUtil.i(TAG, "setInfoBeanDone ------------可以开始下一个");
			mAnimationListener.onAddItemEnd();
		} else {
			LogUtil.i(TAG, "addAnimation --------end----setdone ERROR");
		}
	}

	/**
	 * For a real move, getUpdateType picks the path: type 0 fades the item out and then reinserts
	 * it with the add animation, type 1 moves it at once, and type 2 moves it at once with scroll
	 * compensation. The type 0 path stays in UPDATING_UI_STATE until the fade-out ends.
	 */
	public void startUpdateItem(int index, int newIndex) {
		LogUtil.i(TAG, "startUpdateItem --------index==" + index + ";;newIndex ==" + newIndex);
		if (index == newIndex) {
			mCurrentChild = getChildAt(index);
			setViewDataInfo(index, mCurrentChild);
			invalidate();
			setInfoBeanDone(true, index);
		} else {
			mAnimationState = UPDATING_UI_STATE;
			mCurrentIndex = index;
			mCurrentChild = getChildAt(index);
			int animationType = getUpdateType(index, newIndex);
			if (animationType == 0) {
				LogUtil.i(TAG, "startUpdateItem -------TYPE 0---------------");
				// pass
			} else if (animationType == 1) {
				LogUtil.i(TAG, "startUpdateItem -------TYPE 1---------------");
				updateChild(index, newIndex);
				mAnimationState = NORMAL_STATE;
				return;
			} else if (animationType == 2) {
				LogUtil.i(TAG, "startUpdateItem -------TYPE 2---------------");
				updateNoAnimation(index, newIndex);
				mAnimationState = NORMAL_STATE;
				return;
			}

			SmoothAnimator amAnimator = new SmoothAnimator(1.0f, mDeletteDuration);
			amAnimator.setListener(new SmoothAnimatorListerner() {

				@Override
				public void onAnimUpdate(float frac) {
					ViewHelper.setAlpha(mCurrentChild, 1 - frac);
					invalidate();
				}

				@Override
				public void onAnimStop() {
					updateAnimationShow(newIndex);
				}

				@Override
				public void onAnimStart() {
				}
			});
			amAnimator.start();
		}
	}

	/**
	 * Returns 1 when both the old and new positions are scrolled out above the view, and 2 when
	 * the old one is below the visible area and the new one above it. At scrollY 600 with height
	 * 800, an old bottom of 1500 (900 below the top) and a new bottom of 400 give 2. With no
	 * scrollable range, the result is always 0.
	 */
	private int getUpdateType(int index, int newIndex) {
		int type = 0;
		int canscroll = mTotalH - mHeight;
		if (canscroll > 0) {
			int currentScrollY = getScrollY();
			int bottomOld = getChildAt(index).getBottom();
			int bottomNew = getChildAt(newIndex).getBottom();
			if (currentScrollY > bottomOld) {
				if (currentScrollY > bottomNew) {
					type = 1;
				}
			} else {
				if (bottomOld - currentScrollY > mHeight) {
					if (currentScrollY > bottomNew) {
						type = 2;
					}
				}
			}
		}

		LogUtil.i(TAG, "startUpdateItem --------updateType==" + type);
		return type;
	}

	/**
	 * Runs after the fade-out: swaps guide layouts if the item becomes first, refills its data,
	 * moves the view to newIndex and reuses the add animation in UPDATING_STATE.
	 */
	private void updateAnimationShow(int newIndex) {
		if (mCurrentIndex != 0 && newIndex == 0) {
			if (!mHasRemoveGuide && mCurrentChild instanceof InfoItemView) {
				((InfoItemView) mCurrentChild).changeToGuideLayout();
			}

			if (mDisplayBeans.size() > 1) {
				if (!mHasRemoveGuide) {
					View childFirst = getChildAt(0);
					if (childFirst instanceof InfoItemView) {
						((InfoItemView) childFirst).changeToDefaultLayout();
					}
				}
			}
		}
		setViewDataInfo(newIndex, mCurrentChild);
		// Reset so the next onLayout measures the moved child again for the slide offset.
		mNewChildH = 0;
		mAnimationState = UPDATING_STATE;
		LogUtil.i(TAG, "updateAnimation --------start remove");
		removeViewAt(mCurrentIndex);

		LogUtil.i(TAG, "updateAnimation --------start add");

		addView(mCurrentChild, newIndex);
		ViewHelper.setAlpha(mCurrentChild, 0.0f);
		addAnimation(newIndex);
	}

	/**
	 * Moves the item without animation and sets mIsShouldScroll, so the next layout scrolls by the
	 * moved child's height and the visible content stays put.
	 */
	private void updateNoAnimation(int index, int newIndex) {
		LogUtil.i(TAG, "updateNoAnimation -------index==" + index + ";;newIndex ==" + newIndex);
		mNewChildH = 0;
		mCurrentIndex = index;
		mCurrentChild = getChildAt(index);
		if (index != 0 && newIndex == 0) {
			if (!mHasRemoveGuide && mCurrentChild instanceof InfoItemView) {
				((InfoItemView) mCurrentChild).changeToGuideLayout();
			}

			if (mDisplayBeans.size() > 1) {
				if (!mHasRemoveGuide) {
					View childFirst = getChildAt(0);
					if (childFirst instanceof InfoItemView) {
						((InfoItemView) childFirst).changeToDefaultLayout();
					}
				}
			}
		}
		setViewDataInfo(newIndex, mCurrentChild);
		removeViewAt(mCurrentIndex);
		LogUtil.i(TAG, "updateChild --------start add---");
		addView(mCurrentChild, newIndex);
		mIsShouldScroll = true;
		invalidate();
		setInfoBeanDone(true, newIndex);
	}

	@Override
	public void computeScroll() {
		// Advances the Scroller on each frame the view system asks for.
		mScroller.computeScrollOffset();
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
	}

	@Override
	public Scroller getScroller() {
		return mScroller;
	}

	@Override
	public void setScroller(Scroller scroller) {
	}

	/**
	 * Called by the Scroller when a bounce back is needed; when the list is overscrolled, it
	 * starts the redraw animation for that time. It returns 0.
	 */
	@Override
	public int getScrollBackDuration(int duration) {
		LogUtil.i(TAG, "getScrollBackDuration ---回弹------------------");
		if (mAnimationState == UPDATING_SCROLLING_STATE) {
			LogUtil.i(TAG, "onTouchEvent : ACTION_UP---回弹------------------");
			upBackAnimation(duration);
		}
		return 0;
	}

	/**
	 * A DOWN counts only between the container's top offset and 160dp above the screen bottom, and
	 * only above the end of the content. On a 1920 px screen at density 3, that is below 1440 px
	 * and below mTotalH plus top.
	 */
	public boolean isTouched(float downY) {
		boolean result = false;
		int top = RootView.sMarginTop;
		if (Build.VERSION.SDK_INT < 19) {
			top = top + ScreenlUtil.getStatusBarHeight(getContext());
		}
		int bottom = ScreenlUtil.dip2px(160);

		if (downY > top && downY < ScreenlUtil.getScreenHeight() - bottom && downY < mTotalH + top) {
			result = true;
		}

		return result;
	}

	public void setLiserner(InfoShowListerner listener) {
		mLisener = listener;
	}

	public void setAnimationLiserner(InfoContainerListener listener) {
		mAnimationListener = listener;
	}

	public interface SmoothAnimatorListerner {
		void onAnimStart();

		void onAnimUpdate(float frac);

		void onAnimStop();
	}

	public interface InfoShowListerner {
		void startShow(boolean hasInfo);
	}

	/**
	 * Does nothing when the list is empty; otherwise it resets both states and asks the next draw
	 * to restore item alpha.
	 */
	public void resumeInfo() {
		if (mDisplayBeans.size() >= 1) {
			mAnimationState = NORMAL_STATE;
			mTouchState = TOUCH_STATE_REST;
			mIsNeedResume = true;
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		// Puts the scroll back at the top whenever the view resumes or pauses.
		mScroller.setScroll(0);
		invalidate();
	}

	@Override
	public void onPause() {
		mScroller.setScroll(0);
		invalidate();
	}

	@Override
	public void onStop() {
		// Clears the shared bean list and removes every view, so both sides start empty.
		if (mDisplayBeans != null) {
			mDisplayBeans.clear();
		}
		mTouchState = TOUCH_STATE_REST;
		mAnimationState = NORMAL_STATE;
		removeAllViews();
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onDestroy() {
		// Clears any view animation left on each child.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).clearAnimation();
		}
	}

	/*--------------------手势动画-----------------------*/
	private GestureDetector mDetector;
	/**
	 * Shapes the tap shake; mIsShaking stops a second tap from restarting the shake while one is
	 * running.
	 */
	private Interpolator mShakeInterpolator = new TapBounceInterpolator();
	private SmoothAnimator mShakenimator;
	private boolean mIsShaking = false;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Uses the index found at DOWN. Taps are skipped during animations or when no item was hit;
	 * otherwise the item shakes and its bean is passed to the manager as a click. It returns false
	 * either way.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LogUtil.i(TAG, "onSingleTapUp ------点击事件响应----------------");
		if (mAnimationState != NORMAL_STATE) {
			return false;
		}
		LogUtil.i(TAG, "onTouchEvent : ACTION_MOVE-------dels小-------down index ==" + mTempIndex);
		if (mCurrentIndex != mTempIndex) {
			if (mTempIndex < 0 || mTempIndex >= getChildCount()) {
				LogUtil.i(TAG, "downIndex----------ERROR1--------");
				return false;
			}

			mCurrentIndex = mTempIndex;
			mCurrentChild = getChildAt(mCurrentIndex);
		} else {
			if (mCurrentIndex < 0 || mCurrentIndex >= getChildCount()) {
				LogUtil.i(TAG, "downIndex----------ERROR2--------");
				return false;
			}
		}

		if (mCurrentChild != null) {
			shakeAnimation(mCurrentChild);
			((InfoManager) mAnimationListener).click(mDisplayBeans.get(mCurrentIndex));
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * The animator is made once and reused. Its listener is replaced only when no shake is
	 * running, so the view passed by a later tap is ignored until the current shake ends. The
	 * offset peaks at 5% of screen width scaled by the interpolator, so at most 54 px on a 1080 px
	 * screen when the curve reaches 1.
	 */
	private void shakeAnimation(final View view) {
		if (view == null) {
			return;
		}
		if (mShakenimator == null) {
			mShakenimator = new SmoothAnimator(1f, 400);
		}
		if (!mIsShaking) {
			mIsShaking = true;
			mShakenimator.setListener(new SmoothAnimatorListerner() {

				@Override
				public void onAnimUpdate(float frac) {
					float t1 = mShakeInterpolator.getInterpolation(frac);
					final int padL = (int) (ScreenlUtil.getScreenWidth() * 0.05f * t1);
					ViewHelper.setTranslationX(view, padL);
					view.invalidate();
				}

				@Override
				public void onAnimStop() {
					mIsShaking = false;
					ViewHelper.setTranslationX(view, 0f);
					view.invalidate();
				}

				@Override
				public void onAnimStart() {
				}
			});
			mShakenimator.start();
		}
	}

	// 更新每个条目显示的时间
	public void updateInfoShowtime() {
		int count = getChildCount();
		// Rewrites each item's time text from its bean, matching children to beans by position.
		if (mDisplayBeans == null || mDisplayBeans.size() == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			InfoBaseBean bean = mDisplayBeans.get(i);
			String time = Tool.formatTimeStampString(getContext(), bean.getmShowTime());
			if (child instanceof InfoItemView) {
				((InfoItemView) child).setUpdateTime(time);
			}
		}
	}

	/**
	 * A frame-by-frame animator that posts itself to this view's queue until its time runs out.
	 * Each run computes the elapsed fraction from uptime, reports it, and on reaching 1 reports
	 * exactly 1 and then stops. cancel makes the next run call only the stop callback, so
	 * listeners also get onAnimStop after a cancel.
	 */
	public class SmoothAnimator implements Runnable {
		private float mA;
		private float mB;
		private float mC;
		private float mD;
		protected long mStartTime;
		private float mAlpha;
		private float mDurationF;
		private boolean mCanceled;
		private InfoContainer.SmoothAnimatorListerner mListerner;

		public SmoothAnimator(float smoothness, int duration) {
			mAlpha = smoothness;
			mDurationF = duration;
			mD = 1 / (mAlpha * 2 * (1 - mAlpha));
			mA = mD;
			mB = mAlpha / ((mAlpha - 1) * 2);
			mC = 1 / (1 - mAlpha);
		}

		public void setListener(InfoContainer.SmoothAnimatorListerner listerner) {
			mListerner = listerner;
		}
		public float transform(float frac){
	        return frac < mAlpha ?
	            mA * frac * frac :
	            frac < 1 - mAlpha ?
	             mB + mC * frac :
	            1 - mD * (frac - 1) * (frac - 1);
		}
		/**
		 * Records the start time and clears the cancel flag before the first post, so a reused
		 * animator starts over.
		 */
		public void start() {
			mStartTime = SystemClock.uptimeMillis();
			mCanceled = false;
			onStart();
			InfoContainer.this.post(this);
		}

		public void cancel() {
			mCanceled = true;
		}

		public void onStart() {
			if (mListerner != null) {
				mListerner.onAnimStart();
			}
		}

		/**
		 * Listeners get the linear fraction; the smoothed value from transform is not passed on.
		 */
		public void onUpdate(final float frac, float smoothFrac) {
			if (mListerner != null) {
				mListerner.onAnimUpdate(frac);
			}
		}
		
		public void onStop() {
			if (mListerner != null) {
				mListerner.onAnimStop();
			}
		}

		@Override
		public void run() {
			if (mCanceled)
				onStop();
			else {
				// Elapsed time over duration: 50 ms into a 200 ms run gives 0.25.
				float fraction = (SystemClock.uptimeMillis() - mStartTime) / mDurationF;
				if (fraction >= 1) {
					onUpdate(1, 1);
					onStop();
				} else {
					onUpdate(fraction, transform(fraction));
					InfoContainer.this.post(this);
				}
			}
		}
	}
}
